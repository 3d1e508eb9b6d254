package com.telredex.packet.pts;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Envelope of every lock-screen and VIP message, on the wire and in the *.desc files:
 * {"type":"<class name of the data>","data":<the data as Gson writes it>}. The class name lets
 * {@link #toPacket(String)} rebuild the data as its own type, so readers cast getData() to it.
 */
public class Packet<T> {

    private String type;
    private T data;

    public Packet(T data) {
        this.data = data;
        this.type = data == null ? null : data.getClass().getName();
    }

    public T getData() {
        return data;
    }

    public String getType() {
        return type;
    }

    /** Reads a packet written by Gson from a Packet; the data becomes an instance of the named class. */
    public static Packet<?> toPacket(String json) throws Exception {
        JsonObject obj = JsonParser.parseString(json).getAsJsonObject();
        JsonElement type = obj.get("type");
        JsonElement data = obj.get("data");
        if (type == null || type.isJsonNull() || data == null || data.isJsonNull()) {
            return new Packet<Object>(null);
        }
        Class<?> cls = Class.forName(type.getAsString());
        return new Packet<Object>(new Gson().fromJson(data, cls));
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
