/*
 * Lists listen items from SiteUrl.LIST_LISTEN as ListenBean rows on the shared list_listen layout,
 * relabelled as the story screen, with a category grid attached as a list header. onCreate sets
 * the title, wires the txt_stop bar and inflates the header before calling init(). init() puts the
 * cateId extra into the inherited params and requests the category JSON; its callback passes the
 * "song" or "story" array to setHeaherView, whose grid taps change cate_id and call reload(). A
 * row tap opens ListenStudyUI with the row's course id, and onResume keeps the play badge in line
 * with the saved isplay flag.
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
import android.widget.TextView;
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

public class ListListenStoryUI extends PageLoaderActivity {

	ListView listview;

	private Activity context;

	View view;

	RelativeLayout txt_stop;

	private String cateId;
	 GridItemAdapter adapter;
	 ItemBean currentCate;
	 GridView gridView;
	 boolean  xianshi_story = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_listen);
		context = this;
		StatusBarUtil.setColor(this, getResources().getColor(R.color.tongzhilan), 1);
		// The layout is shared with the song list, so the title text is replaced here.
		TextView textV=(TextView) findViewById(R.id.textView1);
		textV.setText("故事");
		
		CommonUtil.back(context);
		listview = (ListView) findViewById(R.id.list);
		txt_stop = (RelativeLayout) findViewById(R.id.txt_stop);
		txt_stop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A stored index of -1 means no play record exists and only a toast is shown;
				// otherwise the saved item bean, listen bean and index go to ListenPalyUI with
				// jixun "2".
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
		// Must be inflated before init(), since the category callback started there ends in
		// setHeaherView, which looks up cateGrid inside this view.
		view = LayoutInflater.from(context).inflate(R.layout.listensonggrid,
				null);
		init();

	}
	@Override
	protected void onResume() {
		super.onResume();
		// When isplay is true the background view rotates and play_bofang is shown with zero
		// padding; when false the rotation is cleared and play_zhanting gets 6 px of left padding.
		boolean isplay = PreferencesUtil.getPlay(this, "isplay");
		ImageView img_sudty_play = (ImageView) findViewById(R.id.img_sudty_play);
		if (isplay) {
			Animation operatingAnim = AnimationUtils.loadAnimation(this,
					R.anim.xuanzhuan);
			// The linear interpolator makes the loaded rotation run at a constant speed.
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
	/**
	 * cateList must not be empty: its first item is read without a check and starts out selected,
	 * so an empty list makes get(0) throw.
	 */
	public void setHeaherView( List<ItemBean> cateList){
		 
		cateList.get(0).setSelected(true);
		currentCate=cateList.get(0);
		 adapter = new GridItemAdapter(this, cateList, new GridItemAdapter.OnGridItemClick() {
			 
			@Override
			public void click(ItemBean item) {
				
				// Clearing the previous selection before marking the tapped item keeps a single
				// category selected; notifyDataSetChanged then redraws the grid with those flags.
				if (currentCate != null)
					currentCate.setSelected(false);
				
				currentCate = item;
				currentCate.setSelected(true);
				// Replaces the cate_id set from the intent in init() before reload() is called.
				params.put("cate_id", item.getId());
				xianshi_story=!xianshi_story;
				reload();
				
				adapter.notifyDataSetChanged();
			}
		}, R.layout.gridview_text_border_item, false, 0);

		 
		  gridView = (GridView)view.findViewById(R.id.cateGrid);
		gridView.setAdapter(adapter);
		listview.addHeaderView(view);
		 
		 
	}
	
	
	
	@Override
	public void init() {
		Bundle extras = getIntent().getExtras();
		// With no extras the category JSON is never requested, so the header grid is never added.
		if (extras != null&&extras.size()>0) {
			if (extras != null && extras.containsKey("cateId")) {

				cateId = extras.getString("cateId");
				params.put("cate_id", cateId);
			}
			
			DataContext.getJson(this, SiteUrl.STORY_CATE, 24 * 3600L, new JsonDataInvoker() {
				@Override
				public void invoke(JSONObject json) throws JSONException {
					 
					// A null cateId falls through both branches because equals is called on the
					// literal. For example, "52" reads the "song" array, "53" reads "story", and
					// any other id adds no header.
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
					// The grid header added in setHeaherView is one of them once it is loaded.
					intent.putExtra("id", ((ListenBean) list.get(position - listview.getHeaderViewsCount())).getCourseId());
					GOTO.execute(context, ListenStudyUI.class, intent);
				}
			}
		});

		// super.init() is called only after params and the row click listener are set up.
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
	public ListView getListView() {
		// Looks the list up on every call rather than using the listview field; after
		// setContentView both refer to the view with id list.
		return (ListView) findViewById(R.id.list);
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
}
