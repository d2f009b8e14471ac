package com.bririrel.jsx.domain;

/**
 * Result of MyApplication.checkUser2(): whether a user is logged in, and that user.
 */
public class CheckUser2 {

	private final boolean canUse;
	private final User2 user2;

	public CheckUser2(boolean canUse, User2 user2) {
		this.canUse = canUse;
		this.user2 = user2;
	}

	public boolean isCanUse() {
		return canUse;
	}

	public User2 getUser2() {
		return user2;
	}
}
