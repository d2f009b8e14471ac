package com.bririrel.jsx.domain;

/**
 * Answer of API/Upload Command=upload: 201 part stored, 202 complete with VideoUrl.
 */
public class UploadVideo extends JustForResultCodeJSX {

	private String VideoUrl;

	public String getVideoUrl() {
		return VideoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		VideoUrl = videoUrl;
	}
}
