package com.bririrel.jsx.domain;

import java.io.Serializable;

/**
 * A push message, parsed from the push payload JSON.
 */
public class JPshDomain implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The kind of push, e.g. "1" post, "2" live, "15" chat.
	 */
	private String TypeID;
	private String Title;
	private String Alert;
	/**
	 * Text read aloud for attendance pushes.
	 */
	private String SpeakWords;

	public JPshDomain() {
	}

	public JPshDomain(String typeID) {
		TypeID = typeID;
	}

	public String getTypeID() {
		return TypeID;
	}

	public void setTypeID(String typeID) {
		TypeID = typeID;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getAlert() {
		return Alert;
	}

	public void setAlert(String alert) {
		Alert = alert;
	}

	public String getSpeakWords() {
		return SpeakWords;
	}

	public void setSpeakWords(String speakWords) {
		SpeakWords = speakWords;
	}
}
