package com.bririrel.jsx.enums;

/**
 * A class live relative to now: over, not started yet, or running.
 */
public enum TypeAliveVideo {
	PASS, FUTURE, DOING
}
