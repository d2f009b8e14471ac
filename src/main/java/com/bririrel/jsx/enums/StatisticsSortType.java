package com.bririrel.jsx.enums;

/**
 * Statistics columns: SCANNUM views, COLLECTNUM favorites, POSTNUM posts, GOODNUM praises.
 */
public enum StatisticsSortType {
	NONE, SCANNUM, COLLECTNUM, POSTNUM, GOODNUM
}
