package com.fenlanix.lgc.view;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用列表适配器：每行都从同一个布局 inflate，子类只在 convert 里把一条数据填进行里。
 */
public abstract class MyLBaseAdapter<T> extends BaseAdapter {
	protected Context mContext;
	protected List<T> mDatas;
	protected int mItemLayoutId;

	public MyLBaseAdapter(Context context, List<T> datas, int itemLayoutId) {
		this.mContext = context;
		this.mDatas = datas;
		this.mItemLayoutId = itemLayoutId;
	}

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId);
		convert(holder, getItem(position), position);
		return holder.getConvertView();
	}

	/**
	 * 把第 position 条数据 item 填进 holder 的行里。
	 */
	public abstract void convert(ViewHolder holder, T item, int position);

	/**
	 * 一行的视图缓存，存在行视图的 tag 里，findViewById 找过的视图按 id 记下。
	 */
	public static class ViewHolder {
		private final SparseArray<View> mViews = new SparseArray<View>();
		private final View mConvertView;

		private ViewHolder(Context context, ViewGroup parent, int layoutId) {
			mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
			mConvertView.setTag(this);
		}

		public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
			if (convertView == null) {
				return new ViewHolder(context, parent, layoutId);
			}
			return (ViewHolder) convertView.getTag();
		}

		public View findViewById(int viewId) {
			View view = mViews.get(viewId);
			if (view == null) {
				view = mConvertView.findViewById(viewId);
				mViews.put(viewId, view);
			}
			return view;
		}

		public View getConvertView() {
			return mConvertView;
		}
	}
}
