/*
 * Mutable width and height pair, both 0 until set, that BannerFactory passes to web banners.
 */
package com.garridor.sdk.ext.banner.view;

public class BannerSize {

	private int width = 0;
	private int height = 0;

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

}
