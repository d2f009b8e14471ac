/*
 * Serializable record of one live: times kept as strings, counters, the viewer's favorite, praise
 * and share flags, school IDs, owner and classes. Scalar getters and setters read or write their
 * field directly. getSchoolIDs and getUserGroups instead pass their field through
 * Utils.createArrayNull and store the result back before returning it, so reading either list can
 * change the object's state.
 */
package com.bririrel.jsx.domain;

import cn.com.zalrifen.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A live as the live screens pass it around.
 */
public class AliveListDomain implements Serializable {

	/**
	 * Explicit serial version, so Java serialization checks this value instead of one computed
	 * from the class's shape.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * BeginTime and EndTime are stored exactly as set; nothing here parses them or checks that one
	 * precedes the other.
	 */
	private String BeginTime;
	private int Bitrate;
	private String CoverURL;
	private String EndTime;
	private int FavoriteCount;
	private boolean IsFavorite;
	private boolean IsPraise;
	private boolean IsPublicShareEnable;
	private boolean IsShared;
	private int LiveID;
	private int LiveType;
	private int PlayCount;
	private int PraiseCount;
	private int PublicShareCount;
	private int PublicSharePlayCount;
	private int Quality;
	/**
	 * Holds school IDs only, whereas Alive_PlatformListDomain keeps whole SchoolInfo objects, so
	 * the two types do not match field for field.
	 */
	private ArrayList<Integer> SchoolIDs;
	private String Title;
	/**
	 * Stays null until setUser is called; getUser returns it without the write-back the list
	 * getters use.
	 */
	private UserBaseInfo User;
	private ArrayList<UserGroup> UserGroups;

	/**
	 * Leaves every int at 0, every boolean false and every reference null until setters run.
	 */
	public AliveListDomain() {
	}

	public String getBeginTime() {
		return BeginTime;
	}

	public void setBeginTime(String beginTime) {
		BeginTime = beginTime;
	}

	public int getBitrate() {
		return Bitrate;
	}

	public void setBitrate(int bitrate) {
		Bitrate = bitrate;
	}

	public String getCoverURL() {
		return CoverURL;
	}

	public void setCoverURL(String coverURL) {
		CoverURL = coverURL;
	}

	public String getEndTime() {
		return EndTime;
	}

	public void setEndTime(String endTime) {
		EndTime = endTime;
	}

	public int getFavoriteCount() {
		return FavoriteCount;
	}

	public void setFavoriteCount(int favoriteCount) {
		FavoriteCount = favoriteCount;
	}

	public boolean isIsFavorite() {
		return IsFavorite;
	}

	public void setIsFavorite(boolean isFavorite) {
		IsFavorite = isFavorite;
	}

	public boolean isIsPraise() {
		return IsPraise;
	}

	public void setIsPraise(boolean isPraise) {
		IsPraise = isPraise;
	}

	public boolean isIsPublicShareEnable() {
		return IsPublicShareEnable;
	}

	public void setIsPublicShareEnable(boolean isPublicShareEnable) {
		IsPublicShareEnable = isPublicShareEnable;
	}

	public boolean isIsShared() {
		return IsShared;
	}

	public void setIsShared(boolean isShared) {
		IsShared = isShared;
	}

	public int getLiveID() {
		return LiveID;
	}

	public void setLiveID(int liveID) {
		LiveID = liveID;
	}

	public int getLiveType() {
		return LiveType;
	}

	public void setLiveType(int liveType) {
		LiveType = liveType;
	}

	public int getPlayCount() {
		return PlayCount;
	}

	public void setPlayCount(int playCount) {
		PlayCount = playCount;
	}

	public int getPraiseCount() {
		return PraiseCount;
	}

	public void setPraiseCount(int praiseCount) {
		PraiseCount = praiseCount;
	}

	public int getPublicShareCount() {
		return PublicShareCount;
	}

	public void setPublicShareCount(int publicShareCount) {
		PublicShareCount = publicShareCount;
	}

	public int getPublicSharePlayCount() {
		return PublicSharePlayCount;
	}

	public void setPublicSharePlayCount(int publicSharePlayCount) {
		PublicSharePlayCount = publicSharePlayCount;
	}

	public int getQuality() {
		return Quality;
	}

	public void setQuality(int quality) {
		Quality = quality;
	}

	/**
	 * The helper's result is assigned to SchoolIDs before it is returned, so the caller gets
	 * exactly what the field now holds and changes to that list are changes to the field's list.
	 */
	public ArrayList<Integer> getSchoolIDs() {
		return SchoolIDs = Utils.createArrayNull(SchoolIDs);
	}

	public void setSchoolIDs(ArrayList<Integer> schoolIDs) {
		SchoolIDs = schoolIDs;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public UserBaseInfo getUser() {
		return User;
	}

	public void setUser(UserBaseInfo user) {
		User = user;
	}

	/**
	 * Same write-back as getSchoolIDs, applied to UserGroups.
	 */
	public ArrayList<UserGroup> getUserGroups() {
		return UserGroups = Utils.createArrayNull(UserGroups);
	}

	public void setUserGroups(ArrayList<UserGroup> userGroups) {
		UserGroups = userGroups;
	}
}
