/*
 * Shows the activities of one category. The title and cate_id come from the Intent extras, and a
 * GET request fetches JSON. Gson maps the response into QinZiHuoDongModle, and its data items are
 * appended to the list backing the adapter. The adapter is bound to the empty list first, so the
 * notifyDataSetChanged call after the response is what makes rows appear.
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenlanix.android.core.data.JsonDataInvoker;
import com.fenlanix.android.core.http.Http;
import com.fenlanix.android.core.tools.ToastUtil;
import com.fenlanix.hahaertong.R;
import com.fenlanix.hahaertong.adapter.QinZiHuoDongBaseadapter;
import com.fenlanix.hahaertong.modle.QinZiHuoDongModle;
import com.fenlanix.hahaertong.utils.CommonUtil;
import com.fenlanix.lgc.fastscroll.CustomProgressDialog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ShouYeXia_QinActivity extends Activity
{
    RelativeLayout lrl_top;
    ListView mListView;
    /**
     * Shared with the adapter; it has to stay the same instance, because the response appends into
     * it instead of replacing it.
     */
    ArrayList<QinZiHuoDongModle.Data> list = null;
    QinZiHuoDongBaseadapter huodongapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frgment_shouye_all);
        CommonUtil.back(this);
        lrl_top = (RelativeLayout) findViewById(R.id.lrl_top);
        mListView = (ListView) findViewById(R.id.list);
        lrl_top.setVisibility(View.VISIBLE);
        Bundle bundle = getIntent().getExtras();
        String name = bundle.getString("name");
        String cate_id = bundle.getString("cate_id");
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(name);
        list = new ArrayList<QinZiHuoDongModle.Data>();
        huodongapter = new QinZiHuoDongBaseadapter(list, this);
        mListView.setAdapter(huodongapter);
        String url = "http://www.kidsapp.example";
        // With a cate_id the query filters by that category; without one it asks for use_coupon=1
        // instead, e.g. no cate_id gives .../index.php?app=listactivity&act=get_json&use_coupon=1.
        if (cate_id != null)
        {
            url += "/mobile/index.php?app=listactivity&act=get_json&cate_id=" + cate_id;
        }
        else
        {
            url += "/mobile/index.php?app=listactivity&act=get_json&use_coupon=1";
        }
        final CustomProgressDialog dialog = new CustomProgressDialog(this, "提交中", R.anim.hei_loading);
        dialog.show();
        Http.get(this, url, new JsonDataInvoker()
        {
            @Override
            public void onError(Context context)
            {
                ToastUtil.show(context, "网络中断，请稍后再试", 1);
                dialog.dismiss();
            }

            @Override
            public void invoke(JSONObject data) throws JSONException
            {
                // The dialog is dismissed both here and in onError, so it closes whether the
                // request succeeds or fails.
                dialog.dismiss();
                Gson gson = new Gson();
                QinZiHuoDongModle qinzihuodongmodle = gson.fromJson(data.toString(), QinZiHuoDongModle.class);
                list.addAll(qinzihuodongmodle.getData());
                huodongapter.notifyDataSetChanged();
            }

        });
    }

}
