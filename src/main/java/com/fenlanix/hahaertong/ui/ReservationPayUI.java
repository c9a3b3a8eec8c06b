/*
 * Shows a web payment page for the booking whose id comes as the "id" extra. The URL carries the
 * URL-encoded username and the token, JavaScript is on, and links open inside the same WebView.
 * The page reports completion by calling paySuccess through the "javatojs" bridge.
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenlanix.android.core.GOTO;
import com.fenlanix.android.core.security.authentication.AuthenticationContext;
import com.fenlanix.android.core.security.authentication.UserAuthentication;
import com.fenlanix.hahaertong.utils.CommonUtil;

public class ReservationPayUI extends Activity {
	Activity context;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wap_pay);
		context = this;
		WebView webView = (WebView)this.findViewById(R.id.pay_view);
		CommonUtil.back(context);
		// The intent must carry extras, or this line throws.
		String id = this.getIntent().getExtras().getString("id");
		UserAuthentication authentication = AuthenticationContext.getUserAuthentication();
		String url = "http://www.kidsapp.example/index.php?app=postinfo&act=pay&id="+id+"&nmobile=1&username="+Uri.encode(authentication.getUsername())+"&token="+authentication.getToken();
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Each link the page follows loads in this WebView rather than another app.
				view.loadUrl(url);
				return true;
			}
		});
		webView.addJavascriptInterface(this, "javatojs");
		webView.loadUrl(url);
		
	}
	
	/**
	 * Called from page script as javatojs.paySuccess(), and opens PostInfoSuccessUI.
	 */
	@JavascriptInterface
	public void paySuccess(){
		GOTO.execute(context, PostInfoSuccessUI.class, new Intent(), true);
	}
}
