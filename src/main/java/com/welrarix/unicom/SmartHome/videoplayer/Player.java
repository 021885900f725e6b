/*
 * Streams a URL into a MediaPlayer displayed on a SurfaceView and mirrors playback on a SeekBar:
 * buffering shows as secondary progress and position as progress. playUrl resets the player and
 * prepares it asynchronously. onPrepared then starts playback and a once-a-second update loop,
 * which stops itself whenever playback is not running.
 */
package com.welrarix.unicom.SmartHome.videoplayer;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.SeekBar;

/**
 * 在SurfaceView上播放网络视频，并用SeekBar显示播放进度
 */
public class Player implements MediaPlayer.OnPreparedListener, MediaPlayer.OnBufferingUpdateListener,
		SurfaceHolder.Callback {
	public MediaPlayer mediaPlayer;
	private SeekBar skbProgress;
	/**
	 * Bound to the main looper, so progress updates always touch the SeekBar on the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	/** 每秒按播放位置刷新进度条，拖动时不刷新 **/
	private Runnable updateProgress = new Runnable() {
		@Override
		public void run() {
			if (mediaPlayer.isPlaying()) {
				int duration = mediaPlayer.getDuration();
				if (duration > 0 && !skbProgress.isPressed()) {
					// The long cast avoids int overflow: a max of 1000 at a position of 3,000,000
					// ms would exceed the int range. Example: max 100, position 30000 of 120000
					// gives progress 25.
					skbProgress.setProgress((int) ((long) skbProgress.getMax() * mediaPlayer.getCurrentPosition() / duration));
				}
				// Reposts only while playing, so a pause ends the loop until a later onPrepared
				// starts it again.
				handler.postDelayed(this, 1000);
			}
		}
	};

	public Player(SurfaceView surfaceView, SeekBar skbProgress) {
		this.skbProgress = skbProgress;
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnBufferingUpdateListener(this);
		surfaceView.getHolder().addCallback(this);
	}

	/**
	 * 从头播放url
	 */
	public void playUrl(String url) {
		try {
			mediaPlayer.reset();
			mediaPlayer.setDataSource(url);
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void pause() {
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
	}

	/**
	 * 停止播放，进度归零；再次播放需调用playUrl
	 */
	public void stop() {
		handler.removeCallbacks(updateProgress);
		skbProgress.setProgress(0);
		mediaPlayer.reset();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();
		// Removing any pending run first stops a second prepare from running two loops at once.
		handler.removeCallbacks(updateProgress);
		handler.post(updateProgress);
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// Example: 40 percent buffered with a max of 100 gives a secondary progress of 40.
		skbProgress.setSecondaryProgress(skbProgress.getMax() * percent / 100);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mediaPlayer.setDisplay(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mediaPlayer.setDisplay(null);
	}
}
