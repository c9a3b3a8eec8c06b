/*
 * Lists downloaded listening courses and lets the user delete them when the drop flag is on.
 * Deleting goes through drop: it fetches the course's item rows with getLocalData and deletes each
 * item's file under external storage. It then removes the listen_item_data and listen_data rows
 * for that course_id, takes the bean out of the shared list and refreshes. getView also calls drop
 * itself for any course whose item count string is "0", so rendering a row can shrink the list.
 */
package com.fenlanix.hahaertong.adapter;

import android.app.Activity;
import android.database.DatabaseUtils;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenlanix.android.core.db.SQLiteClient;
import com.fenlanix.android.core.db.SQLiteClientFactory;
import com.fenlanix.hahaertong.bean.ListenDataBean;
import com.fenlanix.hahaertong.bean.ListenItemDataBean;
import com.fenlanix.hahaertong.ui.R;
import com.fenlanix.hahaertong.utils.ImageConfig;

import java.io.File;
import java.util.List;

public class MyListenAdapter extends BaseAdapter
{
	List<ListenDataBean> list;
	Activity context;
	/**
	 * When true, every row shows its delete view; setDrop does not refresh, so callers must call
	 * notifyDataSetChanged before visible rows change.
	 */
	boolean drop =false;
	public MyListenAdapter(Activity context,List<ListenDataBean> list)
	{
		this.list = list;
		this.context = context;
	}
	
	public boolean isDrop()
	{
		return drop;
	}

	public void setDrop(boolean drop)
	{
		this.drop = drop;
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{

		if (convertView == null)
		{
			
			convertView =  context.getLayoutInflater().inflate(R.layout.my_listen_listview,null);
		}
		final TextView drop = (TextView) convertView.findViewById(R.id.drop);
		// Visibility is set on every bind because a recycled row keeps whatever state its previous
		// position left.
		if(this.drop)
		{
			convertView.findViewById(R.id.drop).setVisibility(View.VISIBLE);
		}
		else
		{
			convertView.findViewById(R.id.drop).setVisibility(View.GONE);
		}
		final ListenDataBean bean = list.get(position);
		// The listener captures this position's bean, so binding a recycled row replaces the old
		// listener with one for the new course.
		convertView.findViewById(R.id.drop).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) 
			{
				drop(bean);
			}

			
		});
		// a course with no downloaded files left is removed right away
		if(bean.getItems().equals("0"))
		{
			drop(bean);
		}
		else
		{
			ImageView img = (ImageView) convertView.findViewById(R.id.defaultImage);
			ImageLoader.getInstance().displayImage(bean.getDefaultImage(), img, ImageConfig.radio10Options, ImageConfig.animateFirstListener);
			TextView courseName = (TextView) convertView.findViewById(R.id.courseName);
			courseName.setText(bean.getCourseName());
			TextView items = (TextView) convertView.findViewById(R.id.items);
			items.setText("已下载"+bean.getItems()+"个文件");
		}
		
		return convertView;
	}

	void drop( ListenDataBean bean)
	{
		String course_id = bean.getCourseId();
		List<ListenItemDataBean> itemList = getLocalData(course_id);
		// Stored file paths are relative to the external storage root, e.g. a filePath of a/b.mp3
		// becomes <root>/a/b.mp3.
		String SDPATH = Environment.getExternalStorageDirectory() + "/";
		for (ListenItemDataBean itemBean : itemList)
		{
			String local_file = SDPATH + itemBean.getFilePath();
			File file = new File(local_file);
			// The boolean result of delete is not checked, so a file that is already gone simply
			// yields false and the loop continues.
			file.delete();
		}
		SQLiteClient db2 = SQLiteClientFactory.getClient(context);
		// Item rows are deleted before the course row; both filters use the escaped course_id so
		// quotes in the id stay inside the SQL string literal.
		db2.delete("listen_item_data", "course_id =" + DatabaseUtils.sqlEscapeString(course_id) + " ");
		db2.delete("listen_data", "course_id =" + DatabaseUtils.sqlEscapeString(course_id));
		// list is the same object the caller passed in, so the removal is visible to the caller as
		// well.
		list.remove(bean);
		notifyDataSetChanged();
	}
	
	/**
	 * Builds the column list from ListenItemDataBean.toSelect and returns the course's item rows
	 * newest first by add_time; drop uses it to learn which files to delete.
	 */
	List<ListenItemDataBean> getLocalData(String course_id)
	{
		ListenItemDataBean bean = new ListenItemDataBean();
		SQLiteClient sqLiteClient = SQLiteClientFactory.getClient(context);
		String sql = "select " + bean.toSelect()
				+ " from listen_item_data where course_id=" + DatabaseUtils.sqlEscapeString(course_id)
				+ " order by add_time desc";
		List<ListenItemDataBean> list = sqLiteClient.queryForList(sql,
				ListenItemDataBean.class);
		return list;
	}

	
}
