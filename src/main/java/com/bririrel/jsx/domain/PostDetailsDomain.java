package com.bririrel.jsx.domain;

import cn.com.zalrifen.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A post with its details.
 */
public class PostDetailsDomain implements Serializable {

	private static final long serialVersionUID = 1L;

	private Content PostContent;

	/**
	 * Never null.
	 */
	public Content getPostContent() {
		if (PostContent == null) {
			PostContent = new Content();
		}
		return PostContent;
	}

	public void setPostContent(Content postContent) {
		PostContent = postContent;
	}

	/**
	 * The post itself.
	 */
	public static class Content implements Serializable {

		private static final long serialVersionUID = 1L;

		private String CreationDate;
		private int ImageCount;
		private ArrayList<String> Images;
		private int PostID;
		private ArrayList<String> PostVideoInfos;
		private String Title;
		private String Token;
		private UserBaseInfo User;
		private ArrayList<UserGroup> UserGroups;
		private String VideoInfo;
		private int PostType;

		public String getCreationDate() {
			return CreationDate;
		}

		public void setCreationDate(String creationDate) {
			CreationDate = creationDate;
		}

		public int getImageCount() {
			return ImageCount;
		}

		public void setImageCount(int imageCount) {
			ImageCount = imageCount;
		}

		public ArrayList<String> getImages() {
			return Images = Utils.createArrayNull(Images);
		}

		public void setImages(ArrayList<String> images) {
			Images = images;
		}

		public int getPostID() {
			return PostID;
		}

		public void setPostID(int postID) {
			PostID = postID;
		}

		public ArrayList<String> getPostVideoInfos() {
			return PostVideoInfos = Utils.createArrayNull(PostVideoInfos);
		}

		public void setPostVideoInfos(ArrayList<String> postVideoInfos) {
			PostVideoInfos = postVideoInfos;
		}

		public String getTitle() {
			return Title;
		}

		public void setTitle(String title) {
			Title = title;
		}

		public String getToken() {
			return Token;
		}

		public void setToken(String token) {
			Token = token;
		}

		public UserBaseInfo getUser() {
			return User;
		}

		public void setUser(UserBaseInfo user) {
			User = user;
		}

		public ArrayList<UserGroup> getUserGroups() {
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
}
