/*
 * Shows a quantity picker for a booking or card purchase and passes the chosen order on to
 * PostInfoActivity. A signed-out user is sent to ShouJiUI instead. Otherwise onCreate reads the
 * item details from the intent extras and fills the labels. It then fetches the item's info from
 * the server, which sets the card-use count, whether txt_use is shown, and the points price when
 * in points mode. Only after the request has started are the minus, plus and submit listeners
 * attached. Those listeners share price, card_cishu, jifen and the text in edit_num.
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlanix.android.core.GOTO;
import com.fenlanix.android.core.HistoryActivityStack;
import com.fenlanix.android.core.data.JsonDataInvoker;
import com.fenlanix.android.core.http.Http;
import com.fenlanix.android.core.security.authentication.AuthenticationContext;
import com.fenlanix.android.core.tools.ToastUtil;
import com.fenlanix.hahaertong.bean.PinTuanUserBean;
import com.fenlanix.hahaertong.statusbareclipsedemo.utils.StatusBarUtil;
import com.fenlanix.hahaertong.utils.CommonUtil;
import com.fenlanix.lgc.fastscroll.CustomProgressDialog;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

//选择数量
public class XuanZeShuLiangActivity extends Activity{

	int isyear;//是否是年卡
	TextView name;
	TextView txt_didian;
	TextView txt_xiangmu;
	TextView txt_time;
	String goodsId,spec_id,item_id,txt_yearcard,danjia;
	String price;
	TextView edit_num;
	ImageView img_down;
	ImageView img_up;
	TextView txt_price;
	boolean isusr;
	String title,place,date;
	String adult_num,child_num;
	String isyouhuiquan,jifen="";
	String jifennum;
	TextView txt_use;
	/**
	 * Card uses for one serving, read from the response's nums; the click handlers multiply it by
	 * the quantity, so it stays 0 until the response arrives.
	 */
	int card_cishu = 0;
	PinTuanUserBean person;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Returns before setContentView, so the views and fields stay unset and none of the
		// listeners below are attached for a signed-out user.
		if (!AuthenticationContext.isAuthenticated()) {
			HistoryActivityStack.setLoginBack(XuanZeShuLiangActivity.class, this.getIntent()); 
			GOTO.execute(XuanZeShuLiangActivity.this, ShouJiUI.class, new Intent(),true);
			return;
		}
		setContentView(R.layout.xuanzeshuliang_activity);
		StatusBarUtil.setColor(this, getResources().getColor(R.color.daohanglan_e), 0);
		Bundle data = getIntent().getExtras();
		goodsId = data.getString("goodsId");
		price = data.getString("price");
		spec_id = data.getString("spec_id");
		item_id = data.getString("item_id");
		txt_yearcard = data.getString("txt_yearcard");//  卡名
		isyear = data.getInt("isyear", 0);
		isusr = data.getBoolean("isusr",false);
		title = data.getString("title");
		date = data.getString("date");
		place = data.getString("place");
		adult_num = data.getString("adult_num");
		child_num = data.getString("child_num");
		isyouhuiquan = data.getString("isyouhuiquan");
		jifen = data.getString("jifencome");//   积分
		person = (PinTuanUserBean) data.getSerializable("person");
		// Gives jifen a non-null value other than 积分, so the later jifen.equals calls work and the
		// screen stays in money mode.
		if (jifen == null) {
			jifen = "sb";
		}
		// Keeps the unit price from the extras; txt_price later shows the total, and danjia is
		// what carries the per-serving price to the next screen.
		danjia = price;
		final Activity context = this;
        CommonUtil.back(context);
		init();
		name.setText(txt_yearcard);
		txt_didian.setText(place);
		txt_xiangmu.setText(title);
		txt_time.setText(date);
		if (date.equals("")) {
			txt_time.setVisibility(View.GONE);
		}
		txt_price.setText(price);
		List<NameValuePair> nameValuePairs = AuthenticationContext.getUserAuthentication().getTokenParams();
		// Takes the first two token pairs as username and token and appends them as query
		// parameters, so the list must hold at least two entries.
		String username = "&"+nameValuePairs.get(0).getName()+"="+nameValuePairs.get(0).getValue();
		String token = "&"+nameValuePairs.get(1).getName()+"="+nameValuePairs.get(1).getValue();
		String url ;
		// For isyear 1 the spec id is sent as card_id; otherwise it goes as spec_id together with
		// item_id.
		if (isyear == 1) {
			url = "https://www.kidsapp.example/index.php?app=postinfo&client_type=APP&id="+goodsId+"&card_id="+spec_id+username+token;
		}else {
			url = "https://www.kidsapp.example/index.php?app=postinfo&client_type=APP&id="+goodsId+"&spec_id="+spec_id+"&item_id="+item_id+
										 					   username+token;
		}
		final CustomProgressDialog dialog = new CustomProgressDialog(this,"加载中...",R.anim.hei_loading);
		dialog.show();	
		try {
    	Http.get(this, url, new JsonDataInvoker() {  

					@Override
					public void onError(Context context) {
						dialog.dismiss();
						ToastUtil.show(context, "网络中断，请稍后再试", Toast.LENGTH_LONG);
					}

					@Override
					public void invoke(JSONObject result) throws JSONException {
						dialog.dismiss();
						String use_nums;
						// A non-empty nums becomes card_cishu and the label shows the cost for one
						// serving; a non-numeric value would throw from parseInt.
						if (CommonUtil.getProString(result, "nums") != null && !CommonUtil.getProString(result, "nums").equals("")) {
							card_cishu = Integer.parseInt(CommonUtil.getProString(result, "nums"));
							txt_use.setText("畅玩卡消耗"+card_cishu+"次");
						}
						// A missing use_nums counts as "0", so txt_use is hidden unless the server
						// sends exactly "1".
						if (CommonUtil.getProString(result, "use_nums") == null) {
							use_nums = "0";
						}else {
							use_nums = CommonUtil.getProString(result, "use_nums");
						}
						if (use_nums.equals("1")) {//1是有畅玩卡
							txt_use.setVisibility(View.VISIBLE);
						}else {
							txt_use.setVisibility(View.GONE);
						}

						// On an error key the content message is shown and the screen closes; the
						// visibility set above has already run, which does no harm because the
						// screen is finishing.
						if (result.has("error")) {
							ToastUtil.show(XuanZeShuLiangActivity.this, result.get("content").toString(), 1);
							XuanZeShuLiangActivity.this.finish();
						}else {
						//积分
						if (jifen.equals("积分")) {
							// Points mode runs after the use_nums check so it overrides it: the
							// card label and the currency prefix are hidden and the price becomes
							// spec_marks followed by 积分.
							txt_use.setVisibility(View.GONE);
							findViewById(R.id.qian).setVisibility(View.GONE);
							jifennum = CommonUtil.getProString(result, "spec_marks");		
							txt_price.setText(jifennum+"积分");
						}							
						}
					}
		});
		} catch (RuntimeException e) {
			ToastUtil.show(XuanZeShuLiangActivity.this, "网址异常", 1);
			return;
		}
		
		//减
		img_up.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty quantity is ignored, and points mode refuses to change it at all.
				if (!edit_num.getText().toString().equals("")) {
				if (jifen.equals("积分")) {
					ToastUtil.show(XuanZeShuLiangActivity.this, "最低选择一份", Toast.LENGTH_LONG);
				}else {
					// Clamped at 1: text "3" gives 2, while "1" gives 0, which becomes 1.
					int shu = Integer.parseInt(edit_num.getText().toString().trim())-1;
					if(shu<=1){  
						shu = 1;
			         }
					// Total is the unit price times the quantity, for example price "20" and
					// quantity 2 passed to CommonUtil.multiply; the card-use label is scaled the
					// same way.
					txt_price.setText(""+CommonUtil.multiply(Double.parseDouble(price), Double.valueOf(shu)));
					edit_num.setText(""+shu);
					txt_use.setText("畅玩卡消耗"+card_cishu*shu+"次");
				}
				}
			}
		});
		//加
		img_down.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Year cards and points exchanges are fixed at one serving, so only the money mode
				// for other items can go above 1.
				if (isyear == 1) {
					ToastUtil.show(XuanZeShuLiangActivity.this, "畅玩卡每次只能购买一份", Toast.LENGTH_LONG);
				}else {
					if (jifen.equals("积分")) {
						ToastUtil.show(XuanZeShuLiangActivity.this, "积分每次只能兑换一份", Toast.LENGTH_LONG);
					}else {
						int shu;
						// An empty field counts as 1 rather than being incremented, so the first
						// press never skips to 2.
						if (edit_num.getText().toString().equals("")) {
							shu = 1;
						}else {
							shu = Integer.parseInt(edit_num.getText().toString().trim())+1;
						}
						txt_price.setText(""+CommonUtil.multiply(Double.parseDouble(price), Double.valueOf(shu)));
						edit_num.setText(""+shu);
						txt_use.setText("畅玩卡消耗"+card_cishu*shu+"次");
					}
				}
			}
		});
		
		findViewById(R.id.post).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("goodsId", goodsId);
				intent.putExtra("goods_name", txt_xiangmu.getText().toString());
				intent.putExtra("num", edit_num.getText().toString());
				intent.putExtra("spec_id", spec_id);
				intent.putExtra("item_id", item_id);
				intent.putExtra("isyear", isyear);
				// Sends the displayed total, which in points mode is the points text, while danjia
				// below keeps the unit price.
				intent.putExtra("price", txt_price.getText().toString());
				intent.putExtra("danjia", danjia);
				intent.putExtra("isusr", isusr);
				intent.putExtra("date", date);
				intent.putExtra("place", place);
				intent.putExtra("title", title);
				// 按份数计算总人数，不改动每份的人数
				String adultTotal = ""+ Integer.parseInt(adult_num)*Integer.parseInt(edit_num.getText().toString());
				intent.putExtra("adult_num", adultTotal);
				String childTotal = ""+ Integer.parseInt(child_num)*Integer.parseInt(edit_num.getText().toString());
				intent.putExtra("child_num", childTotal);
				intent.putExtra("isyouhuiquan", isyouhuiquan);
				intent.putExtra("jifencome", jifen);
				// jifennum is set only by the response in points mode, so in money mode, or before
				// the response arrives, it is sent as null.
				intent.putExtra("jifennum", jifennum);
				intent.putExtra("person", person);
				GOTO.execute(XuanZeShuLiangActivity.this, PostInfoActivity.class, intent, false);
			}
		});
	}
	/**
	 * Must run after setContentView; the quantity and price fields bound here are read by every
	 * click handler.
	 */
	protected void init() {
		txt_use = (TextView) findViewById(R.id.txt_use);
		txt_didian = (TextView) findViewById(R.id.txt_didian);
		edit_num = (TextView) findViewById(R.id.edit_num);
		name = (TextView) findViewById(R.id.name);
		img_up = (ImageView) findViewById(R.id.img_up);
		img_down  = (ImageView) findViewById(R.id.img_down) ;
		txt_time = (TextView) findViewById(R.id.txt_time);
		txt_xiangmu = (TextView) findViewById(R.id.txt_xiangmu);
		txt_price = (TextView) findViewById(R.id.price);
	}

}
