/*
 * Base activity with helpers to upload a recorded clip and note the result locally. doUpload picks
 * the route by network type: Wi-Fi calls upload directly, mobile data asks first in a dialog, and
 * anything else only shows a toast. upload posts the file at bean's path with token, location and
 * item fields through HttpMultipartPost and hands the caller's listener to it. update stores the
 * returned record_id in bean and in the local "record" table, and share builds its link from that
 * id. bean is never assigned in this class and must be set before any of these run.
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.fenlanix.android.core.GOTO;
import com.fenlanix.android.core.db.SQLiteClient;
import com.fenlanix.android.core.db.SQLiteClientFactory;
import com.fenlanix.android.core.security.authentication.AuthenticationContext;
import com.fenlanix.android.core.tools.ToastUtil;
import com.fenlanix.hahaertong.bean.RecordDataBean;
import com.fenlanix.hahaertong.utils.CommonUtil;
import com.fenlanix.hahaertong.utils.DataCache;
import com.fenlanix.hahaertong.utils.HttpMultipartPost;
import com.fenlanix.hahaertong.utils.HttpMultipartPost.OnPostExecuteListener;
import com.fenlanix.hahaertong.utils.ShareUtil;
import com.fenlanix.hahaertong.widget.XuanzZeDialog;
import com.fenlanix.hahaertong.widget.XuanzZeDialog.Builder;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordUploadUI extends Activity {
	RecordDataBean bean;
	Activity context;
	boolean uploaded = false;

	public void update(String result) {
		// Set before parsing, so it is true even when the reply lacks record_id.
		uploaded = true;
		try {
			JSONObject json = new JSONObject(result);
			bean.setRecordId(json.getString("record_id"));
			SQLiteClient client = SQLiteClientFactory.getClient(context);
			ContentValues values = new ContentValues();
			values.put("record_id", json.getString("record_id"));
			values.put("is_upload", 1);
			// The row is found by its add_time, so only the clip with that add_time gets is_upload
			// 1 and the id.
			client.update("record", values, "add_time='" + bean.getAddTime() + "'");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The link ends in bean's record id, which update fills from the server reply.
	 */
	protected void share() {
		ShareUtil.share(context, bean.getItemName(), "我在#哈哈儿童#里听到个很赞的录音，赶快去听下~", "http://learn.kidsapp.example/record/" + bean.getRecordId(),
				CommonUtil.get_face("big"), null);
	}

	protected void doUpload(OnPostExecuteListener mOnPostExecuteListener) {
		int type = CommonUtil.getConnectedType(context);
		switch (type) {
		case ConnectivityManager.TYPE_MOBILE:
			comfirmUpload(mOnPostExecuteListener);
			break;
		case ConnectivityManager.TYPE_WIFI:
			upload(mOnPostExecuteListener);
			break;
		// -1 and any type other than mobile or Wi-Fi end in the same toast, and nothing is
		// uploaded.
		case -1:
			ToastUtil.show(context, "网络连接不可用，请检查网络。", Toast.LENGTH_LONG);
			break;
		default:
			ToastUtil.show(context, "网络连接不可用，请检查网络", Toast.LENGTH_LONG);
			break;
		}
	}

	protected void comfirmUpload(final OnPostExecuteListener mOnPostExecuteListener) {
		Builder builder = new Builder(context);
		builder.setMessage("你的wifi没有打开，你确定要用移动网络上传吗，将会产生数据流量");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only the confirm button uploads; cancel or dismissing the dialog just closes it.
				upload(mOnPostExecuteListener);
				dialog.dismiss();
			}

		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}

		});
		XuanzZeDialog dialog = builder.create();
		dialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	protected void upload(OnPostExecuteListener mOnPostExecuteListener) {
		// Users who are not signed in go to ShouJiUI and nothing is posted.
		if (!AuthenticationContext.isAuthenticated()) {
			GOTO.execute(context, ShouJiUI.class, new Intent(), true);
		} else {
			String url = "http://learn.kidsapp.example/index.php?app=record&act=upload";
			List<NameValuePair> nameValuePairs = AuthenticationContext.getUserAuthentication().getTokenParams();
			BDLocation location = DataCache.location;
			// With no cached location the server gets "0" for both coordinates.
			if (location != null) {
				nameValuePairs.add(new BasicNameValuePair("lng", String.valueOf(location.getLongitude())));
				nameValuePairs.add(new BasicNameValuePair("lat", String.valueOf(location.getLatitude())));
			} else {
				nameValuePairs.add(new BasicNameValuePair("lng", "0"));
				nameValuePairs.add(new BasicNameValuePair("lat", "0"));
			}
			nameValuePairs.add(new BasicNameValuePair("course_id", bean.getCourseId()));
			nameValuePairs.add(new BasicNameValuePair("item_id", bean.getItemId()));
			nameValuePairs.add(new BasicNameValuePair("item_name", bean.getItemName()));
			nameValuePairs.add(new BasicNameValuePair("activity_id", bean.getActivityId()));
			// The result reaches the caller only through the listener set here.
			HttpMultipartPost post = new HttpMultipartPost(context, bean.getFilePath(), url, nameValuePairs, "luyin");
			post.setOnPostExecuteListener(mOnPostExecuteListener);
			post.execute();
		}
	}

}
