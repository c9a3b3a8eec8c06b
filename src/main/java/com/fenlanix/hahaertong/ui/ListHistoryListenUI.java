/*
 * Loads the saved listening history from the history_listen table with the newest add_time first,
 * shows it in a list and opens ListenUI with the tapped entry's course id; a null or empty result
 * reveals a placeholder message.
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlanix.android.core.GOTO;
import com.fenlanix.android.core.db.SQLiteClient;
import com.fenlanix.android.core.db.SQLiteClientFactory;
import com.fenlanix.hahaertong.adapter.ListHistoryListenAdapter;
import com.fenlanix.hahaertong.bean.HistoryListenBean;
import com.fenlanix.hahaertong.bean.ListenDataBean;
import com.fenlanix.hahaertong.utils.CommonUtil;

import java.util.List;

/**
 *	历史记录
 */
public class ListHistoryListenUI extends Activity {
	/**
	 * context
	 */
	Activity context;
	/**
	 * adapter  
	 */
	ListHistoryListenAdapter adapter; 

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.list_historylisten);
		/**
		 * 数据库 
		 */	
		new ListenDataBean();
		SQLiteClient sql = SQLiteClientFactory.getClient(this);
		// The selected columns are whatever HistoryListenBean.toSelect() returns, and the rows are
		// mapped back into that class.
		final List<HistoryListenBean> list = sql.queryForList("select "+(new HistoryListenBean().toSelect())+" from history_listen order by add_time desc", HistoryListenBean.class,100);
		ListView listView = (ListView)findViewById(R.id.list); 
		adapter = new  ListHistoryListenAdapter(this, list);
		listView.setAdapter(adapter);
		// A null result is treated like an empty one; the adapter is attached before this check in
		// either case.
		if (list == null || list.size()==0) {
			findViewById(R.id.empty).setVisibility(View.VISIBLE);
			TextView message = (TextView)findViewById(R.id.message);
			message.setText("你还没有播放任何音频和视频哦");
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					Intent intent = new Intent();
					// Positions index list directly, with no shift by one.
					intent.putExtra("id", ((HistoryListenBean)list.get(position)).getCourseId());
					GOTO.execute(context, ListenUI.class, intent);
				}
		});
		CommonUtil.back(this);
	}

}
