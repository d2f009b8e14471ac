package com.bririrel.jsx.domain;

/**
 * Answer of Api/GetActiveClassLiveId: the main classroom's live ID, 0 or less when there is none.
 */
public class JustLiveID extends JustForResultCodeJSX {

	private int Data;

	public int getData() {
		return Data;
	}

	public void setData(int data) {
		Data = data;
	}
}
