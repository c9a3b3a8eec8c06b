/*
 * Runs a booking form. It checks the login, loads the activity's order details from the server,
 * lets the user pick travellers and a card or a coupon, and then submits the signup. onCreate
 * reads the launch extras and sends a GET with the login token. The response callback builds the
 * card and coupon choice lists, pre-selects one and wires up the pickers. The choices live in
 * shared fields (card_id, coupon_id, coupon_money, child), which post() later turns into the form
 * body. Traveller data comes back from a separate screen through onActivityResult and is shown in
 * onResume, and the dianji flag keeps the submit button from sending twice while a request or
 * confirm dialog is pending.
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.stat.StatService;
import com.fenlanix.android.core.GOTO;
import com.fenlanix.android.core.HistoryActivityStack;
import com.fenlanix.android.core.data.JsonDataInvoker;
import com.fenlanix.android.core.http.Http;
import com.fenlanix.android.core.security.authentication.AuthenticationContext;
import com.fenlanix.android.core.tools.ToastUtil;
import com.fenlanix.hahaertong.R;
import com.fenlanix.hahaertong.adapter.XuanZeAdapter;
import com.fenlanix.hahaertong.bean.ItemBean;
import com.fenlanix.hahaertong.bean.PinTuanUserBean;
import com.fenlanix.hahaertong.modle.ActivityModel;
import com.fenlanix.hahaertong.modle.EditModel;
import com.fenlanix.hahaertong.statusbareclipsedemo.utils.StatusBarUtil;
import com.fenlanix.hahaertong.utils.CommonUtil;
import com.fenlanix.hahaertong.view.PreferencesUtil;
import com.fenlanix.hahaertong.widget.XuanzZeDialog;
import com.fenlanix.lgc.fastscroll.CustomProgressDialog;
import com.fenlanix.lgc.view.ListViewDialog;
import com.fenlanix.lgc.view.ListViewDialog.OnListViewItemClickListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.FormBody;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostInfoActivity extends Activity {
	EditText edit_phone, edit_name, edit_remarks;
	TextView txt_card, txt_card_num, txt_coupons, txt_coupons_num,
			txt_use, didian, txt_price, txt_xiangmu, txt_time;
	LinearLayout lay_card, lay_coupons, quxuanze;
	ImageView gengduo;
	ListView xuanze_list;

	ArrayList<ActivityModel.Reservationists> mDatascontacts;

	/**
	 * coupon_id and card_id hold the id of the chosen coupon or card, or "" when there is none.
	 * Each path that sets one of them clears the other, so post() sends at most one. child holds
	 * the traveller JSON returned by the traveller screen and stays "" until travellers are
	 * picked.
	 */
	String goodsId, coupon_id = "", card_id = "", place, date, price,
			spec_id, item_id, child = "", title, child_num, adult_num,
			jifen, jifennum, num;
	/**
	 * dianji is 0 while submitting is allowed and 1 while a submit is under way. coupon_money is
	 * the face amount of the chosen coupon, or 0 when none is chosen. card_cishu is the per-unit
	 * use count taken from the response field "nums".
	 */
	int isyear, coupon_money = 0, dianji = 0, card_cishu = 0;
	boolean isusr;
	Bundle data;
	com.fenlanix.hahaertong.bean.PinTuanUserBean person;
	ArrayList<EditModel> list;
	Button post;
	/**
	 * coupon_price is the upper limit for a coupon amount, read from the response. When it is
	 * missing or not positive it is replaced with 10000000, so it then limits nothing.
	 */
	float coupon_price;
	FormBody.Builder body;
	Activity content;
	TextView txt_lrl_coupons;
	LinearLayout lrl_coupons;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the user is not logged in, this screen and its intent are recorded with
		// setLoginBack so the login flow can return here, and then the login screen opens. The
		// layout is never inflated in this branch, so the view fields stay null, which is why
		// onDestroy checks them.
		if (!AuthenticationContext.isAuthenticated()) {
			HistoryActivityStack
					.setLoginBack(PostInfoActivity.class, getIntent());
			GOTO.execute(this, ShouJiUI.class,
					new Intent(), true);
		} else {
			setContentView(R.layout.activity_post);
			StatusBarUtil.setColor(this,
					getResources().getColor(R.color.daohanglan_e), 0);
			content = this;
			CommonUtil.back(content);				
			// The extras bundle is kept in a field because post() and the success handler read
			// "num" from it again later.
			data = content.getIntent().getExtras();
			goodsId = data.getString("goodsId");
			price = data.getString("price");
			// Removes the currency sign and thousands separators so price can later be parsed as a
			// number. For example, "¥1,280" becomes "1280".
			price = price.replace("¥", "");
			price = price.replace(",", "");
			spec_id = data.getString("spec_id");
			item_id = data.getString("item_id");
			isyear = data.getInt("isyear", 0);
			isusr = data.getBoolean("isusr", false);
			title = data.getString("title");
			date = data.getString("date");
			place = data.getString("place");
			adult_num = data.getString("adult_num");
			child_num = data.getString("child_num");
			jifen = data.getString("jifencome");
			jifennum = data.getString("jifennum");
			num = data.getString("num");
			person = (PinTuanUserBean) data.getSerializable("person");
			// 初始化控件
			init();
			didian.setText(place);
			// An empty date hides the time row. Its text is still set on the hidden view below.
			if (date.equals("")) {
				txt_time.setVisibility(View.GONE);
			}
			txt_price.setText(price);
			txt_time.setText(date);
			txt_xiangmu.setText(title);
			// In points mode ("积分") the money marker is hidden and price is forced to "0". The
			// coupon comparisons and the final price check in post() then work against zero, and
			// the displayed price is replaced once the response arrives.
			if (jifen.equals("积分")) {
				findViewById(R.id.qian).setVisibility(View.GONE);
				price = "0";
			}
			// The discount section is shown only when spec_id is not "wu" and isusr is true. It is
			// hidden again when isyear is 1, and the server response may hide it further.
			if (spec_id.equals("wu") || isusr == false) {
				txt_lrl_coupons.setVisibility(View.GONE);
				lrl_coupons.setVisibility(View.GONE);
				findViewById(R.id.lrl_coupons).setVisibility(View.GONE);
			} else {
				txt_lrl_coupons.setVisibility(View.VISIBLE);
				lrl_coupons.setVisibility(View.VISIBLE);
				if (isyear == 1) {
					txt_lrl_coupons.setVisibility(View.GONE);
					lrl_coupons.setVisibility(View.GONE);
				}
			}
			try {
				// The progress dialog covers the request and is dismissed in both the error
				// callback and the result callback.
				final CustomProgressDialog dialog = new CustomProgressDialog(
						content, "加载中...", R.anim.hei_loading);
				dialog.show();
				// Only the first two token pairs go into the query string. With fewer than two
				// pairs, get(1) throws IndexOutOfBoundsException, and the RuntimeException catch
				// below turns that into a toast.
				List<NameValuePair> params = AuthenticationContext
						.getUserAuthentication().getTokenParams();
				String str = "&" + params.get(0).getName() + "="
						+ params.get(0).getValue();
				String str1 = "&" + params.get(1).getName() + "="
						+ params.get(1).getValue();
				String json = "";
				// When isyear is 1, spec_id is sent as card_id and item_id is left out. Otherwise
				// both spec_id and item_id are sent.
				if (isyear == 1) {
					json = "https://www.app-host.example/index.php?app=postinfo&client_type=APP"
							+ "&id=" + goodsId + "&card_id=" + spec_id + str
							+ str1;
				} else {
					json = "https://www.app-host.example/index.php?app=postinfo&client_type=APP"
							+ "&id=" + goodsId + "&spec_id=" + spec_id
							+ "&item_id=" + item_id + str + str1;
				}

				Http.get(this, json, new JsonDataInvoker() {

					@Override
					public void onError(Context context) {
						ToastUtil.show(context, "网络中断，请稍后再试", 1);
						dialog.dismiss();
					}

					@Override
					public void invoke(final JSONObject result)
							throws JSONException {
						dialog.dismiss();
						// An "error" key means the server refused the request. Its "content" text
						// is shown and the screen closes.
						if (result.has("error")) {
							ToastUtil.show(content, result.get("content")
									.toString(), 1);
							finish();
						} else {
							// card_cishu stays 0 when "nums" is missing or empty. That makes the
							// required use count below 0, so every card then has enough uses.
							if (CommonUtil.getProString(result, "nums") != null
									&& !CommonUtil.getProString(result, "nums")
											.equals("")) {
								card_cishu = Integer.parseInt(CommonUtil
										.getProString(result, "nums"));
							}
							if (CommonUtil.getProString(result, "coupon_price") != null
									&& !CommonUtil.getProString(result,
											"coupon_price").equals("")) {
								coupon_price = Float.parseFloat(CommonUtil
										.getProString(result, "coupon_price"));
							} else {
								coupon_price = Float.parseFloat("0");
							}

							// 如果折扣金额小于等于0元的话，重置金额
							if (coupon_price <= 0) {
								// A limit of zero or less, including a missing field that became
								// 0, turns into 10000000, so every coupon passes the coupon_price
								// checks.
								coupon_price = (float) 10000000;
							}
							// Uses needed equals units booked times uses per unit. For example,
							// num "2" and card_cishu 3 give 6. num must be an integer string, or
							// parseInt throws.
							int nums = Integer.parseInt(num) * card_cishu;

							String use_coupon = "";
							// Missing support flags default to "0". Only the value "1" enables
							// auto-selection and the pickers below.
							if (CommonUtil.getProString(result, "use_coupon") == null) {
								use_coupon = "0";
							} else {
								use_coupon = CommonUtil.getProString(result,
										"use_coupon");
							}

							String use_nums = "";
							if (CommonUtil.getProString(result, "use_nums") == null) {
								use_nums = "0";
							} else {
								use_nums = CommonUtil
										.getProString(result, "use_nums");
							}
							// If both cards and coupons are unsupported, the discount section is
							// hidden. If only one is unsupported, just that row's label changes.
							if (use_coupon.equals("0") && use_nums.equals("0")) {
								txt_lrl_coupons.setVisibility(View.GONE);
								findViewById(R.id.lrl_coupons).setVisibility(
										View.GONE);
							} else if (use_coupon.equals("0")) {
								txt_coupons_num.setText("不支持使用优惠券");
							} else if (use_nums.equals("0")) {
								txt_card_num.setText("不支持使用畅玩卡");
							}
							// ufield "false" hides the traveller picker. post() uses the
							// visibility of quxuanze to decide whether travellers are required, so
							// this line sets that rule.
							if (result.get("ufield").toString().equals("false")) {
								quxuanze.setVisibility(View.GONE);
								findViewById(R.id.txt_chuxingren).setVisibility(View.GONE);
							} else {
								quxuanze.setVisibility(View.VISIBLE);
								findViewById(R.id.txt_chuxingren).setVisibility(View.VISIBLE);
							}
							String uname = CommonUtil.getProString(result,
									"real_name");
							String phone = CommonUtil.getProString(result,
									"phone_mob");
							if (uname != null && !uname.equals("")) {
								edit_name.setText(uname);
							}
							if (phone != null && !phone.equals("")) {
								edit_phone.setText(phone);
							}
							// Three entry points (the prompt text, the picker row and a list item)
							// all open the same traveller screen with request code 1006. Each
							// passes the counts, the whole response JSON under "url" and the
							// current child value, so earlier picks can be shown there.
							findViewById(R.id.txt_xuanze).setOnClickListener(
									new OnClickListener() {

										@Override
										public void onClick(View arg0) {
											Intent inte = new Intent(content,
													OrderInfoChuXingRenActivity.class);
											inte.putExtra("child_num", child_num);
											inte.putExtra("adult_num", adult_num);
											inte.putExtra("url",
													result.toString());
											inte.putExtra("child", child);
											inte.putExtra("num", num);
											startActivityForResult(inte, 1006);
										}
									});
							quxuanze.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View arg0) {
									Intent inte = new Intent(content,
											OrderInfoChuXingRenActivity.class);
									inte.putExtra("child_num", child_num);
									inte.putExtra("adult_num", adult_num);
									inte.putExtra("url", result.toString());
									inte.putExtra("child", child);
									inte.putExtra("num", num);
									startActivityForResult(inte, 1006);
								}
							});

							xuanze_list
									.setOnItemClickListener(new OnItemClickListener() {

										@Override
										public void onItemClick(
												AdapterView<?> arg0, View arg1,
												int arg2, long arg3) {
											Intent inte = new Intent(content,
													OrderInfoChuXingRenActivity.class);
											inte.putExtra("child_num", child_num);
											inte.putExtra("adult_num", adult_num);
											inte.putExtra("url",
													result.toString());
											inte.putExtra("child", child);
											inte.putExtra("num", num);
											startActivityForResult(inte, 1006);
										}
									});

							// The first entry is the "no card" option with type "0". The
							// auto-selection loops start at index 1 to skip it, and the pickers
							// recognise it by its name.
							ArrayList<ItemBean> list_card = new ArrayList<ItemBean>();
							list_card.add(new ItemBean("", "不使用畅玩卡", 22, "0"));
							if (result.has("numsinfo")) {
								JSONArray card_josn = new JSONArray(result
										.get("numsinfo").toString());
								// The array text "[null]" or "[]" means there are no cards, so
								// only the no-card entry remains.
								if (!card_josn.toString().equals("[null]")
										&& !card_josn.toString().equals("[]")) {
									int count = card_josn.length();
									for (int i = 0; i < count; i++) {
										JSONObject coupon_item = card_josn
												.getJSONObject(i);
										ItemBean couponBean = new ItemBean();
										couponBean
												.setId(CommonUtil
														.getProString(
																coupon_item,
																"id"));
										couponBean
												.setName(CommonUtil
														.getProString(
																coupon_item,
																"card_name"));
										// A missing difday defaults to "0". The context text shows
										// days and uses; for example, difday "30" and nums "5"
										// give "30天有效（5次）".
										String day = "";
										if (CommonUtil.getProString(
												coupon_item, "difday") == null) {
											day = "0";
										} else {
											day = CommonUtil.getProString(
													coupon_item, "difday");
										}
										// type holds the card's use count as a string. It is later
										// parsed with Integer.parseInt, so the server value must
										// be an integer.
										couponBean.setType(CommonUtil
												.getProString(coupon_item,
														"nums"));
										couponBean.setContext(day + "天有效（"
												+ couponBean.getType()
												+ "次）");
										couponBean.setDifday(Integer
												.parseInt(day));
										list_card.add(couponBean);
									}
								}
							}
							ArrayList<ItemBean> list_coupons = new ArrayList<ItemBean>();
							list_coupons.add(new ItemBean("", "不使用优惠券", 22, "0"));
							if (result.has("couponinfo")) {
								JSONArray coupons_josn = new JSONArray(result
										.get("couponinfo").toString());
								if (!coupons_josn.toString().equals("[null]")
										&& !coupons_josn.toString()
												.equals("[]")) {
									int count = coupons_josn.length();
									// Today's date, formatted yyyy-MM-dd, is compared with each
									// coupon's end_time. If the day count cannot be computed, it
									// stays 0.
									Date d = new Date();
									SimpleDateFormat sdf = new SimpleDateFormat(
											"yyyy-MM-dd");

									for (int i = 0; i < count; i++) {
										JSONObject coupon_item = coupons_josn
												.getJSONObject(i);
										ItemBean couponBean = new ItemBean();
										// For coupons, type holds the amount. The selection code
										// parses it with Integer.parseInt, so it must be a whole
										// number.
										couponBean
												.setType(CommonUtil
														.getProString(
																coupon_item,
																"amount"));
										couponBean
												.setId(CommonUtil
														.getProString(
																coupon_item,
																"id"));

										String end_time = CommonUtil
												.getProString(coupon_item,
														"end_time");
										int distance = 0;
										try {
											distance = CommonUtil
													.getDistanceDays(
															sdf.format(d),
															end_time);
										} catch (Exception e) {
											e.printStackTrace();
										}
										// The coupon name gets the days left appended; for
										// example, 7 days gives name + "(7天有效)".
										couponBean
												.setName(CommonUtil
														.getProString(
																coupon_item,
																"name")
														+ "(" + distance
														+ "天有效)");
										couponBean.setDifday(distance);
										list_coupons.add(couponBean);
									}
								}
							}
							// 如果支持使用畅玩卡
							boolean hascard = true;
							// Card auto-selection works as follows. A card qualifies when it has
							// at least nums uses and its difday is at most the running limit,
							// which starts at 1600 and drops to each match's difday, so the last
							// card with the smallest difday wins. Example: nums 4 and cards (30
							// days, 5 uses), (10 days, 2 uses), (20 days, 8 uses). The first card
							// sets the limit to 30, the second fails on uses, and the third
							// matches at 20, so the 20-day card ends up selected. Cards with more
							// than 1600 days are never auto-picked.
							if (use_nums.equals("1") && list_card.size() > 1) {
								int difccc = 1600;
								for (int i = 1; i < list_card.size(); i++) {
									int min_difday = list_card.get(i)
											.getDifday();
									int oldNums = Integer.parseInt(list_card
											.get(i).getType());
									boolean oldnums = oldNums >= nums;
									boolean changcun = min_difday <= difccc;
									if (changcun & oldnums) {
										difccc = min_difday;
										isSelect(list_card, i);
										hascard = false;
										coupon_id = "";
										card_id = list_card.get(i).getId();
										txt_card_num.setText(list_card.get(i)
												.getName());
										lay_card.setBackgroundResource(R.drawable.nk_gouxuan);
										txt_card.setTextColor(getResources()
												.getColor(R.color.zhuse2));
										txt_use.setVisibility(View.VISIBLE);
										txt_price.setText("0.0");
										txt_use.setText("畅玩卡已消耗" + nums + "次");
										post.setText("立即预约");
									}

								}// 循环结束
									// 如果按照畅玩卡不能满足全部使用权，则使用优惠券，畅玩卡有效期第一
								if (hascard && use_coupon.equals("1")
										&& list_coupons.size() > 1) {
									// This loop runs only when no card qualified. The first coupon
									// in list order whose amount fits within both price and
									// coupon_price is applied, and the loop stops. Example: price
									// "100" and amounts 150, 30, 20. The 150 coupon is skipped and
									// the 30 coupon is applied, showing "70.0".
									for (int i = 1; i < list_coupons.size(); i++) {
										int oldqian = Integer
												.parseInt(list_coupons.get(i)
														.getType());

										boolean real = Float
												.parseFloat(price) >= oldqian;
										boolean red = coupon_price >= oldqian;
										if (real & red) {
											isSelect(list_coupons, i);
											float pr = Float.parseFloat(price)
													- Integer
															.parseInt(list_coupons
																	.get(i)
																	.getType());
											// Concatenating a float always gives a decimal, so 100
											// - 30 displays as "70.0".
											txt_price.setText(pr + "");
											card_id = "";
											coupon_money = oldqian;
											coupon_id = list_coupons.get(i)
													.getId();
											txt_coupons_num.setText(list_coupons
													.get(i).getName());
											lay_coupons
													.setBackgroundResource(R.drawable.nk_gouxuan);
											txt_coupons
													.setTextColor(getResources()
															.getColor(
																	R.color.zhuse2));
											txt_use.setVisibility(View.VISIBLE);
											txt_use.setText("已用券优惠" + oldqian
													+ "元");
											post.setText("立即支付");
											break;
										}

									}
								}

							}

							// 如果支持使用优惠券
							else if (use_coupon.equals("1")
									&& list_coupons.size() > 1) {
								// This is the coupon-only path, taken when use_nums is not "1" or
								// there are no cards. It uses the same first-fit rule as the
								// fallback above.
								for (int i = 1; i < list_coupons.size(); i++) {
									int oldqian = Integer.parseInt(list_coupons
											.get(i).getType());
									boolean real = Float.parseFloat(price) >= oldqian;
									boolean red = coupon_price >= oldqian;
									if (real & red) {
										isSelect(list_coupons, i);
										coupon_id = list_coupons.get(i).getId();
										coupon_money = oldqian;
										card_id = "";
										float pr = Float.parseFloat(price)
												- Integer
														.parseInt(list_coupons
																.get(i)
																.getType());
										txt_price.setText(pr + "");
										txt_coupons_num.setText(list_coupons
												.get(i).getName());
										lay_coupons
												.setBackgroundResource(R.drawable.nk_gouxuan);
										txt_coupons
												.setTextColor(getResources()
														.getColor(
																R.color.zhuse2));
										txt_use.setVisibility(View.VISIBLE);
										txt_use.setText("已用券优惠" + oldqian + "元");
										post.setText("立即支付");
										break;

									}
								}

							}

							// These final copies are needed because use_nums and use_coupon are
							// reassigned, and anonymous listeners can only capture final or
							// effectively final locals.
							final String useNums = use_nums;
							final String useCoupon = use_coupon;
							// 点击畅玩卡绑定事件
							lay_card.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									if(useNums.equals("1")){
									showFilter(list_card,
											new OnListViewItemClickListener() {

												@Override
												public void onClick(
														ItemBean bean,
														int postion) {
													int newNums = Integer
															.parseInt(bean
																	.getType());
													// A card with fewer uses than nums is refused. The
													// "no card" entry is exempt, since its type "0"
													// would otherwise fail whenever nums is above 0.
													if (newNums < nums
															&& !bean.getName()
																	.equals(
																			"不使用畅玩卡")) {
														ToastUtil.show(content,
																"畅玩卡次数不够", 1);

													} else {
														isSelect(list_card,
																postion);
														txt_card_num
																.setText(bean
																		.getName());
														if (bean.getName()
																.equals(
																		"不使用畅玩卡")) {
															card_id = "";
															// Dropping the card restores the full price only
															// when no coupon is active. Choosing a card had
															// already set coupon_money to 0.
															if (coupon_money == 0) {
																txt_price.setText(price);
																txt_use.setVisibility(View.GONE);
															}
															post.setText("立即支付");
															lay_card.setBackgroundColor(Color.WHITE);
															txt_card.setTextColor(getResources().getColor(
																			R.color.hei222));
														} else {
															// Choosing a card drops any coupon. It clears
															// coupon_money and coupon_id, shows "0.0" as the
															// price, and resets the coupon row to its unselected
															// look, with a label that depends on coupon support.
															coupon_money = 0;
															coupon_id = "";
															card_id = bean
																	.getId();
															txt_use.setVisibility(View.VISIBLE);
															txt_use.setText("畅玩卡已消耗"+ nums + "次");
															post.setText("立即预约");
															txt_price.setText("0.0");
															lay_card.setBackgroundResource(
																			R.drawable.nk_gouxuan);
															txt_card.setTextColor(getResources().getColor(
																							R.color.zhuse2));
															lay_coupons.setBackgroundColor(Color.WHITE);
															txt_coupons.setTextColor(getResources().getColor(
																			R.color.hei222));
															if (useCoupon.equals("0")) {
																txt_coupons_num.setText("不支持使用优惠券");
															} else {
																txt_coupons_num.setText("不使用优惠券");
															}
														}
													}
												}
											}, "选择畅玩卡");
									}else{
										ToastUtil.show(content, "此活动不支持畅玩卡", 1);
									}

								}
							});

							// 点击优惠券绑定事件
							lay_coupons.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									if(useCoupon.equals("1")){
									showFilter(
											list_coupons,
											new OnListViewItemClickListener() {

												@Override
												public void onClick(
														ItemBean bean,
														int postion) {
													int oldqian = Integer
															.parseInt(bean
																	.getType());
													// A coupon may not exceed the price or coupon_price.
													// The "no coupon" entry has amount 0, so it passes
													// unless price is negative.
													if (oldqian <= Float
															.parseFloat(price)) {
														if (oldqian > coupon_price) {
															ToastUtil.show(
																	content,
																	"只能使用"
																			+ coupon_price
																			+ "元以内的优惠券",
																	1);
														} else {
															isSelect(
																	list_coupons,
																	postion);
															txt_coupons_num
																	.setText(bean
																			.getName());
															if (bean.getName()
																	.equals(
																			"不使用优惠券")) {
																// Clearing the coupon restores the full price only
																// when no card is in use. While a card applies, the
																// "0.0" display stays.
																if (card_id
																		.equals("")) {
																	txt_use.setVisibility(View.GONE);
																	txt_price.setText(price);
																}
																coupon_money = 0;
																coupon_id = "";
																lay_coupons.setBackgroundColor(Color.WHITE);
																txt_coupons.setTextColor(getResources().getColor(
																				R.color.hei222));
															} else {
																coupon_id = bean
																		.getId();
																card_id = "";
																post.setText("立即支付");
																txt_use.setVisibility(
																				View.VISIBLE);
																txt_use.setText("已用券优惠"+ oldqian + "元");
																// coupon_money is stored so post() can compare it
																// with price. The shown price is price minus the
																// amount; for example, 80 - 20 displays "60.0".
																coupon_money = Integer.parseInt(bean.getType());
																float pr = Float.parseFloat(price)- coupon_money;
																txt_price.setText(pr + "");
																lay_coupons.setBackgroundResource(R.drawable.nk_gouxuan);
																txt_coupons.setTextColor(getResources()
																						.getColor(R.color.zhuse2));

																lay_card.setBackgroundColor(Color.WHITE);
																txt_card.setTextColor(
																								getResources()
																										.getColor(
																												R.color.hei222));
																if (useNums.equals("0")) {
																	txt_card_num.setText("不支持使用畅玩卡");
																} else {
																	txt_card_num.setText("不使用畅玩卡");
																}
															
															}
														}

													} else {
														ToastUtil.show(content,
																"优惠券不能高于价格", 1);
													}
												}
											}, "选择优惠券");
									}else{
										ToastUtil.show(content, "此活动不支持优惠券", 1);
									}
								}
							});

							// In points mode the price line shows the points cost instead, for
							// example jifennum "500" gives "500积分". The discount area is hidden,
							// which overrides any auto-selection made above.
							if (jifen.equals("积分")) {
								txt_use.setVisibility(View.GONE);
								txt_price.setText(jifennum + "积分");
								txt_lrl_coupons.setVisibility(View.GONE);
								findViewById(R.id.lrl_coupons).setVisibility(
										View.GONE);
							}
						}
					}
				});
			} catch (RuntimeException e) {
				// This runs when building the request throws at runtime, for example when there
				// are too few token pairs. The screen then stays without server data.
				ToastUtil.show(this, "网址异常", 1);

			}
			// dianji is set to 1 before any dialog or request, so repeated taps are ignored. The
			// cancel button, validation failures in post() and both request callbacks set it back
			// to 0.
			findViewById(R.id.post).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (dianji == 0) {
						dianji = 1;
						if (jifen.equals("积分")) {
							// A points redemption first asks for confirmation, showing the points
							// cost. Only the confirm button goes on to post().
							XuanzZeDialog.Builder builder = new XuanzZeDialog.Builder(
									content);
							builder.setMessage("本次兑换将消耗" + jifennum + "积分，是否确认");
							builder.setTitle("提示");
							builder.setPositiveButton("确认",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											post();
										}
									});
							builder.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dianji = 0;
											dialog.dismiss();
										}
									});
							builder.create().show();
						} else {
							post();
						}
					}

				}
			});
		}
	}

	/**
	 * Clears the selected flag on every item, then marks the item at position. position must be in
	 * range, or get throws.
	 */
	private void isSelect(List<ItemBean> lists, int position) {
		for (int i = 0; i < lists.size(); i++) {
			lists.get(i).setSelected(false);
		}
		lists.get(position).setSelected(true);
	}

	/**
	 * Opens a list dialog over the given items with the given title. What a tap does is decided
	 * entirely by the passed listener.
	 */
	public void showFilter(List<ItemBean> list,
			OnListViewItemClickListener itemClick, String titles) {
		ListViewDialog dialog = new ListViewDialog(content,
				R.layout.listview_dialog_layout, list, itemClick, false, titles);
		dialog.show();
	}

	/**
	 * Binds the view fields. It must run after setContentView, because findViewById finds nothing
	 * before the layout is set.
	 */
	protected void init() {
		post = (Button) findViewById(R.id.post);
		lay_card = (LinearLayout) findViewById(R.id.lay_card);
		txt_card = (TextView) findViewById(R.id.txt_card);
		txt_card_num = (TextView) findViewById(R.id.txt_card_num);
		lay_coupons = (LinearLayout) findViewById(R.id.lay_coupons);
		txt_coupons = (TextView) findViewById(R.id.txt_coupons);
		txt_coupons_num = (TextView) findViewById(R.id.txt_coupons_num);
		txt_use = (TextView) findViewById(R.id.txt_use);
		didian = (TextView) findViewById(R.id.didian);
		quxuanze = (LinearLayout) findViewById(R.id.quxuanze);
		xuanze_list = (ListView) findViewById(R.id.xuanze_list);
		gengduo = (ImageView) findViewById(R.id.gengduo);
		txt_lrl_coupons = (TextView) findViewById(R.id.txt_lrl_coupons);
		lrl_coupons = (LinearLayout) findViewById(R.id.lrl_coupons);
		txt_time = (TextView) findViewById(R.id.txt_time);
		txt_xiangmu = (TextView) findViewById(R.id.txt_xiangmu);
		edit_phone = (EditText) findViewById(R.id.edit_phone);
		edit_name = (EditText) findViewById(R.id.edit_name);
		txt_price = (TextView) findViewById(R.id.price);
		edit_remarks = (EditText) findViewById(R.id.edit_remarks);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Android delivers onActivityResult before onResume, so traveller JSON that was just
		// returned is shown here. The prompt views are hidden and the list adapter is rebuilt from
		// the parsed EditModel list. While child is "", nothing changes.
		if (!child.equals("")) {
			Gson gson = new Gson();
			findViewById(R.id.txt_xuanze).setVisibility(View.GONE);
			findViewById(R.id.txt_chu).setVisibility(View.GONE);
			xuanze_list.setVisibility(View.VISIBLE);
			gengduo.setVisibility(View.VISIBLE);
			list = gson.fromJson(child, new TypeToken<List<EditModel>>() {
			}.getType());
			XuanZeAdapter adapter = new XuanZeAdapter(this, list);
			xuanze_list.setAdapter(adapter);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is tested, against 1006. Any other result, such as leaving the
		// traveller screen with back, leaves child unchanged.
		if (resultCode == 1006) {
			child = data.getStringExtra("child");
		}
	}

	/**
	 * Builds the signup form on top of the token body params and sends it. Each validation failure
	 * resets dianji and returns before any request is made.
	 */
	private void post() {
		body = AuthenticationContext.getUserAuthentication()
				.getTokenBodyParams();
		if (goodsId != null) {
			body.add("id", goodsId);
		}
		String uname = edit_name.getText().toString().trim();
		if (uname != null && !uname.equals("")) {
			body.add("linkman", uname);
		} else {
			dianji = 0;
			ToastUtil.show(this, "请填写联系人姓名", 1);
			return;
		}
		String mobile = edit_phone.getText().toString().trim();
		// The phone must be exactly 11 characters after trimming. Its characters themselves are
		// not checked.
		if (mobile.length() != 11) {
			dianji = 0;
			ToastUtil.show(this, "请填写11位的手机号码", 1);
			return;
		} else {
			body.add("phone_mob", mobile);
		}
		// Travellers are required only while the traveller section is visible, which the response
		// field "ufield" controls.
		if (quxuanze.getVisibility() == View.VISIBLE) {
			if (child.equals("")) {
				dianji = 0;
				ToastUtil.show(this, "请选择出行人", 1);
				return;
			}
			body.add("child", child);
		}
		// The spec fields mirror the GET request. When isyear is 1, spec_id goes as card_id;
		// otherwise spec_id, item_id and spec_count (the "num" extra) are sent.
		if (!spec_id.equals("wu")) {
			String num = data.getString("num");
			if (isyear == 1) {
				body.add("card_id", spec_id);
			} else {
				body.add("spec_id", spec_id);
				body.add("item_id", item_id);
				body.add("spec_count", num);
			}
		}
		// A card takes precedence over a coupon. Neither is sent in points mode, where "marks"
		// carries the points amount instead.
		if (!card_id.equals("") && !jifen.equals("积分")) {
			body.add("nums", card_id);
		} else if (!coupon_id.equals("") && !jifen.equals("积分")) {
			body.add("coupon", coupon_id);
		}
		if (jifen.equals("积分")) {
			body.add("marks", jifennum);
		}
		// The submit is rejected when the coupon amount exceeds the price. For example, price "50"
		// with coupon_money 60 stops here.
		if (!spec_id.equals("wu") && isusr) {
			float aa = Float.parseFloat(price);
			if (aa < coupon_money) {
				dianji = 0;
				ToastUtil.show(this, "优惠劵必须小于支付的总金额！", 1);
				return;
			}
		}
		if (item_id != null) {
			body.add("item_id", item_id);
		}
		if (edit_name.getText().toString().equals("")) {
			body.add("name", edit_name.getText().toString());
		}
		if (edit_phone.getText().toString().equals("")) {
			body.add("phone_mob", edit_phone.getText().toString());
		}
		// When a person bean came with the extras, its tuan_sn is added to the form.
		if (person != null) {
			body.add("tuan_sn", person.getTuan_sn());
		}
		String remarks = edit_remarks.getText().toString();
		body.add("message", remarks);
		final CustomProgressDialog dialog = new CustomProgressDialog(this,
				"加载中...", R.anim.hei_loading);
		dialog.show();
		// In the response, an "error" value of "0" means success, and payment_code then picks the
		// next screen.
		Http.post(this, "https://www.app-host.example/index.php?"
				+ "app=postinfo&act=signup&client_type=APP", body,
				new JsonDataInvoker() {

					@Override
					public void onError(Context context) {
						dianji = 0;
						ToastUtil.show(context, "网络中断，请稍后再试", 1);
						dialog.dismiss();
					}

					@Override
					public void invoke(JSONObject result) throws JSONException {
						dialog.dismiss();
						dianji = 0;
						String error = CommonUtil.getProString(result, "error");
						if (error.equals("0")) {
							String payment = CommonUtil.getProString(result,
									"payment_code");
							// A non-empty payment_code with a price other than "免费" goes through
							// the payment branches. "nums" and "marks" both end at
							// PaymentAllActivity with num 0, and only "nums" also records a stat
							// event.
							if (!payment.equals("") && !price.equals("免费")) {
								if (payment.equals("nums")) {
									StatService.trackCustomEvent(content,
											"paySuccessID", "完成支付");
									ToastUtil.show(content, "预约成功", 1);
									Intent i = new Intent();
									i.putExtra("num", 0);
									GOTO.execute(content, PaymentAllActivity.class, i, true);
								} else if (payment.equals("marks")) {
									ToastUtil.show(content, "预约成功", 1);

									Intent i = new Intent();
									i.putExtra("num", 0);
									GOTO.execute(content,
											PaymentAllActivity.class, i, true);
								} else {
									// For isyear 1, isusr is forced to true before it is passed on
									// to the next screen.
									if (isyear == 1) {
										isusr = true;
									}
									Intent i = new Intent();
									i.putExtra("id", goodsId);
									i.putExtra("goods_name",
											txt_xiangmu.getText().toString());
									i.putExtra("num",
											data.getString("num"));
									i.putExtra("rid", result.get("rid")
											.toString());
									i.putExtra("price", price);
									i.putExtra("online_amount",
											result.get("online_amount")
													.toString());
									i.putExtra("isusr", isusr);
									i.putExtra("date", date);
									i.putExtra("place", place);
									// 获得行程安排的数据
									String list = CommonUtil.getProString(result, "course");
									i.putExtra("successlist", list);
									// 无需在线支付时直接跳转到报名成功界面
									if (result.get("online_amount").toString()
											.equals("0")) {
										GOTO.execute(PostInfoActivity.this,
												JoinSuccessActivity.class, i, true);
										// 跳转到支付界面
									} else {
										StatService.trackCustomEvent(
												content, "payID", "点击去支付");
										GOTO.execute(PostInfoActivity.this, ActivityPayUI.class, i, true);
									}
								}

							} else {
								Intent i = new Intent();
								// This branch handles an empty payment_code or a price of "免费". If
								// if_try is "1", the flow returns to ActivityActivity with the id
								// and the flag; otherwise it opens JoinSuccessActivity with an
								// empty intent.
								if (result.has("if_try")
										&& result.get("if_try").equals("1")) {
									i.putExtra("id", goodsId);
									i.putExtra("if_try", "1");
									ToastUtil.show(content, "申请成功", 1);
									GOTO.execute(PostInfoActivity.this, ActivityActivity.class, i, true);
								} else {
									GOTO.execute(PostInfoActivity.this, JoinSuccessActivity.class, i, true);
								}
							}
						} else {
							// Any other error value shows the server's "content" message, and the
							// form stays open for another try.
							dianji = 0;
							ToastUtil.show(PostInfoActivity.this,	CommonUtil.getProString(result, "content"), 1);
						}
					}
				});
	}

	@Override
	protected void onDestroy() {
		// Saves the name and phone fields to preferences. The null checks cover the login redirect
		// path, where init never ran.
		super.onDestroy();
		if (edit_name != null) {
			PreferencesUtil.saveString(this, "name",
					edit_name.getText().toString());
		}
		if (edit_phone != null) {
			PreferencesUtil.saveString(this, "phone",
					edit_phone.getText().toString());
		}
	}

}
