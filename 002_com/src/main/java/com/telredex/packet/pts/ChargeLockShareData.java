package com.telredex.packet.pts;

/** The applied lock-screen theme, shared between the apps through s.desc. */
public class ChargeLockShareData {
    public String applyThemeName;
}
