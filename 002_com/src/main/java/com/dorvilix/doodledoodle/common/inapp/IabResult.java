/*
 * Pairs a billing response code with a readable message that always includes the code's
 * description, and tells success from failure by the code alone.
 */
package com.dorvilix.doodledoodle.common.inapp;

public class IabResult {
    int mResponse;
    String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        // A null or blank message falls back to the description alone; otherwise the description
        // is appended in parentheses after the given message.
        if (message == null || message.trim().length() == 0) {
            mMessage = IabHelper.getResponseDesc(response);
        }
        else {
            mMessage = message + " (response: " + IabHelper.getResponseDesc(response) + ")";
        }
    }
    public String getMessage() { return mMessage; }
    /**
     * Only code 0 counts as success; every other code is a failure.
     */
    public boolean isSuccess() { return mResponse == 0; /* billing response OK */ }
    public boolean isFailure() { return !isSuccess(); }
    @Override
    public String toString() { return "IabResult: " + getMessage(); }
}
