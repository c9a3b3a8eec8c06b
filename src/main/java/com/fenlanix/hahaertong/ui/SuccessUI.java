/*
 * Base screen for a success result. onCreate inflates a shared layout and fills the title,
 * description and button text from the abstract getters that subclasses implement. The action
 * button calls onForwardClick, the back icon finishes the screen, and the home label opens
 * HaHaErTongActivity.
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlanix.android.core.GOTO;

public abstract class SuccessUI extends Activity {
	protected TextView title, desc, showButton,shouye;
		
	protected Activity context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.success);
		
		context = this;

		title = (TextView) findViewById(R.id.title);
		desc = (TextView) findViewById(R.id.desc);
		ImageView back = (ImageView) findViewById(R.id.back);
		
		// The text getters run inside super.onCreate, so subclasses must return their text without
		// relying on fields set after that call.
		title.setText(getTitleText());
		desc.setText(getDescText());

		showButton = (TextView) findViewById(R.id.show_button);
		shouye = (TextView) findViewById(R.id.shouye);
		
		showButton.setText(getButtonText());

		shouye.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				GOTO.execute(context, HaHaErTongActivity.class, new Intent(), true);
			}
		});
		
		showButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onForwardClick();
			}
		});
		
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	public abstract String getTitleText();
	
	public abstract String getDescText();

	public abstract void onForwardClick();

	public abstract String getButtonText();
}
