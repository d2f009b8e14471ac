/*
 * Combines the host's song fields (id, name, audio URL, album, artists) with local state for
 * selection, disabling and download. The nested Album and Artist classes are Serializable, while
 * the outer class does not implement Serializable. getArtists passes its field through
 * Utils.createArrayNull and stores the result back before returning it, so reading artists can
 * change the object.
 */
package com.bririrel.jsx.domain;

import cn.com.zalrifen.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A song found on the music host (lower-case JSON: id, name, audio, album, artists), plus the
 * local state of its preview and download.
 */
public class OnlineMusicDomain {

	private int id;
	private String name;
	/**
	 * The mp3 URL; may be null.
	 */
	private String audio;
	private Album album;
	/**
	 * Declared as ArrayList while getArtists returns List, so callers see the wider interface;
	 * setArtists still requires an ArrayList.
	 */
	private ArrayList<Artist> artists;

	/**
	 * 0 not downloaded, 1 downloaded, 2 downloading, -1 failed.
	 */
	private int DownLoadStatu;
	/**
	 * LocaPath, Choice, Disable and HadDownLoadPercent start as null, false, false and 0 and are
	 * changed only through their setters here.
	 */
	private String LocaPath;
	private boolean Choice;
	private boolean Disable;
	/**
	 * A plain int with no range check; nothing here ties it to DownLoadStatu.
	 */
	private int HadDownLoadPercent;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAudio() {
		return audio;
	}

	public void setAudio(String audio) {
		this.audio = audio;
	}

	public Album getAlbum() {
		return album;
	}

	public void setAlbum(Album album) {
		this.album = album;
	}

	/**
	 * Never null.
	 */
	public List<Artist> getArtists() {
		// The assignment makes this getter write the field before returning it.
		return artists = Utils.createArrayNull(artists);
	}

	public void setArtists(ArrayList<Artist> artists) {
		this.artists = artists;
	}

	public int getDownLoadStatu() {
		return DownLoadStatu;
	}

	public void setDownLoadStatu(int downLoadStatu) {
		DownLoadStatu = downLoadStatu;
	}

	public String getLocaPath() {
		return LocaPath;
	}

	public void setLocaPath(String locaPath) {
		LocaPath = locaPath;
	}

	public boolean isChoice() {
		return Choice;
	}

	public void setChoice(boolean choice) {
		Choice = choice;
	}

	public boolean isDisable() {
		return Disable;
	}

	public void setDisable(boolean disable) {
		Disable = disable;
	}

	public int getHadDownLoadPercent() {
		return HadDownLoadPercent;
	}

	public void setHadDownLoadPercent(int hadDownLoadPercent) {
		HadDownLoadPercent = hadDownLoadPercent;
	}

	public static class Album implements Serializable {

		/**
		 * Explicit serial version for the nested type, used by Java serialization instead of a
		 * computed one.
		 */
		private static final long serialVersionUID = 1L;

		private int id;
		private String name;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}

	public static class Artist implements Serializable {

		/**
		 * Same explicit serial version as Album, for the same reason.
		 */
		private static final long serialVersionUID = 1L;

		private String name;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}
}
