/*
 * Callback that receives the updated good count, passed as a string.
 */
package com.dorvilix.doodledoodle.model.listener;

public interface CompleteGood {
    void onCompleteGood(String  good_count);
}
