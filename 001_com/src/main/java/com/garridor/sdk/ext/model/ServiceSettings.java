package com.garridor.sdk.ext.model;

/**
 * The server's settings for this app key: width 1 = approved (0 = not approved), delay 1 = service
 * paused between startTime and endTime (epoch ms).
 */
public class ServiceSettings {
	private int width;
	private int delay;
	private long startTime;
	private long endTime;

	public int getWidth() {
		return width;
	}

	public int getDelay() {
		return delay;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}
}
