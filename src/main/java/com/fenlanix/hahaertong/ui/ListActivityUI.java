/*
 * Shows keyword search results for one of four listing kinds chosen by the "type" extra: activity,
 * tickets, course or training. onCreate reads keyword and type, sets the heading, shows one shared
 * loading dialog and calls the matching loader. Each loader creates an empty list, binds it to its
 * adapter at once, requests a URL built from the encoded keyword, and on success clears, fills and
 * refreshes that list. Both callbacks dismiss the dialog. An empty result shows a toast and
 * finishes the activity.
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenlanix.android.core.GOTO;
import com.fenlanix.android.core.data.JsonDataInvoker;
import com.fenlanix.android.core.http.Http;
import com.fenlanix.android.core.tools.ToastUtil;
import com.fenlanix.hahaertong.adapter.ListCourseAdapter;
import com.fenlanix.hahaertong.adapter.ListTicketsAdapter;
import com.fenlanix.hahaertong.adapter.NearbysGengDuoAdapter;
import com.fenlanix.hahaertong.adapter.QinZiHuoDongBaseadapter;
import com.fenlanix.hahaertong.bean.ShopBean;
import com.fenlanix.hahaertong.bean.TicketsBean;
import com.fenlanix.hahaertong.modle.NearbysXiangQingModel;
import com.fenlanix.hahaertong.modle.QinZiHuoDongModle;
import com.fenlanix.hahaertong.statusbareclipsedemo.utils.StatusBarUtil;
import com.fenlanix.hahaertong.utils.CommonUtil;
import com.fenlanix.hahaertong.utils.SiteUrl;
import com.fenlanix.lgc.fastscroll.CustomProgressDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 机构通用的列表 活动--门票--课程--课外班
 */
public class ListActivityUI extends Activity {
	/**
	 * Only the loader chosen by type sets its own list and adapter fields; the others stay null.
	 */
	private Activity context;
	ListView suolist;
	String keyword;
	String type;
	ListTicketsAdapter mTicketsAdapter;// 门票
	ListCourseAdapter mCourseAdapter;// 课程
	NearbysGengDuoAdapter mNearbysGengAdapter;
	QinZiHuoDongBaseadapter mActAdapter;// 活动
	ArrayList<TicketsBean> tickesList;
	ArrayList<ShopBean> shopList;
	ArrayList<QinZiHuoDongModle.Data> actList;
	CustomProgressDialog dialog;
	TextView txt_title;
	ArrayList<NearbysXiangQingModel.Shop_act>  shop_actList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_activity);

		StatusBarUtil.setColor(ListActivityUI.this,getResources().getColor(R.color.daohanglan_e),0);

		context = this;
		CommonUtil.back(context);

		keyword = this.getIntent().getStringExtra("keyword");
		type = this.getIntent().getStringExtra("type");

		suolist = (ListView) findViewById(R.id.suolist);
		txt_title = (TextView) findViewById(R.id.txt_title);
		// The keyword is shown raw in the heading but URL-encoded in every request.
		txt_title.setText("搜索“" + keyword + "”的结果");

		dialog = new CustomProgressDialog(context, "加载中", R.anim.hei_loading);
		dialog.show();

		// Only these four values start a load, and type must be non-null because equals is called
		// on it.
		if (type.equals("activity")) {
			Act();

		} else if (type.equals("tickets")) {
			Tickets();

		} else if (type.equals("course")) {
			Course();

		}else if (type.equals("training")){
			Training();
		}
	}

	private void  Training() {
		shop_actList= new ArrayList<NearbysXiangQingModel.Shop_act>();
		// The adapter is bound before the request, so the list starts empty; the later fill
		// reaches the screen through notifyDataSetChanged on this same list.
		mNearbysGengAdapter = new NearbysGengDuoAdapter(context,shop_actList,1);
		suolist.setAdapter(mNearbysGengAdapter);
		// Uri.encode keeps spaces and non-ASCII text intact in the query, so "a b" is sent as
		// a%20b.
		String url = "http://www.app.example/index.php?app=listcourse&keyword=" + Uri.encode(keyword);
		Http.get(context, url, new JsonDataInvoker() {

			@Override
			public void onError(Context context) {
				ToastUtil.show(context, "网络中断，请稍后再试",
						1);
				dialog.dismiss();
			}

			@Override
			public void invoke(JSONObject result) throws JSONException {
				dialog.dismiss();
				shop_actList.clear();
				// A response without a data array makes getJSONArray throw JSONException out of
				// invoke.
				JSONArray data = result.getJSONArray("data");
				int count = data.length();
				for (int i = 0; i < count; i++) {
					JSONObject item = data.getJSONObject(i);
					NearbysXiangQingModel.Shop_act shopActBean = new NearbysXiangQingModel.Shop_act();
					shopActBean.parseJson(item);
					shop_actList.add(shopActBean);
				}
				if (shop_actList.size() == 0) {
					ToastUtil.show(context, "该条件下没有搜索到课外班",
							1);
					// finish() does not return from invoke, so notifyDataSetChanged still runs on
					// the empty list.
					finish();
				}
				mNearbysGengAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * 活动
	 */
	private void Act() {
		actList = new ArrayList<QinZiHuoDongModle.Data>();
		mActAdapter = new QinZiHuoDongBaseadapter(actList, context);
		suolist.setAdapter(mActAdapter);
		String url = "http://www.app.example/mobile/index.php?app=listactivity&act=get_json&keyword=" + Uri.encode(keyword);
		Http.get(context, url, new JsonDataInvoker() {

			@Override
			public void onError(Context context) {
				ToastUtil.show(context, "网络中断，请稍后再试",
						1);
				dialog.dismiss();
			}

			@Override
			public void invoke(JSONObject result) throws JSONException {
				dialog.dismiss();
				// Gson maps the whole response onto QinZiHuoDongModle, and its getData() list is
				// then copied into actList.
				Gson gson = new Gson();
				QinZiHuoDongModle modle = gson.fromJson(result.toString(),
						QinZiHuoDongModle.class);
				actList.clear();
				// The emptiness check runs on the parsed model before the copy, so getData() must
				// be non-null here.
				if (modle.getData().size() == 0) {
					ToastUtil.show(context, "该条件下没有搜索到活动",
							1);
					finish();
				}
				actList.addAll(modle.getData());
				mActAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * 门票
	 */
	private void Tickets() {
		tickesList = new ArrayList<TicketsBean>();
		mTicketsAdapter = new ListTicketsAdapter(context, tickesList);
		suolist.setAdapter(mTicketsAdapter);
		String url = SiteUrl.LIST_TICKETS + "&keyword=" + Uri.encode(keyword);
		Http.get(context, url, new JsonDataInvoker() {

			@Override
			public void onError(Context context) {
				ToastUtil.show(context, "网络中断，请稍后再试",
						1);
				dialog.dismiss();
			}

			@Override
			public void invoke(JSONObject result) throws JSONException {
				dialog.dismiss();
				tickesList.clear();
				JSONArray data = result.getJSONArray("data");
				int count = data.length();
				for (int i = 0; i < count; i++) {
					JSONObject item = data.getJSONObject(i);
					TicketsBean ticketsBean = new TicketsBean();
					ticketsBean.parseJson(item);
					tickesList.add(ticketsBean);
				}
				if (tickesList.size() == 0) {
					ToastUtil.show(context, "该条件下没有搜索到票务",
							1);
					finish();
				}
				/** 门票的点击方法 */
				suolist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						TicketsBean b = tickesList.get(position);
						Intent i = new Intent();
						i.putExtra("id", b.getTeamId());
						GOTO.execute(context, TicketsUI.class, i);
					}
				});
				mTicketsAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * 课程
	 */
	private void Course() {
		shopList = new ArrayList<ShopBean>();
		mCourseAdapter = new ListCourseAdapter(context, shopList);
		suolist.setAdapter(mCourseAdapter);
		// The & separator assumes the SiteUrl base already holds a query string, the same as for
		// the tickets URL.
		String url = SiteUrl.LIST_COURSE + "&keyword=" + Uri.encode(keyword);
		Http.get(context, url, new JsonDataInvoker() {

			@Override
			public void onError(Context context) {
				ToastUtil.show(context, "网络中断，请稍后再试",
						1);
				dialog.dismiss();
			}

			@Override
			public void invoke(JSONObject result) throws JSONException {
				// Every success handler dismisses the dialog first, so a parse failure afterwards
				// leaves no dialog open.
				dialog.dismiss();
				shopList.clear();
				JSONArray data = result.getJSONArray("data");
				int count = data.length();
				for (int i = 0; i < count; i++) {
					JSONObject item = data.getJSONObject(i);
					ShopBean shopBean = new ShopBean();
					shopBean.parseJson(item);
					shopList.add(shopBean);
				}
				if (shopList.size() == 0) {
					ToastUtil.show(context, "该条件下没有搜索到机构",
							1);
					finish();
				}
				mCourseAdapter.notifyDataSetChanged();
			}
		});
	}

}
