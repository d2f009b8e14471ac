package com.bririrel.jsx.domain;

/**
 * A cover image to upload and how often it was tried.
 */
public class UploadImageDomain {

	private String ImagePath;
	private int ReUploadNum;

	public String getImagePath() {
		return ImagePath;
	}

	public void setImagePath(String imagePath) {
		ImagePath = imagePath;
	}

	public int getReUploadNum() {
		return ReUploadNum;
	}

	public void setReUploadNum(int reUploadNum) {
		ReUploadNum = reUploadNum;
	}
}
