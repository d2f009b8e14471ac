/*
 * Response holding a list of PostListDomain entries. getList stores the result of
 * Utils.createArrayNull back into the field, and there is no setter.
 */
package com.bririrel.jsx.domain;

import cn.com.zalrifen.utils.Utils;

import java.util.ArrayList;

/**
 * The user's collected posts (PostApiV2/ListFavorite).
 */
public class PostListAll extends JustForResultCodeJSX {

	private ArrayList<PostListDomain> List;

	public ArrayList<PostListDomain> getList() {
		return List = Utils.createArrayNull(List);
	}
}
