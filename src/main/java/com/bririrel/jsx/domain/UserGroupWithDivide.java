package com.bririrel.jsx.domain;

/**
 * A row of the class picker: a section heading (type 0) or a class (type 1).
 */
public class UserGroupWithDivide {

	public static final int TYPE_HEADING = 0;
	public static final int TYPE_USERGROUP = 1;

	private final int type;
	private final String heading;
	private final UserGroup userGroup;

	public UserGroupWithDivide(String heading) {
		this.type = TYPE_HEADING;
		this.heading = heading;
		this.userGroup = null;
	}

	public UserGroupWithDivide(UserGroup userGroup) {
		this.type = TYPE_USERGROUP;
		this.heading = null;
		this.userGroup = userGroup;
	}

	public int getType() {
		return type;
	}

	/**
	 * The heading text; null for a class row.
	 */
	public String getHeading() {
		return heading;
	}

	/**
	 * The class; null for a heading row.
	 */
	public UserGroup getUserGroup() {
		return userGroup;
	}
}
