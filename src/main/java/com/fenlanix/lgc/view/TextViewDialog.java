/*
 * Shows a dialog built from a layout the caller picks, setting its title, body and button texts
 * from the constructor's values when the dialog is created; tapping the button dismisses it.
 */
package com.fenlanix.lgc.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenlanix.hahaertong.R;

/**
 * 显示一段说明文字的对话框：标题、正文和一个关闭按钮。
 * The resource layout must hold R.id.txt_title, R.id.txt_content and R.id.btn_ok.
 */
public class TextViewDialog extends Dialog {
	private int resource;
	private String title;
	private String content;
	private String button;

	public TextViewDialog(Context context, int resource, String title, String content, String button) {
		super(context, R.style.MyDialog);
		this.resource = resource;
		this.title = title;
		this.content = content;
		this.button = button;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before the findViewById calls, because they search only the content view
		// set here.
		setContentView(resource);
		((TextView) findViewById(R.id.txt_title)).setText(title);
		((TextView) findViewById(R.id.txt_content)).setText(content);
		TextView ok = (TextView) findViewById(R.id.btn_ok);
		ok.setText(button);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
