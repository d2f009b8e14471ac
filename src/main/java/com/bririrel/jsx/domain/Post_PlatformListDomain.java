/*
 * Row of a platform category's post list; PostAll_PlatformList returns a list of these. It extends
 * the empty PlatFormDomain base. Its fields mirror part of PostListDomain, without media, token or
 * groups, but the two classes are unrelated, so values must be copied across by hand. Unlike
 * PostListDomain it is not Serializable.
 */
package com.bririrel.jsx.domain;

/**
 * A post listed in a platform category. PageNum is local: the page it came from.
 */
public class Post_PlatformListDomain extends PlatFormDomain {

	private int PostID;
	private String Title;
	private String CreationDate;
	private int ViewCount;
	private int PraiseCount;
	private int FavoriteCount;
	private int CategoryID;
	private UserBaseInfo User;
	/**
	 * PageNum starts at 0, and nothing in this class fills it. Set it with setPageNum when a
	 * page's rows are added.
	 */
	private int PageNum;

	public int getPageNum() {
		return PageNum;
	}

	public void setPageNum(int pageNum) {
		PageNum = pageNum;
	}

	public int getPostID() {
		return PostID;
	}

	public void setPostID(int postID) {
		PostID = postID;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getCreationDate() {
		return CreationDate;
	}

	public void setCreationDate(String creationDate) {
		CreationDate = creationDate;
	}

	public int getViewCount() {
		return ViewCount;
	}

	public void setViewCount(int viewCount) {
		ViewCount = viewCount;
	}

	public int getPraiseCount() {
		return PraiseCount;
	}

	public void setPraiseCount(int praiseCount) {
		PraiseCount = praiseCount;
	}

	public int getFavoriteCount() {
		return FavoriteCount;
	}

	public void setFavoriteCount(int favoriteCount) {
		FavoriteCount = favoriteCount;
	}

	public int getCategoryID() {
		return CategoryID;
	}

	public void setCategoryID(int categoryID) {
		CategoryID = categoryID;
	}

	public UserBaseInfo getUser() {
		return User;
	}

	public void setUser(UserBaseInfo user) {
		User = user;
	}
}
