/*
 * Renders course chapters, each row with a sort order, a chapter name and a nested ListView of
 * that chapter's listen items. Item adapters are cached in a map keyed by chapter id, so binding a
 * chapter's row again hands its nested ListView the same ListenItemAdapter. Each one is built with
 * the ismylisten flag, the ListenBean and the click listener given to this adapter. The chapter
 * list starts empty and is replaced through setList.
 */
package com.fenlanix.hahaertong.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlanix.hahaertong.bean.ListenBean;
import com.fenlanix.hahaertong.bean.ListenChapterBean;
import com.fenlanix.hahaertong.ui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListenChapterAdapter extends BaseAdapter{
	private List<ListenChapterBean> list;
	private Activity context;
	ListenBean listenBean;
	String ismylisten;
    /**
     * Keyed by chapter id. Nothing here removes entries, so after setList a chapter id seen before
     * still gets its earlier adapter, along with the item list it was built from.
     */
    Map<String,ListenItemAdapter> adapters=new HashMap<String,ListenItemAdapter>();
    boolean drop=false;

    ListenItemAdapter.OnListenItemClickListener mOnListenItemClickListener;
    public ListenChapterAdapter(String ismylisten,Activity context,ListenBean listenBean, ListenItemAdapter.OnListenItemClickListener mOnListenItemClickListener) {
		this.context = context;
		this.listenBean=listenBean;
		this.ismylisten=ismylisten;
		list=new ArrayList<ListenChapterBean>();
		this.mOnListenItemClickListener=mOnListenItemClickListener;
	}
	public void setDrop(boolean drop) {
		this.drop = drop;
	}
	public List<ListenChapterBean> getList() {
		return list;
	}
	/**
	 * A null argument is ignored and the current list is kept, so getCount never gets a null list
	 * from this setter.
	 */
	public void setList(List<ListenChapterBean> list) {
		if (list!=null) {
			this.list = list;
		}
	}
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
		View rowView = convertView;
		// There is no view holder here, so the child views are looked up on every bind.
		if(rowView == null){
			rowView = context.getLayoutInflater().inflate(R.layout.listen_chapter_item, null);
		}
		final ListenChapterBean bean = list.get(position);
		final LinearLayout lin=(LinearLayout) rowView.findViewById(R.id.lin);
		final TextView sortOrder=(TextView)rowView.findViewById(R.id.sortOrder);
		final TextView chapterName = (TextView)rowView.findViewById(R.id.chapterName);
		// An empty chapter name hides the header block and leaves only the item list.
		// getChapterName must not return null, or equals throws.
		if (bean.getChapterName().equals("")) {
			lin.setVisibility(View.GONE);
		}else {
			lin.setVisibility(View.VISIBLE);
		}
		sortOrder.setText(bean.getSortOrder());
		chapterName.setText(bean.getChapterName());
		bean.toView(rowView);
		
		if (bean.getItems()!=null) {
			bean.getItems();
			ListenItemAdapter adapter = null;
			// one item adapter per chapter, reused across getView calls
			if(!adapters.containsKey(bean.getChapterId())) {
				adapter = new ListenItemAdapter(ismylisten,context,listenBean, bean.getItems(), this.mOnListenItemClickListener);
				adapters.put(bean.getChapterId(), adapter);
			}else {
				adapter=adapters.get(bean.getChapterId());
			}
			ListView listView = (ListView)rowView.findViewById(R.id.items);
			listView.setAdapter(adapter);
		}
		return rowView;
	}
}
