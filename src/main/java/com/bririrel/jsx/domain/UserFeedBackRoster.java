/*
 * Serializable pair of user ID and display name for one person in a feedback roster.
 * UserFeedBackUserGroup holds a list of these under a class name.
 */
package com.bririrel.jsx.domain;

import java.io.Serializable;

/**
 * A person who gave feedback.
 */
public class UserFeedBackRoster implements Serializable {

	private static final long serialVersionUID = 1L;

	private int UserID;
	private String DisplayName;

	public UserFeedBackRoster() {
	}

	public int getUserID() {
		return UserID;
	}

	public void setUserID(int userID) {
		UserID = userID;
	}

	public String getDisplayName() {
		return DisplayName;
	}

	public void setDisplayName(String displayName) {
		DisplayName = displayName;
	}
}
