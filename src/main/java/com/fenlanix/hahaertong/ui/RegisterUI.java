/*
 * Shows one of two sign-up screens inside the `body` layout, chosen by a radio group. Checking a
 * button makes doCheckedChanged start MobileRegisterUI or EmailRegisterUI through the local
 * activity manager and put that window's decor view into body.
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.fenlanix.hahaertong.utils.CommonUtil;

public class RegisterUI extends ActivityGroup {
	private LinearLayout body;
	Activity context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		context = this;
		CommonUtil.back(context);
		init();
	}

	public void init() {
		body = (LinearLayout) findViewById(R.id.body);
		RadioGroup group = (RadioGroup) this.findViewById(R.id.group);
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				doCheckedChanged(checkedId);
			}
		});
		// The "checkedId" extra must be the view id of a radio button in this layout; with no such
		// extra the mobile option is preselected. setChecked fires the listener, which fills body
		// for the first time.
		if(getIntent().getExtras()!=null && getIntent().getExtras().containsKey("checkedId")){
			int id=getIntent().getExtras().getInt("checkedId");
			RadioButton initRadion = (RadioButton) findViewById(id);
			initRadion.setChecked(true);
		}else{
			RadioButton initRadion = (RadioButton) findViewById(R.id.mobileRegister);
			initRadion.setChecked(true);
		}
	}

	public void doCheckedChanged(int checkedId) {
		Intent intent = new Intent();
		// Cleared first so only one embedded screen shows at a time; an id matching neither button
		// leaves body empty.
		body.removeAllViews();
		if (R.id.mobileRegister == checkedId) {
			intent.setClass(context, MobileRegisterUI.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			View view = getLocalActivityManager().startActivity("mobileRegister", intent).getDecorView();
			body.addView(view);
		} else if (R.id.emailRegister == checkedId) {
			intent.setClass(context, EmailRegisterUI.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			View view = getLocalActivityManager().startActivity("emailRegister", intent).getDecorView();
			body.addView(view);
		}
	}
}
