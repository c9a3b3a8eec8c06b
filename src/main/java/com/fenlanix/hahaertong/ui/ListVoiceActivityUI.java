/*
 * Lists voice activities from a fixed address and opens VoiceActivityUI for the tapped entry,
 * passing the whole VoiceActivityBean as the "bean" extra.
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.fenlanix.android.core.GOTO;
import com.fenlanix.hahaertong.R;
import com.fenlanix.hahaertong.adapter.ListVoiceActivityAdapter;
import com.fenlanix.hahaertong.bean.JsonParser;
import com.fenlanix.hahaertong.bean.VoiceActivityBean;
import com.fenlanix.hahaertong.utils.CommonUtil;

public class ListVoiceActivityUI extends PageLoaderActivity {
	private Activity context;
	@Override
	public void onCreate(Bundle savedInstanceState){
		
		super.onCreate(savedInstanceState);
		this.context=this;
		this.setContentView(R.layout.list_voiceactivity);
		
		// getListView looks the list up by id, so this call has to follow setContentView.
		this.getListView().setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// Taps are ignored while the list is empty; positions run one ahead of the data,
				// so position 1 opens entry 0.
				int size=list.size();
				if(size!=0){
					VoiceActivityBean bean=(VoiceActivityBean) list.get(position-1);
					Intent intent=new Intent();
					intent.putExtra("bean", bean);
					GOTO.execute(context, VoiceActivityUI.class,intent);
				}
				
			}
		});
		
		CommonUtil.back(this);
		// super.init() comes last, after the layout, item listener and back handling are in place.
		super.init();
	}

	

	@Override
	public JsonParser getInstanceBean() {
		return (JsonParser) new VoiceActivityBean();
	}

	@Override
	public BaseAdapter getAdapter() {	
		return (BaseAdapter) new ListVoiceActivityAdapter(this,list);
	}

	@Override
	public View getTopview() {
		return null;
	}

	@Override
	public SwipeRefreshLayout getRefreshView() {
		// This screen uses no swipe refresh or back-to-top view.
		return null;
	}

	@Override
	public String getUrl() {
		return "http://xue.kidsapp.example/index.php?app=record&act=list_activity";
	}

	@Override
	public ListView getListView() {
		return	(ListView) this.findViewById(R.id.list);
	}
}
