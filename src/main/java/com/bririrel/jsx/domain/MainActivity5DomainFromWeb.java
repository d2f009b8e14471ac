/*
 * Result carrying a flat list of Roster rows, each pairing one person's ID and name with a single
 * class ID and name.
 */
package com.bririrel.jsx.domain;

import cn.com.zalrifen.utils.Utils;

import java.util.ArrayList;

/**
 * The current school's roster (API/GetManagerRoster).
 */
public class MainActivity5DomainFromWeb extends JustForResultCodeJSX {

	private ArrayList<Roster> Data;

	/**
	 * The helper's result is assigned to Data before it is returned, so reading the roster writes
	 * the field.
	 */
	public ArrayList<Roster> getData() {
		return Data = Utils.createArrayNull(Data);
	}

	public void setData(ArrayList<Roster> data) {
		Data = data;
	}

	/**
	 * One person of the roster and the class they belong to.
	 */
	public static class Roster {
		/**
		 * Each row carries one class, so the list has no per-person grouping; a person in two
		 * classes needs two rows.
		 */
		private int UserID;
		private String DisplayName;
		/**
		 * IDs default to 0 when absent; nothing here checks them.
		 */
		private int UserGroupID;
		private String UserGroupName;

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
	}
}
