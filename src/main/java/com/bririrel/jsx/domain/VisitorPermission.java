package com.bririrel.jsx.domain;

import android.app.Activity;
import android.widget.Toast;

import cn.com.zalrifen.utils.interfaces.DebugValuse;

import com.bririrel.jsx.MyApplication;

/**
 * Blocks actions that a visitor account may not do.
 */
public class VisitorPermission {

	/**
	 * False, with a toast, when the current user is a visitor and the visitor debug switch is off;
	 * true otherwise. permissionCode names the action.
	 */
	public static boolean isVisitorCanDo(final Activity activity, int permissionCode) {
		if (DebugValuse.deBug_visitorPermission) {
			return true;
		}
		CheckUser2 checkUser2 = MyApplication.checkUser2();
		if (!checkUser2.isCanUse()) {
			return true;
		}
		UserBaseInfo profile = checkUser2.getUser2().getProfile();
		if (profile == null || !profile.isIsVisitor()) {
			return true;
		}
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(activity, "游客无此权限", Toast.LENGTH_SHORT).show();
				}
			});
		}
		return false;
	}
}
