package com.bririrel.jsx.domain;

/**
 * A school a live is shared with.
 */
public class SchoolInfo {

	private int SchoolID;

	public int getSchoolID() {
		return SchoolID;
	}

	public void setSchoolID(int schoolID) {
		SchoolID = schoolID;
	}
}
