/*
 * Holds the Api/ListActiveCourse answer: the result fields inherited from JustForResultCodeJSX and
 * Data, the week's Course entries. Each Course is a flat bean for one scheduled class, with its
 * day and times, the course, group, teacher and school names, and the ids CourseID, SchoolID and
 * LiveID together with ClassRole.
 */
package com.bririrel.jsx.domain;

import cn.com.zalrifen.utils.Utils;

import java.util.ArrayList;

/**
 * The user's class courses of one week (Api/ListActiveCourse).
 */
public class ZDKTDomains extends JustForResultCodeJSX {

	/**
	 * May be null right after construction or after setData(null); read it through getData, which
	 * keeps the never-null rule.
	 */
	private ArrayList<Course> Data;

	/**
	 * Never null; callers sort it in place.
	 */
	public ArrayList<Course> getData() {
		// Assigning the result back means a sort done on the returned list is done on the list
		// this object holds.
		return Data = Utils.createArrayNull(Data);
	}

	public void setData(ArrayList<Course> data) {
		Data = data;
	}

	/**
	 * One course: Weekday 1 Monday to 7 Sunday, BeginTime/EndTime "HH:mm:ss", ClassRole 1 main
	 * classroom, 2 child classroom.
	 */
	public static class Course {

		/**
		 * An int, so sorting a week by it puts Monday (1) first and Sunday (7) last.
		 */
		private int Weekday;
		private String WeekDayName;
		/**
		 * Zero-padded and fixed in width, so String.compareTo puts two times in order, e.g.
		 * "08:30:00" before "14:00:00".
		 */
		private String BeginTime;
		private String EndTime;
		private String CourseName;
		private String UserGroupName;
		private String TeacherName;
		/**
		 * Reads 0 when never set.
		 */
		private int LiveID;
		private int ClassRole;
		private String SchoolName;
		private int CourseID;
		private int SchoolID;

		public int getWeekday() {
			return Weekday;
		}

		public void setWeekday(int weekday) {
			Weekday = weekday;
		}

		public String getWeekDayName() {
			return WeekDayName;
		}

		public void setWeekDayName(String weekDayName) {
			WeekDayName = weekDayName;
		}

		public String getBeginTime() {
			return BeginTime;
		}

		public void setBeginTime(String beginTime) {
			BeginTime = beginTime;
		}

		public String getEndTime() {
			return EndTime;
		}

		public void setEndTime(String endTime) {
			EndTime = endTime;
		}

		public String getCourseName() {
			return CourseName;
		}

		public void setCourseName(String courseName) {
			CourseName = courseName;
		}

		public String getUserGroupName() {
			return UserGroupName;
		}

		public void setUserGroupName(String userGroupName) {
			UserGroupName = userGroupName;
		}

		public String getTeacherName() {
			return TeacherName;
		}

		public void setTeacherName(String teacherName) {
			TeacherName = teacherName;
		}

		public int getLiveID() {
			return LiveID;
		}

		public void setLiveID(int liveID) {
			LiveID = liveID;
		}

		public int getClassRole() {
			return ClassRole;
		}

		public void setClassRole(int classRole) {
			ClassRole = classRole;
		}

		public String getSchoolName() {
			return SchoolName;
		}

		public void setSchoolName(String schoolName) {
			SchoolName = schoolName;
		}

		public int getCourseID() {
			return CourseID;
		}

		public void setCourseID(int courseID) {
			CourseID = courseID;
		}

		public int getSchoolID() {
			return SchoolID;
		}

		public void setSchoolID(int schoolID) {
			SchoolID = schoolID;
		}
}
}
