package com.garridor.sdk.ext.banner.model.dto;

/** One ad image: its url, file checksum (MD5 hex) and owner ids. */
public class ImageInfo {
	private int id;
	private String image;
	private String checksum;
	private String imageUrl;
	private String productId;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getChecksum() {
		return checksum;
	}

	public String getCheckSum() {
		return checksum;
	}

	public void setChecksum(String checksum) {
		this.checksum = checksum;
	}

	/** The download url; an icon gives its url in image. */
	public String getImageUrl() {
		return imageUrl != null ? imageUrl : image;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}
}
