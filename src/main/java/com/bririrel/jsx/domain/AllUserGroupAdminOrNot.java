/*
 * Pairs two class lists that are fixed at construction; the getters return the stored lists
 * themselves, so callers can still change their contents.
 */
package com.bririrel.jsx.domain;

import java.util.ArrayList;

/**
 * The current school's classes split into those the user manages and the others.
 */
public class AllUserGroupAdminOrNot {

	private final ArrayList<UserGroup> adminUserGroups;
	private final ArrayList<UserGroup> adminNotUserGroups;

	public AllUserGroupAdminOrNot(ArrayList<UserGroup> adminUserGroups, ArrayList<UserGroup> adminNotUserGroups) {
		// A null argument becomes a new empty list, so neither getter ever returns null.
		this.adminUserGroups = adminUserGroups == null ? new ArrayList<UserGroup>() : adminUserGroups;
		this.adminNotUserGroups = adminNotUserGroups == null ? new ArrayList<UserGroup>() : adminNotUserGroups;
	}

	public ArrayList<UserGroup> getAdminUserGroups() {
		return adminUserGroups;
	}

	public ArrayList<UserGroup> getAdminNotUserGroups() {
		return adminNotUserGroups;
	}
}
