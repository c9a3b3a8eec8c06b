/*
 * Drives MediaPlayerService by broadcast. Each command method builds an Intent with action
 * MEDIAPLAYERSERVICE_ACTION, puts a command constant under the "ACTION" extra plus any argument
 * under its own key, and sends it from the given activity. sendBroadcast returns at once, so none
 * of these methods can report whether the service acted. init is the only call that also reaches
 * the service directly: it hands over the player view through the static loadUI before the init
 * command goes out.
 */
package com.fenlanix.hahaertong.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

import com.fenlanix.hahaertong.service.MediaPlayerService;
import com.fenlanix.hahaertong.widget.MedeaPlayerView;

public class MediaPlayerHelper {
	/**
	 * loadUI completes before the broadcast is sent, so the view is in place before the service
	 * can receive STATE_INIT.
	 */
	public static void init(Activity activity, MedeaPlayerView m_v) {
		MediaPlayerService.loadUI(m_v);
		Intent intent = new Intent();
		intent.setAction(MediaPlayerService.MEDIAPLAYERSERVICE_ACTION);
		intent.putExtra("ACTION", MediaPlayerService.STATE_INIT);
		activity.sendBroadcast(intent);
	}

	/**
	 * start and playOrPause both carry the address under "url"; play and pause send no address.
	 */
	public static void start(Activity activity, String url) {
		Intent intent = new Intent();
		intent.setAction(MediaPlayerService.MEDIAPLAYERSERVICE_ACTION);
		intent.putExtra("ACTION", MediaPlayerService.STATE_START);
		intent.putExtra("url", url);
		activity.sendBroadcast(intent);
	}

	public static void zidongbofang(Activity activity, boolean bofang) {
		Intent intent = new Intent();
		intent.setAction(MediaPlayerService.MEDIAPLAYERSERVICE_ACTION);
		intent.putExtra("ACTION", MediaPlayerService.BOFANG);
		intent.putExtra("bofang", bofang);
		activity.sendBroadcast(intent);
	}

	public static void dingshi(Activity activity, String dingshi) {
		Intent intent = new Intent();
		intent.setAction(MediaPlayerService.MEDIAPLAYERSERVICE_ACTION);
		intent.putExtra("ACTION", MediaPlayerService.DINGSHI);
		intent.putExtra("dingshi",dingshi);
		activity.sendBroadcast(intent);
	}

	public static void play(Activity activity) {
		Intent intent = new Intent();
		intent.setAction(MediaPlayerService.MEDIAPLAYERSERVICE_ACTION);
		intent.putExtra("ACTION", MediaPlayerService.STATE_PLAY);
		activity.sendBroadcast(intent);
	}

	public static void playOrPause(Activity activity, String url) {
		Intent intent = new Intent();
		intent.setAction(MediaPlayerService.MEDIAPLAYERSERVICE_ACTION);
		intent.putExtra("ACTION", MediaPlayerService.STATE_PLAYORPAUSE);
		intent.putExtra("url", url);
		activity.sendBroadcast(intent);
	}

	public static void pause(Activity activity) {
		Intent intent = new Intent();
		intent.setAction(MediaPlayerService.MEDIAPLAYERSERVICE_ACTION);
		intent.putExtra("ACTION", MediaPlayerService.STATE_PAUSE);
		activity.sendBroadcast(intent);
	}

	public static void stop(Activity activity) {
		Intent intent = new Intent();
		intent.setAction(MediaPlayerService.MEDIAPLAYERSERVICE_ACTION);
		intent.putExtra("ACTION", MediaPlayerService.STATE_STOP);
		activity.sendBroadcast(intent);
	}
	/**
	 * Adds the boolean extra "tuchu" to the stop command; the one-argument stop sends no such
	 * extra.
	 */
	public static void stop(Activity activity, boolean tuchu) {
		Intent intent = new Intent();
		intent.setAction(MediaPlayerService.MEDIAPLAYERSERVICE_ACTION);
		intent.putExtra("tuchu", tuchu);
		intent.putExtra("ACTION", MediaPlayerService.STATE_STOP);
		activity.sendBroadcast(intent);
	}

	public static void setPlayModel(Activity activity) {
		Intent intent = new Intent();
		intent.setAction(MediaPlayerService.MEDIAPLAYERSERVICE_ACTION);
		intent.putExtra("ACTION", MediaPlayerService.STATE_SETMODEL);
		activity.sendBroadcast(intent);
	}

	public static void release(Activity activity) {
		Intent intent = new Intent();
		intent.setAction(MediaPlayerService.MEDIAPLAYERSERVICE_ACTION);
		intent.putExtra("ACTION", MediaPlayerService.STATE_RELEASE);
		activity.sendBroadcast(intent);
	}

	/**
	 * Registers the caller's receiver for MEDIAPLAYER_ACTION broadcasts. The activity has to
	 * unregister it before it is destroyed, as Android requires for receivers registered with
	 * registerReceiver.
	 */
	public static void onNextReceiver(Activity activity, BroadcastReceiver next) {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(MediaPlayerService.MEDIAPLAYER_ACTION);
		activity.registerReceiver(next, intentFilter);
	}
}
