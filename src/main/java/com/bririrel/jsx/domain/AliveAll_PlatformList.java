package com.bririrel.jsx.domain;

import cn.com.zalrifen.utils.Utils;

import java.util.ArrayList;

/**
 * One page of lives of a platform category (LiveApiV2/ManagerGetLiveByType).
 */
public class AliveAll_PlatformList extends JustForResultCodeJSX {

	private ArrayList<Alive_PlatformListDomain> List;

	public ArrayList<Alive_PlatformListDomain> getList() {
		return List = Utils.createArrayNull(List);
	}

	public void setList(ArrayList<Alive_PlatformListDomain> list) {
		List = list;
	}
}
