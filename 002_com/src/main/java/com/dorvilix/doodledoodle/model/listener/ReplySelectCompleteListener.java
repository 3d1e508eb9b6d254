/*
 * Callback receiving the fetched Reply list once a reply query completes.
 */
package com.dorvilix.doodledoodle.model.listener;

import com.dorvilix.doodledoodle.model.Reply;

import java.util.ArrayList;

public interface ReplySelectCompleteListener {
    void onGetReplyComplete(ArrayList<Reply> replys);
}
