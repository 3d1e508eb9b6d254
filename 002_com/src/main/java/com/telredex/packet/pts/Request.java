package com.telredex.packet.pts;

import java.util.HashMap;

/** A generic server command: its name (e.g. "main") and its parameters. */
public class Request {

    public String cmd;
    public HashMap<String, String> params = new HashMap<String, String>();

    public Request(String cmd) {
        this.cmd = cmd;
    }
}
