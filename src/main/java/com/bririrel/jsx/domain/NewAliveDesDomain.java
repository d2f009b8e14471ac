package com.bririrel.jsx.domain;

import java.io.Serializable;

/**
 * The description of a new live: a text, a picture, a collected post or a web address, with the
 * chosen one in curSelectType (0 none, 1 text, 2 picture, 3 post, 4 address).
 */
public class NewAliveDesDomain implements Serializable {

	private static final long serialVersionUID = 1L;

	private String TextDes;
	private MediaInfo MediaInfoImg;
	private PostListDomain PostListDomain;
	private String UrlAddr;
	private int CurSelectType;

	public NewAliveDesDomain() {
	}

	public String getTextDes() {
		return TextDes;
	}

	public void setTextDes(String textDes) {
		TextDes = textDes;
	}

	public MediaInfo getMediaInfoImg() {
		return MediaInfoImg;
	}

	public void setMediaInfoImg(MediaInfo mediaInfoImg) {
		MediaInfoImg = mediaInfoImg;
	}

	public PostListDomain getPostListDomain() {
		return PostListDomain;
	}

	public void setPostListDomain(PostListDomain postListDomain) {
		PostListDomain = postListDomain;
	}

	public String getUrlAddr() {
		return UrlAddr;
	}

	public void setUrlAddr(String urlAddr) {
		UrlAddr = urlAddr;
	}

	public int getCurSelectType() {
		return CurSelectType;
	}

	public void setCurSelectType(int curSelectType) {
		CurSelectType = curSelectType;
	}
}
