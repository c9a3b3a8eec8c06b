/*
 * Compares a server version code with the installed one and, if it is newer, asks the user. On
 * confirmation it downloads the APK on a background thread into a folder on external storage.
 * Progress is posted through a main-thread handler to a horizontal dialog, and then the installer
 * is launched. Any failure dismisses the dialog and shows a toast.
 */
package com.fenlanix.hahaertong.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.fenlanix.android.core.tools.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新：服务器版本号比本机新时提示下载，下载完成后打开安装
 */
public class UpdateManager {

	private Context context;
	// apk 下载地址
	private String url;
	// apk 文件名
	private String name;

	private ProgressDialog progressDialog;
	/**
	 * Bound to the main looper, so the worker thread's posts run on the UI thread, where the
	 * dialog may be touched.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public UpdateManager(Context context, String url, String name) {
		this.context = context;
		this.url = url;
		this.name = name;
	}

	/**
	 * version 为服务器上的版本号；showLatest 为 true 时，已是最新版本也提示
	 */
	public void checkUpdate(int version, boolean showLatest) {
		// Strictly greater, so an equal version counts as up to date.
		if (version > CommonUtil.getVersionCode(context)) {
			showNoticeDialog();
		} else if (showLatest) {
			ToastUtil.show(context, "已经是最新版本", Toast.LENGTH_SHORT);
		}
	}

	private void showNoticeDialog() {
		new AlertDialog.Builder(context).setTitle("软件更新").setMessage("发现新版本，是否下载更新？")
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						downloadApk();
					}
				}).setNegativeButton("以后再说", null).show();
	}

	private void downloadApk() {
		progressDialog = new ProgressDialog(context);
		progressDialog.setTitle("正在下载");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// Not cancelable, so the user cannot close it while the download runs.
		progressDialog.setCancelable(false);
		progressDialog.show();
		new Thread() {
			@Override
			public void run() {
				// Saved in a hahaertong folder on external storage; an existing file with the same
				// name is overwritten.
				final File file = new File(Environment.getExternalStorageDirectory() + "/hahaertong/", name);
				try {
					file.getParentFile().mkdirs();
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					// getContentLength gives -1 when the server sends no length, and progress then
					// stays at 0.
					final int length = conn.getContentLength();
					InputStream is = conn.getInputStream();
					FileOutputStream fos = new FileOutputStream(file);
					byte[] buf = new byte[4096];
					int count = 0;
					int read;
					while ((read = is.read(buf)) != -1) {
						fos.write(buf, 0, read);
						count += read;
						// Computed in long so large files do not overflow int: 3,000,000 of
						// 6,000,000 bytes gives 50.
						final int progress = length > 0 ? (int) (count * 100L / length) : 0;
						// One post per chunk of up to 4096 bytes; progress is a final local so the
						// runnable can read it.
						handler.post(new Runnable() {
							public void run() {
								progressDialog.setProgress(progress);
							}
						});
					}
					fos.close();
					is.close();
					handler.post(new Runnable() {
						public void run() {
							progressDialog.dismiss();
							installApk(file);
						}
					});
				} catch (Exception e) {
					// Any exception lands here, including a bad URL and I/O errors.
					e.printStackTrace();
					handler.post(new Runnable() {
						public void run() {
							progressDialog.dismiss();
							ToastUtil.show(context, "下载失败，请稍后再试", Toast.LENGTH_LONG);
						}
					});
				}
			}
		}.start();
	}

	private void installApk(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri uri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = FileProvider.getUriForFile(context, "com.fenlanix.hahaertong.ui.fileprovider", file);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			uri = Uri.fromFile(file);
		}
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		// NEW_TASK allows starting the installer from a context that is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
