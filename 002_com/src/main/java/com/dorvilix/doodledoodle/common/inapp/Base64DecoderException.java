/*
 * Checked exception with an optional message, used to signal Base64 decoding failures.
 */
package com.dorvilix.doodledoodle.common.inapp;

public class Base64DecoderException extends Exception {
    public Base64DecoderException() {
        super();
    }
    
    public Base64DecoderException(String s) {
        super(s);
    }
}
