package com.telredex.packet.pts;

import com.garridor.sdk.ext.util.StorageUtils;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Sends a Packet to a lock-screen or VIP server and reads the Packet it answers. Call it off the UI thread. */
public class PTSSession {

    private static final int TIMEOUT = 15000;

    public static Packet<?> sendPacket(String url, Packet<?> packet) throws Exception {
        byte[] body = new Gson().toJson(packet).getBytes("UTF-8");
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();

            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            return Packet.toPacket(readAll(conn.getInputStream()));
        } finally {
            conn.disconnect();
        }
    }

    static String readAll(InputStream in) throws IOException {
        return new String(StorageUtils.readAll(in), "UTF-8");
    }
}
