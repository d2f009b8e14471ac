/*
 * Serializable song choice built from an OnlineMusicDomain.Album plus an ID, name, audio and type.
 * The artist name and local path are added later through setters.
 */
package com.bririrel.jsx.domain;

import java.io.Serializable;

/**
 * A song picked for a post or an export; locaPath is set once it is downloaded.
 */
public class PostSelectMusicOnlineDomain implements Serializable {

	private static final long serialVersionUID = 1L;

	private OnlineMusicDomain.Album album;
	private int id;
	private String name;
	private String audio;
	private int type;
	private String artistName;
	private String locaPath;

	/**
	 * album, id, name, audio and type are set only here and have no setters. artistName and
	 * locaPath start null and are the only fields that can change later.
	 */
	public PostSelectMusicOnlineDomain(OnlineMusicDomain.Album album, int id, String name, String audio, int type) {
		this.album = album;
		this.id = id;
		this.name = name;
		this.audio = audio;
		this.type = type;
	}

	public OnlineMusicDomain.Album getAlbum() {
		return album;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getAudio() {
		return audio;
	}

	public int getType() {
		return type;
	}

	public String getArtistName() {
		return artistName;
	}

	public void setArtistName(String artistName) {
		this.artistName = artistName;
	}

	public String getLocaPath() {
		return locaPath;
	}

	public void setLocaPath(String locaPath) {
		this.locaPath = locaPath;
	}
}
