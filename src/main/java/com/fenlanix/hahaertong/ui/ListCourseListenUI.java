/*
 * Shows a paged list of listening courses filtered by grade and textbook version, built on
 * PageLoaderActivity, which fetches from getUrl, parses rows with the bean from getInstanceBean
 * and fills getListView through getAdapter. onCreate puts fixed request params and calls initView,
 * which builds the grade grid and then fetches the version list. Only when that list arrives are
 * the "keyword" and "cr" params set and init() called, so the first page load waits for it.
 * Picking a grade or a version updates params, saves the choice through Setting and calls
 * reload(). The xianshi field tracks the drop-down box.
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
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlanix.android.core.GOTO;
import com.fenlanix.android.core.data.JsonDataInvoker;
import com.fenlanix.android.core.tools.Setting;
import com.fenlanix.android.core.tools.ToastUtil;
import com.fenlanix.hahaertong.adapter.GridItemAdapter;
import com.fenlanix.hahaertong.adapter.ListListenAdapter;
import com.fenlanix.hahaertong.bean.ItemBean;
import com.fenlanix.hahaertong.bean.JsonParser;
import com.fenlanix.hahaertong.bean.ListenBean;
import com.fenlanix.hahaertong.statusbareclipsedemo.utils.StatusBarUtil;
import com.fenlanix.hahaertong.utils.CommonUtil;
import com.fenlanix.hahaertong.utils.DataContext;
import com.fenlanix.hahaertong.utils.SiteUrl;
import com.fenlanix.hahaertong.view.PreferencesUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListCourseListenUI extends PageLoaderActivity {
	private Activity context;
	/**
	 * Read once in onCreate, so the drop-down toggle opens only if the network was available when
	 * the screen was created.
	 */
	boolean isNetwork = true;

	/**
	 * Hands the drop-down box view to the caller's ImageStateInterface; view stays null until
	 * initView assigns it.
	 */
	public void StartDownLoad(ImageStateInterface imageInterface) {
		imageInterface.fanfa(view);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isNetwork = BootUI.isNetworkAvailable(this);
		setContentView(R.layout.list_course_listen);
		context = this;
		StatusBarUtil.setColor(this, getResources().getColor(R.color.tongzhilan), 1);
		CommonUtil.back(context);
		txt_stop = (RelativeLayout) findViewById(R.id.txt_stop);
		txt_stop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A stored index of -1 means nothing has been played yet; any other index is sent
				// to ListenPalyUI together with the saved beans so that it can resume that item.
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
		gradeName = (TextView) findViewById(R.id.gradeName);
		versionName = (TextView) findViewById(R.id.versionName);
		FrameLayout slidedown = (FrameLayout) findViewById(R.id.slidedown);
		//存齐参数
		this.params.put("type", "audio");
		this.params.put("cate_id", "63");
		// initView assigns view, so it must run before the click listener below is attached to
		// view.
		initView();
		
		slidedown.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isNetwork){
					// Example: starting from xianshi true, the first tap sets it false and shows
					// the box; a second tap sets it back to true and hides the box again.
					if (xianshi) {
						xianshi = !xianshi;
						view.setVisibility(View.VISIBLE);
					} else {
						xianshi = !xianshi;
						view.setVisibility(View.GONE);
					}	
				}else{
					ToastUtil.show(context, "请检查网络！",1);
				}
				
			}

		});

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the open box (xianshi false) closes it and restores the hidden state; a
				// tap while the box is hidden does nothing.
				if (!xianshi) {
					xianshi = !xianshi;
					view.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The playing flag comes from preferences, so the indicator is brought back in line each
		// time this screen returns to the foreground.
		boolean isplay = PreferencesUtil.getPlay(this, "isplay");
		ImageView img_sudty_play = (ImageView) findViewById(R.id.img_sudty_play);
		if (isplay) {
			// 旋转动画 ，开始听课时
			Animation operatingAnim = AnimationUtils.loadAnimation(this,
					R.anim.xuanzhuan);
			LinearInterpolator lin = new LinearInterpolator();
			// A linear interpolator keeps the rotation at a constant speed instead of easing in
			// and out on each cycle.
			operatingAnim.setInterpolator(lin);
			findViewById(R.id.img_sudty_bg).startAnimation(operatingAnim);
			img_sudty_play.setImageResource(R.drawable.play_bofang);
			img_sudty_play.setPadding(0, 0, 0, 0);
		} else {
			findViewById(R.id.img_sudty_bg).clearAnimation();
			img_sudty_play.setImageResource(R.drawable.play_zhanting);
			// The paused icon gets 6 pixels of left padding, which the playing branch sets back to
			// zero.
			img_sudty_play.setPadding(6, 0, 0, 0);
		}
	}

	@Override
	public JsonParser getInstanceBean() {
		// Each row of the list response is parsed into a ListenBean, and the item click later
		// casts rows back to that type.
		return new ListenBean();
	}

	ItemBean currentCate;
	ItemBean currentVersion;
	TextView gradeName;
	TextView versionName;
	GridItemAdapter adapter;
	GridItemAdapter versionAdapter;
	/**
	 * True while the drop-down box is hidden; the slidedown tap, the box tap and a version pick
	 * each flip it.
	 */
	boolean xianshi = true;
	RelativeLayout txt_stop;
	View view;

	List<ItemBean> cateList = new ArrayList<ItemBean>();

	public void setHeaherView() {
		// Grade ids are fixed strings from "10" to "90"; the chosen id is sent as the "cr" param
		// and saved under the "grade" setting.
		cateList.add(new ItemBean("10", "一年级"));
		cateList.add(new ItemBean("20", "二年级"));
		cateList.add(new ItemBean("30", "三年级"));
		cateList.add(new ItemBean("40", "四年级"));
		cateList.add(new ItemBean("50", "五年级"));
		cateList.add(new ItemBean("60", "六年级"));
		cateList.add(new ItemBean("70", "七年级"));
		cateList.add(new ItemBean("80", "八年级"));
		cateList.add(new ItemBean("90", "九年级"));
		// currentCate is only set here, and this method runs from initView on every creation.
		// The version callback reads currentCate later.
		if (Setting.get("grade") == null) {
			cateList.get(0).setSelected(true);
			currentCate = cateList.get(0);
		} else {
			// The stored grade is matched by id, for example a stored "30" selects the third entry
			// and makes it currentCate.
			for (ItemBean item : cateList) {
				if (item.getId().equals(Setting.get("grade"))) {
					item.setSelected(true);
					currentCate = item;
				}
			}
		}

		gradeName.setText(currentCate.getName());

		adapter = new GridItemAdapter(this, cateList,
				new GridItemAdapter.OnGridItemClick() {

					@Override
					public void click(ItemBean item) {
						// Clearing the old item's flag before setting the new one keeps a single
						// grade highlighted, and notifyDataSetChanged redraws both cells.
						if (currentCate != null) {
							currentCate.setSelected(false);
						}
						currentCate = item;
						currentCate.setSelected(true);
						// reload() runs with the new "cr", while "keyword" keeps the current
						// version.
						params.put("cr", item.getId());
						reload();
						adapter.notifyDataSetChanged();
						gradeName.setText(currentCate.getName());
						Setting.set(context, "grade", item.getId());
					}
				},R.layout.gridview_text_border_item,false,0);
		GridView gridView = (GridView) findViewById(R.id.cateGrid);
		gridView.setAdapter(adapter);
	}
	
	/*
	 * 设置版本
	 */
	public void setVersionView(List<ItemBean> cateList) {
		// The list must hold at least one entry, because the first item is read without a size
		// check whenever no stored version is used.
		if (Setting.get("versionName") == null) {
			cateList.get(0).setSelected(true);
			currentVersion = cateList.get(0);
		} else {
			// Reset so that a stored name that is missing from the fresh server list falls back to
			// the first version.
			currentVersion = null;
			for (ItemBean item : cateList) {
				if (item.getName().equals(Setting.get("versionName"))) {
					item.setSelected(true);
					currentVersion = item;
				}
			}
			if (currentVersion == null) {
				cateList.get(0).setSelected(true);
				currentVersion = cateList.get(0);
			}
		}		
		versionName.setText(currentVersion.getName());

		versionAdapter = new GridItemAdapter(this, cateList,
				new GridItemAdapter.OnGridItemClick() {

					@Override
					public void click(ItemBean item) {
						if (currentVersion != null) {
							currentVersion.setSelected(false);
						}
						currentVersion = item;
						currentVersion.setSelected(true);
						params.put("keyword", item.getName());
						// Flipping xianshi while the box is hidden keeps the flag in step, so the
						// next slidedown tap opens the box again.
						xianshi = !xianshi;
						reload();
						versionAdapter.notifyDataSetChanged();
						findViewById(R.id.slidedownbox).setVisibility(View.GONE);
						versionName.setText(currentVersion.getName());
						Setting.set(context, "versionName", item.getName());
					}
				},R.layout.gridview_text_border_item2,false,1);
		GridView gridView = (GridView) findViewById(R.id.versionGrid);
		gridView.setAdapter(versionAdapter);
	}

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
		return SiteUrl.LIST_LISTEN;
	}

	@Override
	public ListView getListView() {
		return (ListView) findViewById(R.id.list);
	}

	public void initView() {
		view = findViewById(R.id.slidedownbox);
		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.size() > 0) {
			if (extras != null && extras.containsKey("cateId")) {
			}
		}
		setHeaherView();
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Clicks on an empty list are ignored; otherwise the clicked position is reduced
				// by one before list is indexed, so position 1 opens the first course.
				if (list.size() == 0) {
					return;
				}
				Intent intent = new Intent();
				intent.putExtra("id",
						((ListenBean) list.get(position - 1)).getCourseId());
				GOTO.execute(context, ListenStudyUI.class, intent);
			}
		});
		
		// The response's "data" array holds plain version-name strings; each one becomes a
		// name-only ItemBean, which is later matched by name against the "versionName" setting.
		DataContext.getJson(this,
				"http://learn.example/index.php?app=data&act=get_course_versions",86400L,
				new JsonDataInvoker() {
					@Override
					public void invoke(JSONObject result) throws JSONException {

						JSONArray json = result.getJSONArray("data");
						List<ItemBean> list = new ArrayList<ItemBean>();
						int count = json.length();
						for (int i = 0; i < count; i++) {
							ItemBean bean = new ItemBean();
							String version = json.getString(i);
							bean.setName(version);
							list.add(bean);
						}
						setVersionView(list);
						//存齐
						params.put("keyword", currentVersion.getName());
					 	params.put("cr", currentCate.getId());
						ListCourseListenUI.this.init();
					}
				});
	}

	/**
	 * Callback that StartDownLoad uses to pass out the drop-down box view.
	 */
	public interface ImageStateInterface {
		void fanfa(View view);
	}
}
