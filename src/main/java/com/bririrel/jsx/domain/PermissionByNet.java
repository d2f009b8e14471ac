/*
 * Per-school permission set: the school ID, four send flags and a list of function menu tags.
 * User2 keeps one as its PermissionByNet. It answers isCanSendPost, isCanSendLive and the two
 * CommonUser checks from these flags, and returns false while the object is unset.
 * User2.judgeFuncMenu tests a tag against getFuncMenus with contains, so a tag must match an entry
 * exactly.
 */
package com.bririrel.jsx.domain;

import cn.com.zalrifen.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The user's permissions in one school (API/GetPermission); cached in the file "user_Permission".
 */
public class PermissionByNet extends JustForResultCodeJSX implements Serializable {

	/**
	 * Java serialization checks this value on read, so changing it stops copies written earlier
	 * from deserializing.
	 */
	private static final long serialVersionUID = 1L;

	private int SchoolID;
	private boolean CanSendPost;
	private boolean CanSendLive;
	private boolean CanSendPostByCommonUser;
	private boolean CanSendLiveByCommonUser;
	/**
	 * Tags of the function menus the user may use, e.g. MenuItemType_Atten.getMenuTag().
	 */
	private ArrayList<String> FuncMenus;

	public int getSchoolID() {
		return SchoolID;
	}

	public void setSchoolID(int schoolID) {
		SchoolID = schoolID;
	}

	public boolean isCanSendPost() {
		return CanSendPost;
	}

	public void setCanSendPost(boolean canSendPost) {
		CanSendPost = canSendPost;
	}

	public boolean isCanSendLive() {
		return CanSendLive;
	}

	public void setCanSendLive(boolean canSendLive) {
		CanSendLive = canSendLive;
	}

	public boolean isCanSendPostByCommonUser() {
		return CanSendPostByCommonUser;
	}

	public void setCanSendPostByCommonUser(boolean canSendPostByCommonUser) {
		CanSendPostByCommonUser = canSendPostByCommonUser;
	}

	public boolean isCanSendLiveByCommonUser() {
		return CanSendLiveByCommonUser;
	}

	public void setCanSendLiveByCommonUser(boolean canSendLiveByCommonUser) {
		CanSendLiveByCommonUser = canSendLiveByCommonUser;
	}

	public ArrayList<String> getFuncMenus() {
		// Stores the result of Utils.createArrayNull back into FuncMenus. User2.judgeFuncMenu
		// calls contains on the returned list after checking only that this object is non-null.
		return FuncMenus = Utils.createArrayNull(FuncMenus);
	}

	public void setFuncMenus(ArrayList<String> funcMenus) {
		FuncMenus = funcMenus;
	}
}
