/*
 * Shows one order read from the Serializable "order" intent extra: item name, quantity, total
 * amount, order number, time added and status. Tapping the item area opens TicketsUI with the
 * order's team id. lotteryView fills the same views except quantity and total, and puts the link
 * on the name text instead. Because lotteryView looks the views up itself, it only works after the
 * layout is set.
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlanix.android.core.GOTO;
import com.fenlanix.hahaertong.R;
import com.fenlanix.hahaertong.bean.OrderBean;
import com.fenlanix.hahaertong.bean.OrderTicketsBean;

public class OrderUI extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or Android throws an exception.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The "order" extra must be present and have a non-null order team, or the lines below
		// throw.
		OrderBean order= (OrderBean) this.getIntent().getExtras().getSerializable("order");
		this.setContentView(R.layout.order);
		TextView itemName = (TextView) this.findViewById(R.id.item_name);
		final TextView number = (TextView) this.findViewById(R.id.number);
		TextView totalPrice = (TextView) this.findViewById(R.id.total_price);
		TextView orderSn = (TextView) this.findViewById(R.id.order_sn);
		TextView addTime= (TextView) this.findViewById(R.id.add_time);
		TextView status= (TextView) this.findViewById(R.id.status);
		ImageView back = (ImageView) this.findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				OrderUI.this.finish();
			}
		});
		
		final OrderTicketsBean orderTeam = order.getOrderTeam();
		itemName.setText(orderTeam.getTeamName());
		// Quantity 2 shows as "x2"; the amount gets a "¥" prefix with no formatting.
		number.setText("x"+orderTeam.getQuantity());
		totalPrice.setText("¥"+order.getOrderAmount());
		orderSn.setText(order.getOrderSn());
		addTime.setText(order.getAddTime());
		status.setText(order.getStatusValue());
		
		// orderTeam is final so the click listener can capture it and read the team id when the
		// item is tapped.
		this.findViewById(R.id.itemWrapper).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("id", orderTeam.getTeamId());
				GOTO.execute(OrderUI.this, TicketsUI.class, intent);
			}
		});
	}
	
	
	/**
	 * Fills the views of the already-set layout from the given order; the listener goes on the
	 * name text rather than the wrapper.
	 */
	public void lotteryView(final OrderBean order){
		TextView itemName = (TextView) this.findViewById(R.id.item_name);
		TextView orderSn = (TextView) this.findViewById(R.id.order_sn);
		TextView addTime = (TextView) this.findViewById(R.id.add_time);
		TextView status = (TextView) this.findViewById(R.id.status);
		final OrderTicketsBean orderTeam = order.getOrderTeam();
		itemName.setText(orderTeam.getTeamName());
		orderSn.setText(order.getOrderSn());
		addTime.setText(order.getAddTime());
		status.setText(order.getStatusValue());
		
		itemName.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("id", orderTeam.getTeamId());
				GOTO.execute(OrderUI.this, TicketsUI.class, intent);
			}
		});
		
	}
	
}
