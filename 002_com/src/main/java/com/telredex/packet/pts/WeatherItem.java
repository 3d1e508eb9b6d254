/*
 * Holds one weather reading as public String fields, including numeric values such as temp, which
 * callers must parse themselves.
 */
package com.telredex.packet.pts;

@SuppressWarnings("unused")
public class WeatherItem {

    public String tm; //발표시간(HHMM)
    public String location;
    public String wfKor;
    public String temp;
    public String sky;
    public String pty;
    public String tmx;
    public String tmn;
    public String hour;
    public String dust;

}
