/*
 * Serializable record of a picture's source path, set only in the constructor, plus two paths for
 * derived copies filled in later by setters.
 */
package com.bririrel.jsx.domain;

import java.io.Serializable;

/**
 * A picked picture: its source path and the scaled copies made from it.
 */
public class MediaInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Has no setter, so it cannot change after construction.
	 */
	private String Path_absolute;
	/**
	 * Path_toSend and Path_toShow are null until their setters run, so readers have to check
	 * before using them.
	 */
	private String Path_toSend;
	private String Path_toShow;

	public MediaInfo(String absolutePath) {
		Path_absolute = absolutePath;
	}

	public String getPath_absolute() {
		return Path_absolute;
	}

	public String getPath_toSend() {
		return Path_toSend;
	}

	public void setPath_toSend(String path_toSend) {
		Path_toSend = path_toSend;
	}

	public String getPath_toShow() {
		return Path_toShow;
	}

	public void setPath_toShow(String path_toShow) {
		Path_toShow = path_toShow;
	}
}
