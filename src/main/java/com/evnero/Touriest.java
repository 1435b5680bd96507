package com.evnero;

/**
 * The Disclaimer screen with its own page of the same site.
 */
public class Touriest extends Disclaimer {
    {
        postUrl = "http://appsite.example/salem/touristinfo.html";
    }
}
