/*
 * Class name with its list of UserFeedBackRoster entries. getUsers stores the result of
 * Utils.createArrayNull back into the field, so later reads and additions use the same list.
 * Unlike its entries, it is not Serializable.
 */
package com.bririrel.jsx.domain;

import cn.com.zalrifen.utils.Utils;

import java.util.ArrayList;

/**
 * One class's feedback rosters.
 */
public class UserFeedBackUserGroup {

	private String UserGroupName;
	private ArrayList<UserFeedBackRoster> Users;

	public String getUserGroupName() {
		return UserGroupName;
	}

	public void setUserGroupName(String userGroupName) {
		UserGroupName = userGroupName;
	}

	public ArrayList<UserFeedBackRoster> getUsers() {
		return Users = Utils.createArrayNull(Users);
	}

	public void setUsers(ArrayList<UserFeedBackRoster> users) {
		Users = users;
	}
}
