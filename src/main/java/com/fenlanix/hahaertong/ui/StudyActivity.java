/*
 * Shows the study home screen: a ListView whose header holds shortcut tiles and three scene tiles
 * filled from the server, with an album list below. onCreate builds the views and then calls
 * loadingdata, which fires two independent GET requests tagged with this activity. The first
 * request fills the three scene models and their tiles. The second fills the list adapter and
 * shows or hides a retry overlay. The scene models stay null until the first request succeeds,
 * onResume mirrors the saved play state on a rotating icon, and onDestroy cancels the tagged
 * requests.
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.request.GetRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenlanix.android.core.GOTO;
import com.fenlanix.android.core.tools.ToastUtil;
import com.fenlanix.hahaertong.adapter.StudyAdapter;
import com.fenlanix.hahaertong.modle.StudyModel;
import com.fenlanix.hahaertong.modle.StudyTypeModel;
import com.fenlanix.hahaertong.statusbareclipsedemo.utils.StatusBarUtil;
import com.fenlanix.hahaertong.utils.CommonUtil;
import com.fenlanix.hahaertong.view.PreferencesUtil;
import com.fenlanix.hahaertong.widget.SearchDialog;
import com.fenlanix.lgc.fastscroll.CustomProgressDialog;
import com.fenlanix.lgc.view.BeanCallBack;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class StudyActivity extends Activity implements OnClickListener{
	/**
	 * Holds the scenes parsed by the first request; only its first three entries are read.
	 */
	ArrayList<StudyTypeModel> studytype;
	/**
	 * Set from studytype indexes 0, 1 and 2; each stays null if the response had fewer entries,
	 * and onClick shows an error toast for a null one.
	 */
	StudyTypeModel yingyumodel,shuijiaomodel,qichuangmodel;
	ListView listview;
	View header_study_View;
	LinearLayout courselisten,listensong,listenstory,duxieweb,baobeixiu,listensyingyu,listensshuiqian,listensqichuang;
	ImageView img_yingyu,img_shuiqian,img_qichuang;//英语,睡前,起床
	TextView txt_yingyu,txt_shuiqian,txt_qichuang;//英语,睡前,起床
	RelativeLayout txt_stop;
	SearchDialog dialog;
	/**
	 * Overlay shown when the album request fails; tapping it repeats both requests.
	 */
	RelativeLayout rel_duanwang;
	Activity context;
	/**
	 * Shown before each load and dismissed only by the album request's onAfter or by onDestroy.
	 */
	CustomProgressDialog cpdialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.study_activity);
		StatusBarUtil.setColor(this,getResources().getColor(R.color.tongzhilan),1);
		context=this;
		rel_duanwang=(RelativeLayout) findViewById(R.id.rel_duanwang);
		// Binds the header tile views and the list that the request callbacks later write into, so
		// it must run before loadingdata.
		initview();
		CommonUtil.back(context);
		txt_stop=(RelativeLayout) findViewById(R.id.txt_stop);
		txt_stop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// An index of -1 means no playback record is saved; otherwise the saved beans and
				// index are passed on to ListenPalyUI.
				if (PreferencesUtil.getindex(context)!=-1) {
				Intent intent=new Intent();
				intent.putExtra("listenitenbean",PreferencesUtil.getListenItemBean(context));
				intent.putExtra("listenbean",PreferencesUtil.getListenBean(context));
				intent.putExtra("index",PreferencesUtil.getindex(context));
				intent.putExtra("jixun","2");
				GOTO.execute(context, ListenPalyUI.class, intent);
				}else{
					ToastUtil.show(context, "暂无播放记录!", 1);
				}
			}
		});
		findViewById(R.id.xuexi).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GOTO.execute(context, MyListenUI.class);
				
			}
		});
		findViewById(R.id.favor).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GOTO.execute(context, MyFavorUI.class);
			}
		});
		// Created before the first request so its success callback has a list to append to.
		studytype=new ArrayList<StudyTypeModel>();
		cpdialog=new CustomProgressDialog(this, "加载中...", R.anim.hei_loading);
		cpdialog.show();
		loadingdata();
	}
    @Override
    protected void onResume() {
    	super.onResume();
		// The play flag is re-read on every resume, so returning to this screen picks up a changed
		// value.
		boolean isplay=PreferencesUtil.getPlay(this, "isplay");
		ImageView img_sudty_play=(ImageView) findViewById(R.id.img_sudty_play);
		if (isplay==true) {
			Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.xuanzhuan);
			// A linear interpolator keeps the rotation at a constant speed, without easing at the
			// start and end of each cycle.
			LinearInterpolator lin = new LinearInterpolator();
			operatingAnim.setInterpolator(lin);//设置加速器
			findViewById(R.id.img_sudty_bg).startAnimation(operatingAnim); //开始动画
			img_sudty_play.setImageResource(R.drawable.play_bofang);
			img_sudty_play.setPadding(0,0,0,0);
		}else{
			findViewById(R.id.img_sudty_bg).clearAnimation();
			img_sudty_play.setImageResource(R.drawable.play_zhanting);
			// setPadding takes pixels, so this offset of 6 is not scaled by screen density.
			img_sudty_play.setPadding(6,0, 0, 0);
		}
	}
	@Override
	protected void onDestroy() {
		// Cancels both requests tagged with this activity in loadingdata before the views go away.
		OkHttpUtils.getInstance().cancelTag(this);
		cpdialog.dismiss();
		super.onDestroy();
	}
	/**
	 * Shows the retry overlay for true and hides it for false; the click listener is attached on
	 * either call, and a tap shows the dialog and runs both requests again.
	 */
	private void is_duanwang(boolean is_no){
		if(is_no){
			rel_duanwang.setVisibility(View.VISIBLE);
		}else{
			rel_duanwang.setVisibility(View.GONE);
		}
		rel_duanwang.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			    cpdialog.show();
		        loadingdata();
			}
		});
	}
	private void loadingdata(){
		GetRequest stringpostRequest = OkHttpUtils
				.get("http://learn.app.example/index.php?app=listen&act=get_scene");
		stringpostRequest.tag(this);
		// Only onSuccess is overridden, so a failure of this request shows nothing and leaves
		// dismissing the dialog to the album request.
		stringpostRequest.execute(new BeanCallBack<String>() {
			@Override
			public void onSuccess(String response, Call call, Response response2) {
				try {
				   Gson gson=new Gson();
				   // A parse failure, or a null result that makes addAll throw, lands in the catch
				   // and returns before any tile is touched.
				   studytype.addAll((Collection<? extends StudyTypeModel>) gson.fromJson(response, new TypeToken<List<StudyTypeModel>>() {
				   }.getType()));
				} catch (Exception e) {
					ToastUtil.show(context, "数据异常!!", 1);
					return;
				}
				// Each tile is filled only if its index exists and is non-null; if two items come
				// back, for example, the third model stays null and its tile keeps its layout
				// content.
				if (studytype.size()>0 && studytype.get(0)!=null) {
					yingyumodel=studytype.get(0);
					// An empty image URL skips the loader call, leaving the tile's image
					// unchanged.
					if(!yingyumodel.getImages().equals("")){
					ImageLoader.getInstance().displayImage(yingyumodel.getImages(),img_yingyu);
					}
					txt_yingyu.setText(yingyumodel.getScene_name());
				}
				if (studytype.size()>1 && studytype.get(1)!=null) {
					shuijiaomodel=studytype.get(1);
					if(!shuijiaomodel.getImages().equals("")){
					ImageLoader.getInstance().displayImage(shuijiaomodel.getImages(),img_shuiqian);
					}
					txt_shuiqian.setText(shuijiaomodel.getScene_name());
				}
				if (studytype.size()>2 && studytype.get(2)!=null) {
					qichuangmodel=studytype.get(2);
					if(!qichuangmodel.getImages().equals("")){
						ImageLoader.getInstance().displayImage(qichuangmodel.getImages(),img_qichuang);
					}
					txt_qichuang.setText(qichuangmodel.getScene_name());
				}
				
			}
		});
		// Runs alongside the scene request; this request alone decides the retry overlay and
		// closes the loading dialog.
		GetRequest stringpostRequest1 = OkHttpUtils
				.get("http://learn.app.example/index.php?app=album&act=get_list_album&a=kkk");
		stringpostRequest1.tag(this);
		stringpostRequest1.execute(new BeanCallBack<String>() {
			@Override
			public void onError(Call call, Response response, Exception e) {
				is_duanwang(true);
			}

			@Override
			public void onAfter( @Nullable String result, @Nullable Exception e) {
				// Runs after success or error, so the dialog closes in either case.
				cpdialog.dismiss();
			}

			@Override
			public void onSuccess(String response, Call call, Response response2) {
				is_duanwang(false);
				StudyModel shuju = new StudyModel();
				// A JSONException is only printed; getDates then decides whether an adapter is
				// set.
				try {
					JSONObject object=new JSONObject(response);
					shuju.parseJson(object);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// With no parsed dates the list keeps its current adapter, or shows only the
				// header on the first load.
				if (shuju.getDates() != null) {
					StudyAdapter adapter = new StudyAdapter(shuju.getDates(),
							context);
					listview.setAdapter(adapter);
				}
			}
		});
	}
	private void initview(){
		// Inflated without a parent so it can be attached as a list header.
		header_study_View=LayoutInflater.from(this).inflate(R.layout.study_activity_top, null);
		courselisten=(LinearLayout) header_study_View.findViewById(R.id.courselisten);//课程倾听
		courselisten.setOnClickListener(this);
		listensong=(LinearLayout) header_study_View.findViewById(R.id.listensong);//听儿歌
		listensong.setOnClickListener(this);
		listenstory=(LinearLayout) header_study_View.findViewById(R.id.listenstory);//听故事
		listenstory.setOnClickListener(this);
		duxieweb=(LinearLayout) header_study_View.findViewById(R.id.duxieweb);//读写互动
		duxieweb.setOnClickListener(this);
		baobeixiu=(LinearLayout) header_study_View.findViewById(R.id.baobeixiu);//宝贝秀
		baobeixiu.setOnClickListener(this);
		listensyingyu=(LinearLayout) header_study_View.findViewById(R.id.listensyingyu);//英语
		img_yingyu=(ImageView) header_study_View.findViewById(R.id.img_yingyu);
		txt_yingyu=(TextView) header_study_View.findViewById(R.id.txt_yingyu);
		listensyingyu.setOnClickListener(this);
		listensshuiqian=(LinearLayout) header_study_View.findViewById(R.id.listensshuiqian);//睡前
		img_shuiqian=(ImageView) header_study_View.findViewById(R.id.img_shuiqian);
		txt_shuiqian=(TextView) header_study_View.findViewById(R.id.txt_shuiqian);
		listensshuiqian.setOnClickListener(this);
		listensqichuang=(LinearLayout) header_study_View.findViewById(R.id.listensqichuang);//起床
		img_qichuang=(ImageView) header_study_View.findViewById(R.id.img_qichuang);
		txt_qichuang=(TextView) header_study_View.findViewById(R.id.txt_qichuang);
		listensqichuang.setOnClickListener(this);
		listview =(ListView)findViewById(R.id.list_study);
		// Added before loadingdata sets any adapter, which older ListView versions require.
		listview.addHeaderView(header_study_View);
		findViewById(R.id.search).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {// 弹出搜索框
				// A new dialog is built on each tap and kept in the field so that onSearch can
				// dismiss it after opening the search screen with the keyword.
				dialog = new SearchDialog(context, false,
						new SearchDialog.OnSearchListener() {
							@Override
							public void onSearch(String keyword) {
								Intent intent=new Intent();
								intent.putExtra("keyword", keyword);
								GOTO.execute(context, ListListenSearchUI.class, intent);
								dialog.dismiss();

							}

							@Override
							public String getType() {
								return "activity";
							}
						});
				dialog.show();
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		// Header tiles use this activity as their listener; the first three categories pass a
		// fixed cateId, the web tile passes a URL and title, and the scene tiles pass the loaded
		// model's id and name.
		switch (v.getId()) {
		case R.id.courselisten://早教课程
			Intent intent01=new Intent();
			intent01.putExtra("cateId", "27");
			GOTO.execute(this, ListCourseListenUI.class,intent01);
			break;
		case R.id.listensong://听儿歌
			   Intent intent=new Intent();
			   intent.putExtra("cateId", "52");
			   GOTO.execute(this, ListListenSongUI.class,intent);
			break;
		case R.id.listenstory://听故事
			Intent intent02=new Intent();
			intent02.putExtra("cateId", "53");
			   GOTO.execute(this, ListListenStoryUI.class,intent02);
			break;
		case R.id.duxieweb://读写互动
			Intent intent03=new Intent();
			intent03.putExtra("url", "http://learn.app.example/index.php?app=chinese");
			intent03.putExtra("title", "汉字笔画查询");
			GOTO.execute(this, WebUI.class,intent03);
			break;
		case R.id.baobeixiu://宝贝秀
			Intent intent04=new Intent();
			   GOTO.execute(this, BabyActivity.class,intent04);
			break;
		case R.id.listensyingyu://英语
			// The scene models are null until the scene request succeeds, so a tap before that, or
			// on a scene missing from the response, shows the error toast.
			if (yingyumodel!=null) {
				Intent intent0=new Intent();
				intent0.putExtra("id", yingyumodel.getId());
				intent0.putExtra("name", yingyumodel.getScene_name());
				GOTO.execute(context, ListListenDongTaiUI.class,intent0);
			}else {
				ToastUtil.show(context, "服务器返回数据异常!!", 1);
			}
			break;
		case R.id.listensshuiqian://睡前
			if (shuijiaomodel!=null) {
				Intent intent0=new Intent();
				intent0.putExtra("id", shuijiaomodel.getId());
				intent0.putExtra("name", shuijiaomodel.getScene_name());
				GOTO.execute(context, ListListenDongTaiUI.class,intent0);
			}else {
				ToastUtil.show(context, "服务器返回数据异常!!", 1);
			}
			break;
		case R.id.listensqichuang://起床
			if (qichuangmodel!=null) {
				Intent intent0=new Intent();
				intent0.putExtra("id", qichuangmodel.getId());
				intent0.putExtra("name", qichuangmodel.getScene_name());
				GOTO.execute(context, ListListenDongTaiUI.class,intent0);
			}else {
				ToastUtil.show(context, "服务器返回数据异常!!", 1);
			}
			
			break;

		default:
			break;
		}
	}

}
