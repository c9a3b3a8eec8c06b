/*
 * Shows the invite-friends screen for a signed-in user, and sends a signed-out user to ShouJiUI
 * after recording a return target. onCreate reads the invite code from the intent, shows it, and
 * builds the shared title, description, link and image fields. The WeChat, Moments, QQ, Qzone and
 * copy listeners all read those fields, so they must be filled before any click. The two WeChat
 * buttons hand the content to WXEntryActivity through extras. QQ and Qzone shares go through the
 * Tencent SDK only when isQQClientAvailable finds QQ installed, and their results are reported by
 * qqShareListener.
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.fenlanix.android.core.GOTO;
import com.fenlanix.android.core.HistoryActivityStack;
import com.fenlanix.android.core.security.authentication.AuthenticationContext;
import com.fenlanix.android.core.tools.ToastUtil;
import com.fenlanix.hahaertong.bean.UserBean;
import com.fenlanix.hahaertong.statusbareclipsedemo.utils.StatusBarUtil;
import com.fenlanix.hahaertong.ui.wxapi.WXEntryActivity;
import com.fenlanix.hahaertong.utils.CommonUtil;
import com.fenlanix.lgc.view.TextViewDialog;

import java.util.ArrayList;
import java.util.List;

//邀请好友
public class YaoQingActivity extends Activity {
	Activity context;
	ScrollView scrollview;
	Tencent mTencent;
	TextView txt_num;
	String sharecode;
	String text,description,url,img_url;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.yaoqing_activity);
		// The layout is set before this check, so a signed-out user briefly gets a screen with no
		// listeners attached.
		if (!AuthenticationContext.isAuthenticated()) {
			HistoryActivityStack.setLoginBack(YaoQingActivity.class, getIntent());
			GOTO.execute(YaoQingActivity.this, ShouJiUI.class, new Intent(),true);
		}else {
			StatusBarUtil.setColor(this, getResources().getColor(R.color.daohanglan_e), 0);
				context = this;
		if (!AuthenticationContext.isAuthenticated()) {
			HistoryActivityStack.setLoginBack(IntegralActivity.class, getIntent());
			GOTO.execute(context, ShouJiUI.class, new Intent(),true);
		}else {
		sharecode = getIntent().getStringExtra("sharecode");
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
		CommonUtil.back(context);
		final TextView wechat = (TextView) findViewById(R.id.wechat);
		final TextView wxcircle = (TextView) findViewById(R.id.wxcircle);
		final TextView socialize_qq = (TextView) findViewById(R.id.socialize_qq);
		final TextView socialize_qzone = (TextView) findViewById(R.id.socialize_qzone);
		txt_num = (TextView) findViewById(R.id.txt_num);
		// Concatenating with "" shows the text null when the sharecode extra is absent.
		txt_num.setText(""+sharecode);
		// Falls back to the account username when the nickname is null or empty; that name is
		// embedded in the invite link.
		String name = UserBean.getBean().getNickname();
		if (name == null || name.equals("")) {
			name = AuthenticationContext.getUserAuthentication().getUsername() ;
		}
		findViewById(R.id.guize).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TextViewDialog dialog = new TextViewDialog(context, R.layout.textview_dialog_layout, "邀请规则","好友下载app注册成功后，输入邀请码，即可获得50积分和10元返现，同时发送邀请者也能获得50积分和返现10元（返现100元封顶，积分每日上限300），封顶后再分享不再奖励积分及返现","我知道了");
				dialog.show();
			}
		});
		text = "邀请你加入欢乐宝贝，注册就送50积分及10元返现";
		description = "下载欢乐宝贝APP并注册，在注册页面输入邀请码"+sharecode+"获得奖励";
		// Uri.encode escapes the name so spaces or Chinese characters cannot break the query
		// string; the share code is appended as it is.
		url = "http://www.kidsapp.example/mobile/index.php?app=invite&act=invite&invite_id="+sharecode+"&username="+Uri.encode(name);
		img_url = "http://www.kidsapp.example/mobile/images/marks/fenxiang_logo.png";
		wechat.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ToastUtil.show(context, "正在唤起微信,请稍后...", Toast.LENGTH_LONG);
				Intent intent = new Intent();
				intent.putExtra("wechat", true);
				intent.putExtra("img_url", img_url);
				intent.putExtra("url", url);
				intent.putExtra("dianji", 0);
				intent.putExtra("description", description);
				intent.putExtra("title", text);
				GOTO.execute(context, WXEntryActivity.class, intent);
			}
		});
		wxcircle.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ToastUtil.show(context, "正在唤起微信,请稍后...", Toast.LENGTH_LONG);
				Intent intent = new Intent();
				intent.putExtra("wechat", true);
				intent.putExtra("img_url", img_url);
				// This button differs from the chat button above: it sends dianji 1 rather than 0,
				// joins the title and description into a single title, omits the description extra
				// and adds the app extra.
				intent.putExtra("dianji", 1);
				intent.putExtra("url", url);
				intent.putExtra("title", text+" - "+description);
				intent.putExtra("app", "app");
				GOTO.execute(context, WXEntryActivity.class, intent);
			}
		});
		socialize_qq.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Without QQ installed the SDK is not called and a toast is shown instead.
				if (isQQClientAvailable(context)) {
					Bundle params = new Bundle();
					params.putInt("req_type", 1);
					params.putString("title", text);
					params.putString("summary", description);
					params.putString("targetUrl", url);
					params.putString("imageUrl", img_url);
					params.putString("appName", "欢乐宝贝");
				mTencent.shareToQQ(context, params, qqShareListener);
				} else 
				ToastUtil.show(context, "对不起，你没有安装QQ或你的版本过低", Toast.LENGTH_LONG);
			}
		});
		socialize_qzone.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isQQClientAvailable(context)) {
					// 分享图文消息
					Bundle params = new Bundle();
					params.putInt("req_type", 1);
					params.putString("title", text);// 标题
					params.putString("summary", description);// 摘要
					params.putString("targetUrl", url);// 内容地址
					ArrayList<String> imageUrls = new ArrayList<String>();
					imageUrls.add(img_url);
					// Qzone receives the image as a one-element list under imageUrl, whereas the
					// QQ share above passes a single string.
					params.putStringArrayList("imageUrl",
							imageUrls);
					params.putString("appName", "欢乐宝贝");// 应用名称
					mTencent.shareToQzone(context, params, qqShareListener);
				}else
				ToastUtil.show(context, "对不起，你没有安装QQ或你的版本过低", Toast.LENGTH_LONG);
			}
		});
		findViewById(R.id.img_fuzhi).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 得到剪贴板管理器
				ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				// Copies the displayed code rather than the sharecode field, so the clipboard gets
				// exactly what the user sees.
				cm.setText(""+txt_num.getText().toString());
				ToastUtil.show(context, "复制成功，可以发给朋友们了", 1);
			}
		});
		
		}
		}
	}
	//判断qq是否可用
	public boolean isQQClientAvailable(Context context) {
		// Scans every installed package for the exact name com.tencent.mobileqq; flags 0 requests
		// no extra package details, and a null list yields false.
		final PackageManager packageManager = context.getPackageManager();
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				if (pn.equals("com.tencent.mobileqq")) {
					return true;
				}
			}
		}
		return false;
	}
	/**
	 * Created when the activity is constructed, but its toasts use context, which onCreate
	 * assigns, so the callbacks rely on onCreate having run; errors include the UiError message.
	 */
	IUiListener qqShareListener = new IUiListener() {
		@Override
		public void onCancel() {
			ToastUtil.show(context, "取消分享",1);
		}
		@Override
		public void onComplete(Object response) {
			ToastUtil.show(context, "分享成功", 1);
		}
		@Override
		public void onError(UiError e) {
			ToastUtil.show(context, "分享失败：" + e.errorMessage, 1);
		}
	};
}
