package com.evnero;

/**
 * The Disclaimer screen with its own page of the same site.
 */
public class QuickLinks extends Disclaimer {
    {
        postUrl = "http://appsite.example/salem/usefullinks.html";
    }
}
