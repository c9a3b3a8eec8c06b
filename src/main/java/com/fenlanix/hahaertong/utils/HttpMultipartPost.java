/*
 * Uploads one file plus text fields as a multipart HTTP POST on an AsyncTask, with an optional
 * horizontal progress dialog. onPreExecute shows the dialog on the UI thread. doInBackground
 * builds and sends the body and turns byte counts into percentages through publishProgress.
 * onProgressUpdate moves the dialog, and onPostExecute dismisses it and hands the response text to
 * the listener. The listener receives null when any step of the request threw.
 */
package com.fenlanix.hahaertong.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.fenlanix.hahaertong.view.baby.CommonProgressDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class HttpMultipartPost extends AsyncTask<String, Integer, String> {

	private Context context;
	private String filePath;
	private String name;
	private String url;
	List<NameValuePair> nameValuePairs;
	OnPostExecuteListener mOnPostExecuteListener;

	public interface OnPostExecuteListener {
		void onPostExecute(String data);
	}

	private CommonProgressDialog pd;
	private long totalSize;

	{
		name = "";
		isShow = true;
		nameValuePairs = new ArrayList<NameValuePair>();
	}

	public HttpMultipartPost(Context context, String filePath, String url2,
			List<NameValuePair> listParam, String lx) {
		this.context = context;
		this.filePath = filePath;
		this.url = url2;
		this.nameValuePairs = listParam;
		this.name = lx;
	}

	public HttpMultipartPost(Context context, String filePath, String url2,
			List<NameValuePair> listParam) {
		this.context = context;
		this.filePath = filePath;
		this.url = url2;
		this.nameValuePairs = listParam;
	}

	public HttpMultipartPost(Context context, String filePath, String url2,
			List<NameValuePair> listParam, boolean show) {
		this.context = context;
		this.filePath = filePath;
		this.url = url2;
		this.nameValuePairs = listParam;
		this.isShow = show;
	}

	public void setOnPostExecuteListener(OnPostExecuteListener l) {
		mOnPostExecuteListener = l;
	}

	private boolean isShow;

	@Override
	protected void onPreExecute() {
		if (isShow) {
			pd = new CommonProgressDialog(context);
			// 水平进度条样式
			pd.setProgressStyle(1);
			pd.setCancelable(false);
			pd.show();
		}
	}

	@Override
	protected String doInBackground(String... a) {
		String serverResponse = null;
		HttpClient httpClient = new DefaultHttpClient();
		HttpContext httpContext = new BasicHttpContext();
		HttpPost httpPost = new HttpPost(url);
		try {
			CustomMultipartEntity multipartContent = new CustomMultipartEntity(
					new CustomMultipartEntity.ProgressListener() {

						@Override
						public void transferred(long num) {
							// num is the number of bytes written so far. With a totalSize of
							// 200000 and a num of 50000, this publishes 25.
							publishProgress((int) ((num / (float) totalSize) * 100));
						}
					});
			/**
			 * 文件上传
			 */
			FileBody foto;
			// The part name selects the file part. "luyin" sends audio/mpeg3 under "data",
			// "touxiang" sends image/png under "portrait", and any other value sends image/png
			// under that value itself.
			if (name.equals("luyin")) {
				foto = new FileBody(new File(filePath), "audio/mpeg3");
				multipartContent.addPart("data", foto);

			} else {
				foto = new FileBody(new File(filePath), "image/png");
				if (name.equals("touxiang")) {
					multipartContent.addPart("portrait", foto);
				} else {
					multipartContent.addPart(name, foto);
				}
			}

			// Each text field is added as a UTF-8 StringBody after the file part.
			for (NameValuePair nameValuePair : nameValuePairs) {
				multipartContent.addPart(nameValuePair.getName(),
						new StringBody(nameValuePair.getValue(), java.nio.charset.Charset.forName("UTF-8")));
			}
			// Measured after the file part and the text fields are added.
			totalSize = multipartContent.getContentLength();
			httpPost.setEntity(multipartContent);
			HttpResponse response = httpClient
					.execute(httpPost, httpContext);
			serverResponse = EntityUtils.toString(response.getEntity());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Each task makes its own client, so its connection manager is shut down here whether
			// or not the request succeeded.
			httpClient.getConnectionManager().shutdown();
		}

		return serverResponse;
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		// pd is created only when isShow is true, so every dialog call is guarded by the same
		// flag.
		if (isShow) {
			pd.setProgress(progress[0]);
		}
	}

	@Override
	protected void onPostExecute(String result) {
		if (isShow) {
			pd.dismiss();
		}
		if (mOnPostExecuteListener != null) {
			mOnPostExecuteListener.onPostExecute(result);
		}

	}

	@Override
	protected void onCancelled() {
	}

}
