/*
 * Holds the views of one player panel, found under a given root view, and turns playback codes
 * into button images and play-mode toasts. notify posts the code to a Handler, so the change runs
 * on the thread that built this object even when the caller is on another thread. isRecord chooses
 * a second set of play and pause images.
 */
package com.fenlanix.hahaertong.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlanix.android.core.tools.ToastUtil;
import com.fenlanix.hahaertong.ui.R;

public class MedeaPlayerView {
	public TextView title;
	public SeekBar seekbar;
	public ImageButton playButton;
	public ImageView loopButton;
	public ImageView favor;
	public ImageView img_tu;
	public TextView zongtime;
	public TextView newtime;
	public boolean isRecord = false;
	Context context;

	/**
	 * Uses the standard images, with isRecord set to false.
	 */
	public MedeaPlayerView(final View view, Context context){
		this(view,context,false);
	}
	
	public MedeaPlayerView(final View view, Context context, boolean isRecord) {
		this.context = context;
		this.isRecord = isRecord;
		playButton = (ImageButton) view.findViewById(R.id.playerPlay);
		loopButton = (ImageView) view.findViewById(R.id.loop);
		title = (TextView) view.findViewById(R.id.title);
		seekbar = (SeekBar) view.findViewById(R.id.progress);
		img_tu = (ImageView) view.findViewById(R.id.img_tu);
		zongtime = (TextView) view.findViewById(R.id.zongtime);
		newtime = (TextView) view.findViewById(R.id.newtime);
		favor = (ImageView)view.findViewById(R.id.favor);
	}

	/**
	 * Any mode other than ALL_LOOP or SING_LOOP, including SUIJI_LOOP, shows the random image. If
	 * there is no loop button, there is no image change and no toast.
	 */
	public void setPlayModel(int model) {
		if (loopButton != null) {
			if (model == MediaPlayerWrapper.ALL_LOOP) {
				loopButton.setBackgroundResource(R.drawable.player_2shunxu);
				ToastUtil.show(context, "顺序播放", Toast.LENGTH_SHORT);
			} else if (model == MediaPlayerWrapper.SING_LOOP) {
				loopButton.setBackgroundResource(R.drawable.player_2danqu);
				ToastUtil.show(context, "单曲播放", Toast.LENGTH_SHORT);
			} else {
				loopButton.setBackgroundResource(R.drawable.player_2suiji);
				ToastUtil.show(context, "随机播放", Toast.LENGTH_SHORT);
			}
		}
	}
	/**
	 * These must match cases 1 and -1 in handleProgress, and 0 stands for loading; they are not
	 * final, so reassigning them would break that match.
	 */
	public static int PLAY = 1;
	public static int PAUSE = -1;
	
	public synchronized void notify(int status){
		Message msg = new Message();
		msg.what = status;
		handleProgress.sendMessage(msg);
	}
	
	Handler handleProgress = new Handler(){
		public void handleMessage(Message msg) {
			// Codes other than 0, 1 and -1 are ignored.
			switch (msg.what) {
				case 0:{
					onLoading();
					break;
				}
				case -1:{
					pause();
					break;
				}
				case 1:{
					play();
					break;
				}
			}
		}	
	};
	
	private void onLoading(){
		playButton.setVisibility(View.VISIBLE);
	}
	
	private void play(){
		playButton.setVisibility(View.VISIBLE);
		if(isRecord){
			playButton.setBackgroundResource(R.drawable.zhanting);
		}else{
			playButton.setBackgroundResource(R.drawable.player_1zhanting);
		}
	}
	
	/**
	 * Unlike play, this leaves the button's visibility as it is.
	 */
	private void pause(){
		if(isRecord){
			playButton.setBackgroundResource(R.drawable.bofang);
		}else{
			playButton.setBackgroundResource(R.drawable.player_1bofang);
		}
	}

}
