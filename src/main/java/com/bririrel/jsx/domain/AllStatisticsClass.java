/*
 * Statistics result holding one Statisticss row per class; getTotalNum sums a single chosen count
 * across all rows.
 */
package com.bririrel.jsx.domain;

import cn.com.zalrifen.utils.Utils;

import com.bririrel.jsx.enums.StatisticsSortType;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Statistics per class.
 */
public class AllStatisticsClass extends JustForResultCodeJSX implements Serializable {

	private static final long serialVersionUID = 1L;

	private ArrayList<Statisticss> UserGroups;

	public ArrayList<Statisticss> getUserGroups() {
		return UserGroups = Utils.createArrayNull(UserGroups);
	}

	public void setUserGroups(ArrayList<Statisticss> userGroups) {
		UserGroups = userGroups;
	}

	/**
	 * Sum of the column picked by sortType over all classes; NONE gives 0.
	 */
	public int getTotalNum(StatisticsSortType sortType) {
		int total = 0;
		// Loops over getUserGroups, so the field is first replaced by the helper's result; an
		// empty list returns 0.
		for (Statisticss statisticss : getUserGroups()) {
			// A null sortType throws NullPointerException here, but only once at least one row
			// exists.
			switch (sortType) {
			case SCANNUM:
				// Example: view counts 3, 5 and 2 with SCANNUM give 10; int addition wraps on very
				// large sums.
				total += statisticss.getViewCount();
				break;
			case COLLECTNUM:
				total += statisticss.getFavoriteCount();
				break;
			case POSTNUM:
				total += statisticss.getPostCount();
				break;
			case GOODNUM:
				total += statisticss.getPraiseCount();
				break;
			default:
				break;
			}
		}
		return total;
	}
}
