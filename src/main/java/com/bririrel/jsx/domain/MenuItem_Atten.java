package com.bririrel.jsx.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A row of the attendance menu. Parcelled through MenuItem's fields; its own CREATOR keeps the type.
 */
public class MenuItem_Atten extends MenuItem {

	public MenuItem_Atten() {
	}

	protected MenuItem_Atten(Parcel in) {
		super(in);
	}

	public static final Parcelable.Creator<MenuItem_Atten> CREATOR = new Parcelable.Creator<MenuItem_Atten>() {
		@Override
		public MenuItem_Atten createFromParcel(Parcel source) {
			return new MenuItem_Atten(source);
		}

		@Override
		public MenuItem_Atten[] newArray(int size) {
			return new MenuItem_Atten[size];
		}
	};
}
