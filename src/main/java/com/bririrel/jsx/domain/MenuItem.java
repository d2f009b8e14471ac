/*
 * Describes one menu entry: icon resource, title, side text, and flags for a divider line, a
 * new-message marker and an optional switch with its checked state. It is Parcelable, and
 * writeToParcel and MenuItem(Parcel) must handle fields in exactly the same order, because Parcel
 * values are read back by position.
 */
package com.bririrel.jsx.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class MenuItem implements Parcelable {
	
	/**
	 * Defaults to false, so an entry is a plain row unless setSwitchButton(true) is called.
	 */
	protected boolean isSwitchButton=false;
	
	protected boolean switchButtonChecked;
	
	public boolean isSwitchButtonChecked() {
		return switchButtonChecked;
	}
	
	public void setSwitchButtonChecked(boolean switchButtonChecked) {
		this.switchButtonChecked = switchButtonChecked;
	}

	public boolean isSwitchButton() {
		return isSwitchButton;
	}

	public void setSwitchButton(boolean isSwitchButton) {
		this.isSwitchButton = isSwitchButton;
	}

	public String getDes() {
		return des;
	}
	public void setDes(String des) {
		this.des = des;
	}
	/**
	 * 按钮右边的一个文字说明
	 */
	protected String des;
	
	protected int Res;
	public int getRes() {
		return Res;
	}
	public void setRes(int res) {
		Res = res;
	}
	
	protected String Title;
	public String getTitle() {
		return Title;
	}
	
	protected boolean isShowButtonLine;
	
	public void setTitle(String title) {
		Title = title;
	}

	public MenuItem() {
	}

	public boolean isShowButtonLine() {
		return isShowButtonLine;
	}

	public void setShowButtonLine(boolean isShowButtonLine) {
		this.isShowButtonLine = isShowButtonLine;
	}
	

	public boolean isHadNewMsg() {
		return HadNewMsg;
	}

	public void setHadNewMsg(boolean hadNewMsg) {
		HadNewMsg = hadNewMsg;
	}

	protected boolean HadNewMsg;

	/**
	 * Writes Res, Title, the divider and new-message flags, des, then the two switch flags; each
	 * boolean goes as one byte, 1 or 0.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeInt(this.Res);
		parcel.writeString(this.Title);
		parcel.writeByte(isShowButtonLine ? (byte) 1 : (byte) 0);
		parcel.writeByte(HadNewMsg ? (byte) 1 : (byte) 0);
		parcel.writeString(des);
		parcel.writeByte(isSwitchButton ? (byte) 1 : (byte) 0);
		parcel.writeByte(switchButtonChecked ? (byte) 1 : (byte) 0);
	}

	protected MenuItem(Parcel in) {
		this.Res = in.readInt();
		this.Title = in.readString();
		// Any non-zero byte reads as true.
		this.isShowButtonLine = in.readByte() != 0;
		this.HadNewMsg = in.readByte() != 0;
		this.des=in.readString();
		isSwitchButton= in.readByte() != 0;
		switchButtonChecked= in.readByte() != 0;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<MenuItem> CREATOR = new Creator<MenuItem>() {
		@Override
		public MenuItem createFromParcel(Parcel source) {
			return new MenuItem(source);
		}

		@Override
		public MenuItem[] newArray(int size) {
			return new MenuItem[size];
		}
	};
}
