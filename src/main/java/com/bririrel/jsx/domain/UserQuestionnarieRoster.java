/*
 * Serializable bean that ties a user, by UserID and DisplayName, to the questionnaire item they
 * picked, PostItemID; it is built with the empty constructor and filled through setters.
 */
package com.bririrel.jsx.domain;

import java.io.Serializable;

/**
 * A person's answer to a questionnaire: the item they chose.
 */
public class UserQuestionnarieRoster implements Serializable {

	/**
	 * Renaming or retyping the fields still breaks reading old serialized copies.
	 */
	private static final long serialVersionUID = 1L;

	private int PostItemID;
	private int UserID;
	private String DisplayName;

	public UserQuestionnarieRoster() {
	}

	public int getPostItemID() {
		return PostItemID;
	}

	public void setPostItemID(int postItemID) {
		PostItemID = postItemID;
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
