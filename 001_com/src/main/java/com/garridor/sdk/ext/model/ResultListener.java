package com.garridor.sdk.ext.model;

import org.json.JSONObject;

public interface ResultListener {
	/** result is null when the request failed. */
	void onResult(JSONObject result);
}
