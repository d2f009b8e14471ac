package com.bririrel.jsx.domain;

import java.io.Serializable;

/**
 * Search conditions of one platform category: keywords, order type and checked children.
 */
public class PlatformSearchDomain implements Serializable {

	private static final long serialVersionUID = 1L;

	private PlatformTypeDomain platformTypeDomain;
	private String keyWords;
	/**
	 * 0 default, 1 newest first, 2 most viewed first.
	 */
	private int orderType;

	public PlatformSearchDomain() {
	}

	public PlatformTypeDomain getPlatformTypeDomain() {
		return platformTypeDomain;
	}

	public void setPlatformTypeDomain(PlatformTypeDomain platformTypeDomain) {
		this.platformTypeDomain = platformTypeDomain;
	}

	public String getKeyWords() {
		return keyWords;
	}

	public void setKeyWords(String keyWords) {
		this.keyWords = keyWords;
	}

	public int getOrderType() {
		return orderType;
	}

	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}
}
