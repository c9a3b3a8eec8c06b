/*
 * Shows one category of the activity hall: onActivityCreated reads the category key, builds an
 * empty list with its adapter, then loadData fetches the activity list, filtered by category and
 * region, and appends the parsed items while a loading dialog is shown.
 */
package com.fenlanix.hahaertong.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.fenlanix.android.core.data.JsonDataInvoker;
import com.fenlanix.android.core.http.Http;
import com.fenlanix.android.core.tools.ToastUtil;
import com.fenlanix.hahaertong.R;
import com.fenlanix.hahaertong.adapter.QinZiHuoDongBaseadapter;
import com.fenlanix.hahaertong.modle.QinZiHuoDongModle;
import com.fenlanix.lgc.fastscroll.CustomProgressDialog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动大厅的一个分类页。参数 arg 为分类名，key 为分类id（“全部”为 null）；
 * 城市取 ShouYeFragment.region_id。列表项打开活动详情。
 */
public class ShouYeFragment_All extends Fragment {

	ListView mListView;
	ArrayList<QinZiHuoDongModle.Data> list;
	QinZiHuoDongBaseadapter huodongapter;
	String key;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.frgment_shouye_all, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A null key means the all-categories page, and the URL then carries no cate_id.
		key = getArguments().getString("key");
		// 标题栏只在独立页面（ShouYeXia_QinActivity）显示
		getView().findViewById(R.id.lrl_top).setVisibility(View.GONE);
		mListView = (ListView) getView().findViewById(R.id.list);
		// The adapter holds this same list, so adding to it and calling notifyDataSetChanged is
		// what updates the rows.
		list = new ArrayList<QinZiHuoDongModle.Data>();
		huodongapter = new QinZiHuoDongBaseadapter(list, getActivity());
		mListView.setAdapter(huodongapter);
		loadData();
	}

	void loadData() {
		String url = "http://www.kidsapp.example/mobile/index.php?app=listactivity&act=get_json";
		if (key != null) {
			url += "&cate_id=" + key;
		}
		// An empty region_id leaves the region filter off; any other value is appended as
		// region_id.
		if (!ShouYeFragment.region_id.equals("")) {
			url += "&region_id=" + ShouYeFragment.region_id;
		}
		final CustomProgressDialog dialog = new CustomProgressDialog(getActivity(), "加载中", R.anim.hei_loading);
		dialog.show();
		Http.get(getActivity(), url, new JsonDataInvoker() {
			@Override
			public void onError(Context context) {
				// The dialog is closed on failure too, so it does not stay on screen after a
				// network error.
				ToastUtil.show(context, "网络中断，请稍后再试", 1);
				dialog.dismiss();
			}

			@Override
			public void invoke(JSONObject data) throws JSONException {
				dialog.dismiss();
				// Gson maps the whole response onto QinZiHuoDongModle; getData supplies the rows,
				// which are appended to the current list.
				QinZiHuoDongModle modle = new Gson().fromJson(data.toString(), QinZiHuoDongModle.class);
				list.addAll(modle.getData());
				huodongapter.notifyDataSetChanged();
			}
		});
	}
}
