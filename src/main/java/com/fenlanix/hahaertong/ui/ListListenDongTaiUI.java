/*
 * Shows a paged listening list for one category passed in the intent, using PageLoaderActivity to
 * load from a fixed endpoint and ListListenAdapter to render ListenBean rows. The intent's "name"
 * extra becomes the title, and its "id" extra is sent as the "id" request param. onCreate caches
 * the ListView before calling init, because getListView returns that field and init attaches the
 * click listener to it. A bar button resumes the last saved playback, and onResume brings the play
 * indicator in line with the stored playing flag.
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlanix.android.core.GOTO;
import com.fenlanix.android.core.tools.ToastUtil;
import com.fenlanix.hahaertong.adapter.GridItemAdapter;
import com.fenlanix.hahaertong.adapter.ListListenAdapter;
import com.fenlanix.hahaertong.bean.ItemBean;
import com.fenlanix.hahaertong.bean.JsonParser;
import com.fenlanix.hahaertong.bean.ListenBean;
import com.fenlanix.hahaertong.statusbareclipsedemo.utils.StatusBarUtil;
import com.fenlanix.hahaertong.utils.CommonUtil;
import com.fenlanix.hahaertong.view.PreferencesUtil;

public class ListListenDongTaiUI extends PageLoaderActivity{
	private Activity context;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_listen);
		context = this;
		StatusBarUtil.setColor(this, getResources().getColor(R.color.tongzhilan), 1);
		CommonUtil.back(context);
		// This must be assigned before init(), which reaches it through getListView().
		listview = (ListView) findViewById(R.id.list);
	
			txt_stop = (RelativeLayout) findViewById(R.id.txt_stop);
			txt_stop.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View v) {
	
					// When getindex returns -1 nothing has been played; any other index is
					// forwarded with the saved beans so that ListenPalyUI resumes that item.
					if (PreferencesUtil.getindex(context)!= -1) {
						Intent intent = new Intent();
						intent.putExtra("listenitenbean",PreferencesUtil.getListenItemBean(context));
						intent.putExtra("listenbean",PreferencesUtil.getListenBean(context));
						intent.putExtra("index",PreferencesUtil.getindex(context));
						intent.putExtra("jixun", "2");
						GOTO.execute(context, ListenPalyUI.class,intent);
					} else {
						ToastUtil.show(context, "暂无播放记录!",1);
					}
				}
			});
		
		init();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Checked again on each resume so that the spinning disc and the icon match playback state
		// after returning from the player.
		boolean isplay = PreferencesUtil.getPlay(this, "isplay");
		ImageView img_sudty_play = (ImageView) findViewById(R.id.img_sudty_play);
		if (isplay) {
			// 旋转动画 ，开始听课时
			Animation operatingAnim = AnimationUtils.loadAnimation(this,
					R.anim.xuanzhuan);
			LinearInterpolator lin = new LinearInterpolator();
			operatingAnim.setInterpolator(lin);
			findViewById(R.id.img_sudty_bg).startAnimation(operatingAnim);
			img_sudty_play.setImageResource(R.drawable.play_bofang);
			img_sudty_play.setPadding(0, 0, 0, 0);
		} else {
			findViewById(R.id.img_sudty_bg).clearAnimation();
			img_sudty_play.setImageResource(R.drawable.play_zhanting);
			img_sudty_play.setPadding(6, 0, 0, 0);
		}
	}

	
	ListView listview ;
	RelativeLayout txt_stop;
	
	@Override
	public void init() {
		Bundle bundle = getIntent().getExtras();
		String name = bundle.getString("name");
		TextView textView1 = (TextView) findViewById(R.id.textView1);
		textView1.setText(name);
		// Only an "id" extra adds a request param; without it, no "id" param is set.
		if (bundle != null && bundle.size() > 0) {		
			if (bundle != null && bundle.containsKey("id")) {
				cateId = bundle.getString("id");
				this.params.put("id", cateId);
			}
		}
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Taps on an empty list are ignored; the position is reduced by one before list is
				// indexed.
				if (list.size()==0) {
					return;
				}
				Intent intent = new Intent();
				intent.putExtra("id",((ListenBean)list.get(position-1)).getCourseId());
				GOTO.execute(context, ListenStudyUI.class,intent);
			}
		});

		// super.init() starts loading, so the "id" param and the click listener are set up before
		// the first request.
		super.init();
	}
	@Override
	public JsonParser getInstanceBean() {
		return new ListenBean();
	}

	/**
	 * Holds the category id read from the intent, the same value that is sent as the "id" param.
	 */
	private String cateId;
	GridView gridView;
	GridItemAdapter adapter;
	ItemBean currentCate;
	boolean xianshi_song = true;

	@Override
	public BaseAdapter getAdapter() {
		return new ListListenAdapter(this, list);
	}

	@Override
	public View getTopview() {
		return null;
	}

	@Override
	public SwipeRefreshLayout getRefreshView() {
		return null;
	}

	@Override
	public String getUrl() {
		
		return "http://learn.example/index.php?app=listen&act=get_json";
	}

	@Override
	public ListView getListView() {
		return listview;
	}
	
}
