/*
 * Shows the downloaded listening items of one course and opens the player for the row the user
 * taps. onCreate takes one of two paths: with a "local" extra it builds the course straight from
 * the passed ListenDataBean, otherwise loadData reads it from the listen_data table when offline.
 * Either way loadLocalData rebuilds the course from listen_item_data rows and initSelf flattens it
 * into playList and binds the chapter list. The static row and view fields are shared across
 * instances of this screen, so onDestroy clears them only while they still belong to this
 * instance.
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlanix.android.core.GOTO;
import com.fenlanix.android.core.db.SQLiteClient;
import com.fenlanix.android.core.db.SQLiteClientFactory;
import com.fenlanix.android.core.tools.ToastUtil;
import com.fenlanix.hahaertong.R;
import com.fenlanix.hahaertong.adapter.ListenChapterAdapter;
import com.fenlanix.hahaertong.adapter.ListenItemAdapter;
import com.fenlanix.hahaertong.bean.ListenBean;
import com.fenlanix.hahaertong.bean.ListenChapterBean;
import com.fenlanix.hahaertong.bean.ListenDataBean;
import com.fenlanix.hahaertong.bean.ListenItemBean;
import com.fenlanix.hahaertong.bean.ListenItemDataBean;
import com.fenlanix.hahaertong.utils.CommonUtil;
import com.fenlanix.hahaertong.utils.ListenHistoryUtil;
import com.fenlanix.hahaertong.utils.MediaPlayerHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListenDownloadStudyUI extends Activity {
	/**
	 * Position in playList of the most recently highlighted item; sent to the player as "index"
	 * and reused unchanged when the same row is tapped again.
	 */
	int index = 0;
	/**
	 * Every item of every chapter, in chapter order and then item order, filled by initSelf; its
	 * order defines the index passed to the player.
	 */
	List<ListenItemBean> playList = new ArrayList<ListenItemBean>();
	/**
	 * Highlighted row view; being static it is shared by every instance of this screen.
	 */
	public static View currentItem;
	ListenBean bean;
	ListenItemBean currentBean;
	ListenChapterAdapter adapter;
	/**
	 * Filled by parseLocalData with the non-video items that have no downloaded row, and created
	 * in loadData, which must run before parseLocalData.
	 */
	List<ListenItemBean> downList;
	Map<String, ListenItemBean> downItems;
	public static ListView downchatpers;
	public static TextView delete;
	boolean isFavor;
	Activity context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=this;
		setContentView(R.layout.listendownloadstudy);
		CommonUtil.back(context);
		delete = (TextView) findViewById(R.id.drop);
		Bundle b = getIntent().getExtras();
		if (b.containsKey("local")) {
			ListenDataBean localBean = (ListenDataBean) b.get("local");
			String courseId = localBean.getCourseId();
			loadLocalData(localBean);
		} else {
			String id = b.getString("id");
			loadData();
		}
	}

	@Override
	protected void onDestroy() {
		// Clears the shared statics only while they still point at this instance's views, so a
		// newer instance that replaced them keeps its references.
		if (delete == findViewById(R.id.drop)) {
			delete = null;
			downchatpers = null;
			currentItem = null;
		}
		super.onDestroy();
	}

	/**
	 * Wraps every downloaded item of the course into one chapter so the chapter adapter can show
	 * it, then binds the list with initSelf(true), which skips the download comparison.
	 */
	public void loadLocalData(ListenDataBean jbean) {
		bean = new ListenBean();
		bean.setCourseId(jbean.getCourseId());
		bean.setCourseName(jbean.getCourseName());
		bean.setDefaultImage(jbean.getDefaultImage());
		List<ListenChapterBean> chapters = new ArrayList<ListenChapterBean>();
		ListenChapterBean chapter = new ListenChapterBean();
		chapter.setChapterId("1");
		chapter.setSortOrder("1");
		chapter.setChapterName("");
		List<ListenItemDataBean> datas = getLocalData(bean.getCourseId());
		if (datas != null) {
			// A row with file path "a/b.mp3" becomes the external storage directory plus
			// "/a/b.mp3".
			String SDPATH = Environment.getExternalStorageDirectory() + "/";
			List<ListenItemBean> items = new ArrayList<ListenItemBean>();
			int i = 1;
			for (ListenItemDataBean ldb : datas) {
				ListenItemBean item = new ListenItemBean();
				item.setLocal(true);
				item.setCourseId(ldb.getCourseId());
				item.setLocalPath(SDPATH + ldb.getFilePath());
				item.setItemId(ldb.getItemId());
				item.setItemName(ldb.getItemName());
				// Rows come newest add_time first, so the newest download gets sort order "1", the
				// next "2", and so on.
				item.setSortOrder(String.valueOf(i));
				items.add(item);
				i++;
			}
			chapter.setItems(items);
		}
		// When the query returns null the chapter is still added, without items; initSelf skips
		// chapters whose item list is null.
		chapters.add(chapter);
		bean.setChapters(chapters);
		initSelf(true);
	}

	/**
	 * Offline fallback that reads the course header from listen_data; if no row exists it only
	 * shows a toast saying the network is unavailable.
	 */
	public void disConnectDoExecute(String id) {
		SQLiteClient client = SQLiteClientFactory.getClient(context);
		ListenDataBean jbean = (ListenDataBean) client
				.queryForObject("select " + new ListenDataBean().toSelect()
						+ " from listen_data where course_id='" + escapeSql(id) + "'",
						ListenDataBean.class);
		if (jbean != null) {
			loadLocalData(jbean);
		} else {
			ToastUtil.show(context, "网络连接不可用，请检查网络。", 1);
		}
	}

	public void loadData() {
		downItems = new HashMap<String, ListenItemBean>();
		downList = new ArrayList<ListenItemBean>();
		// A connection type of -1 is treated as offline, and a "bendi" extra forces that path;
		// when connected without "bendi" this method loads nothing.
		int connectType = CommonUtil.getConnectedType(context);
		Bundle b = getIntent().getExtras();
		String id = b.getString("id");
		if (b.getString("bendi") != null) {
			connectType = -1;
		}
		if (connectType == -1) {
			disConnectDoExecute(id);
		}

	}

	/**
	 * Returns the downloaded item rows of one course, newest first, with the id escaped before it
	 * is placed in the SQL literal.
	 */
	List<ListenItemDataBean> getLocalData(String id) {
		ListenItemDataBean jbean = new ListenItemDataBean();
		SQLiteClient client = SQLiteClientFactory.getClient(context);
		List<ListenItemDataBean> ijbeans = client.queryForList("select "
				+ jbean.toSelect()
				+ " from listen_item_data where course_id='" + escapeSql(id) + "' order by add_time desc",
				ListenItemDataBean.class);
		return ijbeans;
	}

	// Doubles single quotes so a value can sit inside a quoted SQL literal
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Splits the course's items against the downloaded rows: a match by item id marks the item
	 * local and points it at the file on external storage. Unmatched items go into downItems and
	 * downList. If there are no rows at all, every non-video item counts as not downloaded.
	 */
	void parseLocalData(ListenBean bean) {
		List<ListenItemDataBean> datas = getLocalData(bean.getCourseId());
		String SDPATH = Environment.getExternalStorageDirectory() + "/";
		if (bean.getChapters() != null)
			for (ListenChapterBean lcb : bean.getChapters()) {
				if (lcb.getItems() != null)
					for (ListenItemBean itembean : lcb.getItems()) {
						// Video items are skipped entirely: they are neither marked local nor
						// added to the download lists.
						if (itembean.getType().equals("video"))
							continue;
						if (datas == null || datas.size() == 0) {
							downItems.put(itembean.getItemId(), itembean);
							downList.add(itembean);
						} else {
							boolean exits = false;
							for (ListenItemDataBean itembdb : datas) {
								if (itembdb.getItemId().equals(
										itembean.getItemId())) {
									itembean.setLocal(true);
									itembean.setLocalPath(SDPATH
											+ itembdb.getFilePath());
									exits = true;
									break;
								}
							}
							if (!exits) {
								downItems.put(itembean.getItemId(), itembean);
								downList.add(itembean);
							}
						}
					}
			}
	}

	/**
	 * Only a non-local course needs parseLocalData, which depends on the lists created in
	 * loadData.
	 */
	public void initSelf(boolean isLocal) {
		if (!isLocal)
			parseLocalData(bean);
		if (bean.getChapters() != null)
			for (ListenChapterBean lcb : bean.getChapters()) {
				if (lcb.getItems() != null)
					for (ListenItemBean itembean : lcb.getItems()) {
						playList.add(itembean);
					}
			}
		downchatpers = (ListView) findViewById(R.id.example_lv_list);
		// The adapter receives mOnListenItemClickListener, so row taps and close events from the
		// item rows arrive here.
		adapter = new ListenChapterAdapter("yes", this, bean,
				mOnListenItemClickListener);
		downchatpers.setAdapter(adapter);
		adapter.setList(bean.getChapters());
		adapter.notifyDataSetChanged();
	}

	ListenItemAdapter.OnListenItemClickListener mOnListenItemClickListener = new ListenItemAdapter.OnListenItemClickListener() {

		@Override
		public void onItemClick(ListenItemBean itenbean, View view) {
			// A second tap on the already highlighted row opens the player again with "jixun" set
			// to "1" and the previously stored index.
			if (currentItem == view) {
				Intent intent = new Intent();
				intent.putExtra("listenitenbean", itenbean);
				intent.putExtra("listenbean", bean);
				intent.putExtra("index", index);
				intent.putExtra("jixun", "1");
				intent.putExtra("download", "是");
				GOTO.execute(context, ListenPalyUI.class, intent);
			} else {
				// Restores the previous row's dark title colour and hides its play marker before
				// highlighting the new one.
				if (currentItem != null) {
					TextView titleText = (TextView) currentItem
							.findViewById(R.id.itemName);
					titleText.setTextColor(Color.parseColor("#222222"));
					currentItem.findViewById(R.id.bofangview).setVisibility(
							View.GONE);
				}
				currentItem = view;
				currentItem.findViewById(R.id.bofangview).setVisibility(
						View.VISIBLE);
				TextView titleText = (TextView) currentItem
						.findViewById(R.id.itemName);
				titleText.setTextColor(Color.parseColor("#ff6e40"));
				// indexOf compares with equals and yields -1 if the item is not in playList.
				index = playList.indexOf(itenbean);
				currentBean = itenbean;
				Intent intent = new Intent();
				intent.putExtra("listenitenbean", itenbean);
				intent.putExtra("listenbean", bean);
				intent.putExtra("index", index);
				intent.putExtra("jixun", "");
				intent.putExtra("download", "是");
				GOTO.execute(context, ListenPalyUI.class, intent);
			}
		}

		@Override
		public void onClose() {
			MediaPlayerHelper.stop(context);

		}

	};

	/**
	 * Plays audio from the downloaded file when the item is local, otherwise from its remote file
	 * path.
	 */
	public void play(ListenItemBean ibean) {
		// Items without a type are treated as audio
		if (ibean.getType() == null || ibean.getType().equals("audio")) {
			if (ibean.isLocal())
				MediaPlayerHelper.start(this, ibean.getLocalPath());
			else

				MediaPlayerHelper.start(this, ibean.getFilePath());
		} else if (ibean.getType().equals("video")) {
		}
		// History is saved for every item passed in, including video items, for which nothing is
		// played.
		ListenHistoryUtil.save(context, bean, ibean);
	}
	

}
