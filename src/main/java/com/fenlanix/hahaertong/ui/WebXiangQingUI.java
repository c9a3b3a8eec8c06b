/*
 * Shows either a remote page or inline HTML in a CustWebView, chosen by whether the intent carries
 * a url extra. With a url, followed links stay inside the view. Without one, the xiangqing extra
 * is loaded as UTF-8 HTML with no base URL, and no WebViewClient is set.
 */
package com.fenlanix.hahaertong.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenlanix.hahaertong.verticalslide.CustWebView;

public class WebXiangQingUI extends Activity {

	private CustWebView webview;

	@Override
	@SuppressLint("JavascriptInterface")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_activity);
		Bundle data = getIntent().getExtras();
		String url = data.getString("url");
		webview = (CustWebView)findViewById(R.id.fragment3_webview);
		if (url == null) {
			String xiangqing = data.getString("xiangqing");

			// With a null base URL, relative links in the HTML have no page address to resolve
			// against.
			webview.loadDataWithBaseURL(null, xiangqing, "text/html", "utf-8", null);
		} else {

			webview.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Only this branch keeps followed links inside the view.
					view.loadUrl(url);
					return true;
				}
			});
			webview.loadUrl(url);// 载入网页
		}

	}
}
