/*
 * Serializable user record: ID, token, display name, validation username and two flags. User2
 * keeps one as Profile, and PostListDomain and Post_PlatformListDomain refer to one as User.
 * Besides the accessors, one method derives a per-user key from UserID.
 */
package com.bririrel.jsx.domain;

import java.io.Serializable;

/**
 * The logged-in user's profile, also used as the author of posts and lives.
 */
public class UserBaseInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int UserID;
	private String Token;
	private String DisplayName;
	private String ValidationUsername;
	private boolean IsBindedToWX;
	private boolean IsVisitor;

	/**
	 * SharedPreferences key under which this user's last platform message ID is kept.
	 */
	public String getPlatformMsg_ids_key() {
		// Built from UserID alone; for example, UserID 42 gives "platform_msg_ids_42". Before
		// setUserID is called the ID is 0, giving "platform_msg_ids_0", so call this only once the
		// ID is set.
		return "platform_msg_ids_" + UserID;
	}

	public int getUserID() {
		return UserID;
	}

	public void setUserID(int userID) {
		UserID = userID;
	}

	public String getToken() {
		return Token;
	}

	public void setToken(String token) {
		Token = token;
	}

	public String getDisplayName() {
		return DisplayName;
	}

	public void setDisplayName(String displayName) {
		DisplayName = displayName;
	}

	public String getValidationUsername() {
		return ValidationUsername;
	}

	public void setValidationUsername(String validationUsername) {
		ValidationUsername = validationUsername;
	}

	public boolean isIsBindedToWX() {
		return IsBindedToWX;
	}

	public void setIsBindedToWX(boolean isBindedToWX) {
		IsBindedToWX = isBindedToWX;
	}

	public boolean isIsVisitor() {
		return IsVisitor;
	}

	public void setIsVisitor(boolean isVisitor) {
		IsVisitor = isVisitor;
	}
}
