/*
 * Response of a new-message check. getList creates an empty NewMsgList on first use, so callers
 * can read the flag without a null check. NewMsgList pairs a has-new flag with an optional
 * LeaveMaxIDs that holds three int maxima. User2 also keeps a NewMsgList and likewise creates it
 * on demand. The LeaveMaxIDs ints read 0 when never set.
 */
package com.bririrel.jsx.domain;

import android.content.Context;

/**
 * Answer of PostApiV2/CheckPostMessage.
 */
public class PlatformCheckHadNewMsgDomain extends JustForResultCodeJSX {

	private NewMsgList List;

	/**
	 * A NewMsgList made here has HasNewPostMessage false and LeaveMaxIDs null. It is kept in the
	 * field, so later calls return the same object.
	 */
	public NewMsgList getList() {
		if (List == null) {
			List = new NewMsgList();
		}
		return List;
	}

	public void setList(NewMsgList list) {
		List = list;
	}

	/**
	 * Whether new platform messages wait, and the newest leave IDs.
	 */
	public static class NewMsgList {
		private boolean HasNewPostMessage;
		private LeaveMaxIDs LeaveMaxIDs;

		public boolean isHasNewPostMessage() {
			return HasNewPostMessage;
		}

		public void setHasNewPostMessage(Context context, boolean hasNewPostMessage) {
			HasNewPostMessage = hasNewPostMessage;
		}

		/**
		 * May be null.
		 */
		public LeaveMaxIDs getLeaveMaxIDs() {
			return LeaveMaxIDs;
		}

		public void setLeaveMaxIDs(LeaveMaxIDs leaveMaxIDs) {
			LeaveMaxIDs = leaveMaxIDs;
		}
	}

	public static class LeaveMaxIDs {
		private int NoticeMeLeaveMaxID;
		private int NeedCheckLeaveMaxID;
		private int ReqeustLeaveMaxID;

		public int getNoticeMeLeaveMaxID() {
			return NoticeMeLeaveMaxID;
		}

		public void setNoticeMeLeaveMaxID(int noticeMeLeaveMaxID) {
			NoticeMeLeaveMaxID = noticeMeLeaveMaxID;
		}

		public int getNeedCheckLeaveMaxID() {
			return NeedCheckLeaveMaxID;
		}

		public void setNeedCheckLeaveMaxID(int needCheckLeaveMaxID) {
			NeedCheckLeaveMaxID = needCheckLeaveMaxID;
		}

		public int getReqeustLeaveMaxID() {
			return ReqeustLeaveMaxID;
		}

		public void setReqeustLeaveMaxID(int reqeustLeaveMaxID) {
			ReqeustLeaveMaxID = reqeustLeaveMaxID;
		}
	}
}
