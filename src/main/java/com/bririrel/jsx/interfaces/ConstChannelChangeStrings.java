package com.bririrel.jsx.interfaces;

import com.bririrel.jsx.service.ProductTools;

/**
 * Texts that depend on the product channel. Read only after ProductTools.init.
 */
public class ConstChannelChangeStrings {
	/**
	 * Main tab titles by index: messages, live, platform, mine with the share channel; messages,
	 * live, mine without it.
	 */
	public static String[] mainTags = ProductTools.Companion.getInstance().isNeedShareChannel()
			? new String[]{"消息", "直播", "平台", "我的"}
			: new String[]{"消息", "直播", "我的"};
}
