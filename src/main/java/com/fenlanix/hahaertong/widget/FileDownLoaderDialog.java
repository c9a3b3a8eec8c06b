/*
 * Runs HttpDownloader.downFile on a worker thread while its progress handler updates the bar and
 * the percentage text. The result code comes back to the dialog through completeHandler. A
 * negative code deletes the partial file and shows a toast; any other code passes the file's path
 * to the listener. Cancelling dismisses the dialog, which also interrupts the worker. A late
 * result is then dropped, because the dialog is no longer showing.
 */
package com.fenlanix.hahaertong.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlanix.android.core.tools.ToastUtil;
import com.fenlanix.hahaertong.R;
import com.fenlanix.hahaertong.utils.CommonUtil;
import com.fenlanix.hahaertong.utils.HttpDownloader;

import java.io.File;

/**
 * Downloads one file from url to {sd path}hahaertong/file/{fileName} on a worker thread, showing
 * the progress. When done it closes and hands the file's path to the listener; a failed download
 * leaves no file behind. The cancel button closes the dialog without calling the listener.
 */
public class FileDownLoaderDialog extends Dialog {
	Activity context;
	String url;
	String fileName;
	OnDownCompleteListener mOnDownCompleteListener;
	Thread downThread;
	String path;

	public FileDownLoaderDialog(Activity context, String url, String fileName,
			OnDownCompleteListener onDownCompleteListener) {
		super(context, R.style.MyDialog);
		this.context = context;
		this.url = url;
		this.fileName = fileName;
		this.mOnDownCompleteListener = onDownCompleteListener;
	}

	/**
	 * This field is created while the dialog is constructed, so it is bound to the looper of the
	 * thread that builds the dialog, and handleMessage runs on that thread.
	 */
	Handler completeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// After a cancel the dialog is already gone, so a result that arrives later neither
			// calls the listener nor shows the toast.
			if (!isShowing()) {
				return;
			}
			dismiss();
			if (msg.what >= 0) {
				mOnDownCompleteListener.OnDownComplete(path);
			} else {
				ToastUtil.show(context, "下载失败，请稍后再试", Toast.LENGTH_LONG);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listen_downloader_dialog);
		TextView tip = (TextView) findViewById(R.id.tip);
		tip.setText(fileName + "下载中...");
		ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress);
		TextView jindu = (TextView) findViewById(R.id.jindu);
		final HttpDownloader httpDownloader = new HttpDownloader(
				new HttpDownloader.ProgressHander(progressBar), jindu);
		String SDPATH = CommonUtil.getSDPATH(context);
		httpDownloader.setSDPATH(SDPATH);
		// path is set before the thread starts, because the worker deletes this same file on
		// failure and the handler passes it on after success.
		path = SDPATH + "hahaertong/file/" + fileName;
		downThread = new Thread() {
			@Override
			public void run() {
				int state = httpDownloader.downFile(url, "hahaertong/file/", fileName);
				// A negative state counts as a failure, so the partly written file is removed
				// before the result is reported.
				if (state < 0) {
					new File(path).delete();
				}
				completeHandler.sendEmptyMessage(state);
			}
		};
		downThread.start();
		Button cancel = (Button) findViewById(R.id.negativeButton);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	@Override
	public void dismiss() {
		// The worker is interrupted only while it is still running. A finished download is
		// dismissed by the handler with nothing left to stop.
		if (downThread != null && downThread.isAlive()) {
			downThread.interrupt();
		}
		super.dismiss();
	}

	public interface OnDownCompleteListener {
		public void OnDownComplete(String path);
	}
}
