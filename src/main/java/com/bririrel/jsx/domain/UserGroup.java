/*
 * Serializable class record with an ID, a name, an admin flag and a local Choice flag.
 * User2.getAllUserGroupsDivide builds copies with the three-argument constructor and sorts them by
 * IsAdmin.
 */
package com.bririrel.jsx.domain;

import java.io.Serializable;

/**
 * A class of a school. Choice is local selection state.
 */
public class UserGroup implements Serializable {

	private static final long serialVersionUID = 1L;

	private int UserGroupID;
	private String UserGroupName;
	private boolean IsAdmin;
	private boolean Choice;

	public UserGroup() {
	}

	/**
	 * Choice is not a parameter and starts false, so copies made through this constructor begin
	 * unselected.
	 */
	public UserGroup(int userGroupID, String userGroupName, boolean isAdmin) {
		UserGroupID = userGroupID;
		UserGroupName = userGroupName;
		IsAdmin = isAdmin;
	}

	public int getUserGroupID() {
		return UserGroupID;
	}

	public void setUserGroupID(int userGroupID) {
		UserGroupID = userGroupID;
	}

	public String getUserGroupName() {
		return UserGroupName;
	}

	public void setUserGroupName(String userGroupName) {
		UserGroupName = userGroupName;
	}

	public boolean isIsAdmin() {
		return IsAdmin;
	}

	public void setIsAdmin(boolean isAdmin) {
		IsAdmin = isAdmin;
	}

	public boolean isChoice() {
		return Choice;
	}

	public void setChoice(boolean choice) {
		Choice = choice;
	}
}
