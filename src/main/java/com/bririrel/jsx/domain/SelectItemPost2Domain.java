/*
 * Holds the choices made when composing a post: need-know, option and homework flags, the selected
 * user groups and the questionnaire items. defaultInit resets everything, then, if
 * MyApplication.checkUser2 reports a usable user, preselects that user's admin groups for the
 * current school. The list getters store back whatever Utils.createArrayNull returns.
 */
package com.bririrel.jsx.domain;

import cn.com.zalrifen.utils.Utils;

import com.bririrel.jsx.MyApplication;

import java.io.Serializable;
import java.util.ArrayList;

public class SelectItemPost2Domain implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean isNeedKnow;
	private boolean isHomeWork;

	public boolean isHomeWork() {
		return isHomeWork;
	}

	public void setHomeWork(boolean isHomeWork) {
		this.isHomeWork = isHomeWork;
	}

	private ArrayList<UserGroup> hadSelectUserGroups;
	private boolean isNeedOption;

	/**
	 * Package-private; leaves both lists null until defaultInit, a setter or a list getter assigns
	 * them.
	 */
	SelectItemPost2Domain() {
	}

	public SelectItemPost2Domain(boolean isNeedKnow,
			ArrayList<UserGroup> hadSelectUserGroups, boolean isNeedOption,
			ArrayList<QuestionnaireItem> questionnaireItems, boolean isHomeWork) {

		this.isNeedKnow = isNeedKnow;
		this.isHomeWork = isHomeWork;
		this.hadSelectUserGroups = hadSelectUserGroups;
		this.isNeedOption = isNeedOption;
		this.questionnaireItems = questionnaireItems;
	}

	public boolean isNeedKnow() {
		return isNeedKnow;
	}

	public void setNeedKnow(boolean isNeedKnow) {
		this.isNeedKnow = isNeedKnow;
	}

	public ArrayList<UserGroup> getHadSelectUserGroups() {
		return hadSelectUserGroups=Utils.createArrayNull(hadSelectUserGroups);
	}

	public void setHadSelectUserGroups(ArrayList<UserGroup> hadSelectUserGroups) {
		this.hadSelectUserGroups = hadSelectUserGroups;
	}

	public boolean isNeedOption() {
		return isNeedOption;
	}

	public void setNeedOption(boolean isNeedOption) {
		this.isNeedOption = isNeedOption;
	}

	public ArrayList<QuestionnaireItem> getQuestionnaireItems() {
		return questionnaireItems=Utils.createArrayNull(questionnaireItems);
	}

	public void setQuestionnaireItems(
			ArrayList<QuestionnaireItem> questionnaireItems) {
		this.questionnaireItems = questionnaireItems;
	}

	private ArrayList<QuestionnaireItem> questionnaireItems;

	/**
	 * Both lists are replaced with new ones before the user check, so an unusable user still ends
	 * with empty, non-null lists and all flags false.
	 */
	public void defaultInit() {
		isNeedKnow = false;
		isNeedOption = false;
		isHomeWork = false;
		questionnaireItems = new ArrayList<QuestionnaireItem>();
		hadSelectUserGroups = new ArrayList<UserGroup>();
		
		CheckUser2 checkUser2 = MyApplication.checkUser2();
		if (!checkUser2.isCanUse()) {
			return;
		}

		ArrayList<UserGroup> adminUserGroups = checkUser2.getUser2()
				.getAdminUserGroupCurUserSchool();
		// Each admin group is marked chosen before it is added, so the preselected list and each
		// group's choice flag agree.
		for (int j = 0; j < adminUserGroups.size(); j++) {
			adminUserGroups.get(j).setChoice(true);
			hadSelectUserGroups.add(adminUserGroups.get(j));
		}

	}

}
