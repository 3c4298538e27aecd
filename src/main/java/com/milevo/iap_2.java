/*
 * Declares an empty public class with no fields or methods.
 */
package com.milevo;

public class iap_2
{
}
