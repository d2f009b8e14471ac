/*
 * Plain bean for one version entry: an int VersionCode, the VersionName text, the DownUrl download
 * address and the Des description; it has getters and setters only and no checks, so unset fields
 * read 0 or null.
 */
package com.bririrel.jsx.domain;

/**
 * An app version offered by API/GetVersion.
 */
public class Versions {

	private int VersionCode;
	private String VersionName;
	private String DownUrl;
	private String Des;

	public int getVersionCode() {
		return VersionCode;
	}

	public void setVersionCode(int versionCode) {
		VersionCode = versionCode;
	}

	public String getVersionName() {
		return VersionName;
	}

	public void setVersionName(String versionName) {
		VersionName = versionName;
	}

	public String getDownUrl() {
		return DownUrl;
	}

	public void setDownUrl(String downUrl) {
		DownUrl = downUrl;
	}

	public String getDes() {
		return Des;
	}

	public void setDes(String des) {
		Des = des;
	}
}
