package com.bririrel.jsx.domain;

/**
 * Answer of API/GetIsSilentUser: whether the user may not comment.
 */
public class UserForbiddenComment extends JustForResultCodeJSX {

	private boolean IsForbidden;

	public boolean isForbidden() {
		return IsForbidden;
	}

	public void setForbidden(boolean isForbidden) {
		IsForbidden = isForbidden;
	}
}
