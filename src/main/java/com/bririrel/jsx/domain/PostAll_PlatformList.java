package com.bririrel.jsx.domain;

import cn.com.zalrifen.utils.Utils;

import java.util.ArrayList;

/**
 * One page of posts of a platform category (PostApiV2/ManagerGetPostByType).
 */
public class PostAll_PlatformList extends JustForResultCodeJSX {

	private ArrayList<Post_PlatformListDomain> List;

	public ArrayList<Post_PlatformListDomain> getList() {
		return List = Utils.createArrayNull(List);
	}
}
