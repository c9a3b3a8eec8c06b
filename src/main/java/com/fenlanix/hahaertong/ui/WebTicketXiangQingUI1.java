/*
 * Fragment that shows a web page inside a CustomViewpager and registers its root view with the
 * pager at getPosition. Each time a page finishes loading, it asks the pager to reset its height
 * for the current item.
 */
package com.fenlanix.hahaertong.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenlanix.hahaertong.R;
import com.fenlanix.hahaertong.verticalslide.CustWebView;
import com.fenlanix.hahaertong.view.CustomViewpager;

/**
 * 门票详情页的第0页（图文详情）：网页显示在 CustomViewpager 里，并把自己登记给它以便按页调整高度。
 */
@SuppressLint("ValidFragment")
public class WebTicketXiangQingUI1 extends Fragment {

	CustomViewpager pagerView;
	String url;

	/**
	 * Used when the system recreates the fragment; in that case url comes from saved state and the
	 * pager from the container.
	 */
	public WebTicketXiangQingUI1() {
	}

	public WebTicketXiangQingUI1(CustomViewpager pagerView, String url) {
		this.pagerView = pagerView;
		this.url = url;
	}

	/**
	 * 本页在 pager 中的位置
	 */
	protected int getPosition() {
		// Protected, so a subclass can register at another pager position.
		return 0;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// After recreation the no-arg constructor leaves both fields null, so url is restored from
		// saved state and the pager is taken from the container when it is a CustomViewpager.
		if (url == null && savedInstanceState != null) {
			url = savedInstanceState.getString("url");
		}
		if (pagerView == null && container instanceof CustomViewpager) {
			pagerView = (CustomViewpager) container;
		}
		View view = inflater.inflate(R.layout.web_activity, null);
		CustWebView webview = (CustWebView) view.findViewById(R.id.fragment3_webview);
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Uses the pager's current item, not this page's position, so the height follows
				// whichever page is showing.
				pagerView.resetHeight(pagerView.getCurrentItem());
			}
		});
		webview.loadUrl(url);
		pagerView.setObjectForPosition(view, getPosition());
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so the no-arg recreation path can reload the same page.
		outState.putString("url", url);
	}
}
