/*
 * Serializable holder of one live's ID and title, with a no-argument constructor and plain getters
 * and setters that read or write each field directly.
 */
package com.bririrel.jsx.domain;

import java.io.Serializable;

/**
 * A live with its details.
 */
public class AliveDetailsDomain implements Serializable {

	private static final long serialVersionUID = 1L;

	private int LiveID;
	private String Title;

	public AliveDetailsDomain() {
	}

	public int getLiveID() {
		return LiveID;
	}

	public void setLiveID(int liveID) {
		LiveID = liveID;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}
}
