/*
 * Shows a paged list of listen items fetched from SiteUrl.LIST_LISTEN and parsed as ListenBean
 * rows, with a grid of categories added above them as a list header. onCreate binds the views,
 * then init() copies the cateId extra into the inherited params and asks DataContext for the
 * category JSON. Its callback hands a category list to setHeaherView, which builds the grid; a
 * grid tap swaps the selected category, writes its id into params and calls reload(). A row tap
 * opens ListenStudyUI for that row's course id, the txt_stop bar reopens ListenPalyUI from play
 * state kept in PreferencesUtil, and onResume syncs the spinning play badge with the saved isplay
 * flag.
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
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
import android.widget.Toast;

import com.fenlanix.hahaertong.R;
import com.fenlanix.android.core.GOTO;
import com.fenlanix.android.core.data.JsonDataInvoker;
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

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListListenSongUI extends PageLoaderActivity {

	ListView listview;

	private Activity context;

	View view;

	RelativeLayout txt_stop;

	private String cateId;
	 GridItemAdapter adapter;
	 ItemBean currentCate;
	 GridView gridView;
	 boolean  xianshi_song =true;
	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.list_listen);
		context = this;
		CommonUtil.back(context);
		
		 
		 
		StatusBarUtil.setColor(this, getResources().getColor(R.color.tongzhilan), 1);
		// listview and view must be assigned before init() below, because init() calls
		// getListView(), which returns this field, and the category callback started there passes
		// its list to setHeaherView, which reads view.
		listview = (ListView) findViewById(R.id.list);
		// Inflated with no parent so that setHeaherView can attach it to the list later through
		// addHeaderView.
		view = LayoutInflater.from(context).inflate(R.layout.listensonggrid,
		null);
		init();
		txt_stop = (RelativeLayout) findViewById(R.id.txt_stop);
		txt_stop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// PreferencesUtil reports -1 when nothing has been played, which shows a toast;
				// any other index forwards the saved item bean, listen bean and index, plus jixun
				// "2", to ListenPalyUI.
				if (PreferencesUtil.getindex(context) != -1) {
					Intent intent = new Intent();
					intent.putExtra("listenitenbean",
							PreferencesUtil.getListenItemBean(context));
					intent.putExtra("listenbean", PreferencesUtil
							.getListenBean(context));
					intent.putExtra("index",
							PreferencesUtil.getindex(context));
					intent.putExtra("jixun", "2");
					GOTO.execute(context, ListenPalyUI.class, intent);
				} else {
					ToastUtil.show(context, "暂无播放记录!", Toast.LENGTH_LONG);
				}
			}
		});

	}
	
	
	/**
	 * cateList must hold at least one item, because its first entry is read unconditionally and
	 * becomes the starting selection; an empty list makes get(0) throw IndexOutOfBoundsException.
	 */
	public void setHeaherView( List<ItemBean> cateList){
		 
		cateList.get(0).setSelected(true);
		currentCate=cateList.get(0);
		 adapter = new GridItemAdapter(this, cateList, new GridItemAdapter.OnGridItemClick() {
			 
			@Override
			public void click(ItemBean item) {
				
				// Only one category stays selected: the old one is cleared before the tapped item
				// is marked, and notifyDataSetChanged afterwards redraws the grid with the new
				// flags.
				if (currentCate != null)
					currentCate.setSelected(false);
				
				currentCate = item;
				currentCate.setSelected(true);
				// Overwrites the cate_id that init() took from the intent before reload() is
				// called.
				params.put("cate_id", item.getId());
				xianshi_song=!xianshi_song;
				reload();
				
				adapter.notifyDataSetChanged();
			}
		}, R.layout.gridview_text_border_item, false, 0);

		 
		  gridView = (GridView)view.findViewById(R.id.cateGrid);
		gridView.setAdapter(adapter);
		listview.addHeaderView(view);
		 
		 
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// With isplay true the background view spins and play_bofang shows with no padding;
		// otherwise the spin is cleared and play_zhanting shows with 6 px of left padding.
		boolean isplay = PreferencesUtil.getPlay(this, "isplay");
		ImageView img_sudty_play = (ImageView) findViewById(R.id.img_sudty_play);
		if (isplay) {
			Animation operatingAnim = AnimationUtils.loadAnimation(this,
					R.anim.xuanzhuan);
			// A LinearInterpolator keeps the rotation at a steady rate instead of easing in and
			// out.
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

	@Override
	public void init() {
		
		Bundle extras = getIntent().getExtras();
		// Without extras no category request is made, so no header grid is built and params gets
		// no cate_id here.
		if (extras != null&&extras.size()>0) {
			if (extras != null && extras.containsKey("cateId")) {

				cateId = extras.getString("cateId");
				params.put("cate_id", cateId);
			}

				DataContext.getJson(this, SiteUrl.STORY_CATE, 24 * 3600L, new JsonDataInvoker() {
					@Override
					public void invoke(JSONObject json) throws JSONException {
						 
						// Calling equals on the literal also copes with a null cateId, which
						// matches neither branch. For example, cateId "52" builds the grid from
						// the "song" array and "53" from "story"; any other id leaves the list
						// without a header.
						if ("52".equals(cateId)){
							
							JSONArray songJson = json.getJSONArray("song");
							setHeaherView(ItemBean.parseListJson(songJson));
						}else if ("53".equals(cateId)){
							
							JSONArray storyJson = json.getJSONArray("story");
							setHeaherView(ItemBean.parseListJson(storyJson));
						}
						 
					}
				});
		 
		}
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {

				if (list.size() != 0) {
					Intent intent = new Intent();
					// The list index is position less the header rows that come before the data.
					// The header added in setHeaherView is one of them once it is loaded.
					intent.putExtra("id", ((ListenBean) list.get(position - listview.getHeaderViewsCount())).getCourseId());
					GOTO.execute(context, ListenStudyUI.class, intent);
				}
			}
		});
		
		// super.init() runs last, once params holds the cate_id and the row click listener is in
		// place.
		super.init();
	}
	@Override
	public JsonParser getInstanceBean() {
		return new ListenBean();
	}

	@Override
	public BaseAdapter getAdapter() {
		return new ListListenAdapter(this, list);
	}

	@Override
	public String getUrl() {
		return SiteUrl.LIST_LISTEN;
	}

	@Override
	public ListView getListView() {
		return listview;
	}
	@Override
	public View getTopview() {
		// The base loader is given no top view here and, below, no refresh layout.
		return null;
	}

	@Override
	public SwipeRefreshLayout getRefreshView() {
		return null;
	}
}
