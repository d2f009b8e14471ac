package com.bririrel.jsx.domain;

import cn.com.zalrifen.utils.Utils;

import java.util.ArrayList;

/**
 * Answer of the music host's search/get; its JSON is lower case, code 200 = success.
 */
public class OnlineMusicAll {

	private int code;
	private Result result;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	/**
	 * May be null.
	 */
	public Result getResult() {
		return result;
	}

	public void setResult(Result result) {
		this.result = result;
	}

	public static class Result {
		private ArrayList<OnlineMusicDomain> songs;

		/**
		 * The found songs; never null, and later pages are added to it.
		 */
		public ArrayList<OnlineMusicDomain> getSongs() {
			return songs = Utils.createArrayNull(songs);
		}

		public void setSongs(ArrayList<OnlineMusicDomain> songs) {
			this.songs = songs;
		}
	}
}
