/*
 * Response holding the platform categories as PlatformTypeDomain entries, each with its own child
 * list. getList writes the result of Utils.createArrayNull back into the field.
 */
package com.bririrel.jsx.domain;

import cn.com.zalrifen.utils.Utils;

import java.util.ArrayList;

/**
 * The platform categories (PostApiV2/ListCategory).
 */
public class PlatformList extends JustForResultCodeJSX {

	private ArrayList<PlatformTypeDomain> List;

	public ArrayList<PlatformTypeDomain> getList() {
		return List = Utils.createArrayNull(List);
	}

	public void setList(ArrayList<PlatformTypeDomain> list) {
		List = list;
	}
}
