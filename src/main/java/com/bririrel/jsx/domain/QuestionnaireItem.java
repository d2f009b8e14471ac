/*
 * Serializable answer option: an int ID, a title and the roster of people who chose it.
 */
package com.bririrel.jsx.domain;

import cn.com.zalrifen.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One answer option of a questionnaire, with the people who chose it.
 */
public class QuestionnaireItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private int PostItemID;
	private String PostItemTitle;
	private ArrayList<UserQuestionnarieRoster> Rosters;

	public QuestionnaireItem() {
	}

	/**
	 * ID and title can be set only through this constructor, since the class has no setters for
	 * them.
	 */
	public QuestionnaireItem(int postItemID, String postItemTitle) {
		PostItemID = postItemID;
		PostItemTitle = postItemTitle;
	}

	public int getPostItemID() {
		return PostItemID;
	}

	public String getPostItemTitle() {
		return PostItemTitle;
	}

	public ArrayList<UserQuestionnarieRoster> getRosters() {
		// Rosters has no setter, so outside deserialization, rosters are added through the list
		// this returns, which is written back to the field.
		return Rosters = Utils.createArrayNull(Rosters);
	}
}
