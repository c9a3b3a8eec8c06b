/*
 * Shows a course's items in a list for choosing which to download. It keeps selectedMap, keyed by
 * item id, in step with each item's selected flag. Each change restyles the download button and
 * updates the count on it. The select-all label switches between selecting every item and clearing
 * them all. The download button closes the dialog only when something is selected.
 */
package com.fenlanix.hahaertong.widget;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlanix.hahaertong.adapter.ListenDownListAdapter;
import com.fenlanix.hahaertong.bean.ListenItemBean;
import com.fenlanix.hahaertong.ui.ListenUI;
import com.fenlanix.hahaertong.ui.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListenDropListDialog extends Dialog {
	protected ListenUI context;
	/**
	 * True means the next tap on select-all selects everything; each tap flips it and swaps the
	 * label.
	 */
	boolean isAll = true;
	ListenDownListAdapter adapter;
	List<ListenItemBean> dropItems;
	Button downButton;
	TextView selectAll;
	/**
	 * Keyed by item id, so selecting the same id twice leaves one entry, and the count on the
	 * button counts distinct ids.
	 */
	Map<String,ListenItemBean> selectedMap = new HashMap<String, ListenItemBean>();
	public ListenDropListDialog(ListenUI context, String id) {
		super(context, R.style.MyDialog);
		this.context = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listen_downlist_dialog);
		View backButton = findViewById(R.id.back);
		backButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		ListView listView = (ListView) findViewById(R.id.list);
		downButton = (Button)findViewById(R.id.downButton);
		selectAll = (TextView)findViewById(R.id.selectAll);
		adapter = new ListenDownListAdapter(context,dropItems,new ListenDownListAdapter.OnListenItemClickListener() {
			@Override
			public void onItemClick(ListenItemBean bean,View view) {
				// The bean's flag at callback time decides whether it is added to the map or
				// removed from it.
				if(bean.isSelected()){
					selectedMap.put(bean.getItemId(), bean);
				}else{
					selectedMap.remove(bean.getItemId());
				}
				setButtonCanDown();
			}
		});
		findViewById(R.id.bar).getBackground().setAlpha(150);
		listView.setAdapter(adapter);
		// With the map still empty, this first call shows the grey style and the plain label.
		setButtonCanDown();
		selectAll.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				selectAll();
			}
		});
		downButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With nothing selected, the tap does nothing.
				if(selectedMap.size() > 0){
					dismiss();
				}
			}
		});
	}
	
	public void selectAll(){
		if(isAll){
			for(ListenItemBean item : dropItems){
				selectedMap.put(item.getItemId(), item);
				item.setSelected(true);
			}
			selectAll.setText("取消全选");
			isAll = false;
		}else{
			for(ListenItemBean item : dropItems){
				item.setSelected(false);
			}
			selectAll.setText("全选");
			selectedMap.clear();
			isAll = true;
		}
		// Redraws the rows so their checked state matches the flags that were just changed.
		adapter.notifyDataSetChanged();
		setButtonCanDown();
	}
	
	/**
	 * Any selection shows the active style with the count, so three chosen items read "下载(3)"; an
	 * empty selection shows the grey style without a count.
	 */
	public void setButtonCanDown(){
		if(selectedMap.size() > 0){
			downButton.setBackgroundResource(R.xml.master_button_selector);
			downButton.setTextColor(Color.parseColor("#FFFFFF"));
			downButton.setText("下载("+selectedMap.size()+")");
		}else{
			downButton.setBackgroundResource(R.xml.slave_button);
			downButton.setTextColor(Color.parseColor("#999999"));
			downButton.setText("下载");
		}
	}
	
}
