package cn.com.zalrifen.vedio.domian;

import java.io.Serializable;

/**
 * A piece of music put on an edited recording: the local file holding its samples (16-bit mono
 * little-endian PCM at 44.1 kHz, as the downloaded "mp3" files of this project are) and where it
 * starts on the export's timeline, in seconds.
 */
public class EditMusicDomain implements Serializable {
    private static final long serialVersionUID = 1L;

    private String musicPath;
    private float startSec;

    public EditMusicDomain(String musicPath, float startSec) {
        this.musicPath = musicPath;
        this.startSec = startSec;
    }

    public String getMusicPath() {
        return musicPath;
    }

    public float getStartSec() {
        return startSec;
    }
}
