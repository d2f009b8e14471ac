package com.bririrel.jsx.enums;

/**
 * Upload state of a post in a list.
 */
public enum TypeUpload {
	RUNING
}
