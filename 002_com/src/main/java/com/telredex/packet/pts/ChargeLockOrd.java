package com.telredex.packet.pts;

/** Order in which the sibling apps may show their lock screens (kept in ord.desc). */
public class ChargeLockOrd {
    public long lastUpdateTime;
    public String[] ord;
}
