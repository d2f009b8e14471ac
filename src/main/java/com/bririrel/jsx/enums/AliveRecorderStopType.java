package com.bririrel.jsx.enums;

/**
 * Why a recording stopped.
 */
public enum AliveRecorderStopType {
	BACK, CLICK, ERRORAUDIOENCODING, ERRORVIDEOENCODING, NETTOOSLOW, ONPAUSE, INITERROR
}
