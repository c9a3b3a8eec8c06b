/*
 * Adapter that turns a list of reservation orders into list rows and wires each row's buttons to
 * order actions. getView binds one ReservationBean into a recycled row holder, choosing labels,
 * colours and visibility from the bean's status strings. Cancelling asks for confirmation, posts
 * to the server and removes the row from the shared list on success. The check-in button opens the
 * QR scanner for a result, OnListen opens a detail screen chosen by the same status rules as the
 * action label, and PinTuanOnListen either starts a group purchase and shares it or shares an
 * existing one.
 */
package com.fenlanix.hahaertong.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlanix.android.core.GOTO;
import com.fenlanix.android.core.data.JsonDataInvoker;
import com.fenlanix.android.core.http.Http;
import com.fenlanix.android.core.security.authentication.AuthenticationContext;
import com.fenlanix.android.core.tools.ToastUtil;
import com.fenlanix.hahaertong.bean.ReservationBean;
import com.fenlanix.hahaertong.ui.ActivityActivity;
import com.fenlanix.hahaertong.ui.NearbysXiangQingActivity;
import com.fenlanix.hahaertong.ui.OrderDetailsActivity;
import com.fenlanix.hahaertong.ui.R;
import com.fenlanix.hahaertong.utils.CommonUtil;
import com.fenlanix.hahaertong.utils.ShareUtil;
import com.fenlanix.hahaertong.widget.XuanzZeDialog;
import com.fenlanix.lgc.fastscroll.CustomProgressDialog;
import com.fenlanix.lgc.zxingframe.activity.CaptureActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentAllAdapter extends BaseAdapter {
	/**
	 * The caller's list object itself, not a copy, so a successful cancel below also removes the
	 * entry from the caller's list.
	 */
	private final List<ReservationBean> list;
	private Activity context;
	/**
	 * Only compared with "all" when a check-in is tapped: then the scanner is started from the
	 * parent activity, so the value must be non-null by that time.
	 */
	private String allPay;
	/**
	 * Raw List: each element must be a ReservationBean, or reading it through the typed field
	 * throws ClassCastException.
	 */
	public PaymentAllAdapter(Activity context,List list, String allPay){
		this.context = context;
		this.list = list;
		this.allPay=allPay;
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
		// The id is just the position, so ids shift after a cancel removes a row.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Views are looked up only when a row is first inflated; recycled rows get the holder from
		// the tag. Because rows are reused, the code below must reset each view's text and
		// visibility for every item, or the previous item's values stay on screen.
		viewHoder hoder = null;
		if(convertView==null){
			hoder = new viewHoder();
			// Inflated with a null parent, so the root's layout_ parameters from the XML are not
			// applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.payment_fukuan_activity_list, null);
			hoder. price= convertView.findViewById(R.id.price);
			hoder. txt_title= convertView.findViewById(R.id.txt_title);
			hoder. txt_time= convertView.findViewById(R.id.txt_time);
			hoder. address= convertView.findViewById(R.id.address);
			hoder. txt_n= convertView.findViewById(R.id.txt_n);
			hoder. txt_qufukuan= convertView.findViewById(R.id.txt_qufukuan);
			hoder. lrl_dianji= convertView.findViewById(R.id.lrl_dianji);
			hoder. txt_fuhao= convertView.findViewById(R.id.txt_fuhao);
			hoder. txt_tingtuanstate= convertView.findViewById(R.id.txt_tingtuanstate);
			hoder.txt_pingtuantime = convertView.findViewById(R.id.txt_pingtuantime);
			hoder.txt_pingtuan = convertView.findViewById(R.id.txt_pingtuan);
			hoder.youhui = convertView.findViewById(R.id.youhui);
			hoder.txt_card = convertView.findViewById(R.id.txt_card);
			hoder.txt_quxiao = convertView.findViewById(R.id.txt_quxiao);
			convertView.setTag(hoder);
		}else{
			hoder = (viewHoder) convertView.getTag();
		}
		final ReservationBean item = list.get(position);
		if(!item.getYouhui_price().equals("")){
			hoder.youhui.setText(item.getYouhui_price());
		}else{
			hoder.youhui.setText("");
		}
		hoder.txt_title.setText(item.getGoodsName());
		// Price and currency sign are hidden without an online amount; the consumption branches
		// further down change only their text, not this visibility.
		if(item.getOnline_amount() != null && !item.getOnline_amount().equals("")){
			hoder.price.setVisibility(View.VISIBLE);
			hoder.txt_fuhao.setVisibility(View.VISIBLE);
			hoder.price.setText(" "+item.getOnline_amount());
		}else{
			hoder.price.setVisibility(View.GONE);	
			hoder.txt_fuhao.setVisibility(View.GONE);
		}	
		// An empty goods name marks a shop order: the title becomes the store name, with the shop
		// name in parentheses when present, e.g. store "A" and shop "B" give "A(B)". Other orders
		// pick the class or activity address label by whether type is set.
		if(item.getGoodsName().equals("")){
			hoder.address.setText("店铺地址："+item.getPlace());
			if(!item.getShop_name().equals("")){
				hoder. txt_title.setText(item.getStore_name()+"("+item.getShop_name()+")");
			}else{
				hoder. txt_title.setText(item.getStore_name());
			}
		}else{
			if(item.getType() != null){
				hoder.address.setText("上课地址："+item.getPlace());
			}else{
				hoder.address.setText("活动地址："+item.getPlace());
			}
		}
		// 时间戳转日期
		String shijian;
		SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// addTime holds seconds; appending "000" turns it into milliseconds as a string, e.g. "1"
		// becomes 1000 ms. A non-numeric value throws NumberFormatException.
		long yue = Long.parseLong(item.getAddTime()+"000");
		Date dateOld = new Date(yue);
		shijian = time.format(dateOld);
		hoder.txt_time.setText("订单时间："+shijian);
		// A non-empty item date replaces the order-time label set just above.
		if(item.getItem_date() != null && !item.getItem_date().equals("")){
			hoder.txt_time.setText("活动时间："+item.getItem_date());	
		}

		// btw_time is a deadline in seconds; the remaining milliseconds are computed once per
		// bind, so the countdown text only changes when the row is rebound. Zero or less means the
		// group has ended.
		if(item.getBtw_time() != null){
			long timecha =  Long.parseLong(item.getBtw_time()+"000") -System.currentTimeMillis();
			if(timecha <= 0){
				hoder.txt_tingtuanstate.setText("拼团状态：拼团结束");
				hoder.txt_pingtuan.setVisibility(View.GONE);
				hoder.txt_pingtuantime.setVisibility(View.GONE);
				hoder.txt_tingtuanstate.setVisibility(View.VISIBLE);
			}else{
				hoder.txt_pingtuan.setText("邀请好友拼团");
				hoder.txt_pingtuan.setVisibility(View.VISIBLE);
				hoder.txt_pingtuantime.setVisibility(View.VISIBLE);
				hoder.txt_tingtuanstate.setVisibility(View.VISIBLE);
				updateTextView(timecha,hoder);
			}
		}

		// tuan_status is checked first and overrides the countdown block above: "0" offers
		// starting a group, any other value hides all three group views. Only when it is null does
		// tuan_sta decide, with null hiding the group views.
		if(item.getTuan_status() != null){
			if(item.getTuan_status().equals("0")){
				hoder.txt_pingtuantime.setVisibility(View.GONE);
				hoder.txt_tingtuanstate.setVisibility(View.GONE);
				hoder.txt_pingtuan.setText("发起拼团");
				hoder.txt_pingtuan.setVisibility(View.VISIBLE);
			}else if(item.getTuan_status().equals("1")){
				hoder.txt_pingtuantime.setVisibility(View.GONE);
				hoder.txt_tingtuanstate.setVisibility(View.GONE);
				hoder.txt_pingtuan.setVisibility(View.GONE);
			}else{
				hoder.txt_pingtuantime.setVisibility(View.GONE);
				hoder.txt_tingtuanstate.setVisibility(View.GONE);
				hoder.txt_pingtuan.setVisibility(View.GONE);
			}
		}else if(item.getTuan_sta() == null){
			hoder.txt_pingtuan.setVisibility(View.GONE);
			hoder.txt_pingtuantime.setVisibility(View.GONE);
			hoder.txt_tingtuanstate.setVisibility(View.GONE);
		}else if(item.getTuan_sta().equals("error")){
			hoder.txt_tingtuanstate.setText("拼团状态："+item.getTuan_text());
			// Both end texts hide the invite button and keep only the status line; any other text
			// keeps inviting with the countdown.
			if(item.getTuan_text().equals("拼团失败")){
				hoder.txt_pingtuan.setVisibility(View.GONE);
				hoder.txt_pingtuantime.setVisibility(View.GONE);
				hoder.txt_tingtuanstate.setVisibility(View.VISIBLE);
			}else if(item.getTuan_text().equals("拼团结束")){
				hoder.txt_pingtuan.setVisibility(View.GONE);
				hoder.txt_pingtuantime.setVisibility(View.GONE);
				hoder.txt_tingtuanstate.setVisibility(View.VISIBLE);
			}else{
				hoder.txt_pingtuan.setText("邀请好友拼团");
				hoder.txt_pingtuan.setVisibility(View.VISIBLE);
				hoder.txt_pingtuantime.setVisibility(View.VISIBLE);
				hoder.txt_tingtuanstate.setVisibility(View.VISIBLE);
			}

		}else if(item.getTuan_sta().equals("success")){
			hoder.txt_tingtuanstate.setText("拼团状态："+item.getTuan_text());
			// A successful group whose order still awaits payment is shown as failed.
			if(item.getStatus_text().equals("待付款")){
				hoder.txt_tingtuanstate.setText("拼团状态：拼团失败");
				hoder.txt_pingtuan.setVisibility(View.GONE);
				hoder.txt_pingtuantime.setVisibility(View.GONE);
				hoder.txt_tingtuanstate.setVisibility(View.VISIBLE);
			}else{
				hoder.txt_pingtuan.setText("再开一团");
				hoder.txt_pingtuan.setVisibility(View.GONE);
				hoder.txt_pingtuantime.setVisibility(View.GONE);
				hoder.txt_tingtuanstate.setVisibility(View.VISIBLE);
			}
		}

		// The action label is chosen in this order: trial item, then status text, then goods name,
		// else shop. OnListen checks the same order so the opened screen matches the label.
		if(list.get(position).getIf_try() != null && list.get(position).getIf_try().equals("1")){
			hoder.txt_n.setText("  ");
			hoder.txt_qufukuan.setText("查看详情");//查看活动
			hoder.txt_qufukuan.setTextColor(Color.parseColor("#666666"));
			hoder.txt_qufukuan.setBackgroundResource(R.drawable.recharge4);
		}else if(item.getStatus_text().equals("待付款")){
			// A pending-payment order never shows the group button, overriding the group logic
			// above.
			hoder.txt_pingtuan.setVisibility(View.GONE);
			hoder.txt_n.setText("待付款");
			hoder.txt_qufukuan.setText("去付款");
			hoder.txt_qufukuan.setTextColor(Color.parseColor("#ffffff"));
			hoder.txt_qufukuan.setBackgroundResource(R.drawable.recharge3);
		}else if(item.getStatus_text().equals("待评论")){
			hoder.txt_n.setText("待评价");
			hoder.txt_qufukuan.setText("去评价");
			hoder.txt_qufukuan.setTextColor(Color.parseColor("#ff6e40"));
			hoder.txt_qufukuan.setBackgroundResource(R.drawable.recharge);
		}else if(item.getStatus_text().equals("待参加")){
			hoder.txt_n.setText("待参加");
			// Refund is offered only when drawback is "1" and the order is not a group order
			// (tuan_sta null).
			if(item.getDrawback() != null){
				if(item.getDrawback().equals("1")){
					hoder.txt_qufukuan.setText("申请退款");
					if(item.getTuan_sta() != null){
						hoder.txt_qufukuan.setText("查看订单");
					}
				}else{
					hoder.txt_qufukuan.setText("查看订单");
				}
			}else{
				hoder.txt_qufukuan.setText("查看订单");
			}

			hoder.txt_qufukuan.setTextColor(Color.parseColor("#666666"));
			hoder.txt_qufukuan.setBackgroundResource(R.drawable.recharge4);
		}else if(item.getGoodsName() != null && !item.getGoodsName().equals("")){
			hoder.txt_qufukuan.setText("查看订单");
			hoder.txt_n.setText(item.getStatus_text());
			hoder.txt_qufukuan.setTextColor(Color.parseColor("#666666"));
			hoder.txt_qufukuan.setBackgroundResource(R.drawable.recharge4);
		}else{
			hoder.txt_n.setText(item.getStatus_text());
			hoder.txt_qufukuan.setText("查看店铺");//查看店铺
			hoder.txt_qufukuan.setTextColor(Color.parseColor("#666666"));
			hoder.txt_qufukuan.setBackgroundResource(R.drawable.recharge4);
		}
		// Consumption counts replace the price text; marks are checked after counts, so they win
		// when both are set, e.g. counts "3" and marks "50" show "消耗：" and "50积分".
		if(item.getAmount_nums() != null && !item.getAmount_nums().equals("0") && !item.getAmount_nums().equals("")){
			hoder.txt_fuhao.setText("消耗：");
			hoder.price.setText(item.getAmount_nums()+"次");
		}else{
			hoder.txt_fuhao.setText("¥");
		}
		if(item.getAmount_marks() != null && !item.getAmount_marks().equals("0") && !item.getAmount_marks().equals("")){
			hoder.txt_fuhao.setText("消耗：");
			hoder.price.setText(item.getAmount_marks()+"积分");
		}

		// The cancel listener is attached only when the button is visible.
		if(item.getDo_cancell() != null && item.getDo_cancell().equals("1")){
			hoder.txt_quxiao.setVisibility(View.VISIBLE);
			hoder.txt_quxiao.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					XuanzZeDialog.Builder builder = new XuanzZeDialog.Builder(context);
					builder.setMessage("确定要取消吗?");
					builder.setTitle("提示");
					builder.setPositiveButton("确认",
							new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(final DialogInterface dialog, int which) {
									// Token parameters come from the current user's
									// authentication, with a fixed cancel remark added.
									FormBody.Builder params = AuthenticationContext
											.getUserAuthentication().getTokenBodyParams();
									params.add("remark", "不小心点错");
									String url = "https://www.kids-orders.example/index.php?app=reservation_api&act=cancell_reservation&client_type=APP&rid="+item.getRid();

									final CustomProgressDialog progressDialog = new CustomProgressDialog(context, "加载中...", R.anim.hei_loading);
									progressDialog.show();
									// The progress dialog and the confirmation dialog are
									// dismissed on success, failure and network error alike.
									Http.post(context, url, params, new JsonDataInvoker(){
										@Override
										public void invoke(JSONObject result) throws JSONException {
											progressDialog.dismiss();
											dialog.dismiss();
											// Only a content value of "success" removes the row
											// and refreshes the list; any other reply just reports
											// failure.
											if(result.get("content").toString().equals("success")){
												list.remove(position);
												notifyDataSetChanged();
												ToastUtil.show(context, "取消成功!",Toast.LENGTH_LONG);
											}else{
												ToastUtil.show(context, "取消失败!",Toast.LENGTH_LONG);
											}
										}
										@Override
										public void onError(Context context) {
											ToastUtil.show(context, "网络中断，请稍后再试", Toast.LENGTH_LONG);
											progressDialog.dismiss();
											dialog.dismiss();
										}
									});
								}
							});
					builder.setNegativeButton("取消",
							new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
					builder.create().show();
				}
			});
		}else{
			hoder.txt_quxiao.setVisibility(View.GONE);
		}

		// 判断是否显示打卡
		if(item.getVenues_id() != null && !item.getVenues_id().equals("0") && !item.getVenues_id().equals("") && !item.getStatus_text().equals("待付款")){
			hoder.txt_card.setVisibility(View.VISIBLE);
			if(item.getDaka() != null && item.getDaka().equals("1")){
				hoder.txt_card.setText("已打卡");
				// Clearing the listener stops a recycled row from keeping an earlier item's
				// check-in action.
				hoder.txt_card.setOnClickListener(null);
			}else{
				hoder.txt_card.setText("打卡");
				hoder.txt_card.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent openCameraIntent = new Intent(context,
								CaptureActivity.class);
						openCameraIntent.putExtra("rid", item.getRid());
						// Request code 0; the scan result goes to whichever activity starts the
						// scanner, the parent one when allPay is "all".
						if (allPay.equals("all")){
							context.getParent().startActivityForResult(openCameraIntent, 0);
						}else {
							context.startActivityForResult(openCameraIntent, 0);
						}
					}
				});
			}
		}else{
			hoder.txt_card.setVisibility(View.GONE);
		}


		// New listeners are made on every bind, each holding this row's position; they read the
		// list at click time.
		hoder.lrl_dianji.setOnClickListener(new OnListen(position));
		hoder. txt_qufukuan.setOnClickListener(new OnListen(position));
		// The group listener stores the button label and status text as they stand after binding;
		// the label alone decides what a click does.
		hoder. txt_pingtuan.setOnClickListener(new PinTuanOnListen(hoder. txt_pingtuan.getText().toString(),position, hoder.txt_tingtuanstate.getText().toString()));
		return convertView;
	}

	/**
	 * Writes the countdown once; nothing here schedules further updates.
	 */
	public void updateTextView(long times_remain, viewHoder hoder){
		hoder. txt_pingtuantime.setText("拼团倒计时："+formatTime(times_remain));
	}


	/**
	 * 毫秒转化为天时分秒
	 */
	public String formatTime(Long ms) {
		// Unit sizes in milliseconds; a day is 86400000, which still fits in an Integer.
		Integer ss = 1000;
		Integer mi = ss * 60;
		Integer hh = mi * 60;
		Integer dd = hh * 24;

		// Each unit takes what the larger units leave, e.g. 90061000 ms gives 1 day, 1 hour, 1
		// minute and 1 second, so "1天1小时1分1秒". Zero units are left out, so anything under 1000 ms
		// yields an empty string.
		Long day = ms / dd;
		Long hour = (ms - day * dd) / hh;
		Long minute = (ms - day * dd - hour * hh) / mi;
		Long second = (ms - day * dd - hour * hh - minute * mi) / ss;
		Long milliSecond = ms - day * dd - hour * hh - minute * mi - second * ss;

		StringBuffer sb = new StringBuffer();
		if (day > 0) {
			sb.append(day + "天");
		}
		if (hour > 0) {
			sb.append(hour + "小时");
		}
		if (minute > 0) {
			sb.append(minute + "分");
		}
		if (second > 0) {
			sb.append(second + "秒");
		}
		return sb.toString();
	}


	/**
	 * Opens the screen that matches the row's action label; the position is fixed when the row is
	 * bound.
	 */
	class OnListen implements View.OnClickListener {
		int position;
		public OnListen(int position) {
			this.position=position;
		}
		@Override
		public void onClick(View view) {
			Intent intent = new Intent();
			if (list.get(position).getIf_try() != null && list.get(position).getIf_try().equals("1")){
				intent.putExtra("id", list.get(position).getGoods_id());
				// Trial items open the activity screen by goods id instead of an order screen.
				intent.putExtra("if_fty", "if");
				GOTO.execute(context, ActivityActivity.class, intent, true);
			}else if(list.get(position).getStatus_text().equals("待评论")){
				intent.putExtra("rid",list.get(position).getRid());
				intent.putExtra("type",  "去评价");
				GOTO.execute(context,OrderDetailsActivity.class,intent);
			}else if(list.get(position).getStatus_text().equals("待付款")){
				intent.putExtra("rid",list.get(position).getRid());
				intent.putExtra("type",  "去付款");
				GOTO.execute(context,OrderDetailsActivity.class,intent);
			}else if(list.get(position).getStatus_text().equals("待参加")){
				intent.putExtra("rid",list.get(position).getRid());
				// Here the refund type depends on drawback alone, without the tuan_sta check used
				// for the label.
				if("1".equals(list.get(position).getDrawback())) {
					intent.putExtra("type", "申请退款");
				}else{
					intent.putExtra("type", "隐藏");
				}
				GOTO.execute(context,OrderDetailsActivity.class,intent);
			}else if(list.get(position).getGoodsName() != null && !list.get(position).getGoodsName().equals("")){
				intent.putExtra("rid",list.get(position).getRid());
				intent.putExtra("type", "隐藏");
				GOTO.execute(context,OrderDetailsActivity.class,intent);
			}else{
				intent.putExtra("id", list.get(position).getShop_id());
				GOTO.execute(context, NearbysXiangQingActivity.class, intent);
			}
		}
	}

	/**
	 * Acts on the label captured at bind time; labels other than start and invite do nothing on
	 * click.
	 */
	class PinTuanOnListen implements View.OnClickListener {
		String pintuan;
		int position;
		String zhuangtai;
		public PinTuanOnListen(String pintuan, int position, String zhuangtai) {
			this.pintuan = pintuan;
			this.position = position;
			this.zhuangtai = zhuangtai;
		}

		@Override
		public void onClick(View view) {
			// Starting a group posts the order id; an "error" of "1" means success and the reply's
			// content is the group number used in the share link. Any other error value is shown
			// as its content message, and a missing one gives a generic failure.
			if(pintuan.equals("发起拼团")){
				final  CustomProgressDialog dialog = new CustomProgressDialog(context, "提交中", R.anim.hei_loading);
				dialog.show();
				FormBody.Builder params = AuthenticationContext
						.getUserAuthentication().getTokenBodyParams();
				String url = "https://www.kids-orders.example/index.php?app=fatuan&client_type=APP&rid="+list.get(position).getRid();
				Http.post(context, url, params, new JsonDataInvoker() {
					@Override
					public void invoke(JSONObject result) throws JSONException {
						dialog.dismiss();
						String error = CommonUtil.getProString(result,"error");
						if(error != null){
							if (error.equals("1")) {
								ToastUtil.show(context, "发起拼团成功！",Toast.LENGTH_LONG);
								// An empty or missing share text falls back to a title built from
								// the goods name.
								String title_name = list.get(position).getShare_contxt();
								if(title_name == null || title_name.equals("")){
									title_name = "我参加了“"+list.get(position).getGoodsName()+"”";
								}
								ShareUtil.share(context,title_name,"拼团状态：拼团中", "http://www.kids-orders.example/mobile/index.php?app=activity_tuan&client_type=APP&id="+list.get(position).getGoods_id()+"&tuan_sn="+CommonUtil.getProString(result,"content"), "http://www.kids-orders.example/"+list.get(position).getDefaultImage(),null);
							}else{
								ToastUtil.show(context, CommonUtil.getProString(result, "content"),Toast.LENGTH_LONG);
							}
						}else{
							ToastUtil.show(context, "发起拼团失败！",Toast.LENGTH_LONG);
						}
					}
					@Override
					public void onError(Context context) {
						ToastUtil.show(context, "网络中断，请稍后再试", Toast.LENGTH_LONG);
						dialog.dismiss();
					}
				});
			}else if(pintuan.equals("邀请好友拼团")){
				String title_name = list.get(position).getShare_contxt();
				if(title_name == null || title_name.equals("")){
					title_name = "我参加了“"+list.get(position).getGoodsName()+"”";
				}
				ShareUtil.share(context,title_name,zhuangtai,"http://www.kids-orders.example/mobile/index.php?app=activity_tuan&client_type=APP&id="+list.get(position).getGoods_id()+"&tuan_sn="+list.get(position).getTuan_sn(), "http://www.kids-orders.example/"+list.get(position).getDefaultImage(),null);
			}
		}
	}

	/**
	 * One field per view id in the row layout, filled once when the row is inflated.
	 */
	private static class viewHoder {
		TextView price ;
		TextView txt_title;
		TextView txt_time;
		TextView address;
		TextView txt_n;
		TextView txt_qufukuan;
		LinearLayout lrl_dianji;
		TextView txt_fuhao;
		TextView txt_tingtuanstate;
		TextView txt_pingtuantime;
		TextView txt_pingtuan;
		TextView youhui;
		TextView txt_card;
		TextView txt_quxiao;
	}

}
