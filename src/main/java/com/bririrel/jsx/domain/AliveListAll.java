/*
 * Result wrapper whose list getter stores the Utils.createArrayNull result back into the field
 * before returning it.
 */
package com.bririrel.jsx.domain;

import cn.com.zalrifen.utils.Utils;

import java.util.ArrayList;

/**
 * The user's collected lives (LiveApiV2/ListFavorite).
 */
public class AliveListAll extends JustForResultCodeJSX {

	private ArrayList<AliveListDomain> List;

	public ArrayList<AliveListDomain> getList() {
		return List = Utils.createArrayNull(List);
	}
}
