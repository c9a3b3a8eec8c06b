/*
 * Shows a near full-screen playlist dialog whose rows are the chapters of a ListenBean, and each
 * row holds a nested list of that chapter's items. onCreate sizes the window, wires the two close
 * controls and fills the outer ListenStudyTitleAdapter. That adapter builds or reuses one
 * ListenStudyTypeAdapter per chapter id for the nested lists. Item rows mark the entry whose name
 * matches currentBean and hand a tapped item to the listener given to the constructor. The dialog
 * keeps no selection of its own, so what a tap does is left to that listener.
 */
package com.fenlanix.hahaertong.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlanix.hahaertong.bean.ListenBean;
import com.fenlanix.hahaertong.bean.ListenChapterBean;
import com.fenlanix.hahaertong.bean.ListenItemBean;
import com.fenlanix.hahaertong.ui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilterListenStudyDialog extends Dialog {
	protected Activity context;
	private int resource;
	ListenBean bean;
	ListenItemBean currentBean;
	ListenStudyTitleAdapter adapter = null;
	ListView listView;
	private OnFilterStudyTypeClickListener mOnFilterItemClickListener;

	public FilterListenStudyDialog(Activity context, int resource,
			ListenBean bean, ListenItemBean currentBean,
			OnFilterStudyTypeClickListener onFilterItemClickListener) {
		super(context, R.style.MyDialog);
		this.context = context;
		this.bean = bean;
		this.currentBean = currentBean;
		this.resource = resource;
		this.mOnFilterItemClickListener = onFilterItemClickListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(resource);
		int screenHeight = getScreenHeight(context);
		int statusBarHeight = getStatusBarHeight(context);
		// This is the height below the status bar, e.g. 1920 - 72 = 1848 pixels; a result of 0
		// falls back to filling the parent.
		int dialogHeight = screenHeight-statusBarHeight;
		getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT,dialogHeight==0?WindowManager.LayoutParams.FILL_PARENT:dialogHeight);
        getWindow().setWindowAnimations(R.style.dialogWindowAnim);
		setCanceledOnTouchOutside(true);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("播放列表");
		findViewById(R.id.txt_out).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						FilterListenStudyDialog.this.dismiss();
					}
				});
		listView = (ListView) findViewById(R.id.list);
		adapter = new ListenStudyTitleAdapter(context, bean,
				mOnFilterItemClickListener);
		listView.setAdapter(adapter);
		// The adapter starts with an empty list; setList only replaces the reference and does not
		// notify, so a later call would also need notifyDataSetChanged.
		adapter.setList(bean.getChapters());
		// A tap on this view dismisses too, the same as the close text above.
		findViewById(R.id.view).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						FilterListenStudyDialog.this.dismiss();
					}
				});
	}

	/**
	 * Outer adapter with one row per chapter, showing its order and name and hosting a nested
	 * ListView for that chapter's items.
	 */
	class ListenStudyTitleAdapter extends BaseAdapter {
		private Activity context;
		private List<ListenChapterBean> list;
		OnFilterStudyTypeClickListener mOnListenItemClickListener;
		ListenBean listenBean;
		/**
		 * Nested adapters keyed by chapter id and kept for the dialog's life, so a recycled row
		 * gets the same adapter back for a chapter.
		 */
		Map<String, ListenStudyTypeAdapter> adapters = new HashMap<String, ListenStudyTypeAdapter>();

		public List<ListenChapterBean> getList() {
			return list;
		}

		public void setList(List<ListenChapterBean> list) {
			this.list = list;
		}

		public ListenStudyTitleAdapter(Activity context,
				ListenBean listenBean,
				OnFilterStudyTypeClickListener mOnListenItemClickListener) {
			this.context = context;
			this.listenBean = listenBean;
			this.list = new ArrayList<ListenChapterBean>();
			this.mOnListenItemClickListener = mOnListenItemClickListener;
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are inflated with a null parent, so the row layout's root layout params are not
		 * applied.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View rowView = convertView;
			if (rowView == null) {
				rowView = context.getLayoutInflater().inflate(
						R.layout.listen_chapter_item, null);
			}
			final ListenChapterBean bean = list.get(position);
			LinearLayout lin = (LinearLayout) rowView.findViewById(R.id.lin);
			TextView sortOrder = (TextView) rowView
					.findViewById(R.id.sortOrder);
			TextView chapterName = (TextView) rowView
					.findViewById(R.id.chapterName);
			// An empty chapter name hides the header block; getChapterName must not return null,
			// or this line throws.
			if (bean.getChapterName().equals("")) {
				lin.setVisibility(View.GONE);
			} else {
				lin.setVisibility(View.VISIBLE);
			}
			sortOrder.setText(bean.getSortOrder());
			chapterName.setText(bean.getChapterName());
			bean.toView(rowView);
			if (bean.getItems() != null) {
				// one item adapter per chapter, reused across row recycling
				ListenStudyTypeAdapter adapter;
				// Chapters that share an id share whichever adapter was made first, and so show
				// the first chapter's items.
				if (!adapters.containsKey(bean.getChapterId())) {
					adapter = new ListenStudyTypeAdapter(context, listenBean,
							bean.getItems(),
							mOnListenItemClickListener);
					adapters.put(bean.getChapterId(), adapter);
				} else {
					 adapter = adapters
							.get(bean.getChapterId());
				}
				ListView listView = (ListView) rowView.findViewById(R.id.items);
				listView.setAdapter(adapter);
			} else {
				((ListView) rowView.findViewById(R.id.items)).setAdapter(null);
			}
			return rowView;
		}
	}

	/**
	 * Inner adapter for one chapter's items; the list passed in is kept by reference, not copied.
	 */
	class ListenStudyTypeAdapter extends BaseAdapter {
		private Activity context;
		private List<ListenItemBean> list;
		OnFilterStudyTypeClickListener mOnListenItemClickListener;
		ListenBean listenBean;

		public ListenStudyTypeAdapter(Activity context, ListenBean listenBean,
				List list,
				OnFilterStudyTypeClickListener mOnListenItemClickListener) {
			this.context = context;
			this.list = list;
			this.mOnListenItemClickListener = mOnListenItemClickListener;
			this.listenBean = listenBean;
		}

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
				rowView = context.getLayoutInflater().inflate(
						R.layout.filter_listen_item, null);
			}
			final ListenItemBean bean = list.get(position);
			TextView itemName = (TextView) rowView.findViewById(R.id.itemName);
			itemName.setText(bean.getItemName());
			// highlight the item currently playing
			if (currentBean.getItemName().equals(bean.getItemName())) {
				// Matching is by name, so every item sharing the current name is highlighted;
				// currentBean must not be null.
				itemName.setTextColor(Color.parseColor("#ff6e40"));
			} else {
				itemName.setTextColor(Color.parseColor("#222222"));
			}
			
			rowView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// This calls the dialog's listener field, which holds the same object as this
					// adapter's copy; the dialog stays open, so closing it is up to the listener.
					mOnFilterItemClickListener.onClick(bean);
				}
			});
			return rowView;
		}
	}

	/**
	 * Callback for a tapped item; because it is an abstract class and not an interface, callers
	 * subclass it and cannot pass a lambda.
	 */
	public static abstract class OnFilterStudyTypeClickListener {
		public abstract void onClick(ListenItemBean bean);
	}
	/**
	 * Full display height in pixels, taken from the default display's metrics.
	 */
	private static int getScreenHeight(Activity activity){
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}
	private static int getStatusBarHeight(Context context) {
		int result = 0;
		Resources res = context.getResources();
		int resourceId = res.getIdentifier("status_bar_height", "dimen",
				"android");
		// getIdentifier returns 0 when the platform has no such dimen, so the height stays 0 and
		// onCreate makes the dialog fill the parent.
		if (resourceId > 0) {
			result = res.getDimensionPixelSize(resourceId);
		}
		return result;
	}
}
