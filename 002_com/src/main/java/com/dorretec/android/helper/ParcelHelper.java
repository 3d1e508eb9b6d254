/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.dorretec.android.helper;

public class ParcelHelper {
}
