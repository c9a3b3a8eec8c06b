package com.fenlanix.lgc.fastscroll;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlanix.hahaertong.R;

/**
 * 加载中对话框：一张逐帧动画（animRes 须是 animation-list）加一行提示文字。
 * It is a ProgressDialog so that LoginModel and RegisterModel can take it.
 */
public class CustomProgressDialog extends ProgressDialog {
	private String mLoadingTip;
	private int mResid;
	private AnimationDrawable mAnimation;

	public CustomProgressDialog(Context context) {
		this(context, "加载中", R.anim.hei_loading);
	}

	public CustomProgressDialog(Context context, String content, int animRes) {
		super(context, R.style.MyDialog);
		this.mLoadingTip = content;
		this.mResid = animRes;
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_custom_progress);
		ImageView imageView = (ImageView) findViewById(R.id.loadingImageView);
		TextView loadingTv = (TextView) findViewById(R.id.loadingTextView);
		imageView.setBackgroundResource(mResid);
		mAnimation = (AnimationDrawable) imageView.getBackground();
		loadingTv.setText(mLoadingTip);
	}

	@Override
	public void onStart() {
		super.onStart();
		mAnimation.start();
	}

	@Override
	protected void onStop() {
		super.onStop();
		mAnimation.stop();
	}
}
