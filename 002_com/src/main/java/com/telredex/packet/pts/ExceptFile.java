package com.telredex.packet.pts;

/** Packages whose lock screen goes before this one (read from ec.desc). */
public class ExceptFile {
    public String[] pkgName;
}
