/*
 * Callback receiving the login result as text once login completes.
 */
package com.dorvilix.doodledoodle.model.listener;

public interface LoginCompleteListener {
    void onLoginComplete(String result);
}
