package com.bririrel.jsx.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A row of the main menu. Parcelled through MenuItem's fields; its own CREATOR keeps the type.
 */
public class MenuItem_Jsx extends MenuItem {

	public MenuItem_Jsx() {
	}

	protected MenuItem_Jsx(Parcel in) {
		super(in);
	}

	public static final Parcelable.Creator<MenuItem_Jsx> CREATOR = new Parcelable.Creator<MenuItem_Jsx>() {
		@Override
		public MenuItem_Jsx createFromParcel(Parcel source) {
			return new MenuItem_Jsx(source);
		}

		@Override
		public MenuItem_Jsx[] newArray(int size) {
			return new MenuItem_Jsx[size];
		}
	};
}
