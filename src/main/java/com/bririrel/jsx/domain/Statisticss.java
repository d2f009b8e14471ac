/*
 * Serializable statistics row: a display label and four counters for posts, views, favorites and
 * praises. Each counter reads 0 until set, and rows are filled through the no-argument constructor
 * and setters.
 */
package com.bririrel.jsx.domain;

import java.io.Serializable;

/**
 * Counts of one class or one user in the statistics.
 */
public class Statisticss implements Serializable {

	/**
	 * Changing this value stops rows serialized earlier from deserializing.
	 */
	private static final long serialVersionUID = 1L;

	private String Names;
	private int PostCount;
	private int ViewCount;
	private int FavoriteCount;
	private int PraiseCount;

	public Statisticss() {
	}

	public String getNames() {
		return Names;
	}

	public void setNames(String names) {
		Names = names;
	}

	public int getPostCount() {
		return PostCount;
	}

	public void setPostCount(int postCount) {
		PostCount = postCount;
	}

	public int getViewCount() {
		return ViewCount;
	}

	public void setViewCount(int viewCount) {
		ViewCount = viewCount;
	}

	public int getFavoriteCount() {
		return FavoriteCount;
	}

	public void setFavoriteCount(int favoriteCount) {
		FavoriteCount = favoriteCount;
	}

	public int getPraiseCount() {
		return PraiseCount;
	}

	public void setPraiseCount(int praiseCount) {
		PraiseCount = praiseCount;
	}
}
