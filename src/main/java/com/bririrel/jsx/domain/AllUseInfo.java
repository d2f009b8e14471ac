/*
 * Wraps a list of UseInfo records returned with a result code and computes summaries over it: the
 * largest score, the largest count and the users whose count is positive.
 */
package com.bririrel.jsx.domain;

import cn.com.zalrifen.utils.Utils;

import java.util.ArrayList;

public class AllUseInfo extends JustForResultCodeJSX {
	private ArrayList<UseInfo> Users;

	public int getMax() {
		if (Users == null)
			return 0;

		int max = 0;
		for (int i = 0; i < Users.size(); i++) {
			if (max < Users.get(i).getScore())
				max = Users.get(i).getScore();
		}
		return max;
	}
	
	/**
	 * Tracks the index of the largest count rather than the value, so counts 2, 7, 7 leave
	 * maxIndex at 1 and return 7; an empty or null list returns 0.
	 */
	public int getMaxCount() {
		if (Users == null || Users.isEmpty())
			return 0;

		int maxIndex = 0;
		for (int i = 0; i < Users.size(); i++) {
			if (Users.get(maxIndex).getCount() < Users.get(i).getCount())
				maxIndex = i;
		}
		return Users.get(maxIndex).getCount();
	}

	public ArrayList<UseInfo> getUsers() {
		return Users = Utils.createArrayNull(Users);
	}
	
	/**
	 * Keeps only users whose count is above zero; null Users gives an empty list.
	 */
	public ArrayList<UseInfo> getHadCountUsers() {
		ArrayList<UseInfo> temp=new ArrayList<UseInfo>();
		if (Users == null)
			return temp;
		for (int i = 0; i < Users.size(); i++) {
			if (Users.get(i).getCount()>0) {
				temp.add(Users.get(i));
			}
		}
		return temp;
	}
	
	public void setUsers(ArrayList<UseInfo> users) {
		Users = users;
	}
}
