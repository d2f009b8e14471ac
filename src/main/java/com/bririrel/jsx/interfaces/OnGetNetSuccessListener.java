package com.bririrel.jsx.interfaces;

public interface OnGetNetSuccessListener<T> {
	void startGetNet();

	void getNetSuccess(T obj);

	/**
	 * obj is null when there was no answer.
	 */
	void getNetError(T obj);

	void endGetNet();
}
