/*
 * Shows the balance string passed in by the caller, behind a yuan sign.
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.fenlanix.hahaertong.R;
import com.fenlanix.hahaertong.utils.CommonUtil;

/**
 * 我的余额：显示“我的”页取得的余额（extra price）
 */
public class BalanceUI extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.balance);
		CommonUtil.back(this);
		String price = getIntent().getStringExtra("price");
		TextView balance = (TextView) findViewById(R.id.txt_balance);
		// A missing extra shows 0.00 rather than null.
		balance.setText("¥" + (price == null ? "0.00" : price));
	}
}
