/*
 * Wraps a single MediaPlayer and drives a seek bar plus the time labels of a MedeaPlayerView.
 * init(url) resets the player and prepares it asynchronously. onPrepared notifies the listener,
 * starts a one-second timer that posts progress refreshes, starts playback and registers for
 * completion. At the end of a track, single-loop mode restarts it, and any other mode asks the
 * listener for the next item. play, pause and stop keep isPlay in step with the player and tell
 * the view, and release cancels the timer and frees the player.
 */
package com.fenlanix.hahaertong.widget;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.widget.SeekBar;
import android.widget.Toast;

import com.fenlanix.android.core.tools.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

public class MediaPlayerWrapper implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
	MediaPlayer.OnPreparedListener {
	private Activity context;
	private MedeaPlayerView ui;

	/**
	 * onPrepared fires each time a source finishes preparing, before autoplay; onNext fires when a
	 * track ends outside single-loop mode.
	 */
	public interface OnPlayerPrepared {
		void onPrepared();
		void onNext();
	}

	public static int SING_LOOP = 0;
	public static int ALL_LOOP = 1;
	public static int SUIJI_LOOP = 2;
	private MediaPlayer player;
	private Timer mTimer;
	private TimerTask mTimerTask;
	/**
	 * True while the user drags the seek bar, set by MySeekbar.
	 */
	private boolean isChanging = false;
	private OnPlayerPrepared mOnPlayerPrepared;
	final private SeekBar seekbar;
	int playModel = ALL_LOOP;
	public boolean isPlay = false;
	Thread currentThread = null;
	int position = 0;
	int duration = 0;

	public MediaPlayerWrapper(Activity context, SeekBar seekbar,
			MedeaPlayerView ui) {
		// The player must exist before the listeners are attached just below.
		getMediaPlayer();
		player.setOnBufferingUpdateListener(this);
		player.setOnPreparedListener(this);
		this.seekbar = seekbar;
		this.seekbar.setOnSeekBarChangeListener(new MySeekbar());
		this.context = context;
		this.ui = ui;
	}

	/**
	 * Creates the player lazily; synchronized, so concurrent first calls get the same instance.
	 */
	public synchronized MediaPlayer getMediaPlayer() {
		if (player == null) {
			player = new MediaPlayer();
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		}
		return player;
	}

	public int getPlayModel() {
		return playModel;
	}

	/**
	 * Cycles SING_LOOP to ALL_LOOP to SUIJI_LOOP and back; from the default ALL_LOOP the first
	 * call gives SUIJI_LOOP (2), and the view shows the random image.
	 */
	public int setPlayModel() {
		if (playModel == SING_LOOP) {
			playModel = ALL_LOOP;
		} else if (playModel == ALL_LOOP) {
			playModel = SUIJI_LOOP;
		} else if (playModel == SUIJI_LOOP) {
			playModel = SING_LOOP;
		}
		ui.setPlayModel(playModel);
		return playModel;
	}

	/**
	 * Returns the player to idle so a new data source can be set, and zeroes the progress and the
	 * elapsed label; a failure only shows a toast.
	 */
	public void reset() {
		isPlay = false;
		try {
			player.reset();
			seekbar.setProgress(0);
			ui.newtime.setText("00:00");
			seekbar.setSecondaryProgress(0);
		} catch (Throwable e) {
			ToastUtil.show(context, "程序异常", Toast.LENGTH_LONG);
		}
	}

	/**
	 * reset must come first because setDataSource needs the idle state; prepareAsync returns at
	 * once, and playback begins in onPrepared.
	 */
	public synchronized void init(String url) {
		this.reset();
		try {
			player.setDataSource(url);
			player.prepareAsync();
		} catch (Exception e) {
			ToastUtil.show(context, "程序异常！", Toast.LENGTH_LONG);
		}
	}

	public void release() {
		isPlay = false;
		try {
			if (mTimerTask != null) {
				mTimerTask.cancel();
			}
			if (mTimer != null) {
				mTimer.cancel();
			}
			// Drops pending progress refreshes, which the timer sends with what 0.
			handleProgress.removeMessages(0);
			if (player != null) {
				player.release();
			}
		} catch (Throwable e) {
		}
	}

	public void playOrPause() {
		if (isPlay) {
			pause();
		} else {
			play();
		}
	}

	public void play() {
		// The maximum is set only at the start of a track, in milliseconds, so the seek bar runs
		// in player milliseconds.
		if (ui.seekbar.getProgress() == 0) {
			ui.seekbar.setMax(player.getDuration());
		}
		ui.zongtime.setText(formatTime(player.getDuration()));
		isPlay = true;
		// The view change is posted through its Handler, so it is applied after this call returns.
		ui.notify(MedeaPlayerView.PLAY);
		player.start();
	}

	public void pause() {
		ui.notify(MedeaPlayerView.PAUSE);
		isPlay = false;
		player.pause();
	}

	public void stop() {
		ui.notify(MedeaPlayerView.PAUSE);
		isPlay = false;
		player.stop();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		if (mOnPlayerPrepared != null) {
			mOnPlayerPrepared.onPrepared();
		}
		// One timer per wrapper: later prepares reuse the timer started by the first one.
		if (mTimer == null) {
			mTimer = new Timer();
			mTimerTask = new TimerTask() {
				@Override
				public void run() {
					try {
						// The timer thread only posts a message, so the seek bar is changed on the
						// handler's thread; it skips this while the bar is pressed so it does not
						// fight a drag.
						if (player.isPlaying() && !seekbar.isPressed()) {
							handleProgress.sendEmptyMessage(0);
						}
					} catch (Throwable e) {
						ToastUtil.show(context, "程序出问题了", Toast.LENGTH_LONG);
					}
					if (isChanging)
						return;
				}
			};
			mTimer.schedule(mTimerTask, 0, 1000);
		}
		// reset clears isPlay, so each source loaded through init starts on its own.
		if(!isPlay){
			play();
		}
		// Completion is registered only after a prepare, so onCompletion runs only for tracks that
		// were prepared.
		player.setOnCompletionListener(this);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (playModel == SING_LOOP) {
			// Single-loop mode rewinds and plays the same track again without notifying the
			// listener.
			player.seekTo(0);
			play();
		} else {
			ui.notify(MedeaPlayerView.PAUSE);
			if (mOnPlayerPrepared != null) {
				mOnPlayerPrepared.onNext();
			}
		}
	}

	Handler handleProgress = new Handler() {
		public void handleMessage(Message msg) {
			position = player.getCurrentPosition();
			duration = player.getDuration();
			// getDuration is -1 while the length is unknown; the check keeps the bar and labels
			// unchanged until it is known.
			if (duration > 0) {
				seekbar.setProgress(position);
				ui.zongtime.setText(formatTime(player.getDuration()));
				ui.newtime.setText(formatTime(position));
				seekbar.setMax(player.getDuration());
			}
		}
	};

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int bufferingProgress) {
		if (bufferingProgress > 0) {
			// buffering is reported in percent, the seek bar runs in milliseconds
			seekbar.setSecondaryProgress(seekbar.getMax() * bufferingProgress / 100);
		}
	}

	/**
	 * Truncates milliseconds to whole seconds and shows hours only when they are not zero. For
	 * example, 3,725,000 ms gives 3725 s, which reads "01:02:05", and 65,000 ms gives "01:05".
	 */
	public String formatTime(long time) {
		time = time / 1000;
		String strHour = "" + time / 3600;
		String strMinute = "" + (time % 3600) / 60;
		String strSecond = "" + time % 3600 % 60;
		if (strHour.length() < 2) {
			strHour = "0" + strHour;
		}
		if (strMinute.length() < 2) {
			strMinute = "0" + strMinute;
		}
		if (strSecond.length() < 2) {
			strSecond = "0" + strSecond;
		}

		String strRsult = "";
		if (!strHour.equals("00")) {
			strRsult += strHour + ":";
		}
		strRsult += strMinute + ":" + strSecond;
		return strRsult;
	}

	/**
	 * Connects the seek bar to the player; it seeks only when a drag ends.
	 */
	class MySeekbar implements SeekBar.OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Updates the label for both drags and progress set by code, so dragging previews the
			// target time.
			ui.newtime.setText(formatTime(progress));
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			isChanging = true;
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Seeking once on release avoids a seek for every step of the drag.
			long position = seekBar.getProgress();
			player.seekTo((int) position);
			isChanging = false;
			ui.newtime.setText(formatTime(position));
		}
	}
}
