/*
 * Plays one piece of music at a time through a single static MediaPlayer. start and stop hand
 * their work to the thread pool and lock on the class, so calls run one after another off the
 * caller's thread. Results from start are reported on that worker thread.
 */
package com.bririrel.jsx.server;

import android.media.AudioManager;
import android.media.MediaPlayer;

import cn.com.zalrifen.utils.ELog;
import cn.com.zalrifen.utils.UtilsTheadPool;

import java.io.IOException;

public class MusicPlayer {
	private static MediaPlayer mediaPlayer;
	/**
	 * When false, start reports failure without touching the current player.
	 */
	public static boolean isMusicOn = true;
	public static int musicVolume = 1;
	/**
	 * Calling start with the URL that is already playing acts as a toggle: the player is released
	 * and false is reported. Any other call replaces the current player, prepares synchronously on
	 * the worker thread and reports true once playback starts; setup failures report false. The
	 * listener is called without a null check.
	 */
	public static void start(final String url,final boolean isLoop, final OnPlayMusicStatusListener onPlayMusicStatusListener) {
		UtilsTheadPool.runThead(() -> {
            synchronized (MusicPlayer.class) {
                ELog.i("startMusic", "url=" + url);
                if (!isMusicOn) {
                    onPlayMusicStatusListener.isPlaySuccess(false);
                    return;
                }
                if (mediaPlayer != null && mediaPlayer.isPlaying() && curMusicUrl != null && curMusicUrl.equals(url)) {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                    mediaPlayer.release();
                    mediaPlayer = null;
                    onPlayMusicStatusListener.isPlaySuccess(false);
                    return;
                }
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                    }
                    mediaPlayer.reset();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                curMusicUrl = url;
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setLooping(isLoop);
                try {
                    ELog.i("mediaPlayermediaPlayer", "url=" + url);
                    mediaPlayer.setDataSource(url);
                    // Errors after start also report false; returning false leaves the error
                    // unhandled by this listener.
                    mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mp, int what, int extra) {
                            onPlayMusicStatusListener.isPlaySuccess(false);
                            return false;
                        }
                    });
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                    onPlayMusicStatusListener.isPlaySuccess(true);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    onPlayMusicStatusListener.isPlaySuccess(false);
                } catch (IOException e) {
                    e.printStackTrace();
                    onPlayMusicStatusListener.isPlaySuccess(false);
                }
            }
        });
	}
	/**
	 * URL of the last started player; it is used only for the toggle check, which also requires
	 * the player to be playing.
	 */
	static String curMusicUrl;

	/**
	 * Releases the player only while it is playing; a player that is not playing is left for the
	 * next start to release.
	 */
	public static void stop() {
        UtilsTheadPool.runThead(() -> {
            synchronized (MusicPlayer.class) {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            }
        });
	}
	public interface OnPlayMusicStatusListener {
		public void isPlaySuccess(boolean ok);
	}
}
