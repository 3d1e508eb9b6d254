package com.garridor.sdk.ext.interstitial.model;

import com.garridor.sdk.ext.model.AdBasicDTO;
import com.garridor.sdk.ext.model.ServiceSettings;

import java.util.ArrayList;

/**
 * The ad server's config reply: interval in minutes (-999 = no shows), select type, settings and
 * the ads.
 */
public class InterstitialAdConfig {
	private int interval;
	private int selectType;
	private ServiceSettings settings;
	private ArrayList<AdBasicDTO> list = new ArrayList<AdBasicDTO>();

	public ArrayList<AdBasicDTO> getAdList() {
		if (list == null) {
			list = new ArrayList<AdBasicDTO>();
		}
		return list;
	}

	public int getInterval() {
		return interval;
	}

	public int getSelectType() {
		return selectType;
	}

	public ServiceSettings getSettings() {
		return settings;
	}
}
