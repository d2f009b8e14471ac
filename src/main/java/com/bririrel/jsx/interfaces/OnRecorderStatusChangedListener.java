/*
 * Reports recorder status as one of five RECORDER_STATUS values, and the two-argument form also
 * carries the stop type.
 */
package com.bririrel.jsx.interfaces;

import com.bririrel.jsx.enums.AliveRecorderStopType;

public interface OnRecorderStatusChangedListener {

	enum RECORDER_STATUS {
		NORMAL, PREPARE, RECORDERING, STOP, DESTORY
	}

	@Deprecated
	void recorderStatusChange(RECORDER_STATUS statu);

	/**
	 * stopType is null unless statu is STOP.
	 */
	void recorderStatusChange(RECORDER_STATUS statu, AliveRecorderStopType stopType);
}
