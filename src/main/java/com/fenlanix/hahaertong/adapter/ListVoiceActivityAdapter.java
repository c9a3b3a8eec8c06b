/*
 * Binds VoiceActivityBean items to item_list_voice_activity rows and keeps the four views in a
 * CacheView on the row's tag. Each bind sets the title, a time range made from start and end time
 * joined by a dash, a status word and the cover image. BabyActAdapter uses this class unchanged.
 */
package com.fenlanix.hahaertong.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenlanix.hahaertong.R;
import com.fenlanix.hahaertong.bean.VoiceActivityBean;
import com.fenlanix.hahaertong.utils.ImageConfig;

import java.util.List;

/**
 * 录音比赛（声音活动）列表的适配器：封面、标题、活动时间，status 为 "1" 的显示进行中，其余显示已结束。
 */
public class ListVoiceActivityAdapter extends BaseAdapter {
	List<VoiceActivityBean> list;
	Activity context;

	/**
	 * Takes a raw List; its items must be VoiceActivityBean, or getView fails with a
	 * ClassCastException.
	 */
	public ListVoiceActivityAdapter(Activity context, List list) {
		this.context = context;
		this.list = list;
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
		CacheView cacheView = null;
		if (convertView == null) {
			convertView = context.getLayoutInflater().inflate(R.layout.item_list_voice_activity, null);
			cacheView = new CacheView(convertView);
			convertView.setTag(cacheView);
		} else {
			cacheView = (CacheView) convertView.getTag();
		}
		VoiceActivityBean bean = list.get(position);
		cacheView.title.setText(bean.getTitle());
		// Start and end are shown exactly as the bean gives them, so start "A" and end "B" show as
		// A-B after the label.
		cacheView.time.setText("活动时间：" + bean.getStart_time() + "-" + bean.getEnd_time());
		// Only the exact string "1" shows as running; null, "0" or any other value shows as ended.
		// Calling equals on the literal keeps a null status from throwing.
		cacheView.status.setText("1".equals(bean.getStatus()) ? "进行中" : "已结束");
		ImageLoader.getInstance().displayImage(bean.getDefaultImage(), cacheView.defaultImage,
				ImageConfig.radio10Options, ImageConfig.animateFirstListener);
		return convertView;
	}

	private static class CacheView {
		ImageView defaultImage;
		TextView title, time, status;

		CacheView(View root) {
			defaultImage = (ImageView) root.findViewById(R.id.voice_act_image);
			title = (TextView) root.findViewById(R.id.voice_act_title);
			time = (TextView) root.findViewById(R.id.voice_act_time);
			status = (TextView) root.findViewById(R.id.voice_act_status);
		}
	}
}
