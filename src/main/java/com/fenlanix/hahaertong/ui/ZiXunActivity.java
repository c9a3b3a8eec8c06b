/*
 * Lists the consultation messages for a goods item and lets the user add one through a full-screen
 * popup. onCreate reads goods_id, store_id and item_name from the extras, loads the list through
 * getreview, and builds the popup from popup_liuyan. A submitted message must be at least 8
 * characters after trimming and needs a signed-in user. It is posted to add_consult, after which
 * the list reloads and the popup closes. The static callback must be registered with setCallWindow
 * before the activity is created, because onCreate hands it the popup unconditionally.
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okhttputils.OkHttpUtils;
import com.fenlanix.android.core.GOTO;
import com.fenlanix.android.core.HistoryActivityStack;
import com.fenlanix.android.core.security.authentication.AuthenticationContext;
import com.fenlanix.android.core.tools.ToastUtil;
import com.fenlanix.hahaertong.adapter.ZiXunAdapter;
import com.fenlanix.hahaertong.modle.ZiXunModle;
import com.fenlanix.lgc.view.BeanCallBack;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZiXunActivity extends Activity {
	/**
	 * This one static callback is shared by every instance, and each onCreate passes it that
	 * instance's popup.
	 */
	private static OnCallWindow mCallWindow;

	TextView tishi, liuyan_top, txt_liuyan, txt_num;
	Activity context;
	ZiXunAdapter adapter;
	/**
	 * The adapter keeps this same list object. getreview clears and refills it in place so
	 * notifyDataSetChanged sees the new rows.
	 */
	ArrayList<ZiXunModle> zixun_list;
	/**
	 * manyi is the inflated popup content, and view is a region inside it whose click closes the
	 * popup.
	 */
	View manyi, view;
	PopupWindow window;
	ListView listview;
	String goodsId, store_id, item_name;
	ImageView img_cancel, img_save;
	EditText edt_content;
	LinearLayout lin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zixun_activity);
		context = this;
		// This must run before the popup and listeners are set up, since it inflates manyi and
		// binds every view used below.
		init();
		zixun_list = new ArrayList<ZiXunModle>();
		Bundle data = context.getIntent().getExtras();
		goodsId = data.getString("goods_id");
		store_id = data.getString("store_id");
		item_name = data.getString("item_name");
		// The adapter starts with an empty list. Rows appear only when the asynchronous getreview
		// reply arrives.
		adapter = new ZiXunAdapter(context, zixun_list);
		listview.setAdapter(adapter);
		getreview();
		// The popup fills the screen with a transparent background. Making it focusable lets
		// edt_content take input, and adjust-resize resizes the popup when the keyboard opens.
		window = new PopupWindow(manyi, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		window.setFocusable(true);
		window.setOutsideTouchable(true);
		ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
		window.setBackgroundDrawable(cd);
		img_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cancel button clears the draft, while dismissing through view keeps the
				// typed text for next time.
				edt_content.setText("");
				window.dismiss();
			}
		});
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				window.dismiss();
			}
		});
		img_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String save = edt_content.getText().toString().trim();
				// Length is measured after trimming, so "  hello  " counts as 5 and is rejected.
				if (save.length() < 8) {
					Toast toast = Toast.makeText(context, "留言在8字以上", 1);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else {
					// The length check comes first, so a short message never triggers the login
					// redirect.
					if (!AuthenticationContext.isAuthenticated()) {
						Toast toast = Toast.makeText(context, "请登录再留言", 1);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						HistoryActivityStack.setLoginBack(ZiXunActivity.class, getIntent());
						GOTO.execute(context, ShouJiUI.class, new Intent(), true);
					} else {
						FormBody.Builder body = AuthenticationContext.getUserAuthentication().getTokenBodyParams();
						body.add("id", store_id);
						body.add("item_id", goodsId);
						body.add("content", save);
						body.add("type", "goods");
						body.add("item_name", item_name);
						String review = "https://www.portal.example/index.php?app=shop_api&act=add_consult&client_type=APP";
						// Inside the anonymous listener, this refers to the click listener, so the
						// request is tagged with it rather than the activity.
						OkHttpUtils.post(review).tag(this).requestBody(body.build()).execute(new BeanCallBack<String>() {
							@Override
							public void onSuccess(String responseBody, Call call, Response response) {
								JSONObject result;
								try {
									result = new JSONObject(responseBody);
									// Code "101" shows the reply's "message" field, and any other
									// code shows its "content" field. If a key is missing,
									// JSONException is printed and the popup stays open without a
									// reload.
									if (result.get("code").toString().equals("101")) {
										ToastUtil.show(context, result.get("message").toString(), 0);
									} else {
										ToastUtil.show(context, result.get("content").toString(), 0);
									}
									// The list reloads whatever the code was, so a new entry shows
									// up as soon as the server lists it.
									getreview();
									window.dismiss();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
					}
				}
			}
		});
		liuyan_top.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// showAtLocation uses liuyan_top only for its window token. Because the popup is
				// full screen, the gravity and offsets leave it covering the whole screen.
				window.showAtLocation(liuyan_top, Gravity.BOTTOM, 0, 0);
			}
		});
		txt_liuyan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				window.showAtLocation(liuyan_top, Gravity.BOTTOM, 0, 0);
			}
		});
		// A NullPointerException occurs here if setCallWindow has not been called before this
		// activity is created.
		mCallWindow.callWindow(window);
	}

	/**
	 * Receives the comment popup once onCreate has built and configured it.
	 */
	public interface OnCallWindow {
		public void callWindow(PopupWindow window);
	}

	/**
	 * Stores the callback statically, replacing any earlier one. It must be called before the
	 * activity starts.
	 */
	public static void setCallWindow(OnCallWindow call) {
		mCallWindow = call;
	}

	/**
	 * Posts the goods id to get_consult_list and expects a JSON array. The list is rebuilt in
	 * place, the list or empty layout is shown, the count label is updated and the adapter is
	 * notified. A reply that is not an array is ignored, and the list and views stay as they were.
	 */
	public void getreview() {
		FormBody.Builder body = new FormBody.Builder();
		body.add("id", goodsId);
		String url = "http://www.portal.example/index.php?app=shop_api&act=get_consult_list&client_type=APP";
		OkHttpUtils.post(url).tag(this).requestBody(body.build()).execute(new BeanCallBack<String>() {
			@Override
			public void onSuccess(String responseBody, Call call, Response response) {
				try {
					JSONArray imagesJson = new JSONArray(responseBody);
					zixun_list.clear();
					for (int i = 0; i < imagesJson.length(); i++) {
						JSONObject item = imagesJson.getJSONObject(i);
						ZiXunModle bean = new ZiXunModle();
						bean.parseJson(item);
						zixun_list.add(bean);
					}
					// An empty result hides the list and its header and shows lin instead.
					if (zixun_list.size() == 0) {
						listview.setVisibility(View.GONE);
						liuyan_top.setVisibility(View.GONE);
						lin.setVisibility(View.VISIBLE);
					} else {
						lin.setVisibility(View.GONE);
						listview.setVisibility(View.VISIBLE);
						liuyan_top.setVisibility(View.VISIBLE);
					}
					// For 3 rows the label reads "活动留言(3)". The check below repeats the header
					// visibility and makes an empty list end with "留言".
					txt_num.setText("活动留言(" + zixun_list.size() + ")");
					if (zixun_list.size() == 0) {
						liuyan_top.setVisibility(View.GONE);
						txt_num.setText("留言");
					} else {
						liuyan_top.setVisibility(View.VISIBLE);
						txt_num.setText("活动留言(" + zixun_list.size() + ")");
					}
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
				}
			}
		});
	}

	/**
	 * Activity views come from zixun_activity, and the popup controls come from the inflated
	 * manyi, since they are not part of the activity layout.
	 */
	private void init() {
		manyi = LayoutInflater.from(this).inflate(R.layout.popup_liuyan, null);
		lin = (LinearLayout) findViewById(R.id.lin);
		listview = (ListView) findViewById(R.id.list);
		txt_num = (TextView) findViewById(R.id.txt_num);
		view = manyi.findViewById(R.id.view);
		img_cancel = (ImageView) manyi.findViewById(R.id.img_cancel);
		img_save = (ImageView) manyi.findViewById(R.id.img_save);
		edt_content = (EditText) manyi.findViewById(R.id.edt_content);
		tishi = (TextView) findViewById(R.id.tishi);
		liuyan_top = (TextView) findViewById(R.id.liuyan_top);
		txt_liuyan = (TextView) findViewById(R.id.txt_liuyan);
	}
}
