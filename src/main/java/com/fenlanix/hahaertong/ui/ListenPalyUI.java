/*
 * onCreate flattens the course chapters into playList, finds the current item in it by id, wires
 * the view and MediaPlayerHelper, and registers a receiver for the service's next signal. It then
 * saves the play state and, depending on jixun, either reattaches to playback or starts the item.
 * play is the one place that switches tracks: it updates index, item and title, saves them, starts
 * the helper and records history. next picks the track for the prev and next buttons and for the
 * broadcast.
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenlanix.hahaertong.R;
import com.fenlanix.hahaertong.bean.ListenBean;
import com.fenlanix.hahaertong.bean.ListenChapterBean;
import com.fenlanix.hahaertong.bean.ListenItemBean;
import com.fenlanix.hahaertong.service.MediaPlayerService;
import com.fenlanix.hahaertong.utils.CommonUtil;
import com.fenlanix.hahaertong.utils.ListenHistoryUtil;
import com.fenlanix.hahaertong.utils.MediaPlayerHelper;
import com.fenlanix.hahaertong.view.PreferencesUtil;
import com.fenlanix.hahaertong.widget.MedeaPlayerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 播放页。extras：listenitenbean 当前音频，listenbean 所属课程，index 音频在课程中的序号，
 * jixun ""=从头播放该音频，"1"=继续正在播放的该音频，"2"=恢复上次播放；download="是" 表示本地文件。
 * 播放由 MediaPlayerService 完成，播放列表、当前音频和序号存到偏好里供服务自动播放下一首。
 */
public class ListenPalyUI extends Activity {

	/**
	 * Index 0 turns the timer off; every other label is passed to the helper unchanged and also
	 * becomes the button text.
	 */
	static final String[] DINGSHI = { "不开启", "10分钟后停止", "20分钟后停止", "30分钟后停止", "60分钟后停止", "90分钟后停止" };

	Activity context;
	MedeaPlayerView ui;
	ListenBean bean;
	ListenItemBean item;
	List<ListenItemBean> playList = new ArrayList<ListenItemBean>();
	int index;
	BroadcastReceiver nextReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listen_paly);
		context = this;
		CommonUtil.back(context);

		Bundle extras = getIntent().getExtras();
		item = (ListenItemBean) extras.getSerializable("listenitenbean");
		bean = (ListenBean) extras.getSerializable("listenbean");
		index = extras.getInt("index", 0);
		String jixun = extras.getString("jixun");

		// 播放列表按章节、音频顺序展开，与课程页的序号一致
		for (ListenChapterBean chapter : bean.getChapters()) {
			// Chapters whose item list is null are skipped.
			if (chapter.getItems() != null) {
				playList.addAll(chapter.getItems());
			}
		}
		// 以音频id定位序号（extra 里的序号可能来自另一份列表）
		for (int i = 0; i < playList.size(); i++) {
			// If no id matches, the index from the extra is kept.
			if (playList.get(i).getItemId().equals(item.getItemId())) {
				index = i;
				break;
			}
		}

		((TextView) findViewById(R.id.txt_course)).setText(bean.getCourseName());
		ui = new MedeaPlayerView(getWindow().getDecorView(), context);
		ImageLoader.getInstance().displayImage(bean.getDefaultImage(), ui.img_tu);

		// Initialized before the receiver and before any playback call below.
		MediaPlayerHelper.init(context, ui);
		nextReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				// Only the STATE_NEXT action advances; any other broadcast is ignored.
				if (intent.getIntExtra("ACTION", -1) == MediaPlayerService.STATE_NEXT) {
					next(1);
				}
			}
		};
		MediaPlayerHelper.onNextReceiver(context, nextReceiver);

		// Saved before playback starts, so the service can find the list; play saves item and
		// index again for the track it actually starts.
		savePlayList();
		ui.title.setText(item.getItemName());
		boolean isplay = PreferencesUtil.getPlay(context, "isplay");
		if ("1".equals(jixun)) {
			// 正在播放的同一音频：只接上界面
			ui.notify(isplay ? MedeaPlayerView.PLAY : MedeaPlayerView.PAUSE);
		} else if ("2".equals(jixun)) {
			if (isplay) {
				ui.notify(MedeaPlayerView.PLAY);
			} else {
				// 服务未在播放：点击播放时从头播放上次的音频
				PreferencesUtil.savePlay(context, "isResumeplay", true);
				ui.notify(MedeaPlayerView.PAUSE);
			}
		} else {
			play(index);
		}

		ui.playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the current item's path, so after next or prev it acts on the new track.
				MediaPlayerHelper.playOrPause(context, path(item));
			}
		});
		findViewById(R.id.prev).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				next(-1);
			}
		});
		findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				next(1);
			}
		});
		ui.loopButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MediaPlayerHelper.setPlayModel(context);
			}
		});
		findViewById(R.id.dingshi).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(context).setTitle("定时停止")
						.setItems(DINGSHI, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								MediaPlayerHelper.dingshi(context, which == 0 ? "" : DINGSHI[which]);
								((TextView) findViewById(R.id.dingshi)).setText(which == 0 ? "定时" : DINGSHI[which]);
							}
						}).show();
			}
		});
		CheckBox zidong = (CheckBox) findViewById(R.id.zidong);
		zidong.setChecked(PreferencesUtil.getPlay(context, "zidongbofang"));
		// Applies the stored auto-play setting to the helper at start, before the user changes
		// anything.
		MediaPlayerHelper.zidongbofang(context, zidong.isChecked());
		zidong.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				PreferencesUtil.savePlay(context, "zidongbofang", isChecked);
				MediaPlayerHelper.zidongbofang(context, isChecked);
			}
		});
	}

	/**
	 * 本地文件用本地路径，否则用网络地址
	 */
	String path(ListenItemBean listenItem) {
		return listenItem.isLocal() ? listenItem.getLocalPath() : listenItem.getFilePath();
	}

	/**
	 * 上一首（-1）或下一首（1）；随机模式下随机选一首
	 */
	void next(int step) {
		int i;
		if (MediaPlayerService.playModel == MediaPlayerService.SUIJI_LOOP) {
			// Random mode may pick the current track again.
			i = new Random().nextInt(playList.size());
		} else {
			// Wraps both ways: with five tracks, index 0 and step -1 give (0 - 1 + 5) % 5 = 4, and
			// index 4 and step 1 give 0.
			i = (index + step + playList.size()) % playList.size();
		}
		play(i);
	}

	void play(int i) {
		index = i;
		item = playList.get(i);
		ui.title.setText(item.getItemName());
		PreferencesUtil.saveListenItemBean(context, item);
		PreferencesUtil.saveindex(context, index);
		// Clears the resume flag that jixun "2" may have set, since a fresh start replaces it.
		PreferencesUtil.savePlay(context, "isResumeplay", false);
		MediaPlayerHelper.start(context, path(item));
		ListenHistoryUtil.save(context, bean, item);
	}

	/**
	 * 保存播放列表、课程、当前音频和序号
	 */
	void savePlayList() {
		PreferencesUtil.saveString(context, "playlist", new Gson().toJson(playList), "bean");
		PreferencesUtil.saveListenBean(context, bean);
		PreferencesUtil.saveListenItemBean(context, item);
		PreferencesUtil.saveindex(context, index);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver that onCreate handed to MediaPlayerHelper.onNextReceiver.
		unregisterReceiver(nextReceiver);
	}
}
