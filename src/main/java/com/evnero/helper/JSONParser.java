/*
 * Declares an empty class that has no fields or methods.
 */
package com.evnero.helper;

public class JSONParser {
}
