/*
 * Serializable post record: identity, title, date, three counters, category, author, media lists,
 * token, groups, video info and post type, plus a typeUpload marker. PostDetailsDomain.Content
 * extends it with no fields of its own, so a detail view and a list row share every accessor. The
 * three list getters store the result of Utils.createArrayNull back into their fields. Every other
 * getter returns its field as stored, and every setter assigns the reference without copying.
 */
package com.bririrel.jsx.domain;

import cn.com.zalrifen.utils.Utils;

import com.bririrel.jsx.enums.TypeUpload;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A post in a post list. typeUpload is local: set while the post is being uploaded.
 */
public class PostListDomain implements Serializable {

	/**
	 * Java serialization checks this value on read. Changing it stops earlier copies from
	 * deserializing, including PostDetailsDomain.Content instances, whose stream carries this
	 * class's value.
	 */
	private static final long serialVersionUID = 1L;

	private int PostID;
	private String Title;
	private String CreationDate;
	private int ViewCount;
	private int PraiseCount;
	private int FavoriteCount;
	private int CategoryID;
	private UserBaseInfo User;
	/**
	 * ImageCount is stored on its own; nothing here computes it from the size of Images.
	 */
	private int ImageCount;
	private ArrayList<String> Images;
	private ArrayList<String> PostVideoInfos;
	private String Token;
	private ArrayList<UserGroup> UserGroups;
	private String VideoInfo;
	private int PostType;
	/**
	 * Null on a newly constructed object until setTypeUpload is called.
	 */
	private TypeUpload typeUpload;

	public PostListDomain() {
	}

	public TypeUpload getTypeUpload() {
		return typeUpload;
	}

	public void setTypeUpload(TypeUpload typeUpload) {
		this.typeUpload = typeUpload;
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

	public int getImageCount() {
		return ImageCount;
	}

	public void setImageCount(int imageCount) {
		ImageCount = imageCount;
	}

	public ArrayList<String> getImages() {
		// Assigns the result of Utils.createArrayNull back to Images. Code that adds to the
		// returned list therefore changes the post's own list.
		return Images = Utils.createArrayNull(Images);
	}

	public void setImages(ArrayList<String> images) {
		Images = images;
	}

	public ArrayList<String> getPostVideoInfos() {
		return PostVideoInfos = Utils.createArrayNull(PostVideoInfos);
	}

	public void setPostVideoInfos(ArrayList<String> postVideoInfos) {
		PostVideoInfos = postVideoInfos;
	}

	public String getToken() {
		return Token;
	}

	public void setToken(String token) {
		Token = token;
	}

	public ArrayList<UserGroup> getUserGroups() {
		// The returned list is the field itself after the write-back. Toggling the local Choice
		// flag of a UserGroup here changes this post's data.
		return UserGroups = Utils.createArrayNull(UserGroups);
	}

	public void setUserGroups(ArrayList<UserGroup> userGroups) {
		UserGroups = userGroups;
	}

	public String getVideoInfo() {
		return VideoInfo;
	}

	public void setVideoInfo(String videoInfo) {
		VideoInfo = videoInfo;
	}

	public int getPostType() {
		return PostType;
	}

	public void setPostType(int postType) {
		PostType = postType;
	}
}
