package com.fenlanix.hahaertong.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlanix.hahaertong.R;
import com.fenlanix.hahaertong.bean.ItemBean;

import java.util.List;

/**
 * Drop-down list of filter options under a filter bar. The layout holds a ListView (list), an
 * optional heading (title) and the pointer views (left, center, right); the listener says which
 * pointer shows and how far from the top the dialog sits. Picking a row marks it selected, closes
 * the dialog and hands the item to the listener.
 */
public class FilterDialog extends Dialog {
	Activity context;
	int resource;
	List<ItemBean> list;
	OnFilterItemClickListener mOnFilterItemClickListener;
	/** true: each row also shows the item's context text (e.g. a price note) */
	boolean showContext;
	String title;
	/** 2: the nearby screens' blue for the selected row; anything else: the orange */
	int type;

	public FilterDialog(Activity context, int resource, List<ItemBean> list,
			OnFilterItemClickListener onFilterItemClickListener,
			boolean showContext, String title, int type) {
		super(context, R.style.MyDialog);
		this.context = context;
		this.resource = resource;
		this.list = list;
		this.mOnFilterItemClickListener = onFilterItemClickListener;
		this.showContext = showContext;
		this.title = title;
		this.type = type;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(resource);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.gravity = Gravity.TOP;
		lp.y = mOnFilterItemClickListener.paddingTop();
		getWindow().setAttributes(lp);
		setCanceledOnTouchOutside(true);

		findViewById(mOnFilterItemClickListener.getIcon()).setVisibility(View.VISIBLE);
		if (title != null) {
			((TextView) findViewById(R.id.title)).setText(title);
		}
		ListView listView = (ListView) findViewById(R.id.list);
		listView.setAdapter(new FilterAdapter());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ItemBean bean = list.get(position);
				for (ItemBean item : list) {
					item.setSelected(item == bean);
				}
				dismiss();
				mOnFilterItemClickListener.onClick(bean);
			}
		});
	}

	class FilterAdapter extends BaseAdapter {
		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View rowView = convertView;
			if (rowView == null) {
				rowView = context.getLayoutInflater().inflate(R.layout.filter_dialog_listview, null);
			}
			ItemBean bean = list.get(position);
			TextView text = (TextView) rowView.findViewById(R.id.text);
			if (showContext && bean.getContext() != null) {
				text.setText(bean.getName() + "\n" + bean.getContext());
			} else {
				text.setText(bean.getName());
			}
			if (bean.isSelected()) {
				text.setTextColor(Color.parseColor(type == 2 ? "#4fc3f7" : "#ff6e40"));
			} else {
				text.setTextColor(Color.parseColor("#666666"));
			}
			return rowView;
		}
	}

	public static abstract class OnFilterItemClickListener {
		public abstract void onClick(ItemBean bean);

		/** id of the pointer view to show (R.id.left, R.id.center or R.id.right) */
		public abstract int getIcon();

		/** distance in px of the dialog from the top of the screen */
		public int paddingTop() {
			return 0;
		}
	}
}
