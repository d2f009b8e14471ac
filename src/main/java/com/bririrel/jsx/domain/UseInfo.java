/*
 * Plain holder of two ints, Score and Count, both 0 until set; it is not Serializable.
 */
package com.bririrel.jsx.domain;

/**
 * A user's score and count.
 */
public class UseInfo {

	private int Score;
	private int Count;

	public int getScore() {
		return Score;
	}

	public void setScore(int score) {
		Score = score;
	}

	public int getCount() {
		return Count;
	}

	public void setCount(int count) {
		Count = count;
	}
}
