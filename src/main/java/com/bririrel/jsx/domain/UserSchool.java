/*
 * Bean for one school of the user: its id, name and head image URL, plus the UserGroup list held
 * there.
 */
package com.bririrel.jsx.domain;

import cn.com.zalrifen.utils.Utils;

import java.util.ArrayList;

/**
 * A school the user belongs to, with the user's classes there.
 */
public class UserSchool {

	private int SchoolID;
	private String DisplayName;
	private String HeadURL;
	private ArrayList<UserGroup> UserGroups;

	public int getSchoolID() {
		return SchoolID;
	}

	public void setSchoolID(int schoolID) {
		SchoolID = schoolID;
	}

	public String getDisplayName() {
		return DisplayName;
	}

	public void setDisplayName(String displayName) {
		DisplayName = displayName;
	}

	public String getHeadURL() {
		return HeadURL;
	}

	public void setHeadURL(String headURL) {
		HeadURL = headURL;
	}

	public ArrayList<UserGroup> getUserGroups() {
		// The result of Utils.createArrayNull is stored back in the field, so later calls return
		// that same list and changes made through it stay.
		return UserGroups = Utils.createArrayNull(UserGroups);
	}

	public void setUserGroups(ArrayList<UserGroup> userGroups) {
		UserGroups = userGroups;
	}
}
