package com.dorvilix.doodledoodle.model.helper;

import com.dorvilix.doodledoodle.model.User;

/**
 * Back end of the profile update. Both calls block, so run them on a worker thread.
 */
public interface ModifyProfileHelper {

    /**
     * Uploads the image at a local path or content/file URI and returns the file name it got on
     * the file server, or null when the upload failed.
     */
    String uploadImageFile(String userId, String localUriOrPath);

    /**
     * Sends the user's id, name, introduction and the image URLs that are set, and returns the
     * server's reply (the updated user as JSON), or null on failure.
     */
    String updateUserInfo(User user);
}
