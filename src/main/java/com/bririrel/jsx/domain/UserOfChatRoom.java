/*
 * Serializable member of a chat room with ID, user type, head ID, nickname, manager flag and head
 * image path. The full constructor sets all six fields, while the no-arg one leaves them at their
 * defaults.
 */
package com.bririrel.jsx.domain;

import com.bririrel.jsx.tools.Tools;

import java.io.Serializable;

public class UserOfChatRoom implements Serializable {

	private static final long serialVersionUID = 1L;

	private int userID;

	public UserOfChatRoom() {
	}

	public UserOfChatRoom(int userID, int userType, int headID,
			String nickName, boolean isManager, String head) {
		this.userID = userID;
		this.userType = userType;
		this.headID = headID;
		this.nickName = nickName;
		this.isManager = isManager;
		this.Head = head;

	}

	/**
	 * Returns the result of Tools.completeFileUrl2Net on the stored value, not the raw string that
	 * setHead stores.
	 */
	public String getHead() {
		return Tools.completeFileUrl2Net(Head);
	}

	public void setHead(String head) {
		Head = head;
	}

	public int getUserID() {
		return userID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public int getHeadID() {
		return headID;
	}

	public void setHeadID(int headID) {
		this.headID = headID;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public boolean isManager() {
		return isManager;
	}

	public void setManager(boolean isManager) {
		this.isManager = isManager;
	}

	private int userType;
	private int headID;
	private String nickName;
	private boolean isManager;
	private String Head;
}
