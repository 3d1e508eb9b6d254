package com.dorvilix.doodledoodle.model.helper;

import com.garridor.sdk.ext.util.StorageUtils;

import android.net.Uri;

import com.dorvilix.doodledoodle.common.core.DoodledoodleApplication;
import com.dorvilix.doodledoodle.common.handler.HttpConnectionHandler;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.StringUtils;
import com.dorvilix.doodledoodle.model.User;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Profile update over the doodle servers: images go to the file server's upload.php as the raw
 * bytes of the file, the user info is a form POST to updateUserInfo.php.
 */
public class ModifyProfileHelperImpl implements ModifyProfileHelper {

    private static final String TAG = ModifyProfileHelperImpl.class.getSimpleName();
    private static final String UPLOAD_URL = "http://files.service.example/doodletalk/upload.php?name=";
    private static final String UPDATE_URL = "https://api.service.example/doodle/user/updateUserInfo.php";

    @Override
    public String uploadImageFile(String userId, String localUriOrPath) {
        String ext = StringUtils.getExtension(localUriOrPath).toLowerCase();
        if (!ext.matches("png|jpg|jpeg|gif")) ext = "png";
        // user id (made safe for a URL) and time, so every upload gets a new name
        String name = String.valueOf(userId).replaceAll("[^A-Za-z0-9]", "_") + "_" + System.currentTimeMillis() + "." + ext;
        HttpURLConnection conn = null;
        try {
            byte[] bytes = StorageUtils.readAll(open(localUriOrPath));
            conn = (HttpURLConnection) new URL(UPLOAD_URL + name).openConnection();
            conn.setConnectTimeout(30000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "image/" + (ext.equals("jpg") ? "jpeg" : ext));
            OutputStream os = conn.getOutputStream();
            os.write(bytes);
            os.close();
            if (conn.getResponseCode() != 200) {
                BLog.e(TAG, "upload failed : " + conn.getResponseCode());
                return null;
            }
            // the reply is the URL of the stored file; its last segment is the file name
            String reply = new BufferedReader(new InputStreamReader(conn.getInputStream(), "EUC-KR")).readLine();
            BLog.v(TAG, "upload " + localUriOrPath + " : " + reply);
            return StringUtils.isNotEmptyString(reply) ? reply.trim().substring(reply.trim().lastIndexOf('/') + 1) : null;
        } catch (Exception e) {
            BLog.e(TAG, e);
            return null;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    @Override
    public String updateUserInfo(User user) {
        StringBuilder sb = new StringBuilder();
        sb.append("id=").append(StringUtils.toUTF8String(user.getId()));
        sb.append("&name=").append(StringUtils.toUTF8String(String.valueOf(user.getName())));
        sb.append("&introduce=").append(StringUtils.toUTF8String(String.valueOf(user.getIntroduce())));
        // images not set are left out, so the server keeps the ones it has
        if (StringUtils.isNotEmptyString(user.getThumb())) {
            sb.append("&thumb=").append(StringUtils.toUTF8String(user.getThumb()));
            sb.append("&thumb_sec=").append(StringUtils.toUTF8String(user.getThumb()));
        }
        if (StringUtils.isNotEmptyString(user.getCover_image())) {
            sb.append("&cover_image=").append(StringUtils.toUTF8String(user.getCover_image()));
        }
        try {
            return new HttpConnectionHandler(UPDATE_URL, sb.toString()).doConnection();
        } catch (Exception e) {
            BLog.e(TAG, e);
            return null;
        }
    }

    private static InputStream open(String localUriOrPath) throws Exception {
        if (localUriOrPath.startsWith("content:")) {
            return DoodledoodleApplication.getInstance().getContentResolver().openInputStream(Uri.parse(localUriOrPath));
        }
        return new FileInputStream(localUriOrPath.startsWith("file://") ? Uri.parse(localUriOrPath).getPath() : localUriOrPath);
    }

}
