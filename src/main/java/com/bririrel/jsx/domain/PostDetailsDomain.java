package com.bririrel.jsx.domain;

import java.io.Serializable;

/**
 * A post with its details.
 */
public class PostDetailsDomain implements Serializable {

	private static final long serialVersionUID = 1L;

	private Content PostContent;

	/**
	 * Never null.
	 */
	public Content getPostContent() {
		if (PostContent == null) {
			PostContent = new Content();
		}
		return PostContent;
	}

	public void setPostContent(Content postContent) {
		PostContent = postContent;
	}

	/**
	 * The post itself: the same fields as a list entry, which UpLoadBigDataReceiver copies from it.
	 */
	public static class Content extends PostListDomain {

		private static final long serialVersionUID = 1L;
	}
}
