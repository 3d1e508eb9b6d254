package com.garridor.sdk.ext.banner.view.web;

public interface WebViewListener {
	void onClose();
}
