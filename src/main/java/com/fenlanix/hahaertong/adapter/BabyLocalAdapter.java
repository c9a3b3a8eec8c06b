/*
 * Adapts RecordDataBean items to item_baby_local rows and keeps each row's views in a CacheView
 * stored as the row's tag. Every getView call rebinds the name, the duration, the upload label and
 * three click listeners that capture that row's bean. Because of this, a recycled view never acts
 * on the bean it showed before. A single listener interface serves both buttons, and what each one
 * does is up to the page that passes it.
 */
package com.fenlanix.hahaertong.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenlanix.android.core.GOTO;
import com.fenlanix.hahaertong.R;
import com.fenlanix.hahaertong.bean.RecordDataBean;
import com.fenlanix.hahaertong.ui.RecordPlayLocalUI;
import com.fenlanix.hahaertong.ui.RecordPlayUI;
import com.fenlanix.hahaertong.utils.CommonUtil;

import java.util.List;

/**
 * 我的录音（本地的和已上传的）列表的适配器。每行有上传和分享两个按钮，点了交给页面的监听；
 * 点行本身播放：没上传的放本地文件，上传过的按录音 id 在线播放。
 */
public class BabyLocalAdapter extends BaseAdapter {
	List<RecordDataBean> list;
	Activity context;
	/**
	 * Fires for uploaded records too; the button label is the only difference between the two
	 * cases.
	 */
	UploadClickListener uploadClickListener;
	/**
	 * Uses the upload interface, but here onUploadClick means share.
	 */
	UploadClickListener shareClickListener;

	public interface UploadClickListener {
		void onUploadClick(RecordDataBean bean);
	}

	public BabyLocalAdapter(Activity context, List<RecordDataBean> list,
			UploadClickListener uploadClickListener, UploadClickListener shareClickListener) {
		this.context = context;
		this.list = list;
		this.uploadClickListener = uploadClickListener;
		this.shareClickListener = shareClickListener;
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
		// Positions double as ids, so an item's id changes when items before it are added or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CacheView cacheView = null;
		if (convertView == null) {
			// Inflating with a null parent means the layout params of the layout's root are not
			// applied.
			convertView = context.getLayoutInflater().inflate(R.layout.item_baby_local, null);
			cacheView = new CacheView(convertView);
			convertView.setTag(cacheView);
		} else {
			cacheView = (CacheView) convertView.getTag();
		}
		final RecordDataBean bean = list.get(position);
		cacheView.itemName.setText(bean.getItemName());
		cacheView.duration.setText(CommonUtil.toTimeFormat(bean.getDuration()));
		// isUpload 1 is on the server
		cacheView.upload.setText(bean.getIsUpload() == 1 ? "已上传" : "上传");
		cacheView.upload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				uploadClickListener.onUploadClick(bean);
			}
		});
		cacheView.share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareClickListener.onUploadClick(bean);
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// putExtra takes an object only as Serializable or Parcelable, so RecordDataBean
				// must be one of them.
				intent.putExtra("bean", bean);
				// An uploaded record also passes its server recordId as "id" to RecordPlayUI,
				// while a local one passes only the bean to RecordPlayLocalUI.
				if (bean.getIsUpload() == 1) {
					intent.putExtra("id", bean.getRecordId());
					GOTO.execute(context, RecordPlayUI.class, intent);
				} else {
					GOTO.execute(context, RecordPlayLocalUI.class, intent);
				}
			}
		});
		return convertView;
	}

	/**
	 * Finds the four text views once per inflated row, so rebinding a row needs no more lookups.
	 */
	private static class CacheView {
		TextView itemName, duration, upload, share;

		CacheView(View root) {
			itemName = (TextView) root.findViewById(R.id.local_item_name);
			duration = (TextView) root.findViewById(R.id.local_duration);
			upload = (TextView) root.findViewById(R.id.local_upload);
			share = (TextView) root.findViewById(R.id.local_share);
		}
	}
}
