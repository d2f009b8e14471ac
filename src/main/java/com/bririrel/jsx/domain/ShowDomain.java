/*
 * Serializable option with an int ID, a display name and a checked flag. PlatformTypeDomain
 * extends it, and its getHadChoiceChildCategorys joins the IDs of children whose flag is set.
 */
package com.bririrel.jsx.domain;

import java.io.Serializable;

/**
 * A checkable option with an ID and a display name.
 */
public class ShowDomain implements Serializable {

	private static final long serialVersionUID = 1L;

	private int CategoryID;
	private String Name;
	/**
	 * Checked starts false under both constructors.
	 */
	private boolean Checked;

	public ShowDomain() {
	}

	public ShowDomain(int categoryID, String name) {
		CategoryID = categoryID;
		Name = name;
	}

	public int getCategoryID() {
		return CategoryID;
	}

	public void setCategoryID(int categoryID) {
		CategoryID = categoryID;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public boolean isChecked() {
		return Checked;
	}

	public void setChecked(boolean checked) {
		Checked = checked;
	}
}
