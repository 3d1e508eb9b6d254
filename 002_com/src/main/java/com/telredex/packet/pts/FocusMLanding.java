package com.telredex.packet.pts;

/** Reply of a FocusM landing check: ResultCode "10" and the address to open. */
public class FocusMLanding {
    public String ResultCode;
    public String LandingURL;
}
