/*
 * Login-gated page that loads the reservation form for the "id" extra in a WebView, passing the
 * username and token in the query string. When the user is not logged in, it stores itself for the
 * return path and opens ShouJiUI instead. The public success, loading, dismiss and paySuccess
 * methods drive navigation and the progress dialog from outside onCreate.
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenlanix.android.core.GOTO;
import com.fenlanix.android.core.HistoryActivityStack;
import com.fenlanix.android.core.security.authentication.AuthenticationContext;
import com.fenlanix.android.core.security.authentication.UserAuthentication;
import com.fenlanix.hahaertong.R;
import com.fenlanix.hahaertong.utils.CommonUtil;
import com.fenlanix.lgc.fastscroll.CustomProgressDialog;

public class PostInfoUI extends Activity {
    Activity context;
    CustomProgressDialog progress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The same login gate as the other screens: setLoginBack keeps this class and intent so
        // the flow can come back after ShouJiUI.
        if (!AuthenticationContext.isAuthenticated()) {
            HistoryActivityStack.setLoginBack(PostInfoUI.class, getIntent());
            GOTO.execute(context, ShouJiUI.class, new Intent(), true);
        } else {
            setContentView(R.layout.post_info);
            context = this;
            WebView webView = (WebView) this.findViewById(R.id.weView);
            CommonUtil.back(context);
            UserAuthentication userAuthentication = AuthenticationContext.getUserAuthentication();
            String id = getIntent().getExtras().getString("id");
            // The username is URL-encoded; the id and token are appended unchanged.
            String url = "https://www.portal.example/index.php?app=mreservation&is_mobile=1&id=" + id
                    + "&username=" + Uri.encode(userAuthentication.getUsername()) + "&token=" + userAuthentication.getToken();

            webView.getSettings().setJavaScriptEnabled(true);
            // Dismissed in onPageFinished, which runs for each page loaded in this WebView.
            progress = new CustomProgressDialog(context, "加载中", R.anim.hei_loading);
            progress.show();
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    progress.dismiss();
                }
            });
            webView.loadUrl(url);
        }
    }

    public void success() {
        GOTO.execute(context, PostInfoSuccessUI.class, new Intent(), true);
    }

    public void loading() {
        // Replaces the progress reference, so a later dismiss closes this submit dialog rather
        // than the loading one.
        progress = new CustomProgressDialog(context, "提交中", R.anim.hei_loading);
        progress.show();
    }

    public void dismiss() {
        progress.dismiss();
    }

    public void paySuccess() {
        // Goes to the same success screen as success().
        GOTO.execute(context, PostInfoSuccessUI.class, new Intent(), true);
    }

}
