package com.bririrel.jsx.domain;

import cn.com.zalrifen.utils.Utils;

import java.util.ArrayList;

/**
 * A platform category (PostApiV2/ListCategory) with its child categories.
 */
public class PlatformTypeDomain extends ShowDomain {

	private static final long serialVersionUID = 1L;

	/**
	 * 2 for lives, anything else for posts.
	 */
	private int Type;
	private ArrayList<PlatformTypeDomain> ChildCategorys;

	public int getType() {
		return Type;
	}

	public void setType(int type) {
		Type = type;
	}

	public ArrayList<PlatformTypeDomain> getChildCategorys() {
		return ChildCategorys = Utils.createArrayNull(ChildCategorys);
	}

	public void setChildCategorys(ArrayList<PlatformTypeDomain> childCategorys) {
		ChildCategorys = childCategorys;
	}

	/**
	 * The checked children's CategoryIDs joined by ",", e.g. "3,5"; "" when none is checked.
	 */
	public String getHadChoiceChildCategorys() {
		StringBuilder builder = new StringBuilder();
		if (ChildCategorys != null) {
			for (PlatformTypeDomain child : ChildCategorys) {
				if (child.isChecked()) {
					if (builder.length() != 0) {
						builder.append(",");
					}
					builder.append(child.getCategoryID());
				}
			}
		}
		return builder.toString();
	}
}
