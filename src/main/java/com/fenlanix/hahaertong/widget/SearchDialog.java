/*
 * Full-screen search dialog that reads a keyword, records it in the local SQLite table
 * history_keywords, and hands it to an OnSearchListener. The listener's getType() value tags every
 * saved row and also filters the history that is shown, so each caller keeps its own history.
 * onCreate sizes the window and then calls init, which wires the input, clear, back and search
 * controls, brings up the keyboard and loads the stored keywords into a list. Typed searches go
 * through doSearch, which saves the keyword before notifying the listener, while tapping a history
 * entry only notifies it. The isshow flag decides whether the dialog closes after either kind of
 * search.
 */
package com.fenlanix.hahaertong.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.stat.StatService;
import com.fenlanix.android.core.db.SQLiteClient;
import com.fenlanix.android.core.db.SQLiteClientFactory;
import com.fenlanix.hahaertong.bean.HistoryKeywordBean;
import com.fenlanix.hahaertong.ui.R;

import java.util.List;
import java.util.Timer;

/**
 * 搜索对话框
 */
public class SearchDialog extends Dialog {
	OnSearchListener mOnSearchListener;
	EditText keyword;
	View clearText,button;
	/**
	 * When true, which is the default from the two-argument constructor, the dialog dismisses
	 * itself after a search reaches the listener; false keeps it open.
	 */
	boolean isshow=true;
	/**
	 * 设置搜索的事件回调
	 */
	public interface OnSearchListener {
		/**
		 * 返回按下搜索时输入框中的值，用于搜索
		 * 
		 * @param keyword
		 */
		public void onSearch(String keyword);

		/**
		 * 用于区分保存到不同地方的搜索记录
		 * 
		 * @return
		 */
		public String getType();
	}

	/**
	 * The Activity supplies the window metrics, the layout inflater that MyAdapter uses, and the
	 * context for the database client.
	 */
	protected Activity context;

	public SearchDialog(Activity context, OnSearchListener mOnSearchListener) {
		super(context, R.style.MyDialog);
		this.context = context;
		this.mOnSearchListener = mOnSearchListener;
	}

	public SearchDialog(Activity context,boolean isshow, OnSearchListener mOnSearchListener) {
		super(context, R.style.MyDialog);
		this.context = context;
		this.isshow=isshow;
		this.mOnSearchListener = mOnSearchListener;
	}
	/**
	 * Builds a history row stamped with the current time and the listener's type, then passes it
	 * to client.replace on history_keywords; callers check that the keyword is not blank first.
	 */
	private void search(String keywordStr) {
		SQLiteClient client = SQLiteClientFactory.getClient(context);
		HistoryKeywordBean bean = new HistoryKeywordBean();
		bean.setAddTime(System.currentTimeMillis());
		bean.setName(keywordStr);
		bean.setType(mOnSearchListener.getType());
		client.replace("history_keywords",bean);

	}
	private  static int getScreenHeight(Activity activity) {
		   DisplayMetrics dm = new DisplayMetrics();
		   activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		   return dm.heightPixels;
		}
	/**
	 * Looks up the platform dimension named status_bar_height; if that identifier is not found (id
	 * 0), the result stays 0.
	 */
	private static int getStatusBarHeight(Context context) {
		   int result = 0;
		   Resources res = context.getResources();   
		   int resourceId = res.getIdentifier("status_bar_height","dimen", "android");
		   if (resourceId > 0) {
		       result = res.getDimensionPixelSize(resourceId);
		   }
		   return result;
		}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_dialog);
		// Window height leaves out the status bar: a 1920-pixel screen with a 72-pixel bar gives
		// 1848, and if the result is 0, -1 (MATCH_PARENT) is used instead; width is always -1.
		int h=getScreenHeight(context)-getStatusBarHeight(context);
		
		getWindow().setLayout(-1, h==0?-1:h);
		findViewById(R.id.dialog).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dismiss();
						
					}
				});
		// init must run after setContentView because it looks up views in that layout.
		init();
	}
	private void doSearch(){
		// The event is tracked on every call, even when the text is blank and no search happens.
		StatService.trackCustomEvent(context,"searchID","点击搜索框");
		String keywordStr = keyword.getText().toString();
		// getText().toString() does not return null, so this check rejects empty and
		// whitespace-only input; the untrimmed text is what gets saved and sent.
		if (keywordStr != null && !keywordStr.trim().equals("")) {
			
			search(keywordStr);
			mOnSearchListener.onSearch(keywordStr);
			if(isshow)
			dismiss();
		}
	}
	private void init() {
		keyword = (EditText) findViewById(R.id.keyword);
		clearText = findViewById(R.id.clearText);
		ImageView backImage = (ImageView) findViewById(R.id.back);
		button= findViewById(R.id.doSearch);
		backImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				
			}
		});
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doSearch();
				
			}
		});
		/**
		 * 搜索框
		 */
		keyword.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Shows the clear button only while the trimmed text is non-empty, so it also
				// hides after clearText empties the box.
				if (
						keyword.getText().toString()!=null&&
								!keyword.getText().toString().trim().equals("")) {
					clearText.setVisibility(View.VISIBLE);
					
				}else{
					clearText.setVisibility(View.GONE);
				}
				
				
				if (keyword.getText().toString()!=null&&
						!keyword.getText().toString().trim().equals("")) {
					clearText.setVisibility(View.VISIBLE);
					
				}else{
					clearText.setVisibility(View.GONE);
				}
				
			}
		});
		clearText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				keyword.setText("");
				
			}
		});

		keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// IME action buttons arrive with a null event, while hardware Enter sends both
				// down and up events and only the down event triggers, so one press searches once;
				// returning true consumes the action either way.
				if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
					doSearch();
				}
				return true;
			}
		});
		// 获取焦点并弹出键盘
		keyword.setFocusable(true);
		keyword.setFocusableInTouchMode(true);
		keyword.requestFocus();
		// The keyboard request runs 100 ms after focus is taken, and the timer cancels itself on
		// its first run so its thread ends after a single task.
		final Timer timer = new Timer();
		timer.schedule(new java.util.TimerTask() {
			public void run() {
				timer.cancel();
				// 获取InputMethodManager实例
				InputMethodManager inputManager = (InputMethodManager) keyword
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(keyword, 0);
			}

		}, 100);

		SQLiteClient client = SQLiteClientFactory.getClient(context);
		// Loads the saved keywords for this listener type, newest first by add_time.
		final List<HistoryKeywordBean> list = client.queryForList(
				"select name,add_time as addTime from history_keywords where type='"
						+ mOnSearchListener.getType()
						+ "' order by add_time desc", HistoryKeywordBean.class,
				10);
		// With no saved history, the list gets no adapter and the remove button gets no click
		// handler.
		if (list != null && list.size() > 0) {
			ListView listView = (ListView) findViewById(R.id.history);
			final MyAdapter adapter = new MyAdapter(list);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// A history tap passes the stored name to the listener without calling search,
					// so that row's add_time is not refreshed.
					HistoryKeywordBean bean = list.get(position);
					mOnSearchListener.onSearch(bean.getName());
					if(isshow)
					dismiss();

				}
			});
			findViewById(R.id.remove).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							SQLiteClient client = SQLiteClientFactory
									.getClient(context);
							// Deletes every saved keyword of this type, then empties the same list
							// object the adapter reads from, so the notify call redraws an empty
							// list.
							client.delete(
									"history_keywords",
									"type='"
											+ mOnSearchListener.getType()
											+ "'");
							list.clear();
							adapter.notifyDataSetChanged();

						}
					});
		}
	}

	/**
	 * Shows each history keyword's name in a search_dialog_list row.
	 */
	private class MyAdapter extends BaseAdapter {
		private List<HistoryKeywordBean> list;

		public MyAdapter(List list) {

			this.list = list;
		}

		/**
		 * 元素数量
		 */
		@Override
		public int getCount() {
			return list.size();
		}

		/**
		 * 获取元素obj
		 */
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		/**
		 * 元素id
		 */
		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * 元素显示
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new row is inflated on every call; convertView is not reused.
			View rowView = context.getLayoutInflater().inflate(
					R.layout.search_dialog_list, null);

			TextView textView = (TextView) rowView.findViewById(R.id.text);
			HistoryKeywordBean bean = list.get(position);
			textView.setText(bean.getName());

			return rowView;
		}

	}

}
