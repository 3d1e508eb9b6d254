package com.co.garridor.sdk.util;

/**
 * Anchor for the SDK's class-path resources under /assets/ (read with getResourceAsStream).
 */
public final class AssetResources {
	private AssetResources() {
	}
}
