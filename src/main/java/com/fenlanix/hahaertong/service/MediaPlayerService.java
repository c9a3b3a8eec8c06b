/*
 * Runs one MediaPlayer inside a service that is controlled by int commands, which arrive as
 * broadcasts to its own receiver. It draws into a static MedeaPlayerView, so loadUI must be called
 * before any command that touches the UI. start resets the player, prepares the URL asynchronously
 * and, on its first call, schedules a one-second timer; the timer posts progress updates to the
 * main-thread handler, which also enforces a sleep timer. onPrepared starts playback
 * automatically, and onCompletion either loops the track, moves through a playlist stored as JSON
 * in preferences, or broadcasts STATE_NEXT. The isPlay, isStop and isChanging flags coordinate
 * play and pause, re-preparing after a stop, and seekbar dragging against the timer.
 */
package com.fenlanix.hahaertong.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.SeekBar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenlanix.hahaertong.bean.ListenItemBean;
import com.fenlanix.hahaertong.ui.R;
import com.fenlanix.hahaertong.view.PreferencesUtil;
import com.fenlanix.hahaertong.widget.MedeaPlayerView;

import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

@SuppressWarnings("deprecation")
public class MediaPlayerService extends Service implements
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

	/**
	 * Action of the broadcasts this service sends out; onCompletion uses it to send STATE_NEXT.
	 */
	public static final String MEDIAPLAYER_ACTION = "com.fenlanix.hahaertong.MEDIAPLAYER_ACTION";

	/**
	 * The only action the service's own receiver is registered for; the command travels in the int
	 * extra "ACTION".
	 */
	public static final String MEDIAPLAYERSERVICE_ACTION = "com.fenlanix.hahaertong.MEDIASERVICE_ACTION";
	// 播放控制指令
	public static final int STATE_INIT = 288;
	public static final int STATE_START = 289;
	public static final int STATE_PLAY = 290;
	public static final int STATE_PLAYORPAUSE = 291;
	public static final int STATE_PAUSE = 292;
	public static final int STATE_STOP = 293;
	public static final int STATE_SETMODEL = 294;
	public static final int STATE_RELEASE = 295;
	/**
	 * Only ever sent outward by onCompletion; the receiver's switch has no case for it.
	 */
	public static final int STATE_NEXT = 296;
	/**
	 * Handled exactly like STATE_PLAY.
	 */
	public static final int STATE_JIXU = 297;
	/**
	 * Arrives with a "dingshi" string extra holding the sleep-timer label.
	 */
	public static final int DINGSHI = 304;
	/**
	 * Arrives with a boolean "bofang" extra that turns on automatic advance through the playlist.
	 */
	public static final int BOFANG = 305;

	// 播放模式
	public static int SING_LOOP = 0;
	public static int ALL_LOOP = 1;
	public static int SUIJI_LOOP = 2;
	/**
	 * Static, so the mode outlives the service instance; setPlayModel cycles it ALL_LOOP, then
	 * SING_LOOP, then SUIJI_LOOP, then back to ALL_LOOP.
	 */
	public static int playModel = ALL_LOOP;
	/**
	 * Stays null until loadUI is called, and most methods below dereference it without checking.
	 */
	private static MedeaPlayerView ui;// UI界面

	private Timer mTimer;
	private TimerTask mTimerTask;
	private boolean isChanging = false;// 互斥变量，防止定时器与SeekBar拖动时进度冲突
	/**
	 * Only ever raised by onBufferingUpdate; reset puts it back to 0.
	 */
	public int bufferingProgress = 0; // 网上缓冲时的进度
	/**
	 * When false, onPrepared neither auto-plays nor attaches the completion listener; STATE_STOP
	 * with "tuchu" set clears it, and STATE_START sets it again.
	 */
	boolean istuchu = true;
	boolean isPlay = false;
	/**
	 * Set by stop, because a stopped MediaPlayer must be prepared again before start; play checks
	 * this flag.
	 */
	boolean isStop = false;
	boolean isDingShi = false;
	boolean iszidongbofang = false;
	/**
	 * Incremented on the timer thread and compared on the main thread by dingshistart.
	 */
	int dingshitime = 0;
	MediaPlayer mediaPlayer; // 播放器

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// 注册接收器
		MediaPlayerSercieReceiver receiver = new MediaPlayerSercieReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(MEDIAPLAYERSERVICE_ACTION);
		registerReceiver(receiver, filter);
		// The completion listener is not attached here; onPrepared adds it.
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnBufferingUpdateListener(this);
		mediaPlayer.setOnPreparedListener(this);
	}

	public static void loadUI(MedeaPlayerView _ui) {
		ui = _ui;
	}

	/**
	 * 播放器控制类初始化
	 */
	public void init() {
		// Needs ui, so it only works after loadUI.
		ui.seekbar.setOnSeekBarChangeListener(new MySeekbar());
	}

	public synchronized void start(String url) {
		// Returns the player to idle so that setDataSource is accepted; if setDataSource fails,
		// the exception is swallowed and onPrepared never fires.
		reset();

		try {
			mediaPlayer.setDataSource(url);
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
		}
		// 启动定时器，每隔1秒更新一次播放进度
		if (mTimer == null) {
			mTimer = new Timer();
			mTimerTask = new TimerTask() {
				@Override
				public void run() {
					// 播放并且没有滑动时更新进度条
					if (!isChanging) { // 定时器与Seekbar拖动互斥
						// Counts every tick while no drag is in progress, whether or not audio is
						// playing.
						if (isDingShi) // 定时开启时累计秒数
							dingshitime++;
						try {
							if (mediaPlayer.isPlaying()
									&& !ui.seekbar.isPressed()) {
								// The Timer thread must not touch views, so the update is passed
								// to the handler.
								handleProgress.sendEmptyMessage(0);
							}
						} catch (Throwable e) {
							// Any failure while polling releases the player and cancels this
							// ticker.
							release();
						}
					}
				}
			};
			mTimer.schedule(mTimerTask, 0, 1000);
		}
	}

	/**
	 * UI控制面板更新线程
	 */
	Handler handleProgress = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int position = mediaPlayer.getCurrentPosition();
			// Skips UI updates unless the track is longer than one second; for example, a duration
			// of 800 ms gives -200.
			int duration = mediaPlayer.getDuration() - 1000;

			if (duration > 0) {
				ui.seekbar.setProgress(position);
				ui.zongtime.setText(formatTime(mediaPlayer.getDuration()));
				ui.newtime.setText(formatTime(position));
				// Max and progress are both in milliseconds, so the thumb position equals the
				// playback position.
				ui.seekbar.setMax(mediaPlayer.getDuration());
			}
			// Each label maps to a number of seconds, for example "30分钟后停止" to 1800, and playback
			// stops on the tick where dingshitime equals it.
			if (dingshi.equals("10分钟后停止"))
				dingshistart(600);
			if (dingshi.equals("20分钟后停止"))
				dingshistart(1200);
			if (dingshi.equals("30分钟后停止"))
				dingshistart(1800);
			if (dingshi.equals("60分钟后停止"))
				dingshistart(3600);
			if (dingshi.equals("90分钟后停止"))
				dingshistart(5400);
		};
	};

	String dingshi = "";

	/**
	 * Fires only on an exact match; it then clears isDingShi, so the counter stays at 0 and cannot
	 * match again until a new DINGSHI command resets it.
	 */
	public void dingshistart(int time) {
		if (dingshitime == time) {
			isDingShi = false;
			ui.seekbar.setProgress(0);
			ui.newtime.setText("00:00");
			dingshitime = 0;
			stop();
		}
	}

	public void reset() {
		isPlay = false;
		isStop = false;
		bufferingProgress = 0;
		try {
			// Wrapped in a try block because ui may not be loaded yet.
			mediaPlayer.reset();
			ui.seekbar.setProgress(0);
			ui.newtime.setText("00:00");
		} catch (Throwable e) {

		}
	}

	/**
	 * 播放还是暂停
	 */
	public void playOrPause() {
		// Toggles on the service's own isPlay flag rather than on mediaPlayer.isPlaying.
		if (isPlay) {
			pause();
		} else {
			play();
		}
	}

	public void play() {
		if (isStop) { // a stopped player is prepared again first; onPrepared then plays
			isStop = false;
			mediaPlayer.prepareAsync();
			return;
		}
		// Spins img_tu with a linear-interpolated animation while playing; pause and stop clear
		// it.
		Animation operatingAnim = AnimationUtils.loadAnimation(MediaPlayerService.this, R.anim.xuanzhuan);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		if (MediaPlayerService.ui.img_tu != null) {
			MediaPlayerService.ui.img_tu.startAnimation(operatingAnim);
		}
		isPlay = true;
		ui.notify(MedeaPlayerView.PLAY);
		mediaPlayer.start();
		// Persists the play state in preferences under "isplay"; pause, stop and release write
		// false.
		PreferencesUtil.savePlay(this, "isplay", true);
	}

	public void pause() {
		if (MediaPlayerService.ui.img_tu != null) {
			MediaPlayerService.ui.img_tu.clearAnimation();
		}
		ui.notify(MedeaPlayerView.PAUSE);
		isPlay = false;
		mediaPlayer.pause();
		PreferencesUtil.savePlay(this, "isplay", false);
	}

	public void stop() {
		if (MediaPlayerService.ui.img_tu != null) {
			MediaPlayerService.ui.img_tu.clearAnimation();
		}
		ui.notify(MedeaPlayerView.PAUSE);
		isPlay = false;
		// The null check only guards this call; ui is still dereferenced above it.
		if (mediaPlayer != null)
			mediaPlayer.stop();
		isStop = true;
		PreferencesUtil.savePlay(this, "isplay", false);
	}

	/**
	 * Each step has its own try block, so one failure does not skip the rest; the new player gets
	 * the buffering and prepared listeners, while the completion listener waits for onPrepared.
	 */
	public void release() {
		PreferencesUtil.savePlay(this, "isplay", false);
		isPlay = false;
		try {
			if (mTimerTask != null) { // 停止计时
				mTimerTask.cancel();
			}
		} catch (Throwable e) {
		}
		try {
			if (mTimer != null) {
				mTimer.cancel();
				mTimer = null; // the next start schedules a new one
			}
		} catch (Throwable e) {
		}

		try {
			if (mediaPlayer != null) {
				ui.seekbar.setSecondaryProgress(0);
				mediaPlayer.stop();
				mediaPlayer.release();
				// a released player can't be used again: the next start gets a new one
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setOnBufferingUpdateListener(this);
				mediaPlayer.setOnPreparedListener(this);
			}
		} catch (Throwable e) {
		}
	}

	/**
	 * 定义一个广播接收器用于获取播放状态
	 * 
	 */
	public class MediaPlayerSercieReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra gives -1, which falls to the default case and is ignored.
			int action = intent.getIntExtra("ACTION", -1);
			switch (action) {
			case STATE_INIT:
				init();
				break;
			case STATE_START:
				// Makes the coming onPrepared auto-play the new URL.
				istuchu = true;
				String url = intent.getStringExtra("url");
				start(url);
				break;
			case STATE_PLAY:
				play();
				break;
			case STATE_PLAYORPAUSE:
				// This flag is left by the failure path in onCompletion; the next toggle starts
				// the URL carried by this intent instead of resuming the dead player.
				if (PreferencesUtil.getPlay(context, "isResumeplay")) {
					PreferencesUtil.savePlay(context, "isResumeplay", false);
					start(intent.getStringExtra("url")); // onPrepared plays it once it is ready
					break;
				}
				playOrPause();
				break;
			case STATE_PAUSE:
				pause();
				break;
			case STATE_STOP:
				// With "tuchu" set, later onPrepared calls won't auto-play until the next
				// STATE_START.
				if (intent.getBooleanExtra("tuchu", false)) {
					istuchu = false;
				}
				stop();
				break;
			case STATE_SETMODEL:
				setPlayModel();
				break;
			case STATE_RELEASE:
				release();
				break;
			case STATE_JIXU:
				play();
				break;
			case DINGSHI:
				isDingShi = true;
				// Restarts counting from 0; only the five labels checked in the handler ever stop
				// playback.
				dingshitime = 0;
				dingshi = intent.getStringExtra("dingshi");
				break;
			case BOFANG:
				iszidongbofang = intent.getBooleanExtra("bofang", false);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {

		// Fires after prepareAsync from start or from play after a stop; isPlay prevents calling
		// play twice.
		if (istuchu) {
			if (!isPlay)
				play();

			mediaPlayer.setOnCompletionListener(this);
		}
	}

	// 播放完成时
	@Override
	public void onCompletion(MediaPlayer mp) {
		// 单曲循环则重新播放，自动播放时按模式播放下一首
		if (playModel == SING_LOOP) {
			// A completed player can be started again, so seeking to 0 and calling play replays
			// the same track.
			mediaPlayer.seekTo(0);
			play();
		} else {
			if (iszidongbofang) {
				ui.notify(MedeaPlayerView.PAUSE);
				isPlay = false;
				// 得到歌曲列表
				Gson gson = new Gson();
				// The playlist is read from preferences as JSON and deserialized into
				// ListenItemBean objects with Gson.
				List<ListenItemBean> playlist = gson.fromJson(PreferencesUtil.getString(MediaPlayerService.this, "playlist", "bean"), new TypeToken<List<ListenItemBean>>() {
				}.getType());
				
				// 得到当前正在播放的歌曲index
				int index = PreferencesUtil.getindex(this);
				
				if (playModel == SUIJI_LOOP) {
					Random rand = new Random();
					// Picks any index in [0, size), so it can pick the current track again; with 5
					// items it picks 0 to 4.
					index = rand.nextInt(playlist.size());
				} else {
					// 下一首歌曲index
					index++;
					// Wraps around at the end: index 4 of 5 becomes 5, then 0.
					if (index >= playlist.size())
						index = 0;
				}

				String path = playlist.get(index).getFilePath();
				try {

					// stop sets isStop and shows the paused state; reset, setDataSource and a
					// synchronous prepare then load the next path.
					stop();
					mediaPlayer.reset();
					mediaPlayer.setDataSource(path);
					mediaPlayer.prepare();
					isStop = false; // prepared again after the stop above
					mediaPlayer.seekTo(0);
					play();
					// The index is saved only after play succeeds, so the saved index is not
					// advanced when a load fails.
					PreferencesUtil.saveListenItemBean(this, playlist.get(index));
					PreferencesUtil.saveindex(this, index);
				} catch (Exception e) { // that item can't be played: nothing plays and its index is not saved
					Log.d("hint", "can't jump next music");
					e.printStackTrace();
					PreferencesUtil.savePlay(this, "isResumeplay", true); // play then starts the screen's item again
				}
			} else {
				ui.notify(MedeaPlayerView.PAUSE);
				isPlay = false;
				// Without auto-advance, the next track is left to whoever listens on
				// MEDIAPLAYER_ACTION.
				Intent intent = new Intent();
				intent.putExtra("ACTION", STATE_NEXT);
				intent.setAction(MEDIAPLAYER_ACTION);
				sendBroadcast(intent);
			}
		}
	}

	/**
	 * 设置播放模式
	 */
	public int setPlayModel() {
		// Pushes the new mode to the UI and also returns it.
		if (playModel == SUIJI_LOOP)
			playModel = ALL_LOOP;
		else if (playModel == ALL_LOOP)
			playModel = SING_LOOP;
		else
			playModel = SUIJI_LOOP;
		ui.setPlayModel(playModel);
		return playModel;

	}

	/**
	 * 网络流媒体播放中获取缓冲进度
	 */
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// Keeps the secondary progress from moving backwards within one track; reset starts it
		// again from 0.
		if (percent > bufferingProgress) {
			bufferingProgress = percent;
			ui.seekbar.setSecondaryProgress(percent);
		}
	}

	/**
	 * isChanging suppresses the timer's progress updates while the thumb is held.
	 */
	class MySeekbar implements SeekBar.OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

			// Progress is in milliseconds, so 65000 shows as "01:05".
			ui.newtime.setText(formatTime(progress));
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			isChanging = true;
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Releasing the thumb resumes playback if paused, then seeks to the chosen
			// millisecond.
			if (!isPlay)
				play();

			long position = seekBar.getProgress();
			mediaPlayer.seekTo((int) position);
			isChanging = false;
			ui.newtime.setText(formatTime(position));
		}
	}

	/**
	 * Turns milliseconds into MM:SS, adding an HH: prefix only when the hour part is non-zero; for
	 * example, 3725000 gives 3725 seconds, which is 1 h 2 min 5 s, shown as "01:02:05".
	 */
	public String formatTime(long count) {
		// Integer division drops the leftover milliseconds: 1999 gives 1.
		count = count / 1000;
		String strHour = count / (60 * 60) + "";
		String strMinute = count % (60 * 60) / (60) + "";
		String strSecond = count % (60 * 60) % (60) + "";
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

		if (!strHour.equals("00"))
			strRsult += strHour + ":";
		strRsult += strMinute + ":" + strSecond;
		return strRsult;
	}
}
