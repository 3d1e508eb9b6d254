package com.telredex.packet.pts;

import java.net.HttpURLConnection;
import java.net.URL;

/** Plain text requests to the ad partners' servers. */
public class ServerList {

    /** GETs the address and returns the body; null on any error. Call it off the UI thread. */
    public static String getServerText(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            return PTSSession.readAll(conn.getInputStream());
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
