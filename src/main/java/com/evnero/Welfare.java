package com.evnero;

/**
 * The Disclaimer screen with its own page of the same site.
 */
public class Welfare extends Disclaimer {
    {
        postUrl = "http://appsite.example/salem/welfare.html";
    }
}
