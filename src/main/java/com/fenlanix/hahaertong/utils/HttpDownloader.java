/*
 * Fetches a URL either as text joined into one string or as a binary file written to external
 * storage, and updates a ProgressBar and a percentage TextView as bytes arrive. For files,
 * getInputStreamFromURL stores the content length in the shared length field and posts to
 * setMaxHandler. FileUtils' copy loop then calls mOnLoadingListener, which posts each running byte
 * count to handler. Both handlers use the no-argument Handler constructor, so they run on the
 * looper of the thread that constructs this object. Constructing it on the main thread lets them
 * update the views while downFile runs on another thread.
 */
package com.fenlanix.hahaertong.utils;

import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpDownloader {

	private String SDPATH;
	private URL url = null;

	/**
	 * Holds the content length from the last getInputStreamFromURL call. It is -1 when the server
	 * sends none, and then both handlers skip setting the maximum and the percent text.
	 */
	int length = 0;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				mProgressHander.setProgress(msg.what);
				if (length > 0) {
					// msg.what is the byte count so far. For example, 2500 of a length of 10000
					// gives 25.0, shown as "25%".
					float shu = (float) msg.what / length * 100;
					jindu.setText((int) shu + "%");
				}
			}
		}
	};
	Handler setMaxHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				if (length > 0) {
					mProgressHander.setMax(length);
				}
			}
		}
	};
	private OnLoadingListener mOnLoadingListener;

	public String getSDPATH() {
		return SDPATH;
	}

	public void setSDPATH(String sDPATH) {
		SDPATH = sDPATH;
	}

	ProgressHander mProgressHander;
	TextView jindu;

	public HttpDownloader(ProgressHander pb, TextView tv) {
		jindu = tv;
		mOnLoadingListener = new OnLoadingListener() {
			@Override
			public void onLoading(int length) {

				Message message = new Message();
				message.what = length;
				handler.sendMessage(message);
			}
		};
		this.mProgressHander = pb;
	}

	/**
	 * 根据URL下载文字类型文件，使用HttpURLConnection接口下载
	 */
	public String download(String urlStr) {
		StringBuffer sb = new StringBuffer();
		String line = null;
		BufferedReader buff = null;
		try {
			url = new URL(urlStr);
			HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
			buff = new BufferedReader(
					new InputStreamReader(urlConn.getInputStream()));
			// readLine strips line endings, so the lines are joined with no separator. On any
			// failure, the text read so far is returned, and it may be empty.
			while ((line = buff.readLine()) != null) {
				sb.append(line);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (buff != null) {
					buff.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	/**
	 * 根据URL下载 下载二进制数据类型文件
	 */
	public int downFile(String urlStr, String path, String fileName) {
		InputStream inputStream = null;
		try {
			FileUtils fileUtils = new FileUtils(mOnLoadingListener);
			if (SDPATH != null) {
				fileUtils.setSDPATH(SDPATH);
			}
			// Return codes: 1 means the file already exists and nothing was fetched, 0 means
			// written, -1 means failure. The file is written under fileName + ".tmp" and gets its
			// name only when it is whole, so a download cut short is fetched again.
			if (fileUtils.isFileExist(path + fileName)) {
				return 1;
			} else {
				// A failed connection yields null here. write2SDFromInput then fails on the null
				// stream and returns null, so this path ends in -1.
				inputStream = getInputStreamFromURL(urlStr);
				File resultFile = fileUtils.write2SDFromInput(path, fileName + ".tmp",
						inputStream);
				if (resultFile == null || !resultFile.renameTo(new File(fileUtils.getSDPATH() + path + fileName))) {
					return -1;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return 0;
	}

	/**
	 * 根据URL得到输入流
	 */
	public InputStream getInputStreamFromURL(String urlStr) {
		HttpURLConnection urlConn = null;
		InputStream inputStream = null;
		try {
			url = new URL(urlStr);
			urlConn = (HttpURLConnection) url.openConnection();
			length = urlConn.getContentLength();
			// The maximum is posted before the body is opened, so it is queued on the same looper
			// ahead of every progress message.
			setMaxHandler.sendEmptyMessage(0);
			inputStream = urlConn.getInputStream();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return inputStream;
	}

	public static class ProgressHander {
		ProgressBar progressBar;

		public ProgressHander(ProgressBar progressBar) {
			this.progressBar = progressBar;
		}

		public int getProgress() {
			return progressBar.getProgress();
		}

		public void setMax(int l) {
			progressBar.setMax(l);
		}

		public void setProgress(int l) {
			progressBar.setProgress(l);
		}
	}

	public interface OnLoadingListener {
		public void onLoading(int downLength);
	}

}
