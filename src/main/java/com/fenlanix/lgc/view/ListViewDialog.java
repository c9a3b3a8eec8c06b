/*
 * Shows a list of ItemBean choices in a dialog built from the given layout, with an optional
 * title. The last selected entry is scrolled into view when the dialog opens. A tap hands the item
 * and its position to the listener. When xiaoshi is true the dialog stays open: neither tapping
 * the background nor picking an item dismisses it.
 */
package com.fenlanix.lgc.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlanix.hahaertong.bean.ItemBean;
import com.fenlanix.hahaertong.ui.R;

import java.util.List;

public class ListViewDialog extends Dialog {
	protected Activity context;
	private List<ItemBean> list;
	private OnListViewItemClickListener mOnFilterItemClickListener;
	private int resource;
	ListView listView;
	String title = null;
	boolean xiaoshi = false;
	MyAdapter adapter = null;
	/**
	 * The layout passed as resource must contain a view with id list, dialog_root when xiaoshi is
	 * false, and txt_title when a title is given, since onCreate looks these up.
	 */
	public ListViewDialog(Activity context, int resource,
			List<ItemBean> list,
			OnListViewItemClickListener onFilterItemClickListener,boolean xiaoshi,String title) {
		super(context, R.style.MyDialog);
		this.xiaoshi=xiaoshi;
		this.context = context;
		this.title = title;
		this.list = list;
		this.resource = resource;
		mOnFilterItemClickListener = onFilterItemClickListener;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 绑定布局
		this.setContentView(resource);
		if (title != null) {
			TextView textView = (TextView) findViewById(R.id.txt_title);
			textView.setText(title);
		}
		// 点击空白处退出
		if(!xiaoshi){
		findViewById(R.id.dialog_root).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		}
		listView = (ListView) findViewById(R.id.list);
		adapter =new MyAdapter(list);
		listView.setAdapter(adapter);
		// 滚动到最后一个选中的项
		int num_selection=0;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).isSelected()) {
				num_selection=i;
			}
		}
		listView.setSelection(num_selection);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> l, View v, int position,
					long id) {
				// A null entry skips the listener and closes the dialog regardless of xiaoshi.
				if (adapter.getItem(position)!=null) {
					mOnFilterItemClickListener.onClick((ItemBean) adapter.getItem(position),position);
					if(!xiaoshi){
						dismiss();
					}
				}else {
					dismiss();
				}
			}
		});
	}

	/**
	 * It is an abstract class rather than an interface, so callers supply an anonymous subclass
	 * that implements onClick.
	 */
	public static abstract class OnListViewItemClickListener {
		public abstract void onClick(ItemBean id, int position);
	}

	/**
	 * Clears every item's selected flag, then marks the one at position, unless the position is
	 * out of range or xiaoshi is true.
	 */
	public class click implements View.OnClickListener {
		int position;

		public click(int position) {
			this.position = position;
		}

		public void onClick(View arg0) {
			for (int i = 0; i < list.size(); i++) {
				list.get(i).setSelected(false);
			}
			if (list.size() <= position) {

			}else if(!xiaoshi) {
				list.get(position).setSelected(true);
			}
		}
	}

	public class MyAdapter extends BaseAdapter {
		/**
		 * Keeps the very list the dialog holds, so selection flags changed on the beans appear the
		 * next time getView runs.
		 */
		public MyAdapter(List list) {
			this.list = list;
		}

		private List<ItemBean> list;

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ItemBean userBean = list.get(position);
			// A new row is inflated on every call; convertView is not reused.
			View linearLayout = LayoutInflater.from(context).inflate(
					R.layout.listview_dialog_listitme, null);

			TextView name = (TextView) linearLayout.findViewById(R.id.text);
			TextView jiesheng = (TextView) linearLayout.findViewById(R.id.content);
			// The secondary text is shown only when the bean has context text; otherwise GONE
			// removes it from the layout.
			if (userBean.getContext()!=null) {
				jiesheng.setText(userBean.getContext());
				jiesheng.setVisibility(View.VISIBLE);
			}else {
				jiesheng.setVisibility(View.GONE);
			}
			// Selected items draw both texts in orange-red #ff5722, and all others in grey
			// #999999.
			if (userBean.isSelected()) {
				name.setTextColor(Color.parseColor("#ff5722"));
				jiesheng.setTextColor(Color.parseColor("#ff5722"));
			}else {
				name.setTextColor(Color.parseColor("#999999"));
				jiesheng.setTextColor(Color.parseColor("#999999"));
			}
			name.setText(userBean.getName());
			return linearLayout;
		}
	}
}
