package com.bririrel.jsx.interfaces;

import cn.com.zalrifen.vedio.domian.AliveLocaVideoDomain;

/**
 * Export progress of a recording; called on the worker thread.
 */
public interface OnGetOutMp42SdCardListener {
	void getOutMp4Error(AliveLocaVideoDomain aliveLocaVideoDomain);

	void getOutMp4Process(AliveLocaVideoDomain aliveLocaVideoDomain, float percent);

	void getOutMp4Complete(AliveLocaVideoDomain aliveLocaVideoDomain, String mp4Path);
}
