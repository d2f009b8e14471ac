package com.bririrel.jsx.domain;

import android.app.Activity;
import android.content.Context;

import cn.com.zalrifen.utils.Utils;

import com.bririrel.jsx.enums.DataSource;
import com.bririrel.jsx.server.AliveLocationPath;

import java.util.ArrayList;

/**
 * The logged-in user: the API/LoginByPhone answer (Profile, Schools) plus local state. It is
 * stored as Gson JSON, so every field must stay plain data.
 */
public class User2 extends JustForResultCodeJSX {

	private UserBaseInfo Profile;
	private ArrayList<UserSchool> Schools;

	/**
	 * Built from the first school when first asked for.
	 */
	private CurUserSchool CurUserSchool;
	private String FileServerAddr;
	private PermissionByNet PermissionByNet;
	private String PushAlias;
	private PlatformCheckHadNewMsgDomain.NewMsgList NewMsgList = new PlatformCheckHadNewMsgDomain.NewMsgList();
	private AliveLocationPath AliveLocationPath;
	private boolean ForbiddenComment;

	public UserBaseInfo getProfile() {
		return Profile;
	}

	public void setProfile(UserBaseInfo profile) {
		Profile = profile;
	}

	public ArrayList<UserSchool> getSchools() {
		return Schools = Utils.createArrayNull(Schools);
	}

	public void setSchools(ArrayList<UserSchool> schools) {
		Schools = schools;
		CurUserSchool = null;
	}

	public boolean isNotBelongSchools() {
		return Schools == null || Schools.isEmpty();
	}

	/**
	 * The school the user works in; the first school unless set otherwise. Null when the user
	 * belongs to no school.
	 */
	public CurUserSchool getCurUserSchool() {
		if (CurUserSchool == null && !isNotBelongSchools()) {
			CurUserSchool = new CurUserSchool(Schools.get(0));
		}
		return CurUserSchool;
	}

	public void setCurUserSchool(CurUserSchool curUserSchool) {
		CurUserSchool = curUserSchool;
	}

	public String getFileServerAddr() {
		return FileServerAddr;
	}

	public void setFileServerAddr(String fileServerAddr) {
		FileServerAddr = fileServerAddr;
	}

	public PermissionByNet getPermissionByNet() {
		return PermissionByNet;
	}

	/**
	 * Stores the permissions of the current school, whether read from the local cache or the
	 * server.
	 */
	public void setPermissionByNet(Context context, DataSource dataSource, PermissionByNet permissionByNet) {
		PermissionByNet = permissionByNet;
	}

	/**
	 * True until permissions have been set.
	 */
	public boolean isNeedGetPerMission() {
		return PermissionByNet == null;
	}

	public String getPushAlias() {
		return PushAlias;
	}

	public void setPushAlias(String pushAlias) {
		PushAlias = pushAlias;
	}

	/**
	 * Whether the user's permissions list the function menu with this tag.
	 */
	public boolean judgeFuncMenu(String menuTag) {
		return PermissionByNet != null && menuTag != null && PermissionByNet.getFuncMenus().contains(menuTag);
	}

	public PlatformCheckHadNewMsgDomain.NewMsgList getNewMsgList() {
		if (NewMsgList == null) {
			NewMsgList = new PlatformCheckHadNewMsgDomain.NewMsgList();
		}
		return NewMsgList;
	}

	public void setNewMsgList(PlatformCheckHadNewMsgDomain.NewMsgList newMsgList) {
		NewMsgList = newMsgList;
	}

	public boolean isCanSendPost(Activity activity) {
		return PermissionByNet != null && PermissionByNet.isCanSendPost();
	}

	public boolean isCanSendLive(Activity activity) {
		return PermissionByNet != null && PermissionByNet.isCanSendLive();
	}

	/**
	 * Whether the user may send posts to classes they do not manage.
	 */
	public boolean isCanSendPostByCommonUser() {
		return PermissionByNet != null && PermissionByNet.isCanSendPostByCommonUser();
	}

	/**
	 * Whether the user may send lives to classes they do not manage.
	 */
	public boolean isCanSendLiveByCommonUser() {
		return PermissionByNet != null && PermissionByNet.isCanSendLiveByCommonUser();
	}

	public AliveLocationPath getAliveLocationPath() {
		return AliveLocationPath;
	}

	public void setAliveLocationPath(AliveLocationPath aliveLocationPath) {
		AliveLocationPath = aliveLocationPath;
	}

	public boolean isForbiddenComment() {
		return ForbiddenComment;
	}

	public void setForbiddenComment(boolean forbiddenComment) {
		ForbiddenComment = forbiddenComment;
	}

	/**
	 * The current school's classes split by IsAdmin. The groups are copies with Choice false, so
	 * selecting them does not change the user. Both lists are empty without a school.
	 */
	public AllUserGroupAdminOrNot getAllUserGroupsDivide(boolean isLive) {
		ArrayList<UserGroup> admin = new ArrayList<>();
		ArrayList<UserGroup> notAdmin = new ArrayList<>();
		for (UserGroup group : getCurUserGroups()) {
			UserGroup copy = new UserGroup(group.getUserGroupID(), group.getUserGroupName(), group.isIsAdmin());
			if (group.isIsAdmin()) {
				admin.add(copy);
			} else {
				notAdmin.add(copy);
			}
		}
		return new AllUserGroupAdminOrNot(admin, notAdmin);
	}

	/**
	 * The classes of the current school the user manages, as copies with Choice false; never null.
	 */
	public ArrayList<UserGroup> getAdminUserGroupCurUserSchool() {
		return getAllUserGroupsDivide(false).getAdminUserGroups();
	}

	private ArrayList<UserGroup> getCurUserGroups() {
		CurUserSchool curUserSchool = getCurUserSchool();
		if (curUserSchool == null || curUserSchool.getUserSchool() == null) {
			return new ArrayList<>();
		}
		return curUserSchool.getUserSchool().getUserGroups();
	}
}
