package com.co.garridor.sdk.callback;

import org.json.JSONObject;

public interface JsonCallback {
	void onResult(JSONObject json);
}
