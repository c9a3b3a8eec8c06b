/*
 * Shows the order form for one item, but only to a logged-in user; otherwise it records this
 * screen and its intent so login can come back here, and opens ShouJiUI. After login it reads the
 * goods, price, spec and item ids from the intent extras, binds the views in init(), and then
 * loadOrder() fetches the item name from the server. Click handlers step the quantity shown in
 * edit_num, open the traveller picker, and open CouponsChooseActivity. The chosen coupon comes
 * back through onActivityResult. coupon_id and coupon_money are shared state: onActivityResult
 * sets them, and the remove button resets them.
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlanix.android.core.GOTO;
import com.fenlanix.android.core.HistoryActivityStack;
import com.fenlanix.android.core.data.JsonDataInvoker;
import com.fenlanix.android.core.http.Http;
import com.fenlanix.android.core.security.authentication.AuthenticationContext;
import com.fenlanix.android.core.tools.ToastUtil;
import com.fenlanix.hahaertong.R;
import com.fenlanix.hahaertong.modle.ActivityModel;
import com.fenlanix.hahaertong.utils.CommonUtil;
import com.fenlanix.lgc.fastscroll.CustomProgressDialog;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderInfoActivity extends Activity {

	/**
	 * coupon_id holds the literal text "null" when no coupon is chosen; the remove button writes
	 * the same value back.
	 */
	String coupon_id="null",goodsId,num,price,spec_id,item_id;
	
	ImageView dele,img_down,img_up;
	
	EditText edit_phone,edit_name,edit_remarks;
	
	TextView edit_num,txt_xiangmu,txt_time,txt_coupons;
	
	ActivityModel model;
	
	/**
	 * coupon_money stays 0 until a coupon result arrives; the submit button only ever moves dianji
	 * from 0 to 1.
	 */
	int isyear,coupon_money=0,dianji=0;
	
	boolean isusr;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On this branch the layout is never set and init() never runs, so none of the view fields
		// are bound.
		if(!AuthenticationContext.isAuthenticated()){
			HistoryActivityStack.setLoginBack(OrderInfoActivity.class, getIntent());
			GOTO.execute(OrderInfoActivity.this, ShouJiUI.class,
							new Intent(), true);
		}else{
		setContentView(R.layout.order_activity);
		CommonUtil.back(OrderInfoActivity.this);
		
		// getExtras() is assumed non-null, and spec_id must be present because equals is called on
		// it below.
		Bundle data=getIntent().getExtras();
		goodsId=data.getString("goodsId");
		price=data.getString("price");
		spec_id=data.getString("spec_id");
		item_id=data.getString("item_id");
		isyear=data.getInt("isyear", 0);//0:普通参加，1：年卡参加
		isusr=data.getBoolean("isusr", false);
		
		// init() must run before the listeners are attached and before loadOrder(), since both use
		// the bound views.
		init();
		
		// The spec id "wu" means no time text is shown; any other id copies the txt_time extra.
		if(!spec_id.equals("wu")){
			txt_time.setText(data.getString("txt_time"));
		}

		loadOrder();
		
		
		dele.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The coupon text, id and amount are reset together so a later order never keeps a
				// stale discount.
				txt_coupons.setText("请选择");
				coupon_id="null";
				coupon_money=0;
				dele.setImageResource(R.drawable.huodong_icon_gengduo);
			}
		});
		
		img_up.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
		    	// This lowers the count by one and clamps it at 1; for example "3" gives 2, "1"
		    	// gives 1, and empty text gives 1. Non-numeric text makes parseInt throw
		    	// NumberFormatException.
		    	int shu;
				if(edit_num.getText().toString().equals("")){
		    		shu=1;
		    	}else{
		    		shu=Integer.parseInt(edit_num.getText().toString())-1;
		    		if(shu<=1){
		    			shu=1;
		    		}
		    	}
		    	edit_num.setText(shu+"");
			}
		});

		findViewById(R.id.quxuanze).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				GOTO.execute(OrderInfoActivity.this, OrderInfoChuXingRenActivity.class);
			}
		});
		
		findViewById(R.id.lrl_coupons).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// onActivityResult checks only resultCode, so this requestCode is not used to tell
				// results apart.
				int requestCode = 1; 
				Intent intent = new Intent(OrderInfoActivity.this,CouponsChooseActivity.class);
				intent.putExtra("id", goodsId);
				startActivityForResult(intent, requestCode);
			}
		});
		
		img_down.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
		    	// This raises the count with no upper bound; for example "3" gives 4, and empty
		    	// text gives 1.
		    	int shu;
				if(edit_num.getText().toString().equals("")){
		    		shu=1;
		    	}else{
		    		shu=Integer.parseInt(edit_num.getText().toString())+1;
		    	}
		    	edit_num.setText(shu+"");
			}
		});
		
		findViewById(R.id.post).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(dianji==0){
					dianji=1;
					
				}
			}
		});
	}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode 1 is handled. The extras must carry "name" and "id"; coupon_money falls
		// back to 0.
		if(resultCode==1){
			txt_coupons.setText(data.getExtras().getString("name"));
			coupon_id=data.getExtras().getString("id");
			coupon_money=data.getExtras().getInt("coupon_money", 0);
			dele.setImageResource(R.drawable.tiandingdan_icon_cancel);
		}
	}
	
	private void loadOrder() {
		// Assumes at least two token params: entry 0 becomes the username query pair and entry 1
		// the token pair, each sent as "&name=value".
		List<NameValuePair> nameValuePairs = AuthenticationContext
				.getUserAuthentication().getTokenParams();
		String username = "&"+nameValuePairs.get(0).getName() + "="
				+ nameValuePairs.get(0).getValue();
		String token = "&"+ nameValuePairs.get(1).getName() + "="
				+ nameValuePairs.get(1).getValue();
		final CustomProgressDialog dialog = new CustomProgressDialog(OrderInfoActivity.this,
							"加载中...", R.anim.hei_loading);
		dialog.show();
		String url;
		// For a year-card entry, spec_id is sent as card_id and item_id is left out; otherwise
		// both spec_id and item_id are sent.
		if(isyear==1){
			url = "https://www.kids-shop.example/index.php?app=postinfo&client_type=APP&id="
					+goodsId+"&card_id="+spec_id+username+token;
		}else{
			url = "https://www.kids-shop.example/index.php?app=postinfo&client_type=APP&id="
					+goodsId+"&spec_id="+spec_id
					+"&item_id="+item_id+username+token;
		}
		try {
			Http.get(this,url, new JsonDataInvoker() {
				@Override
				public void onError(Context context) {
					ToastUtil.show(context, "网络中断，请稍后再试", 1);
					dialog.dismiss();
				}
				
				@Override
				public void invoke(JSONObject result) throws JSONException {
					// Any "error" key counts as failure: the server's "content" text is shown and
					// the screen closes. Otherwise only goods_name is used.
					if (result.has("error")) {
						ToastUtil.show(OrderInfoActivity.this, result.get("content").toString(), 1);
						dialog.dismiss();
						finish();
					} else {
						txt_xiangmu.setText(result.getString("goods_name")
								.toString());
						dialog.dismiss();
					}
				}
			});
		} catch (RuntimeException e) {
			ToastUtil.show(OrderInfoActivity.this, "网址异常", 1);
		}
	}
	
	protected void init() {
		
		txt_coupons=(TextView)findViewById(R.id.txt_coupons);
		txt_time=(TextView)findViewById(R.id.txt_time);
		txt_xiangmu=(TextView)findViewById(R.id.txt_xiangmu);
		edit_remarks=(EditText)findViewById(R.id.edit_remarks);
		edit_phone=(EditText)findViewById(R.id.edit_phone);
		edit_name=(EditText)findViewById(R.id.edit_name);
		// edit_num is bound as a plain TextView, so the quantity changes only through the up and
		// down buttons.
		edit_num=(TextView)findViewById(R.id.edit_num);

		img_up=(ImageView)findViewById(R.id.img_up);
		img_down=(ImageView)findViewById(R.id.img_down);
		dele=(ImageView)findViewById(R.id.dele);
	}
}
