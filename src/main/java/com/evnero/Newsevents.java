package com.evnero;

/**
 * The Disclaimer screen with its own page of the same site.
 */
public class Newsevents extends Disclaimer {
    {
        postUrl = "http://appsite.example/salem/newsevents.html";
    }
}
