package com.bririrel.jsx.domain;

/**
 * A post image and where it was downloaded to.
 */
public class ImageInfo {

	private String ImageUrl;
	private String ImageLocaPath;

	public String getImageUrl() {
		return ImageUrl;
	}

	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}

	public String getImageLocaPath() {
		return ImageLocaPath;
	}

	public void setImageLocaPath(String imageLocaPath) {
		ImageLocaPath = imageLocaPath;
	}
}
