/*
 * Downloads the selected listen items one at a time on a worker thread while showing progress, and
 * records the finished files in the local database. For each selected item the thread posts its
 * name to startHandler, fetches the file through HttpDownloader into the listen folder, and on
 * success stores a row in listen_item_data through doAfter. When the loop ends it signals
 * completeHandler, which writes the course into listen_data, shows a toast and closes the dialog
 * if it is still open. Closing the dialog or pressing back interrupts the thread.
 */
package com.fenlanix.hahaertong.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.fenlanix.hahaertong.ui.R;
import com.fenlanix.hahaertong.utils.CommonUtil;
import com.fenlanix.hahaertong.utils.HttpDownloader;

import java.util.List;

public class ListenDownLoaderDangeDialog extends Dialog {
	protected Context context;
	List<ListenItemBean> downItems;
	ListenBean listenBean;
	HttpDownloader httpDownloader;
	boolean started = false;
	TextView tip;
	ProgressBar progressBar;
	Thread downdThread;
	SQLiteClient client;

	public ListenDownLoaderDangeDialog(Activity context,
			List<ListenItemBean> downItems,ListenBean listenBean) {
		super(context, R.style.MyDialog);
		this.context = context;
		this.downItems = downItems;
		this.listenBean = listenBean;
	}

	/**
	 * Both handlers are bound to the thread that builds the dialog, so text sent from the worker
	 * thread is set on that thread.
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
				dismiss();
			}
		}

	};
	@Override
	public void dismiss() {
		// The worker loop checks the interrupt flag only before each item, so a file already
		// started keeps going until downFile returns.
		if(downdThread!=null&&downdThread.isAlive()){
			downdThread.interrupt();
		}
		super.dismiss();
	}
	@Override
	public void onBackPressed() {
		if(downdThread!=null&&downdThread.isAlive()){
			downdThread.interrupt();
		}
		super.onBackPressed();
	}
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		client = SQLiteClientFactory.getClient(context);
		setContentView(R.layout.listen_downloader_dialog);
		tip = (TextView) findViewById(R.id.tip);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		TextView jindu = (TextView) findViewById(R.id.jindu);
		HttpDownloader.ProgressHander progressHander = new HttpDownloader.ProgressHander(progressBar);
		httpDownloader = new HttpDownloader(progressHander,jindu);
		downdThread = new Thread() {
			public void run() {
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
							// The name is derived from the item id through MD5.to16MD5, so the
							// same item always maps to the same file.
							String fileName = MD5.to16MD5(bean.getItemId())+".data";
							int state = httpDownloader.downFile(bean.getFilePath(),
									"hahaertong/listen/", fileName);
							String path = "hahaertong/listen/"+fileName;
							// A negative state skips the database record for this item.
							if (state >= 0) {
								doAfter(bean,path);
							}
						}
					}
				}
				// Sent even after an interrupt; if the dialog was closed, completeHandler's
				// isShowing check then drops it.
				completeHandler.sendMessage(new Message());
			}
		};
		Button downButton = (Button) findViewById(R.id.negativeButton);
		String SDPATH = CommonUtil.getSDPATH(context);
		// With no SD path the thread never starts and neither click listener is set.
		if (SDPATH != null) {
			httpDownloader.setSDPATH(SDPATH);
			LinearLayout dialog = (LinearLayout) findViewById(R.id.dialog);
			dialog.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!started) {
						dismiss();
					}
				}
			});
			downdThread.start();
			// Set right after start, so from then on a tap on the dialog area no longer dismisses
			// it.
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
	 * Runs on the download thread and stores the relative path under the listen folder, not the SD
	 * root.
	 */
	public void doAfter(ListenItemBean bean,String path){
		ListenItemDataBean data = new ListenItemDataBean();
		data.setAddTime(System.currentTimeMillis());
		data.setCourseId(listenBean.getCourseId());
		data.setFilePath(path);
		data.setItemId(bean.getItemId());
		data.setItemName(bean.getItemName());
		client.replace("listen_item_data", data);
	}
}
