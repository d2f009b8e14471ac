/*
 * Declares three callbacks, and each is given the clicked item of type T.
 */
package com.bririrel.jsx.interfaces;

public interface OnMusicClickDoingListener<T> {
	void musicPlay(T item);

	void musicDownload(T item);

	void musicReDownload(T item);
}
