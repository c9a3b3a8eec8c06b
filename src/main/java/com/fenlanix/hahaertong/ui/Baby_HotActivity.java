/*
 * Fills in BabyPageLoaderActivity for a paged list of recordings: the URL comes from the launching
 * intent's "url" extra, rows are parsed as BabyDataBean and shown with RecordListAdapter. When the
 * user is authenticated, onCreate puts username, token and a click value into params before
 * init(), so the first load carries them. The record button logs a statistics event and opens
 * RecordUI for a result. On return the credentials are re-added and the list refreshed, and result
 * code 112 updates the liked state and count of one row.
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.tencent.stat.StatService;
import com.fenlanix.android.core.security.authentication.AuthenticationContext;
import com.fenlanix.hahaertong.adapter.RecordListAdapter;
import com.fenlanix.hahaertong.bean.JsonParser;
import com.fenlanix.hahaertong.modle.BabyDataBean;

public class Baby_HotActivity extends BabyPageLoaderActivity{
	Activity context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before init(), since the view getters below look up ids in it.
		setContentView(R.layout.baby_fragment);
		context=this;
		StatService.trackCustomEvent(context, "babyHotID", "录音宝贝秀热门");
		findViewById(R.id.img_luyin).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StatService.trackCustomEvent(context, "recordID", "录音");
				Intent inent = new Intent(context, RecordUI.class);
				context.startActivityForResult(inent, 115);
			}
		});
		// Filled before init() so the loader's first request already includes the user's
		// credentials.
		if(AuthenticationContext.isAuthenticated()) {
			params.put("username", AuthenticationContext.getUserAuthentication().getUsername());
			params.put("token", AuthenticationContext.getUserAuthentication().getToken());
			params.put("click", "aaa");
		}
		init();
	}

	@SuppressWarnings("static-access")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isExit = false;
		if (keyCode == event.KEYCODE_BACK) {
			finish();
			isExit = true;
		} else {
			isExit = super.onKeyDown(keyCode, event);
		}
		return isExit;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Credentials are re-read because the user may have signed in while RecordUI was open;
		// refresh() then reloads with them.
		if(AuthenticationContext.isAuthenticated()) {
			params.put("username", AuthenticationContext.getUserAuthentication().getUsername());
			params.put("token", AuthenticationContext.getUserAuthentication().getToken());
			params.put("click","aaa");
			refresh();
		}
		// Uses the "position" extra (default 0) as a list index, sets like to "1" and adds one to
		// kudos, e.g. "7" becomes "8"; Integer.parseInt throws on a non-numeric kudos string.
		if(resultCode==112){
			BabyDataBean bean= (BabyDataBean) list.get(data.getIntExtra("position",0));
			bean.setLike("1");
			bean.setKudos((Integer.parseInt(bean.getKudos()) + 1)+"");
			list.set(data.getIntExtra("position",0), bean);
			adapter.notifyDataSetChanged();
		}
	}
	@Override
	public String getUrl() {
		// Throws if the intent has no extras; init() catches that while building the loader and
		// shows a toast.
		return context.getIntent().getExtras().getString("url");
	}

	@Override
	public JsonParser getInstanceBean() {
		return new BabyDataBean();
	}

	@Override
	public BaseAdapter getAdapter() {
		return new RecordListAdapter(context, list);
	}

	@Override
	public SwipeRefreshLayout getRefreshView() {
		return (SwipeRefreshLayout)findViewById(R.id.swiprefresh);
	}

	@Override
	public RelativeLayout getDuanView() {
		return (RelativeLayout)findViewById(R.id.rel_duanwang);
	}
	@Override
	public ListView getListView() {
		return (ListView) findViewById(R.id.list);
	}
}
