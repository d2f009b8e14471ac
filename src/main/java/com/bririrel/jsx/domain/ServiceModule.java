/*
 * Serializable description of a purchasable service module: ID, name, expiry and trial expiry
 * times, day count, price, fee and a choice flag. getIconRes maps the ID to a drawable, and
 * getExpirationTime can trim the stored expiry text.
 */
package com.bririrel.jsx.domain;

import com.bririrel.jsx.R;

import java.io.Serializable;

public class ServiceModule implements Serializable{

	/**
	 * 服务模块
	 */
	private static final long serialVersionUID = 1L;

	private int ServiceModuleID;
	private String Name;
	private String ExpirationTime;
	private int Days;
	private int Price;
	private int Fee;
	private String TryExpirationTime;
	/**
	 * Starts true, so a module counts as chosen until setChoice(false) is called.
	 */
	private boolean isChoice=true;

	
	public String getTryExpirationTime() {
		return TryExpirationTime;
	}

	public void setTryExpirationTime(String tryExpirationTime) {
		TryExpirationTime = tryExpirationTime;
	}

	public int getDays() {
		return Days;
	}

	public void setDays(int days) {
		Days = days;
	}

	public int getPrice() {
		return Price;
	}

	public void setPrice(int price) {
		Price = price;
	}

	public int getFee() {
		return Fee;
	}

	public void setFee(int fee) {
		Fee = fee;
	}

	public boolean isChoice() {
		return isChoice;
	}

	public void setChoice(boolean isChoice) {
		this.isChoice = isChoice;
	}

	/**
	 * IDs 1, 2 and 3 map to their own menu icons; any other ID, including 0 from an unset field,
	 * falls back to ic_launcher.
	 */
	public int getIconRes() {
		switch (ServiceModuleID) {
		case 1:
			return R.drawable.main7_menu_attendance;
		case 2:
			return R.drawable.main7_menu_program;
		case 3:
			return R.drawable.main7_menu_classalive;
		default:
			return R.drawable.ic_launcher;
		}
	}

	public int getServiceModuleID() {
		return ServiceModuleID;
	}

	public void setServiceModuleID(int serviceModuleID) {
		ServiceModuleID = serviceModuleID;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	/**
	 * Passing false returns only the text before the first space; true or a null field returns the
	 * value unchanged.
	 */
	public String getExpirationTime(boolean isWithDateAndBegen) {
		if (ExpirationTime != null && !isWithDateAndBegen)
			return ExpirationTime.split(" ")[0];
		return ExpirationTime;
	}

	public void setExpirationTime(String expirationTime) {
		ExpirationTime = expirationTime;
	}
}
