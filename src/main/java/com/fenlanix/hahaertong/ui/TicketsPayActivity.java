/*
 * Order form for tickets. onCreate reads the chosen ticket, quantity, date, session and spec from
 * the intent extras, shows a price summary and prefills the contact fields from the member
 * profile. submit validates the form, posts the order and, on success, opens the payment screen
 * with the new order id. When payment returns, checkPaid reads that order again: if it is still
 * status "10" the user is sent to the order list, otherwise the screen closes. A delivery address
 * is collected through AddressFormDialog only when the item's delivery flag is "1".
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlanix.android.core.GOTO;
import com.fenlanix.android.core.data.JsonDataInvoker;
import com.fenlanix.android.core.http.Http;
import com.fenlanix.android.core.security.authentication.AuthenticationContext;
import com.fenlanix.android.core.tools.ToastUtil;
import com.fenlanix.hahaertong.R;
import com.fenlanix.hahaertong.bean.AddressBean;
import com.fenlanix.hahaertong.bean.TicketsBean;
import com.fenlanix.hahaertong.modle.TicketsTimeModel;
import com.fenlanix.hahaertong.ui.wxapi.WXPayEntryActivity;
import com.fenlanix.hahaertong.utils.CommonUtil;
import com.fenlanix.hahaertong.utils.SiteUrl;
import com.fenlanix.hahaertong.widget.AddressFormDialog;
import com.fenlanix.lgc.fastscroll.CustomProgressDialog;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 门票下单并支付。extras：bean（TicketsBean）、shuliang 数量、date 日期、changci 场次、
 * tickets（TicketsTimeModel：name 套餐名，time 单价，riqi 库存）、spec_id。
 * 需要配送（delivery 为 "1"）时先填收货地址。下单后用微信支付，未付款的订单留在“我的订单”里。
 */
public class TicketsPayActivity extends Activity {

	private static final int REQUEST_PAY = 1;

	Activity context;
	TicketsBean bean;
	TicketsTimeModel tickets;
	/**
	 * addressId stays null until an address is picked in the dialog; orderId is set only after a
	 * successful submit and is the id that checkPaid queries.
	 */
	String shuliang, date, changci, specId, addressId, orderId;
	EditText realname, mobile;
	TextView txt_address;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tickets_pay);
		context = this;
		CommonUtil.back(context);
		Bundle data = getIntent().getExtras();
		// The extras are read without null checks, so the launching screen must supply bean,
		// tickets and the string values.
		bean = (TicketsBean) data.getSerializable("bean");
		tickets = (TicketsTimeModel) data.getSerializable("tickets");
		shuliang = data.getString("shuliang");
		date = data.getString("date");
		changci = data.getString("changci");
		specId = data.getString("spec_id");

		((TextView) findViewById(R.id.txt_title)).setText(bean.getTitle());
		((TextView) findViewById(R.id.txt_time)).setText(date + " " + changci);
		((TextView) findViewById(R.id.txt_spec)).setText(tickets.getName() + "  ¥" + tickets.getTime());
		((TextView) findViewById(R.id.txt_num)).setText("x" + shuliang);
		// The unit price comes from the model's time field. For example, price "30" and quantity
		// "2" give 60.0 before postage; either string failing to parse throws
		// NumberFormatException.
		double total = CommonUtil.multiply(Double.parseDouble(tickets.getTime()), Double.parseDouble(shuliang));
		realname = (EditText) findViewById(R.id.realname);
		mobile = (EditText) findViewById(R.id.mobile);
		txt_address = (TextView) findViewById(R.id.txt_address);

		if ("1".equals(bean.getDelivery())) {
			// Postage is added once per order, not per ticket; for example, 60.0 plus postage "10"
			// shows ¥70.0.
			total += Double.parseDouble(bean.getPostage());
			((TextView) findViewById(R.id.txt_postage)).setText("快递费 ¥" + bean.getPostage());
			txt_address.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new AddressFormDialog(context, new AddressFormDialog.OnAddressAdded() {
						@Override
						public void onAdded(AddressBean address) {
							// Stores the picked address's id for the submit request and shows
							// consignee and phone on one line, with region and street on the next.
							addressId = address.getAddressId();
							txt_address.setText(address.getConsignee() + " " + address.getMobile() + "\n"
									+ address.getRegionName() + " " + address.getAddress());
						}
					}).show();
				}
			});
		} else {
			// Without delivery the address row is hidden and addressId stays null, so no
			// address_id is sent.
			findViewById(R.id.lin_address).setVisibility(View.GONE);
		}
		((TextView) findViewById(R.id.txt_total)).setText("¥" + total);

		findViewById(R.id.post).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		loadMember();
	}

	/**
	 * 预填联系人
	 */
	void loadMember() {
		Http.post(context, "http://www.kidsapp.example/index.php?app=mmember&act=load_member_info",
				AuthenticationContext.getUserAuthentication().getTokenBodyParams(), new JsonDataInvoker() {
					@Override
					public void invoke(JSONObject result) throws JSONException {
						// Only non-null values from the profile overwrite the two fields, so
						// missing fields leave whatever the user has typed.
						String name = CommonUtil.getProString(result, "real_name");
						String phone = CommonUtil.getProString(result, "phone_mob");
						if (name != null) {
							realname.setText(name);
						}
						if (phone != null) {
							mobile.setText(phone);
						}
					}
				});
	}

	/**
	 * 提交订单
	 */
	void submit() {
		String name = realname.getText().toString().trim();
		String phone = mobile.getText().toString().trim();
		// Checks run in order: contact name, phone length, then address when delivery is "1". The
		// first failure shows a toast and stops the submit.
		if (name.equals("")) {
			ToastUtil.show(context, "请填写联系人", Toast.LENGTH_LONG);
			return;
		}
		// Only the length is checked, not the characters; for example, a 10-digit number is
		// rejected.
		if (phone.length() != 11) {
			ToastUtil.show(context, "请填写正确的手机号", Toast.LENGTH_LONG);
			return;
		}
		if ("1".equals(bean.getDelivery()) && addressId == null) {
			ToastUtil.show(context, "请填写收货地址", Toast.LENGTH_LONG);
			return;
		}
		// Starts from the user's token form fields and adds the order fields to them.
		FormBody.Builder body = AuthenticationContext.getUserAuthentication().getTokenBodyParams();
		body.add("team_id", bean.getTeamId());
		body.add("spec_id", specId);
		body.add("quantity", shuliang);
		body.add("team_date", date);
		body.add("changci", changci);
		body.add("realname", name);
		body.add("mobile", phone);
		if (addressId != null) {
			body.add("address_id", addressId);
		}
		final CustomProgressDialog dialog = new CustomProgressDialog(context, "提交中", R.anim.hei_loading);
		dialog.show();
		Http.post(context, "http://www.shop.example/index.php?app=tickets&act=buy&client_type=APP", body, new JsonDataInvoker() {
			@Override
			public void onError(Context ctx) {
				dialog.dismiss();
				super.onError(ctx);
			}

			@Override
			public void invoke(JSONObject result) throws JSONException {
				dialog.dismiss();
				// Status "1" means the order was created, and its order_id is kept for the payment
				// screen and for checkPaid. Any other status shows the server's msg.
				if ("1".equals(CommonUtil.getProString(result, "status"))) {
					orderId = result.getString("order_id");
					Intent intent = new Intent(context, WXPayEntryActivity.class);
					intent.putExtra("type", "order");
					intent.putExtra("id", orderId);
					startActivityForResult(intent, REQUEST_PAY);
				} else {
					ToastUtil.show(context, CommonUtil.getProString(result, "msg"), Toast.LENGTH_LONG);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_PAY) {
			return;
		}
		if (resultCode == -100) {
			ToastUtil.show(context, "未安装微信或版本过低，无法支付", Toast.LENGTH_LONG);
		}
		// checkPaid runs for every result from the payment screen, including a cancel or -100,
		// because only the server status shows whether the order was paid.
		checkPaid();
	}

	/**
	 * 查询订单状态（status_value 10 为未付款），未付款时转到订单列表的门票页
	 */
	void checkPaid() {
		String url = SiteUrl.MY_ORDER + "&username=" + Uri.encode(AuthenticationContext.getUserAuthentication().getUsername())
				+ "&token=" + AuthenticationContext.getUserAuthentication().getToken() + "&order_id=" + orderId;
		Http.get(context, url, new JsonDataInvoker() {
			@Override
			public void invoke(JSONObject result) throws JSONException {
				JSONArray orders = result.getJSONArray("data");
				// An empty data array, or any status other than "10", is handled as paid and
				// closes the screen.
				if (orders.length() > 0 && "10".equals(CommonUtil.getProString(orders.getJSONObject(0), "status_value"))) {
					ToastUtil.show(context, "支付未完成，订单已保存为待付款，可在“我的订单”中继续支付", Toast.LENGTH_LONG);
					Intent intent = new Intent();
					// The num extra of 1 is passed to PaymentAllActivity, and the true flag is
					// passed through to GOTO.execute.
					intent.putExtra("num", 1);
					GOTO.execute(context, PaymentAllActivity.class, intent, true);
				} else {
					finish();
				}
			}
		});
	}
}
