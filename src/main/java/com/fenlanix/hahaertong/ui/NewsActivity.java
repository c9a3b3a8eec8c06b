/*
 * Lists the logged-in user's messages and shows one in a popup when tapped. Logged-out users go to
 * the phone login screen instead. The list is filled once from a POST with the token parameters,
 * parsing the response into a NewsModel whose messages are copied into mss, the list the adapter
 * shows. Tapping a row dims the window, shows the text in a popup built once in onCreate, and
 * marks the item as read locally. It then sends a delete_message request for that message and
 * refreshes the list when it replies.
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenlanix.android.core.GOTO;
import com.fenlanix.android.core.HistoryActivityStack;
import com.fenlanix.android.core.data.JsonDataInvoker;
import com.fenlanix.android.core.http.Http;
import com.fenlanix.android.core.security.authentication.AuthenticationContext;
import com.fenlanix.hahaertong.R;
import com.fenlanix.hahaertong.adapter.NewsAdapter;
import com.fenlanix.hahaertong.modle.NewsModel;
import com.fenlanix.hahaertong.statusbareclipsedemo.utils.StatusBarUtil;
import com.fenlanix.hahaertong.utils.CommonUtil;
import com.fenlanix.hahaertong.view.PopupView;

import java.util.ArrayList;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息
 *
 */
public class NewsActivity extends Activity {
	ListView list;
	NewsAdapter adapter;
	Activity context;
	NewsModel model;
	/**
	 * The list backing the adapter; it is cleared and refilled in place so the adapter keeps the
	 * same reference.
	 */
	private ArrayList<NewsModel.Message> mss;
	PopupWindow popu;
	View pay;
	TextView content, txt_title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!AuthenticationContext.isAuthenticated()) {
			HistoryActivityStack.setLoginBack(NewsActivity.class,
					getIntent());
			GOTO.execute(this, ShouJiUI.class, new Intent(), true);
			return;
		}
		setContentView(R.layout.news_activity);

		// 设置状态栏颜色
		StatusBarUtil.setColor(this, getResources().getColor(R.color.daohanglan_e), 0);
		
		context = this;
		CommonUtil.back(this);
		FormBody.Builder body = AuthenticationContext
				.getUserAuthentication().getTokenBodyParams();
		list = (ListView) findViewById(R.id.list);
		pay = LayoutInflater.from(this).inflate(R.layout.news_activity_popup,
				null);
		content = (TextView) pay.findViewById(R.id.content);
		txt_title = (TextView) pay.findViewById(R.id.txt_title);
		// One popup is built here and reused for every tap. Setting alpha to 1 keeps the window
		// undimmed until a row is tapped.
		popu = PopupView.popuppay(context, pay, true);
		PopupView.backgroundAlpha(1f, context);// 透明度

		mss = new ArrayList<NewsModel.Message>();
		adapter = new NewsAdapter(this, mss);
		list.setAdapter(adapter);
		pay.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Restores full opacity before closing, undoing the 0.7 dimming set on open.
				PopupView.backgroundAlpha(1f, context);
				popu.dismiss();
			}
		});
		String url = "https://www.kids-app.example"
				+ "/index.php?app=shop_api" + "&act=app_message" + "&client_type=APP&id=" + AuthenticationContext
				.getUserAuthentication().getUserId();
		
		Http.post(this, url, body, new JsonDataInvoker() {
			
			@Override
			public void invoke(JSONObject result) throws JSONException {
				// A response containing "error" leaves the list as it was.
				if(!result.has("error")){
					model = new NewsModel();
					model.parseJson(result);
					mss.clear();
					mss.addAll(model.getMessages());
					adapter.notifyDataSetChanged();
				}
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 17 is Gravity.CENTER, so the popup appears in the middle of the window.
				popu.showAtLocation(pay, 17, 0, 0);
				PopupView.backgroundAlpha(0.7f, context);// 透明度
				// Positions map straight into model's message list, the same order used to fill
				// mss.
				model.getMessages().get(position).setIs_message("1");
				txt_title.setText("消息详情");
				content.setText(model.getMessages().get(position).getContent());
				// The message's id and type plus the user id tell the server which message to
				// delete.
				String ulr = "https://www.kids-app.example"+
						"/index.php?app=shop_api" + "&client_type=APP&act=delete_message&id="
						+ model.getMessages().get(position).getId()
						+ "&type="
						+ model.getMessages().get(position).getType()
				+ "&user_id="+AuthenticationContext.getUserAuthentication().getUserId();				
				Http.get(context, ulr, new JsonDataInvoker() {
					
					@Override
					public void invoke(JSONObject result) throws JSONException {
						// The list is redrawn whatever the reply holds, so the locally changed
						// read flag shows up.
						adapter.notifyDataSetChanged();
					}
				});
			}
		});
	}
}
