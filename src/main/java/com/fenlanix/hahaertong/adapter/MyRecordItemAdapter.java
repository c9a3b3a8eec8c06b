/*
 * Shows recordings with a name, a formatted duration and an upload-state marker. A tap opens a
 * local or a remote playback screen depending on getIsUpload. In drop mode each row swaps its play
 * view for a delete view. dropRecord sends records with getIsUpload of 1 to the server first, as a
 * post carrying the user's token params when logged in, and removes them locally only if the JSON
 * reply has status 1. Other records go straight to drop, which deletes the record row by add_time,
 * deletes the file and updates the list.
 */
package com.fenlanix.hahaertong.adapter;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenlanix.android.core.GOTO;
import com.fenlanix.android.core.data.JsonDataInvoker;
import com.fenlanix.android.core.db.SQLiteClient;
import com.fenlanix.android.core.db.SQLiteClientFactory;
import com.fenlanix.android.core.http.Http;
import com.fenlanix.android.core.security.authentication.AuthenticationContext;
import com.fenlanix.hahaertong.bean.RecordDataBean;
import com.fenlanix.hahaertong.ui.R;
import com.fenlanix.hahaertong.ui.RecordPlayLocalUI;
import com.fenlanix.hahaertong.ui.RecordPlayUI;
import com.fenlanix.hahaertong.utils.CommonUtil;

import java.io.File;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class MyRecordItemAdapter extends BaseAdapter
{
	List<RecordDataBean> list;
	Activity context;
	/**
	 * Initial mode comes from the constructor; setDrop changes it without refreshing the rows.
	 */
	boolean drop = false;
	public MyRecordItemAdapter(Activity context,List<RecordDataBean> list,boolean drop)
	{
		this.list = list;
		this.context = context;
		this.drop = drop;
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
			
			convertView =  context.getLayoutInflater().inflate(R.layout.my_record_item_listview,null);
		}
		
		final RecordDataBean bean = list.get(position);
		TextView itemName = (TextView) convertView.findViewById(R.id.itemName);
		itemName.setText(bean.getItemName());

		TextView duration = (TextView) convertView.findViewById(R.id.duration);
		duration.setText(CommonUtil.toTimeFormat(bean.getDuration()));

		convertView.findViewById(R.id.item)
			.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent();
				intent.putExtra("bean", bean);
				// An isUpload of 0 opens the local playback screen; any other value also passes
				// the server record id and opens the remote screen.
				if(bean.getIsUpload() == 0)
				{
					GOTO.execute(context, RecordPlayLocalUI.class, intent);	
				}
				else
				{
					intent.putExtra("id", bean.getRecordId());
					GOTO.execute(context, RecordPlayUI.class, intent);	
				}
				
			}
			
		});
		
		// Both branches set the drop and play views because a recycled row may carry the opposite
		// mode.
		if(drop)
		{
			convertView.findViewById(R.id.drop).setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.play).setVisibility(View.GONE);
		}
		else
		{
			convertView.findViewById(R.id.drop).setVisibility(View.GONE);
			convertView.findViewById(R.id.play).setVisibility(View.VISIBLE);
		}
		convertView.findViewById(R.id.drop)
				.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) 
			{
				dropRecord(bean);
			}
			
		});
		
		View status_unupload = convertView.findViewById(R.id.status_unupload);
		View status_uploaded = convertView.findViewById(R.id.status_uploaded);
		// Exactly 1 shows the uploaded marker; every other value, including 0, shows the
		// unuploaded marker.
		if(bean.getIsUpload()==1)
		{
			status_uploaded.setVisibility(View.VISIBLE);
			status_unupload.setVisibility(View.GONE);
		}
		else
		{
			status_unupload.setVisibility(View.VISIBLE);
			status_uploaded.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	// uploaded records are deleted on the server first, local ones directly
	private void dropRecord(RecordDataBean bean)
	{
		if(bean.getIsUpload()==1)
		{
			String url = "http://xue.example/index.php?app=record&act=drop_record&id="+bean.getRecordId();
			FormBody.Builder params = new FormBody.Builder();
			// Without a logged-in user the post goes out with an empty form body; otherwise the
			// token params replace the empty builder.
			if(AuthenticationContext.isAuthenticated())
			{
				params = AuthenticationContext.getUserAuthentication().getTokenBodyParams();
			}
			Http.post(context, url, params, new JsonDataInvoker(){

				@Override
				public void invoke(JSONObject jo) throws JSONException
				{
					// A reply without a status key, or with any status other than 1, leaves the
					// local row, the file and the list untouched.
					if (jo.has("status") && jo.getInt("status") == 1)
					{
						drop(bean);
					}
				}});
		}
		else
		{
			drop(bean);
		}
		
	}
	private void drop(RecordDataBean bean)
	{
		SQLiteClient db2 = SQLiteClientFactory.getClient(context);
		// Rows are matched by add_time rather than record id, so every row that shares this
		// add_time is deleted.
		db2.delete("record", "add_time=" + DatabaseUtils.sqlEscapeString(String.valueOf(bean.getAddTime())));
		File file = new File(bean.getFilePath());
		 // The file is deleted only if it exists; a missing file does not stop the row and list
		 // from being removed.
		 if(file.exists())
		 {
			 file.delete();
		 }
		list.remove(bean);
		notifyDataSetChanged();
	}

}
