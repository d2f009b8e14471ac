/*
 * Serializable comment record of an int ID and its text, filled through the no-argument
 * constructor and setters. CommentID reads 0 and Content null until set.
 */
package com.bririrel.jsx.domain;

import java.io.Serializable;

/**
 * A comment on a post.
 */
public class PostDetailsDomain_Comment implements Serializable {

	private static final long serialVersionUID = 1L;

	private int CommentID;
	private String Content;

	public PostDetailsDomain_Comment() {
	}

	public int getCommentID() {
		return CommentID;
	}

	public void setCommentID(int commentID) {
		CommentID = commentID;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}
}
