/*
 * Shows one voice activity passed in as a serialized bean: a header with an image, the title, the
 * rules and sort choices sits above a paged list of records loaded from a URL built from the
 * activity id. It extends PageLoaderActivity and supplies the parser, adapter, list view and URL
 * through the overrides. onCreate fills the header and calls init last, after bean and headerView
 * are set, because getUrl and getListView read them. Picking a sort option writes an order value
 * into the inherited params and calls reload.
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenlanix.android.core.GOTO;
import com.fenlanix.hahaertong.adapter.RecordListAdapter;
import com.fenlanix.hahaertong.bean.JsonParser;
import com.fenlanix.hahaertong.bean.VoiceActivityBean;
import com.fenlanix.hahaertong.modle.BabyDataBean;
import com.fenlanix.hahaertong.statusbareclipsedemo.utils.StatusBarUtil;
import com.fenlanix.hahaertong.utils.CommonUtil;

public class VoiceActivityUI extends PageLoaderActivity{
	/**
	 * Inflated in onCreate and holds the list, so getListView only works after onCreate has
	 * inflated it.
	 */
	View headerView;
	Activity context;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.voice_activity);
		StatusBarUtil.setColor(this,getResources().getColor(R.color.tongzhilan), 1);
		context=this;
		CommonUtil.back(context);
		
		TextView title=(TextView)findViewById(R.id.title);
		 // The intent extras must hold a VoiceActivityBean under "bean"; if the bundle or the bean
		 // is missing, this line or the next throws a NullPointerException.
		 bean=(VoiceActivityBean) getIntent().getExtras().getSerializable("bean");
		 title.setText(bean.getTitle());
		headerView=getLayoutInflater().inflate(R.layout.voice_activity_header, null);
		((LinearLayout) findViewById(R.id.join).getParent()).addView(headerView, 1, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		
		//加载图片
		ImageView defaultImage=(ImageView) headerView.findViewById(R.id.defaultImage);
		ImageLoader imageLoader=ImageLoader.getInstance();
		imageLoader.displayImage(bean.getDefaultImage(), defaultImage);
		
		WindowManager wm = context.getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		
		//设置图片的高为屏幕的宽度的2/5
		RelativeLayout.LayoutParams paramsss = (RelativeLayout.LayoutParams)defaultImage.getLayoutParams();
		// The integer division runs first, so for a width of 1080 the height is 216*2 = 432, and
		// for a width of 1084 it is also 432 because the remainder is dropped.
		paramsss.height=width/5*2;
		defaultImage.setLayoutParams(paramsss);
		
		//设置活动时间
		TextView txt_act_time=(TextView) headerView.findViewById(R.id.txt_act_time);
		// The time range is a fixed string and does not come from the bean.
		txt_act_time.setText("活动时间：2015/01/28-2018/01/28");
		
		
		//设置活动标题
		TextView voice_title=(TextView) headerView.findViewById(R.id.voice_title);
		voice_title.setText(bean.getTitle());
		
		//设置活动规则
		TextView txt_guize=(TextView) headerView.findViewById(R.id.txt_guize);
		txt_guize.setText(bean.getDescription());
		
		//设置排序选项
		RadioGroup group =(RadioGroup)headerView. findViewById(R.id.group);
		RadioButton radioButton = (RadioButton) headerView.findViewById(R.id.kudosBy);
		// The button is checked before the listener is attached, so this first selection neither
		// calls reload nor puts an order into params.
		radioButton.setChecked(true);
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
		    @Override
		    public void onCheckedChanged(RadioGroup group, int checkedId) {
		    	
		    	// Each matching branch overwrites the order key in params. An id that matches no
		    	// branch leaves params unchanged but still reloads.
		    	if(checkedId==R.id.kudosBy){
		    	
		    		 params.put("order","kudos");
		    		
		    		 RadioButton radioButton = (RadioButton) headerView.findViewById(R.id.kudosBy);
		    		 radioButton.setChecked(true);
		    		
		    	}else if(checkedId==R.id.playsBy){
		   
		    		 params.put("order","plays");
		    		 RadioButton radioButton = (RadioButton) headerView.findViewById(R.id.playsBy);
		    		 radioButton.setChecked(true);
		    		 
		    	}else if(checkedId==R.id.addTimeBy){
		 
		    		params.put("order","add_time");
		    		RadioButton radioButton = (RadioButton) headerView.findViewById(R.id.addTimeBy);
		    		radioButton.setChecked(true);
		    		
		    	}
		    	// reload runs on every change, so the list is fetched again with the new order.
		    	reload();
		    }
		});
		
		//活动规则按钮的点击事件
		headerView.findViewById(R.id.guize).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
		Intent  intent=new Intent();
		intent.putExtra("bean", bean);
		// The rules button hands the whole bean to the detail screen, while the join button passes
		// only the activity id.
		GOTO.execute(context , VoiceActivityDetailUI.class, intent);
				
			}});
		findViewById(R.id.join).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
		Intent  intent=new Intent();
		intent.putExtra("activityId", bean.getActivityId());
		GOTO.execute(context , RecordUI.class, intent);
				
			}});
		
		// Runs after the bean, the header and the listeners are ready, so the first load can build
		// its URL and find the list view.
		init();
	}

	
	VoiceActivityBean bean;
	@Override
	public JsonParser getInstanceBean() {
		// Returns a new BabyDataBean to serve as the parser for the loaded records.
		return new BabyDataBean();
	}

	@Override
	public BaseAdapter getAdapter() {
		// The adapter is built on the inherited list, so the records the loader puts there are
		// what it shows.
		return new RecordListAdapter(this,list);
	}

	@Override
	public View getTopview() {
		// Returns null because this screen provides no separate top view.
		return null;
	}

	@Override
	public SwipeRefreshLayout getRefreshView() {
		// Returns null because this screen provides no swipe-to-refresh container.
		return null;
	}

	@Override
	public String getUrl() {
		// Built on each call from the bean's activity id with no encoding; for example, id 12 ends
		// the query with id=12.
		return "http://xue.kidsapp.example/index.php?app=record&act=get_activity_record&id="+bean.getActivityId();
	}

	@Override
	public ListView getListView() {
		// The list is looked up inside the inflated header instead of the activity's own layout.
		return  (ListView)headerView.findViewById(R.id.list);
	}

}
