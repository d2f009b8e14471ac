package com.bririrel.jsx.interfaces;

import android.os.Environment;

import java.io.File;

/**
 * Device directories, each ending with a separator. They are created when this interface is
 * first used.
 */
public interface Const {
	/**
	 * Exported mp4 files.
	 */
	String LEAD_MP4 = Dirs.make("leadMp4");
	/**
	 * Post pictures scaled for showing.
	 */
	String POSTPICTOSHOW = Dirs.make("postPicToShow");
	/**
	 * Post pictures compressed for sending.
	 */
	String POSTPICTOSEND = Dirs.make("postPicToSend");

	final class Dirs {
		private Dirs() {
		}

		/**
		 * Makes <external storage>/Zalrifen/name and returns it with a trailing separator.
		 */
		static String make(String name) {
			File dir = new File(Environment.getExternalStorageDirectory(), "Zalrifen" + File.separator + name);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			return dir.getAbsolutePath() + File.separator;
		}
	}
}
