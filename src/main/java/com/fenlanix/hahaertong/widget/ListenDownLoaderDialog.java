/*
 * Downloads the selected items of a listening course on a background thread, showing each item's
 * name and a progress bar, then records the results in the local database. onCreate builds the
 * downloader and the thread, and starts the thread only when an SD path is found. The thread posts
 * each item's name through startHandler and saves a row for each download that succeeds. At the
 * end it posts to completeHandler, which saves the course row, has the activity reload and closes
 * the dialog. Closing the dialog or pressing back interrupts the thread, and the loop checks that
 * flag before each item.
 */
package com.fenlanix.hahaertong.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlanix.android.core.db.SQLiteClient;
import com.fenlanix.android.core.db.SQLiteClientFactory;
import com.fenlanix.android.core.tools.MD5;
import com.fenlanix.android.core.tools.ToastUtil;
import com.fenlanix.hahaertong.bean.ListenBean;
import com.fenlanix.hahaertong.bean.ListenDataBean;
import com.fenlanix.hahaertong.bean.ListenItemBean;
import com.fenlanix.hahaertong.bean.ListenItemDataBean;
import com.fenlanix.hahaertong.ui.ListenStudyUI;
import com.fenlanix.hahaertong.ui.R;
import com.fenlanix.hahaertong.utils.CommonUtil;
import com.fenlanix.hahaertong.utils.HttpDownloader;

import java.util.List;

public class ListenDownLoaderDialog extends Dialog {
	protected ListenStudyUI context;
	List<ListenItemBean> downItems;
	Thread downdThread;

	/**
	 * Set to true as soon as the download thread is started; the backdrop click closes the dialog
	 * only while this is false.
	 */
	boolean started = false;
	int length = 0;
	ProgressBar progressBar;
	HttpDownloader httpDownloader;
	TextView tip;
	ListenBean listenBean;
	SQLiteClient client;

	public ListenDownLoaderDialog(ListenStudyUI context,
			List<ListenItemBean> downItems, ListenBean listenBean) {
		super(context, R.style.MyDialog);
		this.context = context;
		this.downItems = downItems;
		this.listenBean = listenBean;
	}

	@Override
	public void dismiss() {
		// An interrupt only sets a flag, and the loop reads it before the next item, so the item
		// being fetched is not cut off by this call.
		if (downdThread != null && downdThread.isAlive()) {
			downdThread.interrupt();
		}
		super.dismiss();
	}

	@Override
	public void onBackPressed() {
		if (downdThread != null && downdThread.isAlive()) {
			downdThread.interrupt();
		}
		super.onBackPressed();
		// The activity reloads after cancelling, so rows saved for items that finished before the
		// cancel are shown.
		context.loadData();
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the dialog, so the
	 * label is changed there and not on the download thread.
	 */
	Handler startHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String tipStr = (String) msg.obj;
			tip.setText(tipStr);
		}
	};

	Handler completeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A dialog closed before the downloads ended records nothing more.
			if (isShowing()) {
				ListenDataBean data = new ListenDataBean();
				data.setAddTime(System.currentTimeMillis());
				data.setCourseId(listenBean.getCourseId());
				data.setCourseName(listenBean.getCourseName());
				data.setData("");
				data.setDefaultImage(listenBean.getDefaultImage());
				client.replace("listen_data", data);
				ToastUtil.show(context, "下载完毕,可以离线播放", Toast.LENGTH_LONG);
				context.loadData();
				dismiss();
			}
		}
	};

	/**
	 * Free space is the number of available blocks times the block size, divided by 1 MiB with
	 * integer division. For example, 10000 blocks of 4096 bytes is 40,960,000 bytes, which gives
	 * 39 MB, so the result is true because the limit is 30 MB.
	 */
	public boolean availaBlock(String path) {
		StatFs stat = new StatFs(path);
		/* 获取block的mSize */
		long blockSize = stat.getBlockSize();
		/* 空闲的Block的Mun */
		long availaBlock = stat.getAvailableBlocks();
		long ret = (availaBlock * blockSize) / (1024 * 1024);
		return ret >= 30 ? true : false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		client = SQLiteClientFactory.getClient(context);
		setContentView(R.layout.listen_downloader_dialog);
		tip = (TextView) findViewById(R.id.tip);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		TextView jindu = (TextView) findViewById(R.id.jindu);
		// The progress handler wraps the bar, and the jindu label is handed to the downloader with
		// it, so progress is shown without this class taking part.
		HttpDownloader.ProgressHander progressHander = new HttpDownloader.ProgressHander(progressBar);
		httpDownloader = new HttpDownloader(progressHander,
				jindu);
		downdThread = new Thread() {
			@Override
			public void run() {
				// With a null list the loop is skipped but completion is still posted, so the
				// course row is written anyway.
				if (downItems != null) {
					for (ListenItemBean bean : downItems) {
						if (isInterrupted()) {
							break;
						}
						if (bean.isSelected()) {
							String tip = bean.getItemName() + "下载中...";
							Message mesg = new Message();
							mesg.obj = tip;
							startHandler.sendMessage(mesg);
							// The name comes from the 16-character MD5 of the item id, so a given
							// item always maps to the same file under hahaertong/listen/.
							String fileName = MD5.to16MD5(bean.getItemId())
									+ ".data";
							int state = httpDownloader.downFile(
									bean.getFilePath(), "hahaertong/listen/",
									fileName);
							String path = "hahaertong/listen/" + fileName;
							// A negative state means this item failed: no row is saved for it, and
							// the loop goes on to the next one.
							if (state >= 0) {
								doAfter(bean, path);
							}
						}
					}
				}
				// Completion is posted even after an interrupt; completeHandler checks isShowing,
				// so a dialog that has already closed writes no course row.
				completeHandler.sendMessage(new Message());
			}
		};
		Button downButton = (Button) findViewById(R.id.negativeButton);
		String SDPATH = CommonUtil.getSDPATH(context);
		// Without an SD path the thread never starts and neither click listener is set.
		if (SDPATH != null) {
			httpDownloader.setSDPATH(SDPATH);
			LinearLayout dialog = (LinearLayout) findViewById(R.id.dialog);
			dialog.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!started) {
						context.loadData();
						dismiss();
					}
				}
			});
			downdThread.start();
			started = true;
			downButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}

	/**
	 * Runs on the download thread and saves the relative path, not the full SD path, together with
	 * the item's ids and name.
	 */
	public void doAfter(ListenItemBean bean, String path) {
		ListenItemDataBean data = new ListenItemDataBean();
		data.setAddTime(System.currentTimeMillis());
		data.setCourseId(listenBean.getCourseId());
		data.setFilePath(path);
		data.setItemId(bean.getItemId());
		data.setItemName(bean.getItemName());
		client.replace("listen_item_data", data);
	}
}
