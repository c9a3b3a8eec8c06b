/*
 * Lists the user's reservations through the paged loader base, and a handler redraws the list
 * every second. It also sends a check-in when the host passes on an OK activity result. That
 * request posts the "result" token and the rid with the user's token body, shows a dialog, toasts
 * the outcome and refreshes on success. The back key returns to the main screen at page 3.
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.lzy.okhttputils.OkHttpUtils;
import com.fenlanix.android.core.security.authentication.AuthenticationContext;
import com.fenlanix.android.core.tools.ToastUtil;
import com.fenlanix.hahaertong.adapter.PaymentAllAdapter;
import com.fenlanix.hahaertong.bean.JsonParser;
import com.fenlanix.hahaertong.bean.ReservationBean;
import com.fenlanix.hahaertong.widget.RefreshListView;
import com.fenlanix.lgc.fastscroll.CustomProgressDialog;
import com.fenlanix.lgc.view.BeanCallBack;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentAllUI extends PageLoaderActivity {

	/**
	 * This typed field hides the base adapter; getAdapter assigns it and returns it, so the base
	 * stores the same object.
	 */
	PaymentAllAdapter adapter;
	Activity context;

	// 每秒刷新一次列表
	private Handler handler_timeCurrent = new Handler() {
		// Each message redraws the list and queues the next one a second later, so a single
		// message keeps the loop going until onDestroy removes pending messages.
		public void handleMessage(Message msg) {

			adapter.notifyDataSetChanged();
			handler_timeCurrent.sendEmptyMessageDelayed(0, 1000);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.paymentactivity);
		// Hides the top bar while this page is embedded in the host.
		findViewById(R.id.lrl_top).setVisibility(View.GONE);

		// init runs before the first message is sent, so adapter is set when handleMessage first
		// uses it.
		init();

		handler_timeCurrent.sendEmptyMessageDelayed(0, 1000);

	}

	public void handleActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == RESULT_OK) {
			String result = data.getExtras().getString("result");

			FormBody.Builder body = AuthenticationContext
					.getUserAuthentication().getTokenBodyParams();

			// Both values are URI-encoded before they go into the query string.
			String url = "http://www.kidsapp.example/index.php?app=reservation_api&act=daka&dakatoken="
					+ Uri.encode(result)
					+ "&rid="
					+ Uri.encode(data.getStringExtra("rid"))
					+ "&client_type=APP";

			final CustomProgressDialog dialog = new CustomProgressDialog(
					context, "正在提交", R.anim.hei_loading);
			dialog.show();

			OkHttpUtils.post(url).tag(this)

			.requestBody(body.build())

			.execute(new BeanCallBack<String>() {

				@Override
				public void onSuccess(String beans, Call call, Response response) {

					dialog.dismiss();

					try {
						JSONObject object = new JSONObject(beans);
						// The code treats an "error" value of "1" as a successful check-in; any
						// other reply shows the server's "content" text.
						if (object.has("error")
								&& object.getString("error").equals("1")) {
							ToastUtil.show(context, "打卡成功", Toast.LENGTH_LONG);
							refresh();
						} else
							ToastUtil.show(context,
									object.getString("content"),
									Toast.LENGTH_LONG);
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtil.show(context, "数据异常", Toast.LENGTH_LONG);
						// A reply that cannot be parsed also triggers a refresh after the toast.
						refresh();
					}

				}

				@Override
				public void onError(Call call, Response response, Exception e) {
					super.onError(call, response, e);
					ToastUtil.show(context, "网络中断，请稍后再试",
							Toast.LENGTH_LONG);
					dialog.dismiss();

				}

			});
		}
	}

	protected void onPause() {
		super.onPause();
		// Reloads the list from the start each time the page pauses.
		refresh();

	}

	@Override
	public void init() {

		// params is replaced before super.init, so the loader sends the user's token parameters
		// with every page request.
		params = AuthenticationContext.getUserAuthentication()
				.getTokenMapParams();

		// false shows the blocking progress dialog during the first load.
		super.init(false);
	}

	@Override
	public JsonParser getInstanceBean() {
		return new ReservationBean();
	}

	@Override
	public BaseAdapter getAdapter() {
		adapter = new PaymentAllAdapter(this, list, "all");
		return adapter;
	}

	@Override
	public String getUrl() {
		return "http://www.kidsapp.example/index.php?app=reservation_api&act=mmy_list&user_id="
				+ AuthenticationContext.getUserAuthentication().getUserId()
				+ "&client_type=APP&type=0";
	}

	@Override
	public ListView getListView() {
		return (RefreshListView) this.findViewById(R.id.coupons_list);
	}

	@Override
	public View getTopview() {
		// Returning null here and in getRefreshView turns off the top view and pull-to-refresh in
		// the base.
		return null;
	}

	@Override
	public SwipeRefreshLayout getRefreshView() {

		return null;
	}

	@Override
	protected void onDestroy() {
		// Removing all pending messages ends the one-second redraw loop before the activity is
		// torn down.
		handler_timeCurrent.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key opens the main screen instead of the default behavior, and returning true
		// consumes the key.
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(context, HaHaErTongActivity.class);
			intent.putExtra("numpage", 3);
			startActivity(intent);

		} else
			flag = super.onKeyDown(keyCode, event);
		return flag;
	}

}
