/*
 * Wraps one lazily created Android MediaPlayer behind a lazily created shared instance that
 * streams audio from a URL. startPlayUrl builds the player on first use, resets it, sets the
 * source and prepares asynchronously. onPrepared then starts playback and notifies the current
 * OnPlayListerner. pause and play act only on an existing player, while stop releases the player
 * and drops the listener, so the next startPlayUrl builds a fresh one. Completion and error
 * callbacks go to whichever listener is set when they fire.
 */
package com.lib.web.module.music;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;

import com.lib.service.ServiceManager;

import java.io.IOException;

public class MusicPlayer implements OnBufferingUpdateListener,
		OnCompletionListener, OnPreparedListener {
	private static MusicPlayer musicPlayer;
	private final String logTag = "MusicPlayer --> ";
	public MediaPlayer mediaPlayer;
	private OnPlayListerner playListener;

	public MusicPlayer() {
	}

	/**
	 * After the first call, every call returns the same instance, so all callers share one player
	 * and one listener.
	 */
	public static MusicPlayer getInstance() {
		if (musicPlayer == null) {
			musicPlayer = new MusicPlayer();
		}
		return musicPlayer;
	}

	/**
	 * If setup fails, the failure is only logged. The completion and error callbacks read
	 * playListener when they fire, so a listener set later still receives them.
	 */
	private void initPlayer() {
		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnBufferingUpdateListener(this);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnCompletionListener(new OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					if (playListener != null)
						playListener.onComplete();
				}
			});
			mediaPlayer.setOnErrorListener(new OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					// With no listener this returns false, which lets MediaPlayer go on to call
					// its completion listener.
					return playListener != null ? playListener.onError(mp, what, extra) : false;
				}
			});
		} catch (Exception e) {
			ServiceManager
					.getLogService()
					.publish(logTag, "musicPlayer initPlayer error:" + e.toString());
		}
	}

	public void startPlayUrl(String currentUrl) {
		ServiceManager.getLogService().publish(logTag, "musicPlayer startPlayUrl:" + currentUrl);
		if (mediaPlayer == null) {
			initPlayer();
		}
		try {
			// reset puts a reused player back into the idle state that setDataSource requires.
			// prepareAsync returns at once, and playback starts later in onPrepared.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(currentUrl);
			mediaPlayer.prepareAsync();
		} catch (IllegalArgumentException e) {
			ServiceManager.getLogService().publish(logTag, "startPlayUrl IllegalArgumentException error:" + e.toString());
		} catch (IllegalStateException e) {
			ServiceManager.getLogService().publish(logTag, "startPlayUrl IllegalStateException error:" + e.toString());
		} catch (IOException e) {
			ServiceManager.getLogService().publish(logTag, "startPlayUrl IOException error:" + e.toString());
		}
	}

	public void pause() {
		ServiceManager.getLogService().develop(logTag, "musicPlayer pause");
		if (mediaPlayer != null) {
			mediaPlayer.pause();
		}
	}

	public void play(OnPlayListerner listener) {
		ServiceManager.getLogService().develop(logTag, "musicPlayer play");
		playListener = listener;
		if (mediaPlayer != null) {
			mediaPlayer.start();
		}
	}

	public void stop() {
		ServiceManager.getLogService().develop(logTag, "musicPlayer stop");
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			// A released player cannot be used again, so the field is cleared and the next
			// startPlayUrl goes through initPlayer.
			mediaPlayer.release();
			mediaPlayer = null;
		}
		playListener = null;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		ServiceManager.getLogService().develop(logTag, "musicPlayer onPrepared");
		if (mp != null) {
			mp.start();
		}
		if (playListener != null) {
			playListener.onPrepared();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		ServiceManager.getLogService().develop(logTag, "musicPlayer onCompletion");
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		ServiceManager.getLogService().develop(logTag, "musicPlayer onBufferingUpdate:" + percent);
	}

	public void setPlayListener(OnPlayListerner listener) {
		this.playListener = listener;
	}
	
	public static interface OnPlayListerner {
		public void onPrepared();

		public void onComplete();

		public boolean onError(MediaPlayer mp, int what, int extra);
	}

}
