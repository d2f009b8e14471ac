/*
 * Response listing a school's links, each a title and URL pair in LinkUrl.
 */
package com.bririrel.jsx.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * Links a school offers for posts.
 */
public class SchoolLinkUrls extends JustForResultCodeJSX {

	private ArrayList<LinkUrl> Datas;

	/**
	 * May be null.
	 */
	public List<LinkUrl> getDatas() {
		// Returns the stored ArrayList, typed as List, without the Utils.createArrayNull
		// write-back that other list getters in this package use.
		return Datas;
	}

	public void setDatas(ArrayList<LinkUrl> datas) {
		Datas = datas;
	}

	public static class LinkUrl {
		private String Title;
		private String Url;

		public String getTitle() {
			return Title;
		}

		public void setTitle(String title) {
			Title = title;
		}

		public String getUrl() {
			return Url;
		}

		public void setUrl(String url) {
			Url = url;
		}
	}
}
