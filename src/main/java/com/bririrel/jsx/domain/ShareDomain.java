/*
 * Title and URL pair passed between Android components as a Parcelable. writeToParcel writes Title
 * then Url, the protected Parcel constructor reads them back in that order, and CREATOR calls that
 * constructor for the framework.
 */
package com.bririrel.jsx.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What was shared to another app.
 */
public class ShareDomain implements Parcelable {

	private String Title;
	private String Url;

	public ShareDomain() {
	}

	public ShareDomain(String title, String url) {
		Title = title;
		Url = url;
	}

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

	/**
	 * Writes in the order the Parcel constructor reads.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(Title);
		dest.writeString(Url);
	}

	/**
	 * A new field must be written and read at the same position in both methods, or the later
	 * strings shift into the wrong fields.
	 */
	protected ShareDomain(Parcel in) {
		Title = in.readString();
		Url = in.readString();
	}

	@Override
	public int describeContents() {
		// 0 because no file descriptors are written into the Parcel.
		return 0;
	}

	public static final Creator<ShareDomain> CREATOR = new Creator<ShareDomain>() {
		@Override
		public ShareDomain createFromParcel(Parcel source) {
			return new ShareDomain(source);
		}

		@Override
		public ShareDomain[] newArray(int size) {
			return new ShareDomain[size];
		}
	};
}
