/*
 * Serializable answers of one class: its name, the people who answered, and the questionnaire
 * items. Each item carries its own roster of UserQuestionnarieRoster. Both list getters store the
 * result of Utils.createArrayNull back into their fields, so additions to a returned list stay in
 * this object.
 */
package com.bririrel.jsx.domain;

import cn.com.zalrifen.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One class's answers to a questionnaire.
 */
public class UserQuestionnarieGroup implements Serializable {

	/**
	 * Changing this value stops groups serialized earlier from deserializing.
	 */
	private static final long serialVersionUID = 1L;

	private String UserGroupName;
	private ArrayList<UserQuestionnarieRoster> Users;
	private ArrayList<QuestionnaireItem> QuestionnaireItems;

	public UserQuestionnarieGroup() {
	}

	public String getUserGroupName() {
		return UserGroupName;
	}

	public void setUserGroupName(String userGroupName) {
		UserGroupName = userGroupName;
	}

	public ArrayList<UserQuestionnarieRoster> getUsers() {
		return Users = Utils.createArrayNull(Users);
	}

	public void setUsers(ArrayList<UserQuestionnarieRoster> users) {
		Users = users;
	}

	public ArrayList<QuestionnaireItem> getQuestionnaireItems() {
		return QuestionnaireItems = Utils.createArrayNull(QuestionnaireItems);
	}

	public void setQuestionnaireItems(ArrayList<QuestionnaireItem> questionnaireItems) {
		QuestionnaireItems = questionnaireItems;
	}
}
