/*
 * Shows ItemBean names in a grid and lets the caller decide, through an OnGridItemClick, what a
 * click does and how selected and unselected cells look. Each getView asks the callback to style
 * the cell from bean.isSelected(), passing the adapter's type, and the default styling picks a
 * background drawable and text colour per type. Selection is never changed here, so the styling
 * changes only after the beans are updated and the adapter is refreshed.
 */
package com.fenlanix.hahaertong.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenlanix.hahaertong.bean.ItemBean;
import com.fenlanix.hahaertong.ui.R;

import java.util.List;

public class GridItemAdapter extends BaseAdapter {

	/**
	 * Column count used only for the padding in the constructor; it is not applied to the
	 * GridView.
	 */
	int cols = 3;
	int type = 0;
	
	List<ItemBean> list;
	
	OnGridItemClick mOnGridItemClick;
	View current;
	
	Activity context;
	
	int resourceId;
	public GridItemAdapter(Activity context
			, List<ItemBean> list
			, OnGridItemClick mOnGridItemClick
			, int resourceId
			, boolean autoFill
			, int type){
		this.mOnGridItemClick = mOnGridItemClick;
		this.list = list;
		this.context = context;
		this.resourceId = resourceId;
		this.type = type;
		// 补齐空项，使最后一行填满
		if(autoFill){
			int add = list.size() % cols;
			if(add > 0){
				for(int i = 0; i < cols - add; i ++){
					list.add(new ItemBean());
				}
			}
			
		}
	}
	
	/**
	 * Uses the default text-cell layout, turns padding on and sets type 0.
	 */
	public GridItemAdapter(Activity context
			, List<ItemBean> list, OnGridItemClick mOnGridItemClick){
		this(context, list, mOnGridItemClick, R.layout.gridview_text_item, true, 0);
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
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
		View rowView = convertView;
		
		if (rowView == null) {
			LayoutInflater inflater = context.getLayoutInflater();
			rowView = inflater.inflate(resourceId, null);				  
		}
		
		TextView textView = (TextView) rowView.findViewById(R.id.text);
		
		final ItemBean bean = list.get(position);
		
		// Beans without a name, such as the padding entries, show empty text.
		textView.setText(bean.getName() == null ? "" : bean.getName());
		
		if(bean.isSelected())
			mOnGridItemClick.onSelect(rowView, type);
		else{
			mOnGridItemClick.onUnselect(rowView, type);
		}
		
		// A new listener on each bind, so a recycled view never keeps an earlier bean. Clicks on
		// beans without a name are ignored.
		rowView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(bean.getName() != null){
					mOnGridItemClick.click(bean);
				}
			}
			
		});
		
		return rowView;
	}
	
	
	
	/**
	 * 列表item被点击或被选中时的操作
	*/
	public  static abstract class OnGridItemClick{
		/**
		 * 点击操作
		 */
		public abstract void click(ItemBean bean);
		
		/**
		 * 未选中时，所要做的操作
		*/
		public  void onUnselect(View view, int type){
			// Type 1 and every other type use the same unselected background and differ only in
			// text colour.
			if(type == 1){
				TextView tx = (TextView) view.findViewById(R.id.text);
				tx.setBackgroundResource(R.drawable.ffffff);
				tx.setTextColor(Color.parseColor("#333333"));
				
				
			}else{
				TextView tx = (TextView) view.findViewById(R.id.text);
				tx.setBackgroundResource(R.drawable.ffffff);
				tx.setTextColor(Color.parseColor("#222222"));
			}
			
		}
		
		/**
		 * 选中时，所要做的操作
		*/
		public  void onSelect(View view, int type){
			if(type == 1){
				TextView tx = (TextView) view.findViewById(R.id.text);
				tx.setBackgroundResource(R.drawable.ff4045);
				tx.setTextColor(Color.parseColor("#FFFFFF"));
			}else{
				TextView tx = (TextView) view.findViewById(R.id.text);
				tx.setBackgroundResource(R.drawable.fb825c);
				tx.setTextColor(Color.parseColor("#FFFFFF"));
			}
			
		}
		
	}

}
