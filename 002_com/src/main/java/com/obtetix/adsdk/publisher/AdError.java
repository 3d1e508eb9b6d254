package com.obtetix.adsdk.publisher;

/**
 * Why a banner failed: a missing network permission, or a request or page that did not load.
 */
public enum AdError {
	AD_DOWNLOAD_ERROR_PERMISSION_DENIED,
	AD_DOWNLOAD_ERROR_HTTPFAILED
}
