/*
 * Shows a list of activity entries fetched with a single GET request, without paging. initData()
 * sends the request; on success it rebuilds listbean from the response's "data" array and notifies
 * the adapter, and on failure it shows the network-error banner. Pull refresh and banner taps both
 * call initData() again, and tapping a row opens BabyActItemActivity with that row's bean. The
 * record button from the shared layout is hidden here.
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lzy.okhttputils.OkHttpUtils;
import com.fenlanix.android.core.GOTO;
import com.fenlanix.android.core.tools.ToastUtil;
import com.fenlanix.hahaertong.adapter.BabyActAdapter;
import com.fenlanix.hahaertong.bean.VoiceActivityBean;
import com.fenlanix.lgc.fastscroll.CustomProgressDialog;
import com.fenlanix.lgc.view.BeanCallBack;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Baby_ActActivity extends Activity {
	ListView listview;
	Activity context;
	List<VoiceActivityBean> listbean;
	BabyActAdapter adapter;
	ImageView img_luyin;
	RelativeLayout rel_duanwang;
	CustomProgressDialog dialog;
	SwipeRefreshLayout swiprefresh;
	/**
	 * Pull refresh re-runs the full request; onSuccess and onError both stop the spinner.
	 */
	SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh() {
			initData();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baby_fragment);
		context = this;	
		
		img_luyin = (ImageView)findViewById(R.id.img_luyin);	
		img_luyin.setVisibility(View.GONE);				
		rel_duanwang=(RelativeLayout)findViewById(R.id.rel_duanwang);
		swiprefresh=(SwipeRefreshLayout)findViewById(R.id.swiprefresh);
		swiprefresh.setColorSchemeColors(Color.parseColor("#ff6634"),Color.parseColor("#ff6634"));
		swiprefresh.setOnRefreshListener(refreshListener);
		// Shown only when the banner is tapped; both request callbacks dismiss it.
		dialog=new CustomProgressDialog(context, "提交中", R.anim.hei_loading);
		// The adapter holds this same list, so later clear and add calls followed by
		// notifyDataSetChanged update the rows.
		listbean=new ArrayList<VoiceActivityBean>();
		listview=(ListView)findViewById(R.id.list);
		adapter=new BabyActAdapter(context, listbean);
		listview.setAdapter(adapter);
		initData();
	}

	// 返回键直接关闭页面
	@SuppressWarnings("static-access")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isExit = false;
		// Back is consumed by returning true; other keys fall through to the default handling.
		if (keyCode == event.KEYCODE_BACK) {
			finish();
			isExit = true;
		} else {
			isExit = super.onKeyDown(keyCode, event);
		}
		return isExit;

	}
	/**
	 * Called from both callbacks; each call sets the banner's visibility and re-attaches the same
	 * tap action, which shows the dialog and re-runs initData().
	 */
	private void is_duanwang(boolean is_jiazai){
		if(is_jiazai){
			rel_duanwang.setVisibility(View.VISIBLE);
		}else{
			rel_duanwang.setVisibility(View.GONE);
		}
	rel_duanwang.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dialog.show();
			initData();
		}
	});
}
	
	void initData() {
		BeanCallBack<String> jsonObject = new BeanCallBack<String>() {
			@Override
			public void onError(Call call, Response response, Exception e) {
				is_duanwang(true);
				dialog.dismiss();
				swiprefresh.setRefreshing(false);
				ToastUtil.show(context, "网络中断，请稍后再试", Toast.LENGTH_LONG);
			}
			@Override
			public void onSuccess(String body, Call call, Response response) {
				is_duanwang(false);
				dialog.dismiss();
				swiprefresh.setRefreshing(false);
				// Cleared before parsing so that repeated refreshes do not duplicate rows. If
				// parsing throws partway, the list keeps the rows added so far and
				// the adapter is still notified.
				listbean.clear();
				JSONObject object;
				try {
					object = new JSONObject(body);
					// getJSONArray throws JSONException if "data" is missing or not an array,
					// which skips the loop and leaves the just-cleared list empty.
					JSONArray myJsonArray = object.getJSONArray("data");
					for (int i = 0; i < myJsonArray.length(); i++) {
						VoiceActivityBean bean=new VoiceActivityBean();
						JSONObject json = myJsonArray.getJSONObject(i);
						bean.parseJson(json);
						listbean.add(bean);
					}
					adapter.notifyDataSetChanged();
					 // Set after each successful parse, replacing the previous listener.
					 listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							Intent intent=new Intent();
							// Row position p maps to listbean index p-1, e.g. position 1 sends the
							// first bean, passed as the "bean" extra.
							intent.putExtra("bean",listbean.get(position-1));
							GOTO.execute(context,BabyActItemActivity.class,intent);
						}
					});
				} catch (JSONException e) {
					adapter.notifyDataSetChanged();
					e.printStackTrace();
				}
			}
		};
		// The outcome reaches this screen only through the callback above.
		OkHttpUtils.get("http://learn.kidsapp.example/index.php?app=record&act=list_activity").execute(jsonObject);
	}
}
