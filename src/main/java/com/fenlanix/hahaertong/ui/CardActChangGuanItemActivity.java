/*
 * Acts as one page inside CardActChangGuanActivity. It supplies BabyPageLoaderActivity with its
 * list view, swipe-refresh view, adapter, parser bean and the URL taken from its own "url" extra.
 * It clears the shared BootUI date fields before calling the inherited init(). Its back key
 * follows the same rule as the host's back button.
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.fenlanix.hahaertong.adapter.CardItmeActivityAdapter;
import com.fenlanix.hahaertong.bean.ActivityBean;
import com.fenlanix.hahaertong.bean.JsonParser;

public class CardActChangGuanItemActivity extends BabyPageLoaderActivity {


    CardItmeActivityAdapter adapter;
    ImageView img_luyin;
    Activity context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.baby_fragment);
        context = this;
        // Resets the static BootUI date_type and date_id to empty strings before init() runs, so
        // this page does not load with values left by another screen.
        BootUI.date_type = "";
        BootUI.date_id = "";

        img_luyin = (ImageView) findViewById(R.id.img_luyin);
        img_luyin.setVisibility(View.GONE);
        init();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is the platform's back key. The branch mirrors the host's back button through
        // the static txt_back, and returning true consumes the event so the default back handling
        // does not also run.
        if (keyCode == 4) {
            if (null != CardActChangGuanActivity.txt_back && !CardActChangGuanActivity.txt_back.equals("")) {
                finish();
            } else {
                Intent intent = new Intent(context, HaHaErTongActivity.class);
                intent.putExtra("numpage", 1);
                startActivity(intent);
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }


    @Override
    public BaseAdapter getAdapter() {
        // Builds the adapter over the inherited list field, so the loader's data and the rows
        // shown are the same list.
        return new CardItmeActivityAdapter(context, list);
    }

    @Override
    public JsonParser getInstanceBean() {
        return new ActivityBean();
    }

    @Override
    public SwipeRefreshLayout getRefreshView() {
        return (SwipeRefreshLayout) findViewById(R.id.swiprefresh);
    }

    @Override
    public RelativeLayout getDuanView() {
        return null;
    }

    @Override
    public String getUrl() {
        // Reads the "url" extra that CardActChangGuanActivity put on this page's intent.
        return context.getIntent().getExtras().getString("url");
    }

    @Override
    public ListView getListView() {
        return (ListView) findViewById(R.id.list);
    }
}
