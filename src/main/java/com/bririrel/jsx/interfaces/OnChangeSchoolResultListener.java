package com.bririrel.jsx.interfaces;

public interface OnChangeSchoolResultListener {
	void changeResultSuccess();

	/**
	 * Called last, whatever the outcome.
	 */
	void changeResultComplete();
}
