/*
 * Shows a contact screen whose call button dials a fixed number through CommonUtil.callTel. When
 * the "class" extra equals "my", the title becomes 商家合作 and the rlr row and its split line are
 * hidden.
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlanix.hahaertong.statusbareclipsedemo.utils.StatusBarUtil;
import com.fenlanix.hahaertong.utils.CommonUtil;

/**
 * 联系我们
 */
public class LianXiActivity extends Activity {

	Activity context;
	RelativeLayout rlr;
	View split_line;
	TextView title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_fragment_setting_lianxi);
		StatusBarUtil.setColor(this,getResources().getColor(R.color.daohanglan_e),0);

		context = this;

		CommonUtil.back(context);

		// Callers must pass the "class" extra, since equals is called on it below.
		String cl = getIntent().getStringExtra("class");

		title = (TextView) this.findViewById(R.id.title);
		rlr = (RelativeLayout) this.findViewById(R.id.rlr);
		split_line = this.findViewById(R.id.split_line);

		if (cl.equals("my")) {
			title.setText("商家合作");
			rlr.setVisibility(View.GONE);
			split_line.setVisibility(View.GONE);
		}

		// 拨打电话
		findViewById(R.id.call).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				String num = "4000000000";
				CommonUtil.callTel(num, context);

			}
		});

	}

}
