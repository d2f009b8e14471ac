package com.bririrel.jsx.enums;

/**
 * Outcome of reading one frame of a local recording for export.
 */
public enum UploadLocaVideoSendStatus {
	SUCCESS, END_FILE, ERROR_DATA, ERROR_SOCKET, ERROR_FILE, CHANGE_FILE
}
