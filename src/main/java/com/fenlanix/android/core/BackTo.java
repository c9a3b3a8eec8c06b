/*
 * Shows an exit-confirmation dialog when the Back key is pressed. The static dialoging flag stops
 * a second dialog from opening while one is showing, and the confirm, cancel-button and cancel
 * paths each clear it. Confirming runs the caller's OnExit, stores two play-state preferences,
 * finishes the activity and then ends the whole process.
 */
package com.fenlanix.android.core;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.fenlanix.hahaertong.view.PreferencesUtil;
import com.fenlanix.hahaertong.widget.XuanzZeDialog;

public class BackTo {

	/**
	 * True while a confirmation dialog is on screen. It is public and static, so every activity in
	 * the process shares it.
	 */
	public static boolean dialoging = false;

	public interface OnExit {
		public void execute();
	}

	/**
	 * Does nothing while dialoging is already true. The check and the set both run under the class
	 * lock.
	 */
	private synchronized static void dialog(final Activity context, final OnExit onExit) {
		if (!dialoging) {
			dialoging = true;
			XuanzZeDialog.Builder builder = new XuanzZeDialog.Builder(context);
			builder.setMessage("确定要退出吗?");
			builder.setTitle("提示");
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The process is ended last, so onExit and the two preference writes run
					// before the kill.
					onExit.execute();
					dialog.dismiss();
					dialoging = false;
					// 重置播放状态
					PreferencesUtil.savePlay(context,"isplay",false);
					PreferencesUtil.savePlay(context,"isResumeplay",true);
										context.finish();
										android.os.Process.killProcess(android.os.Process.myPid());// 退出完全
										System.exit(0);

				}
			});

			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialoging = false;
					dialog.dismiss();
				};
			});
			XuanzZeDialog dialog = builder.create();
			// Cancelling the dialog without pressing a button also clears the flag. Without this,
			// no later Back press could show the dialog again.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() { // 设置取消监听
						@Override
						public void onCancel(DialogInterface dialog) {
							dialoging = false;
						}
					});
			dialog.show();
		}
	}

	public static boolean onBackKey(int keyCode, KeyEvent event, Activity context, OnExit onExit) {

		// A repeat count of 0 keeps a held-down key's auto-repeat events from reopening the
		// dialog. The method returns false in every case, so the key is always reported as not
		// handled.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			dialog(context, onExit);
		}
		return false;
	}

}
