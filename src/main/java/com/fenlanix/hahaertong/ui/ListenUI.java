/*
 * Builds a course listening screen: a three-page pager (chapter list, an embedded record-list
 * activity, recommendations) kept in step with a radio group, plus a player bar. The course id
 * comes from either a "local" ListenDataBean extra or an "id" string. loadData picks a data source
 * by connection type: with no connection it rebuilds the course from SQLite rows, otherwise it
 * fetches JSON and marks which items already have downloaded files. Both paths end in initSelf,
 * which flattens all chapter items into playList and wires the play, record, share and favor
 * controls. Playback position lives in index, currentBean and currentItem, which doPlay, onNext,
 * the item click listener and the next-track receiver all read and update.
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenlanix.android.core.GOTO;
import com.fenlanix.android.core.data.JsonDataInvoker;
import com.fenlanix.android.core.db.SQLiteClient;
import com.fenlanix.android.core.db.SQLiteClientFactory;
import com.fenlanix.android.core.security.authentication.AuthenticationContext;
import com.fenlanix.android.core.security.authentication.UserAuthentication;
import com.fenlanix.android.core.tools.ToastUtil;
import com.fenlanix.hahaertong.service.MediaPlayerService;
import com.fenlanix.hahaertong.R;
import com.fenlanix.hahaertong.adapter.ListenChapterAdapter;
import com.fenlanix.hahaertong.adapter.ListenItemAdapter;
import com.fenlanix.hahaertong.adapter.MyPagerAdapter;
import com.fenlanix.hahaertong.bean.ListenBean;
import com.fenlanix.hahaertong.bean.ListenChapterBean;
import com.fenlanix.hahaertong.bean.ListenDataBean;
import com.fenlanix.hahaertong.bean.ListenItemBean;
import com.fenlanix.hahaertong.bean.ListenItemDataBean;
import com.fenlanix.hahaertong.utils.CommonUtil;
import com.fenlanix.hahaertong.utils.DataContext;
import com.fenlanix.hahaertong.utils.Favor;
import com.fenlanix.hahaertong.utils.ListenHistoryUtil;
import com.fenlanix.hahaertong.utils.MediaPlayerHelper;
import com.fenlanix.hahaertong.utils.ShareUtil;
import com.fenlanix.hahaertong.utils.SiteUrl;
import com.fenlanix.hahaertong.view.ListenRecommondView;
import com.fenlanix.hahaertong.widget.MedeaPlayerView;
import com.fenlanix.lgc.fastscroll.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class ListenUI extends ActivityGroup implements Favor{
	
	Activity context;
	ListenChapterAdapter adapter;
	ListenBean bean;
	MedeaPlayerView ui;	
	boolean isFavor;
	View listenPageCourseitem;
	View listenPageRecommend;
	ListView chatpers;
	/**
	 * Items with no matching local file, keyed by item id; parseLocalData fills this map and
	 * downList together, and loadData resets both.
	 */
	Map<String,ListenItemBean> downItems;
	List<ListenItemBean> downList;
	/**
	 * The list row whose "selected" marker is shown, or null when the playing item's row was not
	 * found in the list.
	 */
	View currentItem;
	/**
	 * Position in playList that doPlay plays next; onNext wraps it back to 0 past the end.
	 */
	int index = 0;
	ListenItemBean currentBean;
	/**
	 * Every item of every chapter, in chapter order; initSelf only appends to it.
	 */
	List<ListenItemBean> playList = new ArrayList<ListenItemBean>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.listen);		
		
		CommonUtil.back(context);
		
		// Alpha runs 0 to 255, so 150 leaves the player bar about 59% opaque and 70 leaves the
		// record button about 27%.
		findViewById(R.id.playerBar).getBackground().setAlpha(150);
		findViewById(R.id.record).getBackground().setAlpha(70);
		
		final ViewPager pagerView = (ViewPager)findViewById(R.id.page);
		List<View> views = new ArrayList<View>();
		listenPageCourseitem = context.getLayoutInflater().inflate(R.layout.listen_page_courseitem, null);
		views.add(listenPageCourseitem);
		String id = null;
		Bundle b = getIntent().getExtras();
		// A "local" extra carries a saved course bean and takes priority over a plain "id" string;
		// loadData repeats this same choice.
		if(b.containsKey("local")){
			ListenDataBean localBean =  (ListenDataBean) b.get("local");
			id = localBean.getCourseId();
		}else{
			id = b.getString("id");
		}
		Intent intent = new Intent();
	    intent.setClass(context, ListenRecordListUI.class);
	    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    intent.putExtra("id", id);
		// The record list runs as a child activity under the key "record", and its window's decor
		// view becomes pager page 1.
		View recordView = getLocalActivityManager().startActivity("record", intent).getDecorView();
		views.add(recordView);
		views.add(new ListenRecommondView(context,id).getView());
		MyPagerAdapter mPagerAdapter = new MyPagerAdapter(views);
		pagerView.setAdapter(mPagerAdapter);
		// Page 0 maps to the menu button, 1 to voice and 2 to recommend; the radio group listener
		// below uses the same mapping in reverse, so swiping and tapping stay in step.
		pagerView.addOnPageChangeListener(new OnPageChangeListener() {
			
			public void onPageSelected(int index) {
				if(index == 0){
					RadioButton current = (RadioButton) findViewById(R.id.menu);
					current.setChecked(true);
				}else if(index == 1){
					RadioButton current = (RadioButton) findViewById(R.id.voice);
					current.setChecked(true);
				}else if(index == 2){
					RadioButton current = (RadioButton) findViewById(R.id.recommend);
					current.setChecked(true);
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		
		RadioGroup group = (RadioGroup) findViewById(R.id.group);
		group.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				if(arg1 == R.id.menu){
					pagerView.setCurrentItem(0);
				}else if(arg1 == R.id.voice){
					pagerView.setCurrentItem(1);
				}else if(arg1 == R.id.recommend){
					pagerView.setCurrentItem(2);
				}
			}
		});
		findViewById(R.id.downloads).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
			}
		});
		loadData();
		
		listenPageCourseitem.findViewById(R.id.question).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				GOTO.execute(context, SuggestUI.class);
			}
		});

	}
	
	/**
	 * Builds a one-chapter course from saved rows. Sort orders 1, 2, 3 follow the query order,
	 * which is newest add_time first. If the query returns null, the chapter gets no items list.
	 * initSelf(true) skips parseLocalData because every item here is already local.
	 */
	public void loadLocalData(ListenDataBean localBean){
		bean = new ListenBean();
		bean.setCourseId(localBean.getCourseId());
		bean.setCourseName(localBean.getCourseName());
		bean.setDefaultImage(localBean.getDefaultImage());
		List<ListenChapterBean> chapters = new ArrayList<ListenChapterBean>();
		ListenChapterBean chapter = new ListenChapterBean();
		chapter.setChapterId("1");
		chapter.setSortOrder("1");
		chapter.setChapterName("本地课文");
		List<ListenItemDataBean> list = getLocalData(bean.getCourseId());
		if(list!=null){
			String SDPATH= Environment.getExternalStorageDirectory()+"/";
			int i = 1;
			List<ListenItemBean> items = new ArrayList<ListenItemBean>();
			for(ListenItemDataBean itemDataBean: list){
				ListenItemBean item = new ListenItemBean();
				item.setLocal(true);
				item.setCourseId(itemDataBean.getCourseId());
				item.setLocalPath(SDPATH+itemDataBean.getFilePath());
				item.setItemId(itemDataBean.getItemId());
				item.setItemName(itemDataBean.getItemName());
				item.setSortOrder(String.valueOf(i));
				items.add(item);
				i=i+1;
			}
			chapter.setItems(items);
		}
		chapters.add(chapter);
		bean.setChapters(chapters);
		initSelf(true);
	}
	
	/**
	 * Offline fallback: a saved course row for the id loads the local copy; without one, the user
	 * only gets a toast.
	 */
	public void disConnectDoExecute(String id){
		SQLiteClient client = SQLiteClientFactory.getClient(context);
		// Escape single quotes for the SQL string literal
		String safeId = String.valueOf(id).replace("'", "''");
		ListenDataBean localBean = (ListenDataBean) client.queryForObject("select "+new ListenDataBean().toSelect()+" from listen_data where course_id='"+safeId+"'", ListenDataBean.class);
		if(localBean!=null){
			loadLocalData(localBean);
		}else{
			ToastUtil.show(context, "网络连接不可用，请检查网络。", 1);
		}
	}
	
	public void loadData(){
		// Reset before any loading so parseLocalData starts from empty collections.
		downItems = new HashMap<String,ListenItemBean>();
		downList = new ArrayList<ListenItemBean>();
		
		int type = CommonUtil.getConnectedType(context);
		String id = getIntent().getExtras().containsKey("local") ? ((ListenDataBean) getIntent().getExtras().get("local")).getCourseId() : getIntent().getExtras().getString("id");
		// A type of -1 is treated as no connection; connection types other than wifi and mobile
		// fall to the toast in the last branch.
		if(type==-1){
			disConnectDoExecute(id);
		}else if(type==ConnectivityManager.TYPE_WIFI || type==ConnectivityManager.TYPE_MOBILE){
			final CustomProgressDialog dialog=new CustomProgressDialog(context,"加载中", R.anim.hei_loading);
			dialog.show();
			SiteUrl.url();
			String url = "http://learn.example/index.php?app=course&act=listen&id="+id;
			// The user id is added to the query only when someone is signed in.
			if(AuthenticationContext.isAuthenticated()){
				UserAuthentication ua = AuthenticationContext.getUserAuthentication();
				url += "&userid="+ua.getUserId();
			}
			DataContext.getJson(context, url, 3600L,  new JsonDataInvoker() {

				@Override
				public void onError(Context context) {
					ToastUtil.show(context, "网络中断，请稍后再试", 1);
					dialog.dismiss();
				}

				@Override
				public void invoke(JSONObject data) throws JSONException {
					// A successful response replaces the course bean; initSelf then merges local
					// files into it and sets up the controls before the dialog closes.
					bean = new ListenBean();
					bean.parseJson(data);
					bean.toView(context);
					initSelf(false);
					dialog.dismiss();
				}
				
			});
		}else{
			ToastUtil.show(context, "网络连接不可用，请检查网络。", 1);
		}		
	}
	
	/**
	 * Returns the saved item rows for a course, newest first; callers allow for a null result.
	 */
	List<ListenItemDataBean> getLocalData(String id){
		ListenItemDataBean itemData = new ListenItemDataBean();
		SQLiteClient client = SQLiteClientFactory.getClient(context);
		// Escape single quotes for the SQL string literal
		String safeId = String.valueOf(id).replace("'", "''");
		List<ListenItemDataBean> list = client.queryForList("select "+itemData.toSelect()+" from listen_item_data where course_id='"+safeId+"' order by add_time desc", ListenItemDataBean.class);
		return list;
	}
	
	/**
	 * Splits the fetched items into already downloaded and not downloaded, skipping video items.
	 * An item is matched to a saved row by item id; a match marks it local, with the path under
	 * external storage. Example: items A and B with a saved row only for B leave B local and put A
	 * in downItems and downList. With no saved rows, every non-video item is queued.
	 */
	void parseLocalData(ListenBean bean){	
		List<ListenItemDataBean> local = getLocalData(bean.getCourseId());
		String SDPATH= Environment.getExternalStorageDirectory()+"/";
		if(bean.getChapters()!=null){			
			for(ListenChapterBean chapter:bean.getChapters()){		
				if(chapter.getItems()!=null){					
					for(ListenItemBean item: chapter.getItems()){
						if("video".equals(item.getType())){
							continue;
						}
						if(local==null || local.size()==0){
							downItems.put(item.getItemId(), item);
							downList.add(item);
							continue;
						}						
						boolean exits = false;
						for(ListenItemDataBean itemData : local){
							if(itemData.getItemId().equals(item.getItemId())){
								item.setLocal(true);
								item.setLocalPath(SDPATH+itemData.getFilePath());
								exits = true;
								break;
							}
						}
						if(!exits){
							downItems.put(item.getItemId(), item);
							downList.add(item);
						}
					}
				}
			}			
		}
	}
	
	/**
	 * isLocal is false for fetched data, which still needs parseLocalData; the locally built
	 * course skips it.
	 */
	public void initSelf(boolean isLocal){
		if(!isLocal) parseLocalData(bean);
		if(bean.getChapters()!=null){			
			for(ListenChapterBean chapter:bean.getChapters()){		
				if(chapter.getItems()!=null){					
					for(ListenItemBean item: chapter.getItems()){
						playList.add(item);
					}
				}
			}			
		}
		bean.toView(this);
		
		ImageView defaultImage = (ImageView) findViewById(R.id.defaultImage);
		ImageLoader.getInstance().displayImage(bean.getDefaultImage(), defaultImage);
		
		findViewById(R.id.record).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				MediaPlayerHelper.stop(context);
				Intent intent =new Intent();
				// Recording uses the current item, else the first playlist item, else starts with
				// no "bean" extra.
				if(currentBean == null){			
					if(playList!=null && playList.size() > 0){
						intent.putExtra("bean", playList.get(0));
					}
				}else{
					intent.putExtra("bean", currentBean);
				}
				GOTO.execute(context, RecordUI.class, intent);
			}
		});
		
		chatpers = (ListView) listenPageCourseitem.findViewById(R.id.chapters);
		
		// The player view is built on the whole window, then registered with MediaPlayerHelper,
		// along with a receiver for next-track broadcasts.
		ui = new MedeaPlayerView(getWindow().getDecorView(), this);
		
		if(playList!=null && playList.size()>0){
		}
		MediaPlayerHelper.init(context,ui);
		
		MediaPlayerHelper.onNextReceiver(context, new OnNextReceiver());
		ui.playButton.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				// Before anything has played, this starts playList[index]; after that it toggles
				// play and pause on the current item's local path.
				if(currentBean==null){
					ListenUI.this.doPlay();
				}else{
					MediaPlayerHelper.playOrPause(context,currentBean.getLocalPath());
				}
			}
		});
		
		// Row clicks in the chapter list go to mOnListenItemClickListener, which keeps the
		// highlight, index and currentBean in sync.
		adapter = new ListenChapterAdapter("no", this, bean, mOnListenItemClickListener);
		chatpers.setAdapter(adapter);
		adapter.setList(bean.getChapters());
		adapter.notifyDataSetChanged();
		
		findViewById(R.id.share).setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				// The share link is built from the course id; the title, description and image
				// come from the same bean.
				String url = "http://learn.example";
				url +="/course/"+bean.getCourseId();
				ShareUtil.share(context, bean.getCourseName(), bean.getDescription(), url, bean.getImage(), null);
				
			}
		});
		
		// The initial favor state comes from the loaded bean; setFavor updates it later.
		isFavor = bean.isFavor();
		CommonUtil.favorIcon(context,isFavor);
		
		findViewById(R.id.favor).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String url = "http://learn.example";
				url +="/index.php?app=course&act=mobile_collect";
				CommonUtil.doFavor(context, "course", bean.getCourseId(), url);				
			}
		});

	}
	
	/**
	 * Advances and wraps: with three items, index 2 becomes 0 and index 0 becomes 1.
	 */
	public void onNext(){
		if(playList != null && index < playList.size()){
			index = index+1 >= playList.size()?0:index+1;
			doPlay();
		}
	}
	
	/**
	 * Replaying the current item resumes the player without restarting the file. A different item
	 * clears the old playing flag. If its row is found by tag (the item id), the click listener
	 * handles it so the highlight moves. Otherwise the old highlight is cleared and the item plays
	 * directly.
	 */
	public void doPlay(){		
		if(playList != null && index < playList.size()){
			ListenItemBean newBean = playList.get(index);
			if(newBean == currentBean){
				if(newBean.getType()==null || newBean.getType().equals("audio")){
					MediaPlayerHelper.play(context);
				}else if(newBean.getType().equals("video")){
					
				}
			}else{
				if(currentBean!=null){
					currentBean.setPlaying(false);
				}
				currentBean = newBean;
				currentBean.setPlaying(true);
				View view = chatpers.findViewWithTag(currentBean.getItemId());
				if(view!=null){
					mOnListenItemClickListener.onItemClick(currentBean, view);
				}else{
					if(currentItem!=null) currentItem.findViewById(R.id.selected).setVisibility(View.GONE);
					currentItem = null;
					play(currentBean);
				}
				
			}
		}
	}
	
	/**
	 * Untyped items count as audio. Downloaded items play from the local path, others from the
	 * remote file path. Video items start nothing, but history is saved in every case.
	 */
	public void play(ListenItemBean bean){
		if(bean.getType()==null || bean.getType().equals("audio")){
			if(bean.isLocal()){
				MediaPlayerHelper.start(this, bean.getLocalPath());
			}else{
				MediaPlayerHelper.start(this, bean.getFilePath());
			}
		}else if(bean.getType().equals("video")){
			
		}
		ListenHistoryUtil.save(context, this.bean, bean);
	}
	
	ListenItemAdapter.OnListenItemClickListener mOnListenItemClickListener = new ListenItemAdapter.OnListenItemClickListener() {
		
		@Override
		public void onItemClick(ListenItemBean item,  View view) {
			// Tapping the row that is already highlighted does nothing. Otherwise the highlight
			// moves and index is taken from the item's position in playList, so onNext continues
			// from there.
			if(currentItem!=view){
				if(currentItem!=null) currentItem.findViewById(R.id.selected).setVisibility(View.GONE);
				currentItem = view;
				currentItem.findViewById(R.id.selected).setVisibility(View.VISIBLE);
				index = playList.indexOf(item);
				currentBean = item;
				ListenUI.this.play(item);
			}
		}

		@Override
		public void onClose() {
			MediaPlayerHelper.stop(context);
		}
	
	};

	/**
	 * Favor interface accessors; setFavor also refreshes the favor icon.
	 */
	public boolean isFavor() {
		return isFavor;
	}

	public void setFavor(boolean isFavor) {
		this.isFavor = isFavor;
		CommonUtil.favorIcon(context,isFavor);
	}
	
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Registered in initSelf through MediaPlayerHelper.onNextReceiver; it moves this screen to the
	 * next playlist item.
	 */
	class OnNextReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only intents whose "ACTION" extra equals STATE_NEXT advance the playlist. A missing
			// extra reads as -1 and is ignored.
			if(intent.getIntExtra("ACTION", -1)==MediaPlayerService.STATE_NEXT){
				onNext();
			}
		}
	}

}
