/*
 * Holds questionnaire respondents in UserQuestionnarieGroup lists, together with the questionnaire
 * items, and links the two. setQuestionnaireItems rebuilds each item from its ID and title, then
 * attaches every roster entry whose PostItemID matches, at most one per user. Because that
 * matching walks UserGroups, setUserGroups must be called first.
 */
package com.bririrel.jsx.domain;

import cn.com.zalrifen.utils.Utils;

import java.util.ArrayList;

public class UserQuestionnarie extends JustForResultCodeJSX {

	private ArrayList<UserQuestionnarieGroup> UserGroups;

	public ArrayList<UserQuestionnarieGroup> getUserGroups() {
		return UserGroups=Utils.createArrayNull(UserGroups);
	}
	
	/**
	 * Counts roster entries group by group without removing duplicates, so a user in two groups
	 * counts twice; getTotal counts them once.
	 */
	public int getAllUserTotal() {
		if (UserGroups == null)
			return 0;
		
		int total = 0;
		
		for (int i = 0; i < UserGroups.size(); i++) {
			total = total + UserGroups.get(i).getUsers().size();
		}
		
		return total;
	}
	
	public ArrayList<QuestionnaireItem> getQuestionnaireItems() {
		return questionnaireItems=Utils.createArrayNull(questionnaireItems);
	}

	public void setQuestionnaireItems(
			ArrayList<QuestionnaireItem> questionnaireItems) {
		
		if (this.questionnaireItems==null) {
			this.questionnaireItems=new ArrayList<QuestionnaireItem>();
		}
		// Rebuilds the list from each incoming item's ID and title only, so other fields of the
		// caller's items are not copied.
		this.questionnaireItems.clear();
		
		
		for (int i = 0; i < questionnaireItems.size(); i++) {
			QuestionnaireItem temp = questionnaireItems.get(i);
			this.questionnaireItems.add(new QuestionnaireItem(
					temp.getPostItemID(), temp.getPostItemTitle()));
		}

		for (int i = 0; i < this.questionnaireItems.size(); i++) {
			QuestionnaireItem questionnaireItem = this.questionnaireItems.get(i);
			for (int j = 0; j < UserGroups.size(); j++) {
				ArrayList<UserQuestionnarieRoster> users = UserGroups.get(j)
						.getUsers();
				for (int j2 = 0; j2 < users.size(); j2++) {
					UserQuestionnarieRoster roster = users.get(j2);
					if (roster.getPostItemID() == questionnaireItem.getPostItemID()) {
					
						// Skips a user already attached to this item, so a user listed in two
						// groups is added once.
						if(!isContain(questionnaireItem,roster.getUserID()))
						{
							questionnaireItem.getRosters().add(roster);
						}
					}
				}
			}
		}

	}
	
	private boolean isContain(QuestionnaireItem questionnaireItem, int iD) {
		for (int i = 0; i < questionnaireItem.getRosters().size(); i++) {
			if(questionnaireItem.getRosters().get(i).getUserID()==iD)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Counts distinct users by UserID, so user IDs 5, 5, 8 give 2. With isCount false a count of 0
	 * becomes 1, whether UserGroups is null or just holds no users.
	 */
	public int getTotal(boolean isCount) {
		if (UserGroups==null) {
			if(isCount)
				return 0;
			else
				return 1;
		}
		
		ArrayList<UserQuestionnarieRoster> temp = new ArrayList<UserQuestionnarieRoster>();
		for (int i = 0; i < UserGroups.size(); i++) {
			for (int j = 0; j < UserGroups.get(i).getUsers().size(); j++) {

				if (!isContain(temp, UserGroups.get(i).getUsers()
						.get(j).getUserID())) {
					temp.add(UserGroups.get(i).getUsers().get(j));
				}
			}

		}
		
		int size=temp.size();
		
		if (!isCount&&size==0) {
			return 1;
		}

		return size;
	}

	private boolean isContain(ArrayList<UserQuestionnarieRoster> temp, int userID) {
		for (int i = 0; i < temp.size(); i++) {
			if (temp.get(i).getUserID()==userID) {
				return true;
			}
		}
		return false;
	}

	public void setUserGroups(ArrayList<UserQuestionnarieGroup> userGroups) {
		UserGroups = userGroups;
	}
	
	
	private ArrayList<QuestionnaireItem> questionnaireItems;
}
