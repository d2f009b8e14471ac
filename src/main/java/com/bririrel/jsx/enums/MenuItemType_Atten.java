package com.bririrel.jsx.enums;

/**
 * Attendance menu entries. The tag is what the server lists in PermissionByNet.FuncMenus.
 */
public enum MenuItemType_Atten {
	AttenVoiceSetting("AttenVoiceSetting");

	private final String menuTag;

	MenuItemType_Atten(String menuTag) {
		this.menuTag = menuTag;
	}

	public String getMenuTag() {
		return menuTag;
	}
}
