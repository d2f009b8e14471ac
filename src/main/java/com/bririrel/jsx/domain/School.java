/*
 * Serializable record of a school entry with user ID, display name, head image path and term start
 * and end times. Its getters reshape stored values on the way out: the term times can drop
 * everything after the first space, and the head path is passed through Tools.completeFileUrl2Net.
 */
package com.bririrel.jsx.domain;

import com.bririrel.jsx.tools.Tools;

import java.io.Serializable;

public class School implements Serializable {

	private static final long serialVersionUID = 1L;

	private int UserID;

	/**
	 * With false, only the text before the first space is returned, so "day time" gives "day";
	 * true or a null field returns the stored value.
	 */
	public String getTermBeginTime(boolean isWithDateAndBegen) {
		if (TermBeginTime != null && !isWithDateAndBegen)
			return TermBeginTime.split(" ")[0];
		return TermBeginTime;
	}

	public void setTermBeginTime(String termBeginTime) {
		TermBeginTime = termBeginTime;
	}

	public String getTermEndTime(boolean isWithDateAndBegen) {
		if (TermEndTime != null && !isWithDateAndBegen)
			return TermEndTime.split(" ")[0];
		return TermEndTime;
	}

	public void setTermEndTime(String termEndTime) {
		TermEndTime = termEndTime;
	}

	private String TermBeginTime;
	private String TermEndTime;

	public School() {
	}

	public School(int iD, String displayName, String headURL) {
		UserID = iD;
		DisplayName = displayName;
		HeadURL = headURL;
	}

	public int getUserID() {
		return UserID;
	}

	public void setUserID(int iD) {
		UserID = iD;
	}

	public String getDisplayName() {
		return DisplayName;
	}

	public void setDisplayName(String displayName) {
		DisplayName = displayName;
	}

	public String getHeadURL() {
		return Tools.completeFileUrl2Net(HeadURL);
	}

	public synchronized void setHeadURL(String headURL) {
		HeadURL = headURL;
	}

	private String DisplayName;
	private String HeadURL;
}
