/*
 * Shows one ticket order fetched by the orderId extra and, when the "pay" extra is "weizhifu",
 * offers a pay button. load asks the order endpoint for that order with the user's name and token,
 * takes the first entry, and show fills the views from it. The pay button starts the payment
 * screen for a result. onActivityResult sets afterPay and reloads, so show can tell the user when
 * the order is still unpaid after they come back from payment.
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenlanix.android.core.GOTO;
import com.fenlanix.android.core.data.JsonDataInvoker;
import com.fenlanix.android.core.http.Http;
import com.fenlanix.android.core.security.authentication.AuthenticationContext;
import com.fenlanix.android.core.security.authentication.UserAuthentication;
import com.fenlanix.android.core.tools.ToastUtil;
import com.fenlanix.hahaertong.R;
import com.fenlanix.hahaertong.bean.OrderBean;
import com.fenlanix.hahaertong.bean.OrderTicketsBean;
import com.fenlanix.hahaertong.ui.wxapi.WXPayEntryActivity;
import com.fenlanix.hahaertong.utils.CommonUtil;
import com.fenlanix.hahaertong.utils.SiteUrl;
import com.fenlanix.lgc.fastscroll.CustomProgressDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 门票订单详情。extras：orderId，pay（weizhifu 未付款时可去付款，zhifu 已付款）
 */
public class TicketsDetailsActivity extends Activity {

	/**
	 * Request code checked in onActivityResult to recognise returns from the payment screen.
	 */
	private static final int REQUEST_PAY = 1;

	Activity context;
	String orderId;
	/**
	 * Set only by onActivityResult and cleared at the end of show, so the "payment not finished"
	 * toast appears at most once per return from payment.
	 */
	boolean afterPay = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tickets_details);
		context = this;
		CommonUtil.back(context);
		orderId = getIntent().getStringExtra("orderId");
		View post = findViewById(R.id.post);
		// The click listener is attached only here, but show may still hide the button later if
		// the server status is no longer "10".
		if ("weizhifu".equals(getIntent().getStringExtra("pay"))) {
			post.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, WXPayEntryActivity.class);
					intent.putExtra("type", "order");
					intent.putExtra("id", orderId);
					startActivityForResult(intent, REQUEST_PAY);
				}
			});
		} else {
			post.setVisibility(View.GONE);
		}
		load();
	}

	void load() {
		// Each load call creates a new dialog, including the reload after payment; the error
		// callback and the success callback both dismiss it.
		final CustomProgressDialog dialog = new CustomProgressDialog(context, "加载中", R.anim.hei_loading);
		dialog.show();
		UserAuthentication user = AuthenticationContext.getUserAuthentication();
		// The username is URI-encoded before it is joined into the query string.
		String url = SiteUrl.MY_ORDER + "&username=" + Uri.encode(user.getUsername()) + "&token=" + user.getToken() + "&order_id=" + orderId;
		Http.get(context, url, new JsonDataInvoker() {
			@Override
			public void onError(Context ctx) {
				dialog.dismiss();
				super.onError(ctx);
			}

			@Override
			public void invoke(JSONObject result) throws JSONException {
				dialog.dismiss();
				JSONArray orders = result.getJSONArray("data");
				// An empty data array means no order with this id came back for the user; the
				// toast is shown and the screen closes.
				if (orders.length() == 0) {
					ToastUtil.show(context, "订单不存在", Toast.LENGTH_LONG);
					finish();
					return;
				}
				OrderBean order = new OrderBean();
				// Only the first order in the array is read.
				order.parseJson(orders.getJSONObject(0));
				show(order);
			}
		});
	}

	void show(OrderBean order) {
		final OrderTicketsBean team = order.getOrderTeam();
		((TextView) findViewById(R.id.item_name)).setText(team.getTeamName());
		((TextView) findViewById(R.id.spec_name)).setText(team.getSpecName());
		((TextView) findViewById(R.id.number)).setText("x" + team.getQuantity());
		((TextView) findViewById(R.id.status)).setText(order.getStatus());
		((TextView) findViewById(R.id.total_price)).setText("订单金额：¥" + order.getOrderAmount());
		((TextView) findViewById(R.id.order_sn)).setText("订单号：" + order.getOrderSn());
		((TextView) findViewById(R.id.add_time)).setText("下单时间：" + order.getAddTime());
		((TextView) findViewById(R.id.team_date)).setText("场次：" + order.getTeam_date() + " " + order.getChangci());
		((TextView) findViewById(R.id.show_place)).setText("地址：" + order.getShow_place());
		ImageLoader.getInstance().displayImage(team.getTeamImage(), (ImageView) findViewById(R.id.team_image));
		findViewById(R.id.itemWrapper).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("id", team.getTeamId());
				// Tapping the item row opens the ticket page for the ordered team id.
				GOTO.execute(context, TicketsUI.class, intent);
			}
		});
		// Status value "10" is treated as unpaid; the button is shown only when the server status
		// is "10" and the caller also passed "weizhifu".
		boolean unpaid = "10".equals(order.getStatusValue());
		findViewById(R.id.post).setVisibility(unpaid && "weizhifu".equals(getIntent().getStringExtra("pay")) ? View.VISIBLE : View.GONE);
		// For example, returning from payment with the order still at "10" shows the toast, while
		// a paid order simply hides the button.
		if (afterPay && unpaid) {
			ToastUtil.show(context, "支付未完成，订单仍为待付款", Toast.LENGTH_LONG);
		}
		afterPay = false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_PAY) {
			return;
		}
		// A -100 result from the payment screen gets its own toast, but the order is still
		// reloaded as for any other result.
		if (resultCode == -100) {
			ToastUtil.show(context, "未安装微信或版本过低，无法支付", Toast.LENGTH_LONG);
		}
		afterPay = true;
		load();
	}
}
