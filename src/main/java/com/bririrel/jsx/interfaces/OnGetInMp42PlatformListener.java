package com.bririrel.jsx.interfaces;

/**
 * Import progress of an mp4 file; called on the worker thread.
 */
public interface OnGetInMp42PlatformListener {
	void getInMp42platError(String mp4Path, String message);

	void getInMp42PlatSuccess(String mp4Path);

	void getInMp42PlatProgress(String mp4Path, float percent);
}
