package com.bririrel.jsx.domain;

/**
 * A post picture waiting to be compressed for upload.
 */
public class PostUploadDomain {

	private MediaInfo MediaInfo;

	public PostUploadDomain(MediaInfo mediaInfo) {
		MediaInfo = mediaInfo;
	}

	public MediaInfo getMediaInfo() {
		return MediaInfo;
	}

	public void setMediaInfo(MediaInfo mediaInfo) {
		MediaInfo = mediaInfo;
	}
}
