/*
 * Shows one chapter's listen items in one of two modes, picked by ismylisten. With "yes" it acts
 * as the downloaded-items view: rows hide the play statistics and the record button, and show a
 * delete control while delete mode is on. A delete removes the item's downloaded files, its
 * listen_item_data rows and its list entry. In any other mode rows show views and duration, and
 * the record button opens a full-screen popup to download the item, after a storage permission
 * check, or to share the course. In both modes a row tap goes to the OnListenItemClickListener.
 */
package com.fenlanix.hahaertong.adapter;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlanix.android.core.db.SQLiteClient;
import com.fenlanix.android.core.db.SQLiteClientFactory;
import com.fenlanix.hahaertong.bean.ListenBean;
import com.fenlanix.hahaertong.bean.ListenItemBean;
import com.fenlanix.hahaertong.bean.ListenItemDataBean;
import com.fenlanix.hahaertong.ui.ListenDownloadStudyUI;
import com.fenlanix.hahaertong.ui.R;
import com.fenlanix.hahaertong.utils.ShareUtil;
import com.fenlanix.hahaertong.widget.ListenDownLoaderDangeDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ListenItemAdapter extends BaseAdapter{
	private List<ListenItemBean> list;
	private Activity context;
	String ismylisten;
	ListenBean listenBean;
	OnListenItemClickListener mOnListenItemClickListener;

	/**
	 * Passed to requestPermissions; the activity's permission result callback receives this same
	 * code.
	 */
	public static final int EXTERNAL_STORAGE_REQ_CODE = 10 ;

	public ListenItemAdapter(String ismylisten, Activity context, ListenBean listenBean, List list, OnListenItemClickListener mOnListenItemClickListener) {
		super();
		this.context = context;
		this.list = list;
		this.ismylisten = ismylisten;
		this.listenBean=listenBean;
		this.mOnListenItemClickListener=mOnListenItemClickListener;
		// ismylisten must not be null. Adapters sharing the delete button are kept in its tag,
		// so one tap toggles delete mode in all of them.
		if(ismylisten.equals("yes")){
			// The list is held in the static delete button's tag under R.id.delect and grows by
			// one with every adapter built in "yes" mode. Each constructor replaces the button's
			// click listener, so only the listener from the adapter built last runs. It flips its
			// own drop and then copies that value to every tagged adapter, which keeps them all in
			// step.
			List<ListenItemAdapter> tagged = (List<ListenItemAdapter>) ListenDownloadStudyUI.delete.getTag(R.id.delect);
			if (tagged == null) {
				tagged = new ArrayList<>();
				ListenDownloadStudyUI.delete.setTag(R.id.delect, tagged);
			}
			tagged.add(this);
			final List<ListenItemAdapter> adapters = tagged;
			ListenDownloadStudyUI.delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// The button's label changes with the mode, so it names the action the next
					// tap will take.
					if (drop) {
						drop=false;
						ListenDownloadStudyUI.delete.setText("删除");
					}else {
						drop=true;
						ListenDownloadStudyUI.delete.setText("取消");
					}
					for (ListenItemAdapter adapter : adapters) {
						adapter.drop = drop;
						adapter.notifyDataSetChanged();
					}
				}
			});
		}
	}

	/**
	 * Delete mode: while it is true in "yes" mode, each row shows its delete control. setDrop
	 * changes it without redrawing; the shared button's handler calls notifyDataSetChanged after
	 * setting it.
	 */
	boolean drop=false;

	public boolean isDrop() {
		return drop;
	}

	public void setDrop(boolean drop) {
		this.drop = drop;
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
			rowView = context.getLayoutInflater().inflate(R.layout.listen_item, null);
		}
		final ListenItemBean bean = list.get(position);
		bean.toView(rowView);//加载数据
		// The row's tag holds the item id and replaces any earlier tag on a recycled row.
		rowView.setTag(bean.getItemId());
		final TextView txt_time=(TextView)rowView.findViewById(R.id.txt_time);
		final TextView txt_num=(TextView)rowView.findViewById(R.id.txt_num);
		
		final TextView itemName = (TextView)rowView.findViewById(R.id.itemName);
		itemName.setText(bean.getItemName());
		// Every visibility is set in both branches because a recycled row keeps whatever
		// visibility it last had.
		if (ismylisten.equals("yes")) {
			if (drop) {
				rowView.findViewById(R.id.delect).setVisibility(View.VISIBLE);
			}else {
				rowView.findViewById(R.id.delect).setVisibility(View.GONE);
			}
			rowView.findViewById(R.id.li_1).setVisibility(View.GONE);
			rowView.findViewById(R.id.lin_time).setVisibility(View.GONE);
			rowView.findViewById(R.id.itemRecord).setVisibility(View.GONE);
			// The listener is attached again on every bind, so it captures the bean now shown in
			// the row, not the one a recycled row showed before.
			rowView.findViewById(R.id.delect).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					drop(bean);
				}
			});
		}else {
			txt_num.setText(bean.getViews());
			txt_time.setText(formatTime(bean.getTime()));
			rowView.findViewById(R.id.itemRecord).setVisibility(View.VISIBLE);
			rowView.findViewById(R.id.delect).setVisibility(View.GONE);
			rowView.findViewById(R.id.li_1).setVisibility(View.VISIBLE);
			rowView.findViewById(R.id.lin_time).setVisibility(View.VISIBLE);
			rowView.findViewById(R.id.itemRecord).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					//弹窗
					View listen_item_pupowindow = LayoutInflater.from(context).inflate(R.layout.listen_item_pupowindow, null);
					TextView txt_name=(TextView)listen_item_pupowindow.findViewById(R.id.txt_name);
					TextView txt_down=(TextView)listen_item_pupowindow.findViewById(R.id.txt_down);
					TextView txt_fenxiang=(TextView)listen_item_pupowindow.findViewById(R.id.txt_fenxiang);
					TextView txt_quxiao=(TextView)listen_item_pupowindow.findViewById(R.id.txt_quxiao);
					View view=listen_item_pupowindow.findViewById(R.id.view);

					txt_name.setText(bean.getItemName());
					// The popup fills the screen. The ColorDrawable value 0x000000 has a zero
					// alpha byte, so the window background is fully transparent.
					final PopupWindow window = new PopupWindow(listen_item_pupowindow,LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
					window.setFocusable(true);
					window.setOutsideTouchable(true);
					ColorDrawable cd = new ColorDrawable(0x000000);
					window.setBackgroundDrawable(cd);
					window.showAtLocation(listen_item_pupowindow, Gravity.CENTER, 0, 0);
					// The one bean is marked selected and wrapped in a list because
					// requestPermission and the download dialog take a list of items.
					txt_down.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							List<ListenItemBean> downList = new ArrayList<>();
							bean.setSelected(true);
							downList.add(bean);
							requestPermission(downList);   /** 下载请求 */
							window.dismiss();
						}
					});
					//分享按钮
					txt_fenxiang.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ShareUtil.share(context, listenBean.getCourseName(), listenBean.getDescription(), "http://site.example/course/" + listenBean.getCourseId(), "http://site.example/" + listenBean.getImage(), null);
							window.dismiss();
						}
					});
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							window.dismiss();
						}
					});
					//取消按钮
					txt_quxiao.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							window.dismiss();
						}
					});

				}
			});
		}
		rowView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mOnListenItemClickListener.onItemClick(bean, v);
			}
		});
		return rowView;
	}

	public interface OnListenItemClickListener{
		public void onItemClick(ListenItemBean bean, View v);

		public void onClose();
	}


	/**
	 * If WRITE_EXTERNAL_STORAGE is not granted, both branches request it and return without
	 * opening the dialog, so the user has to tap download again after granting. The branch without
	 * a rationale also shows a toast. ListenDownLoaderDangeDialog is shown with the list and
	 * listenBean only when the permission is already granted.
	 */
	public void requestPermission (List<ListenItemBean> downList) {
		if (ContextCompat.checkSelfPermission (context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED ) {
			if (ActivityCompat.shouldShowRequestPermissionRationale (context, Manifest.permission. WRITE_EXTERNAL_STORAGE )) {

				ActivityCompat. requestPermissions ( context, new String []{Manifest.permission. WRITE_EXTERNAL_STORAGE },
						EXTERNAL_STORAGE_REQ_CODE );

			} else {
				ActivityCompat.requestPermissions (context, new String [] {
								Manifest.permission. WRITE_EXTERNAL_STORAGE }, EXTERNAL_STORAGE_REQ_CODE);

				Toast. makeText (context, "请去设置开启权限" , Toast.LENGTH_SHORT ).show();

			}
		} else {
			new ListenDownLoaderDangeDialog(context, downList,listenBean).show();
		}

	}
	//格式化 时间
	public String formatTime(String time){
		String ssTime="0";
		if (time==null||time.equals("")) {
			ssTime="0";
		}else {
			ssTime=time;
		}
		int shijian=(int) Double.parseDouble(ssTime);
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
	//删除
	void drop(ListenItemBean item){
		ProgressDialog progress = ProgressDialog.show(context, "", "删除中...", true, true);
		String courseId=item.getCourseId();
		List<ListenItemDataBean> list=getLocalData(courseId);
		for(int i=0;i<list.size();i++){
			if(list.get(i).getItemName().equals(item.getItemName())){
				// Each file path is the external storage root plus the relative path stored in the
				// row.
				String SDPATH=Environment.getExternalStorageDirectory()+ "/";
				String path= SDPATH+list.get(i).getFilePath();
				File file=new File(path);
				// File.delete returns false if the file is already gone, and the loop continues
				// either way.
				file.delete();
			}
		}
		SQLiteClient client = SQLiteClientFactory.getClient(context);
		// Rows are matched by item_name within this course.
		client.delete("listen_item_data","item_name ='"+escapeSql(item.getItemName())+"' and course_id=?", new String[]{courseId});

		// This removes the item from the list passed to the constructor, which the caller also
		// holds; ListenChapterAdapter, for one, passes the chapter's own item list.
		this.list.remove(item);

		this.notifyDataSetChanged();
		progress.dismiss();
	}
	
	//查询本地数据库
	List<ListenItemDataBean> getLocalData(String courseId){
		ListenItemDataBean listenItemData=new ListenItemDataBean(); 
		SQLiteClient client = SQLiteClientFactory.getClient(this.context);
		List<ListenItemDataBean> list=client.queryForList("select " +listenItemData.toSelect()+" from listen_item_data where course_id='"+escapeSql(courseId)+"' " +
				" order by add_time desc",ListenItemDataBean.class);
		return list;
	}

	// doubles single quotes so the value stays inside its SQL string literal
	private static String escapeSql(String value){
		return value==null ? null : value.replace("'", "''");
	}

}
