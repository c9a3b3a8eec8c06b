/*
 * Shows the details of one reservation order identified by the "rid" extra, with an action button
 * whose label and behaviour both come from the "type" extra. A single goods_info request fills the
 * screen. Its response is copied with JSON nulls blanked, then split into two layouts: a card
 * package order (when "cardreserinfo" is an object) or an activity order with place and dates. The
 * button listener is attached only after a successful parse. On click it dispatches on type to the
 * payment, refund or review screen.
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlanix.android.core.GOTO;
import com.fenlanix.android.core.data.JsonDataInvoker;
import com.fenlanix.android.core.http.Http;
import com.fenlanix.android.core.tools.ToastUtil;
import com.fenlanix.hahaertong.adapter.OrderDetailsAdapter;
import com.fenlanix.hahaertong.modle.EditModel;
import com.fenlanix.hahaertong.modle.KaBaoModel;
import com.fenlanix.hahaertong.modle.OrderDetailsModel;
import com.fenlanix.hahaertong.modle.OrderModel;
import com.fenlanix.hahaertong.photo.activity.PingJiaActivity;
import com.fenlanix.hahaertong.statusbareclipsedemo.utils.StatusBarUtil;
import com.fenlanix.hahaertong.utils.CommonUtil;
import com.fenlanix.hahaertong.view.PreferencesUtil;
import com.fenlanix.lgc.fastscroll.CustomProgressDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailsActivity extends Activity {
	TextView txt_name;
	TextView txt_phone;
	TextView txt_adress;
	TextView txt_xiangmu;
	TextView txt_price;
	TextView txt_youhuijuan;
	TextView add_time;
	TextView txt_orderid;
	TextView txt_beizhu;
	TextView txt_scp;
    TextView txt_yuyue;
    TextView txt_nums;
	ListView listview;
	TextView txt_time;
	Button post;
	Activity context;
    LinearLayout lin_scp,lin_yuyue,lin_nums;
	/**
	 * Both the button label and the click action are chosen from this value, and it must be
	 * present because equals is called on it directly.
	 */
	String type;
	ScrollView custScrollView;
	/**
	 * Used in the request URL and forwarded to the payment and refund screens.
	 */
	String rid;
	ArrayList<EditModel> editModels;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_details);
		StatusBarUtil.setColor(this, getResources().getColor(R.color.daohanglan_e),0);
		context = this;
		// Each time the screen opens, these two values in the "pingjia" preference file are reset
		// to "5" and "0".
		PreferencesUtil.saveString(context, "consult", "5", "pingjia");
		PreferencesUtil.saveString(context, "cont", "0", "pingjia");
		CommonUtil.back(context);
		rid = getIntent().getStringExtra("rid");
		type = getIntent().getStringExtra("type");
		// init must come before the type check because it looks up the post button.
		init();
		if(type.equals("隐藏")){
			post.setVisibility(View.GONE);
		}
		// The label is set even when the button is hidden.
		post.setText(type);

		// The dialog is dismissed in both onError and invoke, so it closes whether or not the
		// request succeeds.
		final CustomProgressDialog dialog = new CustomProgressDialog(this, "请稍后", R.anim.hei_loading);
		dialog.show();
		Http.get(this, "http://www.kidsapp.example/index.php?app=reservation_api&act=goods_info&rid="+encodeParam(rid)+"&client_type=APP", new JsonDataInvoker() {

			@Override
			public void onError(Context context) {
				dialog.dismiss();
				Toast.makeText(context, "网络中断，请稍后再试", Toast.LENGTH_LONG).show();
			}

			@Override
			public void invoke(JSONObject Jsonobject) throws JSONException {
				custScrollView.scrollTo(0, 0);
				custScrollView.smoothScrollTo(0, 0);
				dialog.dismiss();
				// This copies the response and turns JSON nulls into empty strings. The later
				// checks against "" then cover both missing and null fields.
				JSONObject jsonobject2 = (JSONObject) blankNulls(new JSONObject(Jsonobject.toString()));
				// A response without "data" only shows the "data fetch failed" toast.
				if (jsonobject2.has("data")) {

					// One formatter serves both the activity dates and the order time, producing
					// values such as "2020-01-05 09:30".
					SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm");
					try {
						JSONObject Jsondata = jsonobject2.getJSONObject("data");
						final OrderDetailsModel detailsModel = new OrderDetailsModel();
						detailsModel.parseJson(Jsondata);
						editModels = new ArrayList<EditModel>();
						// Because nulls were blanked, a null ufield_data arrives as "" and the
						// equals("") test skips it.
						if(Jsondata.has("ufield_data")&&Jsondata.get("ufield_data")!=null&&!Jsondata.get("ufield_data").equals("")){
							JSONObject chuxi = Jsondata.getJSONObject("ufield_data");

							Iterator<String> keys = chuxi.keys(); //获取所有的key
							JSONArray chuxinren = null;

							// Only the array under the last key returned by the iterator is kept.
							// When the object has no keys, chuxinren stays null and the loop below
							// adds nothing.
							while(keys.hasNext()) {
								String key = keys.next()+"";
								chuxinren= chuxi.getJSONArray(key);
							}

							for(int i=0;chuxinren!=null&&i<chuxinren.length();i++){
								JSONObject temp = (JSONObject) chuxinren.get(i);
								EditModel editable = new EditModel();
								editable.parseJson(temp);
								editModels.add(editable);
							}
						}							
						// The list adapter is set only when ufield.fields exists. Otherwise the
						// list keeps no adapter, even if ufield_data produced models.
						if(Jsondata.has("ufield")&&Jsondata.get("ufield")!=null&&!Jsondata.get("ufield").equals("")){
							JSONObject arrjson = Jsondata.getJSONObject("ufield");
							JSONObject shujuz = arrjson.getJSONObject("fields");

							OrderModel model = new OrderModel();
							model.parseJson(shujuz);
							OrderDetailsAdapter adapter = new OrderDetailsAdapter(context, editModels, model);
							listview.setAdapter(adapter);
						}

						// The spec row is hidden when there is no spec name.
						if (detailsModel.getSpec_name()==null||detailsModel.getSpec_name().equals("")) {
							lin_scp.setVisibility(View.GONE);
						} else {
							txt_scp.setText(detailsModel.getSpec_name());
							
						}

						// The reservation card row is shown only when the response carries
						// "carinfo".
						if (Jsondata.has("carinfo")) {
							JSONObject carinfo =Jsondata.getJSONObject("carinfo");
							txt_yuyue.setText(CommonUtil.getProString(carinfo, "card_name")+"("+CommonUtil.getProString(carinfo, "card_num")+")");
						}  else {
							lin_yuyue.setVisibility(View.GONE);
						}

						// The price line is overwritten in order. For example, online_amount "30"
						// shows "¥ 30"; amount_nums "2" then shows "2次" and resets the price to "¥
						// 0"; amount_marks "300" finally shows "300积分".
						txt_price.setText("¥ "+detailsModel.getOnline_amount());
						if (detailsModel.getAmount_nums()==null||detailsModel.getAmount_nums().equals("")||detailsModel.getAmount_nums().equals("0")) {
							lin_nums.setVisibility(View.GONE);

						} else {

							txt_nums.setText(detailsModel.getAmount_nums()+"次");
							txt_price.setText("¥ 0");
						}
						
						if (detailsModel.getAmount_marks()!=null&&!detailsModel.getAmount_marks().equals("0")&&!detailsModel.getAmount_marks().equals("")) {
							txt_price.setText(detailsModel.getAmount_marks()+"积分");
						}
						// optJSONObject gives null when the key is missing or holds a non-object
						// (such as a blanked ""), which selects the activity layout below.
						if(Jsondata.optJSONObject("cardreserinfo") != null){
							JSONObject card = (JSONObject) Jsondata.get("cardreserinfo");
							KaBaoModel kaobao = new KaBaoModel();
							kaobao.parseJson(card);
							if (kaobao.getCard_name()!=null&&!kaobao.getCard_name().equals("")) {
								String xiangmu = kaobao.getCard_name();
								// The card number is appended only when it is non-empty and not
								// the literal text "null".
								if (kaobao.getCard_num()!=null&&!kaobao.getCard_num().equals("")&&!kaobao.getCard_num().equals("null")) {
									xiangmu = xiangmu+"("+kaobao.getCard_num()+")";
								}
								txt_xiangmu.setText(xiangmu);
							} else {
								txt_xiangmu.setText(detailsModel.getGoods_name());
							}
							// Empty counts default to "0", so the line reads like "预约次数0次,优惠券0张"
							// rather than showing blanks.
							if (kaobao.getNums()==null||kaobao.getNums().equals("")) {
								kaobao.setNums("0");
							}
							if (kaobao.getCoupon_count()==null||kaobao.getCoupon_count().equals("")) {
								kaobao.setCoupon_count("0");
							}
							txt_time.setText("预约次数"+kaobao.getNums()+"次,优惠券"+kaobao.getCoupon_count()+"张");
							// For card orders the address view is reused to show the validity
							// period.
							if (kaobao.getStar_time()!=null&&!kaobao.getStar_time().equals("")) {
								txt_adress.setText("有效期："+CommonUtil.timeZuanHuan("yyyy/MM/dd", kaobao.getStar_time())+"～"+CommonUtil.timeZuanHuan("yyyy/MM/dd", kaobao.getEnd_time()));
							}
						}else{
							txt_adress.setText("活动地点："+detailsModel.getPlace());
							txt_xiangmu.setText(detailsModel.getGoods_name());
							if (detailsModel.getItem_date()!=null&&!detailsModel.getItem_date().equals("")) {
								txt_time.setText("活动时间："+detailsModel.getItem_date());
							} else {
								// Appending "000" turns a seconds timestamp into milliseconds, for
								// example "1500000000" becomes 1500000000000. An empty value
								// becomes "000", which is the epoch. substring(0, 10) keeps only
								// the yyyy-MM-dd part.
								long start = Long.parseLong(detailsModel.getStart_time()+"000");
								long end = Long.parseLong(detailsModel.getEnd_time()+"000");
								Date st = new Date(start);
								Date en = new Date(end);
								String s = time.format(st);
								String e = time.format(en);
								String shiji = s.substring(0, 10)+"到"+e.substring(0, 10);
								txt_time.setText("活动时间："+shiji);
							}
						}
						// Exactly "0" shows the "no coupon used" text; any other value is shown as
						// is.
						if (detailsModel.getCoupon_amount().equals("0")) {
							txt_youhuijuan.setText("未使用优惠券");
						} else {
							txt_youhuijuan.setText(detailsModel.getCoupon_amount());
						}
						txt_name.setText(detailsModel.getParent_name());
						txt_phone.setText(detailsModel.getTel());
						// Same seconds-to-milliseconds step as above, but this value keeps hours
						// and minutes.
						long yue = Long.parseLong(detailsModel.getAdd_time()+"000");
						Date dateOld = new Date(yue);
						String shijian = time.format(dateOld);
						add_time.setText(shijian);
						txt_orderid.setText(detailsModel.getReservation_sn());
						txt_beizhu.setText(detailsModel.getMessage());

						// The listener is attached only here, so before a successful response, or
						// after a JSONException, the button does nothing.
						post.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								if (type.equals("去付款")) {
									Intent intent = new Intent();
									intent.putExtra("id", detailsModel.getGoods_id());
									intent.putExtra("goods_name",detailsModel.getGoods_name());
									intent.putExtra("rid", rid);
									intent.putExtra("online_amount", detailsModel.getOnline_amount());
									boolean isusr =false;
									// isusr is true only for this one store id.
									if (detailsModel.getStore_id().equals("31813")) {
										isusr = true;
									}
									intent.putExtra("isusr", isusr);
									// Date and place are read back from the views, so they carry
									// the prefixes set above, such as "活动时间：".
									intent.putExtra("date", txt_time.getText().toString());
									intent.putExtra("place", txt_adress.getText().toString());
									GOTO.execute(context, ActivityPayUI.class,intent,true);

								} else if(type.equals("申请退款")) {
									Intent intent = new Intent();
									intent.putExtra("rid", rid);
									GOTO.execute(context, RefundActivity.class,intent,true);

								} else if(type.equals("去评价")) {
									// The review screen is opened without extras; the store and
									// goods ids are written to the "ord" preference file first.
									PreferencesUtil.saveString(context, "store_id", detailsModel.getStore_id(), "ord");
									PreferencesUtil.saveString(context, "goods_id", detailsModel.getGoods_id(), "ord");
									GOTO.execute(context, PingJiaActivity.class);
								}
							}
						});
					} catch (JSONException e) {
						// Any JSONException during parsing stops the fill at that point and shows
						// the "data error" toast.
						ToastUtil.show(context, "数据异常", Toast.LENGTH_LONG);
					}
				} else {
					ToastUtil.show(context, "数据获取失败", Toast.LENGTH_LONG);
				}
			}
		});
	}
	/**
	 * String.valueOf sends a missing rid as "null"; UTF-8 is always supported, so the catch only
	 * rethrows unchecked.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
	/**
	 * Walks objects and arrays recursively and replaces every JSONObject.NULL with "", changing
	 * containers in place. For example {"a":null,"b":[null,1]} becomes {"a":"","b":["",1]}. That
	 * is why the caller passes a copy of the response.
	 */
	private static Object blankNulls(Object value) throws JSONException {
		if (value instanceof JSONObject) {
			JSONObject obj = (JSONObject) value;
			JSONArray names = obj.names();
			// names() is null for an empty object, so the guard makes an empty object a no-op.
			for (int i = 0; names != null && i < names.length(); i++) {
				String name = names.getString(i);
				obj.put(name, blankNulls(obj.get(name)));
			}
		} else if (value instanceof JSONArray) {
			JSONArray arr = (JSONArray) value;
			for (int i = 0; i < arr.length(); i++) {
				arr.put(i, blankNulls(arr.get(i)));
			}
		} else if (value == JSONObject.NULL) {
			return "";
		}
		return value;
	}
	private void init() {
		lin_scp = (LinearLayout) findViewById(R.id.lin_scp);
		lin_yuyue = (LinearLayout) findViewById(R.id.lin_yuyue);
		lin_nums = (LinearLayout) findViewById(R.id.lin_nums);
		txt_scp = (TextView) findViewById(R.id.txt_scp);
		txt_yuyue = (TextView) findViewById(R.id.txt_yuyue);
		txt_nums = (TextView) findViewById(R.id.txt_nums);
		post = (Button) findViewById(R.id.post);
		listview = (ListView) findViewById(R.id.list);
		txt_adress = (TextView) findViewById(R.id.txt_adress);
		txt_xiangmu = (TextView) findViewById(R.id.txt_xiangmu);
		txt_time = (TextView) findViewById(R.id.txt_time);
		txt_price = (TextView) findViewById(R.id.txt_price);
		txt_youhuijuan = (TextView) findViewById(R.id.txt_youhuijuan);
		add_time = (TextView) findViewById(R.id.add_time);
		txt_orderid = (TextView) findViewById(R.id.txt_orderid);
		txt_beizhu = (TextView) findViewById(R.id.txt_beizhu);
		txt_phone = (TextView) findViewById(R.id.txt_phone);
		txt_name = (TextView) findViewById(R.id.txt_name);
		custScrollView = (ScrollView) findViewById(R.id.sc);
		// Starts the page at the top; invoke scrolls to the top again once content arrives.
		custScrollView.scrollTo(0, 0);
		custScrollView.smoothScrollTo(0, 0);
	}
}
