/*
 * No-argument callback signalling that a reply operation has completed.
 */
package com.dorvilix.doodledoodle.model.listener;

public interface CompleteReply {
    void onCompleteReply();
}
