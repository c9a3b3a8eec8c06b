/*
 * Records a listening event as a HistoryListenBean stamped with the current time, writes it with
 * replace, and then trims the history_listen table.
 */
package com.fenlanix.hahaertong.utils;

import android.content.Context;

import com.fenlanix.android.core.db.SQLiteClient;
import com.fenlanix.android.core.db.SQLiteClientFactory;
import com.fenlanix.hahaertong.bean.HistoryListenBean;
import com.fenlanix.hahaertong.bean.ListenBean;
import com.fenlanix.hahaertong.bean.ListenItemBean;

public class ListenHistoryUtil {
	/**
	 * save reads this value each time it runs, so changing it affects the next trim.
	 */
	public static int SIZE = 30;

	public static void save(Context context, ListenBean listenBean,
			ListenItemBean listenItemBean) {
		SQLiteClient db = SQLiteClientFactory.getClient(context);
		HistoryListenBean bean = new HistoryListenBean();
		bean.setAddTime(System.currentTimeMillis());
		bean.setCourseId(listenBean.getCourseId());
		bean.setCourseName(listenBean.getCourseName());
		bean.setDefaultImage(listenBean.getDefaultImage());
		bean.setItemId(listenItemBean.getCourseId());
		bean.setItemName(listenItemBean.getItemName());
		// After this write, rows are kept by course_id: any row whose course_id is among the SIZE
		// newest rows by add_time stays, and all other rows are deleted.
		db.replace("history_listen", bean);
		// 只保留最近的 SIZE 条记录
		db.execSQL("delete from history_listen where course_id not in (SELECT course_id from ( select * from history_listen order by add_time desc  limit "
				+ SIZE + ") as t  )");
	}
}
