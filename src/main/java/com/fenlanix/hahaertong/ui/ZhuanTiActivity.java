/*
 * Shows a special-topic page: a title, a banner image, a list of items through ZhuanTiAdapter, and
 * a share button. When the intent carries an "id", the topic is fetched from the holiday endpoint,
 * and "goods_list" is parsed only if "sta" equals "success". Otherwise the page is drawn from the
 * serialized ZuanTiModle passed under "zuanti". Both paths fill the same views and scroll back to
 * the top.
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lzy.okhttputils.OkHttpUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenlanix.android.core.tools.ToastUtil;
import com.fenlanix.hahaertong.adapter.ZhuanTiAdapter;
import com.fenlanix.hahaertong.modle.ZuanTiModle;
import com.fenlanix.hahaertong.statusbareclipsedemo.utils.StatusBarUtil;
import com.fenlanix.hahaertong.utils.CommonUtil;
import com.fenlanix.hahaertong.utils.ShareUtil;
import com.fenlanix.lgc.view.BeanCallBack;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class ZhuanTiActivity extends Activity {
	/**
	 * This starts as the model from the extras. On the id path it is replaced by a freshly parsed
	 * one once the reply arrives.
	 */
	ZuanTiModle zhuanti;
	ScrollView sv;
	TextView title;
	ImageView img_zhuanti;
	/**
	 * A non-null id selects the network path. A null id means the serialized model must be
	 * present.
	 */
	String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhuanti_activity);
		StatusBarUtil.setColor(this, getResources().getColor(R.color.daohanglan_e), 0);
		CommonUtil.back(this);
		sv = (ScrollView) findViewById(R.id.sv);
		img_zhuanti = (ImageView) findViewById(R.id.img_zhuanti);
		title = (TextView) findViewById(R.id.title);
		Bundle data = getIntent().getExtras();
		// On the id path this may be null without harm, because the network callback builds its
		// own model.
		zhuanti = (ZuanTiModle) data.getSerializable("zuanti");
		id = data.getString("id");
		if (id != null) {
			Log.e(">>>>>>>>>>", "http://www.portal.example/mobile/index.php?app=holiday&client_type=APP&id=" + id);
			// The request is tagged with this activity. The callback runs later and writes into
			// the views bound above.
			OkHttpUtils.get("http://www.portal.example/mobile/index.php?app=holiday&client_type=APP&id=" + id).tag(this)
					.execute(new BeanCallBack<String>() {
						@Override
						public void onSuccess(String json, Call call, Response response) {
							try {
								// A new model is created so that nothing from the extras model
								// carries into the parsed result.
								zhuanti = new ZuanTiModle();
								JSONObject jsonObject = new JSONObject(json);
								// A missing "sta" or "goods_list" key makes get throw, and a
								// non-object goods_list fails the cast. Both land in the catch
								// below with the same toast as a non-success status.
								if (jsonObject.get("sta").equals("success")) {
									JSONObject goods_list = (JSONObject) jsonObject.get("goods_list");
									zhuanti.parseJson(goods_list);
									// The title is kept as laid out when the parsed type is null.
									// The extras path sets it unconditionally.
									if (zhuanti.getType() != null) {
										title.setText(zhuanti.getType());
									}
									ImageLoader.getInstance().displayImage("http://www.portal.example" + zhuanti.getMobile_img(), img_zhuanti);
									ListView listView = (ListView) findViewById(R.id.list);
									ZhuanTiAdapter zhuantiadapter = new ZhuanTiAdapter(ZhuanTiActivity.this, zhuanti.getData());
									listView.setAdapter(zhuantiadapter);
									// This resets the ScrollView to its top after the list content
									// is set.
									sv.smoothScrollTo(0, 0);
									// The share listener is attached only after a successful
									// parse, so on this path the button does nothing before data
									// arrives or after an error.
									findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// This share link uses the id from the intent, while
											// the extras path uses the model's own id.
											ShareUtil.share(ZhuanTiActivity.this, zhuanti.getType(), zhuanti.getContent(), "http://www.portal.example/mobile/index.php?app=holiday&id=" + id,
													"http://www.portal.example" + zhuanti.getMobile_img(), null);
										}
									});
								} else {
									ToastUtil.show(ZhuanTiActivity.this, "专题数据异常", 1);
								}
							} catch (Exception e) {
								ToastUtil.show(ZhuanTiActivity.this, "专题数据异常", 1);
							}
						}

						@Override
						public void onError(Call call, Response response, Exception e) {
							// The superclass handler runs first, then the user sees a
							// network-failure toast.
							super.onError(call, response, e);
							ToastUtil.show(ZhuanTiActivity.this, "网络连接失败", 1);
						}
					});
		} else {
			findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ShareUtil.share(ZhuanTiActivity.this, zhuanti.getType(), zhuanti.getContent(), "http://www.portal.example/mobile/index.php?app=holiday&id=" + zhuanti.getId(),
							"http://www.portal.example" + zhuanti.getMobile_img(), null);
				}
			});

			// The extras path needs a non-null "zuanti" model. There is no null check here or in
			// the share handler.
			title.setText(zhuanti.getType());
			ImageLoader.getInstance().displayImage("http://www.portal.example" + zhuanti.getMobile_img(), img_zhuanti);
			ListView listView = (ListView) findViewById(R.id.list);
			ZhuanTiAdapter zhuantiadapter = new ZhuanTiAdapter(this, zhuanti.getData());
			listView.setAdapter(zhuantiadapter);
			sv.smoothScrollTo(0, 0);
		}
	}
}
