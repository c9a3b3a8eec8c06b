/*
 * Shows a titled HTML page from two intent extras, "title" for the header text and "web" for the
 * markup, rendered in a WebView.
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenlanix.hahaertong.statusbareclipsedemo.utils.StatusBarUtil;
import com.fenlanix.hahaertong.utils.CommonUtil;

public class NearbysFenXiaoQuActivity extends Activity {
    Activity context;
      WebView txt_web;
      TextView textView1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.nearbys_gengduo_activity);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.daohanglan_e), 0);
        CommonUtil.back(context);
        textView1 = (TextView)findViewById(R.id.textView1);
        Bundle data = getIntent().getExtras();
        // Both extras are read without defaults, so a missing "web" arrives as null and the page
        // loads empty.
        String title = data.getString("title");
        String web = data.getString("web");
        textView1.setText(title);

        // For example, a web value of "\"<p>hi</p>\"" loads "<p>hi</p>", while null or a string
        // shorter than two characters loads an empty page.
        txt_web=(WebView)findViewById(R.id.webView);
        // strip the first and last character of the passed HTML
        txt_web.loadDataWithBaseURL(null,web != null && web.length() >= 2 ? web.substring(1, web.length()-1) : "", "text/html", "utf-8",null);
    }


}
