package com.garridor.sdk.ext.model;

import java.io.Serializable;

/** One show (kind 1) or click (kind 2) of an ad, kept in the app's history file. */
public class ShowClickRecord implements Serializable {
	private static final long serialVersionUID = 1L;

	private final int adId;
	private final int campId;
	private final int kind;
	private final String date;

	public ShowClickRecord(int adId, int campId, int kind, String date) {
		this.adId = adId;
		this.campId = campId;
		this.kind = kind;
		this.date = date;
	}
}
