/*
 * Shows a detail web page in a WebView, but only for an authenticated user; anyone else is
 * recorded for a return trip and sent to ShouJiUI instead. The "rid" extra picks one of two pages,
 * and the reservation page gets the first two token parameters appended as query pairs. A progress
 * dialog shown during onCreate is dismissed by MyWebViewClient when a page finishes loading. The
 * back key walks the WebView's history before it closes the activity.
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.fenlanix.android.core.GOTO;
import com.fenlanix.android.core.HistoryActivityStack;
import com.fenlanix.android.core.security.authentication.AuthenticationContext;
import com.fenlanix.hahaertong.utils.CommonUtil;
import com.fenlanix.lgc.fastscroll.CustomProgressDialog;

import java.util.List;

import org.apache.http.NameValuePair;

public class ActivityXiangQingUI extends Activity {
    WebView webView;
    Activity context;
    CustomProgressDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        if (!AuthenticationContext.isAuthenticated()) {
            // Stores this class and its launching intent so the login flow can come back to this
            // screen.
            HistoryActivityStack.setLoginBack(ActivityXiangQingUI.class, getIntent());
            GOTO.execute(this, ShouJiUI.class, new Intent(), true);
        } else {
            setContentView(R.layout.activityxiangqing_web);
            webView = (WebView) findViewById(R.id.webView);
            CommonUtil.back(context);
            Intent intent = getIntent();
            // Callers must pass a "rid" string extra; the literal value "rid" selects the generic
            // page, and any other value is used as a reservation id.
            String rid = intent.getExtras().getString("rid");
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new MyWebViewClient());
            List<NameValuePair> nameValuePairs = AuthenticationContext.getUserAuthentication().getTokenParams();
            // The token list needs at least two entries; each pair becomes "&name=value" so it
            // chains after the id, e.g. name "u" and value "a" give "&u=a".
            String username = "&" + nameValuePairs.get(0).getName() + "=" + nameValuePairs.get(0).getValue();
            String token = "&" + nameValuePairs.get(1).getName() + "=" + nameValuePairs.get(1).getValue();
            if (rid.equals("rid")) {
                webView.loadUrl("http://www.shop.example/mobile/index.php?app=activity_requirement");
            } else {
                webView.loadUrl("https://www.shop.example/index.php?app=my_reservation_list&act=view&client_type=APP&id=" + rid + username + token);
            }
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            // Kept in a field so MyWebViewClient's onPageFinished can dismiss it.
            dialog = new CustomProgressDialog(context, "加载中", R.anim.hei_loading);
            dialog.show();
        }
    }

    /**
     * Keeps every navigation inside this WebView and, after each page load, dismisses the dialog
     * and sets the header title.
     */
    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps followed links in this WebView instead
            // of handing them to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            super.onPageFinished(view, url);
            dialog.dismiss();
            TextView txt_left = (TextView) findViewById(R.id.title);
            txt_left.setText("详细信息");
            Drawable drawable = getResources().getDrawable(R.drawable.back);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());

        }

    }

    /**
     * Replaces the dialog field with a new one, so dismiss() acts on whichever dialog was created
     * most recently.
     */
    public void loading() {
        dialog = new CustomProgressDialog(context, "加载中", R.anim.hei_loading);
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through web history; only when there is none left does the activity
        // finish.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
