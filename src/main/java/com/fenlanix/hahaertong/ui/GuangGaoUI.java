/*
 * Shows a web page whose URL comes from the "url" extra, under the title "详细信息". The back key
 * first steps back through the WebView history and closes the activity only when no history is
 * left.
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenlanix.hahaertong.utils.CommonUtil;

public class GuangGaoUI extends Activity {

	Activity context;
	WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.web_info);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("详细信息");
		context = this;
		webView = (WebView) findViewById(R.id.webView);
		CommonUtil.back(context);
		Bundle settings = getIntent().getExtras();
		// Requires a "url" extra; the value is passed to loadUrl unchanged.
		String url = settings.getString("url");
		webView.loadUrl(url);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		}
		// Keys other than back get the default Activity handling.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		finish();// 结束当前页面
		return false;
	}
}
