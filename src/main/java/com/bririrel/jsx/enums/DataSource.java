package com.bririrel.jsx.enums;

/**
 * Where a piece of user data came from.
 */
public enum DataSource {
	loca
}
