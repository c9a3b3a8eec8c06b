/*
 * Shows the URL from the intent extras in a WebView with JavaScript enabled that keeps link
 * navigation inside itself. When a title extra is present, it is shown in the header and the back
 * control is wired; without one, neither happens.
 */
package com.fenlanix.hahaertong.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.fenlanix.hahaertong.statusbareclipsedemo.utils.StatusBarUtil;
import com.fenlanix.hahaertong.utils.CommonUtil;

public class WebUI extends Activity {
	Activity context;

	@Override
	@SuppressLint("JavascriptInterface")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web);
		StatusBarUtil.setColor(this, getResources().getColor(R.color.tongzhilan), 1);
		Bundle data = getIntent().getExtras();
		String url = data.getString("url");
		// The back control is wired only in this branch, so a screen opened without a title gets
		// no back handler from CommonUtil.
		if (data.containsKey("title")) {
			TextView header = (TextView) findViewById(R.id.header);
			header.setText(data.getString("title"));
			CommonUtil.back(this);
		}

		WebView webView = (WebView) findViewById(R.id.webs);

		// 支持js
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true after loading the URL here keeps followed links inside this
				// WebView.
				view.loadUrl(url);
				return true;

			}
		});
		webView.addJavascriptInterface(this, "javatojs");
		webView.loadUrl(url);// 载入网页
	}

}
