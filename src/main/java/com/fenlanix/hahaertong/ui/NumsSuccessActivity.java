/*
 * Shows a confirmation screen after a card package purchase. It fetches the package's reservation
 * info for the rid passed in the "acivity_rid" extra and fills in the package name, remaining
 * reservation count, coupon count and validity range. The top back view and the hardware back key
 * both open PaymentAllActivity with num 0. The other links open CardActChangGuanActivity or
 * MyKaBaoUI. The nested grid adapter binds SuccessModel items to cells built from the
 * success_gridview layout.
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenlanix.android.core.GOTO;
import com.fenlanix.android.core.data.JsonDataInvoker;
import com.fenlanix.android.core.http.Http;
import com.fenlanix.hahaertong.modle.KaBaoModel;
import com.fenlanix.hahaertong.modle.SuccessModel;
import com.fenlanix.hahaertong.statusbareclipsedemo.utils.StatusBarUtil;
import com.fenlanix.hahaertong.utils.CommonUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NumsSuccessActivity extends Activity {

	/**
	 * Holds the activity so the anonymous listeners and the adapter's inflater can use it; it is
	 * set in onCreate before any listener can fire.
	 */
	Activity context;
	List<SuccessModel> successlist;
	GridView success_grid;
	ScrollView scroll;
	protected TextView txt_name;
	protected TextView txt_nums;
	protected TextView txt_time;
	protected TextView txt_conpon;
	protected TextView shouye;
	protected TextView showButton;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window feature requests once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.card_success);
		StatusBarUtil.setColor(this, getResources().getColor(R.color.daohanglan_e),0);
		context = this;
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Same extras as onKeyDown sends, so both back routes open the payment list in the
				// same state.
				intent.putExtra("num", 0);
				GOTO.execute(context,PaymentAllActivity.class,intent,true);
			}
		});
		showButton = (TextView) findViewById(R.id.show_button);
		shouye = (TextView) findViewById(R.id.shouye);
		txt_name = (TextView) findViewById(R.id.txt_name);
		txt_nums = (TextView) findViewById(R.id.txt_nums);
		txt_time = (TextView) findViewById(R.id.txt_time);
		txt_conpon = (TextView) findViewById(R.id.txt_conpon);
		
		scroll = (ScrollView) findViewById(R.id.scroll);
		scroll.scrollTo(0, 0);
		scroll.smoothScrollTo(0, 0);
		success_grid = (GridView) findViewById(R.id.success_grid);
		successlist = new ArrayList<SuccessModel>();
		findViewById(R.id.txt_act_genduo).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("type", "act");
				GOTO.execute(context,CardActChangGuanActivity.class,intent);
			}
		});
		
		/*获取卡包可预约次数优惠券张数等我的卡包信息*/
		String rid=getIntent().getStringExtra("acivity_rid");
		// The rid goes through encodeParam, so a missing extra is sent as the text "null" and
		// characters such as '&' cannot split the query.
		Http.get(this, "http://www.kidsapp.example/index.php?app=reservation_api&act=goods_info&rid="+encodeParam(rid)+"&client_type=APP", new JsonDataInvoker() {
			@Override
			public void invoke(JSONObject jsonObject) throws JSONException {
				// If "data" or "cardreserinfo" is missing, get throws JSONException and none of
				// the text views below are filled.
				JSONObject da = (JSONObject) jsonObject.get("data");
				JSONObject card = (JSONObject) da.get("cardreserinfo");
				 KaBaoModel kaobao = new KaBaoModel();
				 kaobao.parseJson(card);
				 txt_name.setText("购买套餐："+kaobao.getCard_name());
				 // Rows are hidden when the value is null or empty; setText still runs afterwards,
				 // but only on a view that is already GONE.
				 if (kaobao.getNums()==null||kaobao.getNums().equals("")) {
					 txt_nums.setVisibility(View.GONE);
	             }
				 txt_nums.setText("可预约次数："+kaobao.getNums()+"次");
				 if (kaobao.getCoupon_count()==null||kaobao.getCoupon_count().equals("")) {
					 txt_conpon.setVisibility(View.GONE);
	             }
				 txt_conpon.setText("优惠券张数："+kaobao.getCoupon_count()+"张");
				 // Start and end times go through the same yyyy-MM-dd conversion and are joined
				 // with a full-width tilde.
				 txt_time.setText("有效期："+CommonUtil.timeZuanHuan("yyyy-MM-dd", kaobao.getStar_time())+"～"+CommonUtil.timeZuanHuan("yyyy-MM-dd", kaobao.getEnd_time()));
			}
		});
		
		shouye.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				GOTO.execute(NumsSuccessActivity.this, MyKaBaoUI.class,new Intent(),true);
			}
		});
		showButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("type", "act");
				intent.putExtra("home","yes");
				GOTO.execute(context,CardActChangGuanActivity.class,intent);
			}
		});
	}
	
	/**
	 * String.valueOf turns null into "null" before encoding; for example "a b&c" becomes
	 * "a+b%26c". UTF-8 is always available, so the checked exception is only rethrown unchecked.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public class SuccessGridAdapter extends BaseAdapter{
		
		
		private final List<SuccessModel> list;

		public SuccessGridAdapter(Activity context,List<SuccessModel> list){
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			viewHoder hoder;
			// View holder pattern: a new cell is inflated and tagged only when no recycled view is
			// offered; otherwise the cached child views are reused from the tag.
			if (convertView==null) {
				hoder = new viewHoder();
				// Inflating with a null parent means the layout's root layout params are not
				// applied.
				convertView = LayoutInflater.from(context).inflate(R.layout.success_gridview, null);
				hoder.img = (ImageView) convertView.findViewById(R.id.img);
				hoder.name = (TextView) convertView.findViewById(R.id.name);
				hoder.price = (TextView) convertView.findViewById(R.id.price);
				convertView.setTag(hoder);
			}else{
				hoder = (viewHoder) convertView.getTag();
			}
			ImageLoader.getInstance().displayImage(list.get(position).getDefault_image(), hoder.img);
			hoder.name.setText(list.get(position).getGoods_name());
			// The price is shown as given by the model, prefixed with ¥.
			hoder.price.setText("¥"+list.get(position).getPrice());
			return convertView;
		}
		
		private class viewHoder{
			ImageView img;
			TextView name;
			TextView price;
		}
	}
	@Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        // The back key is consumed (returns true) and redirected; every other key goes to the
	        // default handling.
	        boolean ret = true;
	        switch (keyCode) {
	        case KeyEvent.KEYCODE_BACK:
	            Intent intent = new Intent();
				intent.putExtra("num", 0);
				GOTO.execute(context,PaymentAllActivity.class,intent,true);
	            break;
	        default:
	            ret = super.onKeyDown(keyCode, event);
	            break;
	        }
	        return ret;
	    }

}
