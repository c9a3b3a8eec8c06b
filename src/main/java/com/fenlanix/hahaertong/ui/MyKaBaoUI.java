/*
 * Shows the signed-in user's cards in a list. After a login check, onCreate builds an empty list
 * and a KaBaoAdapter, then initView posts the token parameters to the card endpoint and fills the
 * shared mkaList from the JSON array reply. KaBaoAdapter draws each KaBaoModel row and, on taps,
 * opens order details or CardActChangGuanActivity. Both the on-screen back view and the hardware
 * back key start HaHaErTongActivity with numpage 3 instead of finishing.
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okhttputils.OkHttpUtils;
import com.fenlanix.android.core.GOTO;
import com.fenlanix.android.core.HistoryActivityStack;
import com.fenlanix.android.core.security.authentication.AuthenticationContext;
import com.fenlanix.android.core.tools.ToastUtil;
import com.fenlanix.hahaertong.modle.KaBaoModel;
import com.fenlanix.hahaertong.statusbareclipsedemo.utils.StatusBarUtil;
import com.fenlanix.lgc.fastscroll.CustomProgressDialog;
import com.fenlanix.lgc.view.BeanCallBack;
import com.fenlanix.lgc.view.MyLBaseAdapter;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的卡包
 */
public class MyKaBaoUI extends Activity {
	/**
	 * Set in onCreate before anything reads it; the adapter's click listeners launch activities
	 * through it.
	 */
	Activity context;
	/**
	 * Raw list shared with mAdapter: initView appends parsed KaBaoModel items to it and then
	 * notifies the adapter, so it must be the same instance the adapter was built with.
	 */
	List mkaList;
	KaBaoAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_kabao);
		context = this;
		StatusBarUtil.setColor(context,
				context.getResources().getColor(R.color.daohanglan_e), 0);
		// Clears the static BootUI.date_type and date_id every time this screen is created, before
		// the login check.
		BootUI.date_type = "";
		BootUI.date_id = "";
		// With no signed-in user, the screen and its launching intent are passed to
		// HistoryActivityStack.setLoginBack and ShouJiUI is opened; the list, adapter and request
		// are skipped, so mkaList and mAdapter stay null.
		if (!AuthenticationContext.isAuthenticated()) {
			HistoryActivityStack.setLoginBack(MyKaBaoUI.class, this.getIntent());
			GOTO.execute(context, ShouJiUI.class, new Intent(), true);
		} else {
			findViewById(R.id.back).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Intent inten = new Intent(context,
									HaHaErTongActivity.class);
							inten.putExtra("numpage", 3);
							startActivity(inten);
						}
					});
			ListView mListView = (ListView) findViewById(R.id.list);
			// The adapter is attached before initView because the network callback only adds to
			// mkaList and calls notifyDataSetChanged.
			mkaList = new ArrayList();
			mAdapter = new KaBaoAdapter(MyKaBaoUI.this, mkaList,
					R.layout.kabao_list_item);
			mListView.setAdapter(mAdapter);
			initView();
		}
	}

	private void initView() {
		FormBody.Builder body = AuthenticationContext.getUserAuthentication()
				.getTokenBodyParams();
		String url = "https://www.appsite.example/mobile/index.php?app=mmy_card&act=get_json&client_type=APP";
		final CustomProgressDialog dialog = new CustomProgressDialog(MyKaBaoUI.this,
				"提交中", R.anim.hei_loading);
		// The dialog is shown before the request and dismissed first in both callbacks, so it
		// closes on network errors and on unparsable replies alike.
		dialog.show();
		OkHttpUtils.post(url).requestBody(body.build())
				.execute(new BeanCallBack<String>() {
					@Override
					public void onError(Call call, Response response,
							Exception e) {
						dialog.dismiss();
						ToastUtil.show(MyKaBaoUI.this, "网络中断，请稍后再试",
								Toast.LENGTH_LONG);
					}

					@Override
					public void onSuccess(String o, Call arg1, Response arg2) {
						try {
							dialog.dismiss();
							// The reply body must be a top-level JSON array, and each element
							// becomes one KaBaoModel appended in order; mkaList is never cleared,
							// and initView is called once, from onCreate.
							JSONArray array = new JSONArray(o);
							for (int i = 0; i < array.length(); i++) {
								JSONObject jsonObject = array.getJSONObject(i);
								KaBaoModel mkaModel = new KaBaoModel();
								mkaModel.parseJson(jsonObject);
								mkaList.add(mkaModel);
							}
							mAdapter.notifyDataSetChanged();
						} catch (JSONException e) {
							// A reply that is not a JSON array, or an element that is not an
							// object, ends here; items parsed before the failure stay in mkaList,
							// but notifyDataSetChanged is not called.
							e.printStackTrace();
							ToastUtil.show(MyKaBaoUI.this, "数据加载失败，请稍后再试",
									Toast.LENGTH_LONG);
						}

					}

				});
	}

	public class KaBaoAdapter extends MyLBaseAdapter<KaBaoModel> {

		/**
		 * These views are held on the adapter rather than per row, and each convert call looks
		 * them up again from the holder.
		 */
		private TextView txt_yuyue;
		private TextView txt_name;
		private TextView txt_num;
		private TextView txt_time;
		private TextView txt_code;
		private TextView txt_see;

		public KaBaoAdapter(Context context, List<KaBaoModel> list,
				int layoutId) {
			super(context, list, layoutId);
		}

		@Override
		public void convert(ViewHolder holder, final KaBaoModel person,
				int position) {

			RelativeLayout rlt_bj = (RelativeLayout) holder
					.findViewById(R.id.rel_bj);
			txt_name = (TextView) holder.findViewById(R.id.txt_name);
			txt_num = (TextView) holder.findViewById(R.id.txt_num);
			txt_time = (TextView) holder.findViewById(R.id.txt_time);
			txt_code = (TextView) holder.findViewById(R.id.txt_code);
			txt_yuyue = (TextView) holder.findViewById(R.id.txt_yuyue);
			txt_see = (TextView) holder.findViewById(R.id.txt_see);
			txt_name.setText(person.getCard_name());
			// A non-empty count other than "0" is shown as remaining uses, for example nums "5"
			// gives 剩余次数：5次; otherwise the coupon list is shown, and a null coupon list falls back
			// to 剩余次数：0次.
			if (person.getNums() != null && !person.getNums().equals("")
					&& !person.getNums().equals("0")) {
				txt_num.setText("剩余次数：" + person.getNums() + "次");
			} else {
				String txtcoupon = "剩余抵用券：";
				if (person.getCoupons() != null) {
					for (int i = 0; i < person.getCoupons().size(); i++) {
						// Each coupon adds its count, 张, its amount and a space; two coupons (2,
						// 10) and (1, 20) give 剩余抵用券：2张10 1张20, and an empty, non-null list leaves
						// only the label.
						txtcoupon = txtcoupon
								+ ((KaBaoModel.Coupon) person.getCoupons().get(i)).getCount() + "张"
								+ ((KaBaoModel.Coupon) person.getCoupons().get(i)).getAmount() + " ";
					}
				} else {
					txtcoupon = "剩余次数：0次";
				}
				txt_num.setText(txtcoupon);
			}
			// Only the exact value "valid" selects the first background; every other value selects
			// the second, and getInvalid() must be non-null here.
			if (person.getInvalid().equals("valid")) {
				rlt_bj.setBackgroundResource(R.drawable.nk_kabaobg1);
			} else {
				rlt_bj.setBackgroundResource(R.drawable.nk_kabaobg2);
			}
			txt_time.setText("有效时间：" + person.getStar_time() + "～"
					+ person.getEnd_time());
			txt_code.setText("NO." + person.getCard_num());
			// Tapping either the card background or txt_see opens OrderDetailsActivity for this
			// card's rid.
			rlt_bj.setOnClickListener(new ShowOrderListener(person.getRid()));
			txt_see.setOnClickListener(new ShowOrderListener(person.getRid()));
			// The booking action ignores the row and always sends type changguan with id 000.
			txt_yuyue.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("type", "changguan");
					intent.putExtra("id", "000");
					GOTO.execute(context, CardActChangGuanActivity.class,
							intent);
				}
			});
		}

		/**
		 * Carries one row's rid into the detail intent, together with type 隐藏.
		 */
		private final class ShowOrderListener implements View.OnClickListener {

			String rid;

			public ShowOrderListener(String rid) {
				this.rid = rid;
			}

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("rid", rid);
				intent.putExtra("type", "隐藏");
				GOTO.execute(context, OrderDetailsActivity.class, intent);
			}
		}
	}

	/**
	 * Only the back key is intercepted: like the back view, it starts HaHaErTongActivity on page 3
	 * and consumes the event, while other keys go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent inten = new Intent(context, HaHaErTongActivity.class);
			inten.putExtra("numpage", 3);
			startActivity(inten);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
