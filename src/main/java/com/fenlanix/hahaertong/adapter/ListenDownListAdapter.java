/*
 * Lists listen items to pick for download. Each row shows the item's name, size, duration and a
 * radio image for its selected state. Tapping either the radio image or the whole row flips the
 * bean's selected flag, swaps the image, and then passes the bean to the
 * OnListenItemClickListener, so the listener always sees the state after the flip. Selection is
 * kept in the beans, not in the views, so it survives row recycling.
 */
package com.fenlanix.hahaertong.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenlanix.hahaertong.bean.ListenItemBean;
import com.fenlanix.hahaertong.ui.R;

import java.text.DecimalFormat;
import java.util.List;

public class ListenDownListAdapter extends BaseAdapter{
	private List<ListenItemBean> list;
	private Activity context;
	OnListenItemClickListener mOnListenItemClickListener;
	public ListenDownListAdapter(Activity context,List list, OnListenItemClickListener mOnListenItemClickListener) {
		this.context = context;
		this.list = list;
		this.mOnListenItemClickListener=mOnListenItemClickListener;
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
		if(rowView == null){
			rowView = context.getLayoutInflater().inflate(R.layout.listen_downlist_item, null);
		}
		final ImageButton selected=(ImageButton)rowView.findViewById(R.id.selected);
		final ListenItemBean bean = list.get(position);
		bean.toView(rowView);//加载数据

		final TextView txt_time=(TextView)rowView.findViewById(R.id.txt_time);
		final TextView txt_num=(TextView)rowView.findViewById(R.id.txt_num);
		
		final TextView itemName = (TextView)rowView.findViewById(R.id.itemName);
		itemName.setText(bean.getItemName());
		txt_num.setText(formatSize(bean.getFilesize()));
		txt_time.setText(formatTime(bean.getTime()));
		// The image is set from the bean on every bind because a recycled row still shows the
		// previous bean's image.
		if (bean.isSelected()) {//是否选中
			selected.setImageResource(R.drawable.radio_select);
		}else{
			selected.setImageResource(R.drawable.radio_unselect);
		}
		selected.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bean.isSelected()) {
					bean.setSelected(false);
					selected.setImageResource(R.drawable.radio_unselect);
				}else {
					bean.setSelected(true);
					selected.setImageResource(R.drawable.radio_select);
				}
				mOnListenItemClickListener.onItemClick(bean, v);
			}
		});
		// This repeats the radio image's toggle, so tapping the row and tapping the radio image
		// have the same effect.
		rowView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bean.isSelected()) {
					bean.setSelected(false);
					selected.setImageResource(R.drawable.radio_unselect);
				}else {
					bean.setSelected(true);
					selected.setImageResource(R.drawable.radio_select);
				}
				mOnListenItemClickListener.onItemClick(bean, v);
			}
		});
		return rowView;
	}
	//格式化 文件大小
	public String formatSize(String ss){
		String s="";
		double daxiao=Double.parseDouble(ss);
		if (daxiao<100) {
			s=daxiao+"K";
		}else {
			float siz=(float) (daxiao/1000);
            DecimalFormat fnum  = new DecimalFormat("##0.00");
            String dd=fnum.format(siz);
            s=dd+"M";
		}
		return s;
	}
	//格式化 时间
	public String formatTime(String time){
		// Seconds are truncated to an int, then minutes and seconds are zero-padded to two digits,
		// for example "125.7" becomes 125 and then "02:05". Minutes above 99 keep all their
		// digits, so 6000 gives "100:00".
		int shijian=(int) Double.parseDouble(time);
		String strMinute=(shijian/60)+"";
		String strSecond=(shijian%60)+"";
		if (strMinute.length()<2) {
			strMinute="0"+strMinute;
		}
		if (strSecond.length()<2) {
			strSecond="0"+strSecond;
		}
		String strRsult="";
		strRsult+=strMinute+":"+strSecond;
		return strRsult;
	}
	//监听器接口
	public interface OnListenItemClickListener{
		public void onItemClick(ListenItemBean bean, View v);
	}
}
