/*
 * Fills the order summary from the extras, then starts WXPayEntryActivity for a result with the
 * reservation type, the order id and the activity flag. The result code picks the next step: -100
 * ends with a warning and no query, and any other code runs checkPaid, whose server answer decides
 * whether the user stays here or moves on.
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlanix.android.core.GOTO;
import com.fenlanix.android.core.data.JsonDataInvoker;
import com.fenlanix.android.core.http.Http;
import com.fenlanix.android.core.tools.ToastUtil;
import com.fenlanix.hahaertong.R;
import com.fenlanix.hahaertong.ui.wxapi.WXPayEntryActivity;
import com.fenlanix.hahaertong.utils.CommonUtil;
import com.fenlanix.lgc.fastscroll.CustomProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动订单支付。extras：id 商品id，goods_name，rid 订单id，online_amount 应付金额，date，place，
 * 可选 num、price、isusr、successlist。微信支付结束后向服务器查询订单状态：仍待付款则提示并留在本页；
 * 已付款则转到购卡成功页（isusr，年卡）或报名成功页。
 */
public class ActivityPayUI extends Activity {

	/**
	 * Tags the payment request so that onActivityResult ignores results of other requests.
	 */
	private static final int REQUEST_PAY = 1;

	Activity context;
	String rid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		context = this;
		CommonUtil.back(context);
		Bundle data = getIntent().getExtras();
		// The order id drives both the payment request and the status query.
		rid = data.getString("rid");
		((TextView) findViewById(R.id.txt_goods_name)).setText(data.getString("goods_name"));
		((TextView) findViewById(R.id.txt_date)).setText(data.getString("date"));
		((TextView) findViewById(R.id.txt_place)).setText(data.getString("place"));
		((TextView) findViewById(R.id.txt_num)).setText(data.getString("num") == null ? "" : "数量：" + data.getString("num"));
		((TextView) findViewById(R.id.txt_price)).setText("¥" + data.getString("online_amount"));

		findViewById(R.id.post).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, WXPayEntryActivity.class);
				intent.putExtra("type", "reservation");
				intent.putExtra("id", rid);
				intent.putExtra("huodong", "1");
				startActivityForResult(intent, REQUEST_PAY);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_PAY) {
			return;
		}
		// -100 is the code that the toast ties to a missing or outdated WeChat; the order is not
		// queried.
		if (resultCode == -100) {
			ToastUtil.show(context, "未安装微信或版本过低，无法支付，订单仍为待付款", Toast.LENGTH_LONG);
			return;
		}
		// Every other result code, cancel included, leads to the query, since only the server
		// status is relied on here.
		checkPaid();
	}

	/**
	 * 查询订单状态（status 1 为待付款）
	 */
	void checkPaid() {
		// Dismissed in both onError and invoke, so the dialog closes on either outcome.
		final CustomProgressDialog dialog = new CustomProgressDialog(context, "查询中", R.anim.hei_loading);
		dialog.show();
		Http.get(context, "http://www.kidsapp.example/index.php?app=reservation_api&act=goods_info&rid=" + rid + "&client_type=APP",
				new JsonDataInvoker() {
					@Override
					public void onError(Context ctx) {
						dialog.dismiss();
						super.onError(ctx);
					}

					@Override
					public void invoke(JSONObject result) throws JSONException {
						dialog.dismiss();
						// status is read from the nested data object; only the value 1 keeps the
						// user here.
						String status = CommonUtil.getProString(result.getJSONObject("data"), "status");
						if ("1".equals(status)) {
							ToastUtil.show(context, "支付未完成，订单仍为待付款，可在“我的订单”中继续支付", Toast.LENGTH_LONG);
						} else if (getIntent().getBooleanExtra("isusr", false)) {
							// 年卡：显示所购卡的信息
							Intent intent = new Intent();
							intent.putExtra("acivity_rid", rid);
							GOTO.execute(context, NumsSuccessActivity.class, intent, true);
						} else {
							// 报名成功页，带推荐课程（successlist）
							GOTO.execute(context, JoinSuccessActivity.class, getIntent(), true);
						}
					}
				});
	}
}
