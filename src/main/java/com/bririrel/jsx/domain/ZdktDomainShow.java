package com.bririrel.jsx.domain;

import android.graphics.Color;

import com.bririrel.jsx.enums.TypeAliveVideo;

/**
 * A row of the class course list, as shown: texts with their colours, and what a tap needs.
 */
public class ZdktDomainShow {

	/**
	 * The day header; null when the row is not the first of its day.
	 */
	private final ShowTextWithColor time;
	private final ShowTextWithColor schoolName;
	/**
	 * The status badge; may be null.
	 */
	private final ShowTextWithColor status;
	private final ShowTextWithColor title;
	private final int courseID;
	private final int schoolID;
	private final int classRole;
	private final TypeAliveVideo typeAliveVideo;

	public ZdktDomainShow(ShowTextWithColor time, ShowTextWithColor schoolName, ShowTextWithColor status,
			ShowTextWithColor title, int courseID, int schoolID, int classRole, TypeAliveVideo typeAliveVideo) {
		this.time = time;
		this.schoolName = schoolName;
		this.status = status;
		this.title = title;
		this.courseID = courseID;
		this.schoolID = schoolID;
		this.classRole = classRole;
		this.typeAliveVideo = typeAliveVideo;
	}

	public ShowTextWithColor getTime() {
		return time;
	}

	public ShowTextWithColor getSchoolName() {
		return schoolName;
	}

	public ShowTextWithColor getStatus() {
		return status;
	}

	public ShowTextWithColor getTitle() {
		return title;
	}

	public int getCourseID() {
		return courseID;
	}

	public int getSchoolID() {
		return schoolID;
	}

	public int getClassRole() {
		return classRole;
	}

	public TypeAliveVideo getTypeAliveVideo() {
		return typeAliveVideo;
	}

	/**
	 * A text and its colour; the text may be null.
	 */
	public static class ShowTextWithColor {
		private final int textColor;
		private final String showText;

		public ShowTextWithColor(int textColor, String showText) {
			this.textColor = textColor;
			this.showText = showText;
		}

		/**
		 * Black text.
		 */
		public ShowTextWithColor(String showText) {
			this(Color.BLACK, showText);
		}

		public int getTextColor() {
			return textColor;
		}

		public String getShowText() {
			return showText;
		}
	}
}
