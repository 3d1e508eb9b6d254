/*
 * Callback receiving a user id, their coin total as text, and an index.
 */
package com.dorvilix.doodledoodle.model.listener;

public interface GetCoin {
    void onGetCoin(String id, String total_coin, int idx);
}
