package com.bririrel.jsx.domain;

/**
 * Answer of API/Upload Command=Init: the upload session and the stored cover.
 */
public class UploadImage extends JustForResultCodeJSX {

	private String SessionID;
	private String ImageUrl;

	public String getSessionID() {
		return SessionID;
	}

	public void setSessionID(String sessionID) {
		SessionID = sessionID;
	}

	public String getImageUrl() {
		return ImageUrl;
	}

	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}
}
