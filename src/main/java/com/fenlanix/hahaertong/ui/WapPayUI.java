/*
 * Opens a mobile payment page in a WebView for the item id from the intent and identifies the user
 * by name and token in the query. The page reports completion by calling paySuccess through the
 * JavaScript bridge registered as javatojs, which opens the purchase success screen.
 */
package com.fenlanix.hahaertong.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenlanix.android.core.GOTO;
import com.fenlanix.android.core.security.authentication.AuthenticationContext;
import com.fenlanix.android.core.security.authentication.UserAuthentication;
import com.fenlanix.hahaertong.utils.CommonUtil;

public class WapPayUI extends Activity {
	Activity context;

	@Override
	@SuppressLint("JavascriptInterface")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wap_pay);
		context = this;
		WebView webView = (WebView) findViewById(R.id.pay_view);
		CommonUtil.back(context);
		
		UserAuthentication userAuthentication=AuthenticationContext.getUserAuthentication();
		
		Bundle data=getIntent().getExtras();
		String id=data.getString("id");
		// Only the username is URI-encoded; the id and token are appended as given.
		String url="https://www.kidsapp.example/index.php?app=payto&act=mwap_pay&id="+id+"&username="+Uri.encode(userAuthentication.getUsername())+"&token="+userAuthentication.getToken();
		// A coin key with any value, even null, adds coin=1.
		if(data.containsKey("coin")){
			url+="&coin=1";
		}

		// 支持js
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps every followed link inside this
				// WebView instead of passing it to another app.
				view.loadUrl(url);
				return true;

			}
		});
		// From API 17 on, page scripts can call only the methods of this activity that are
		// annotated @JavascriptInterface.
		webView.addJavascriptInterface(this, "javatojs");
		webView.loadUrl(url);// 载入网页
	}

	@JavascriptInterface
	public void paySuccess() {
		GOTO.execute(context, BuySuccessUI.class, new Intent(), true);
	}

}
