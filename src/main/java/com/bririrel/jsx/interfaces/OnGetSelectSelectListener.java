/*
 * Declares one callback that returns a chosen item as a Serializable.
 */
package com.bririrel.jsx.interfaces;

import java.io.Serializable;

public interface OnGetSelectSelectListener {
	void getSelectItem(Serializable serializable);
}
