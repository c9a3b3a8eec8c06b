/*
 * Lists the reviews for one item. onCreate reads the "type" and "goods_id" extras, init looks up
 * the list and heading views, and getreview starts the request. The endpoint depends only on
 * whether "type" was supplied. The response, a JSON array, is parsed into CousultModle entries,
 * shown through CousultAdapter, and summed up in a heading with the entry count.
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lzy.okhttputils.OkHttpUtils;
import com.fenlanix.hahaertong.adapter.CousultAdapter;
import com.fenlanix.hahaertong.modle.CousultModle;
import com.fenlanix.lgc.view.BeanCallBack;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CousultActivity extends Activity {

    /**
     * Replaced with a new list on every successful response, so entries from an earlier request
     * never mix in.
     */
    ArrayList<CousultModle> zixun_list;
    ListView listview;
    TextView txt_num;
    /**
     * Only null versus non-null matters. Non-null selects the course review endpoint and the
     * "课程评价" heading; null selects the review list endpoint and the "活动评价" heading.
     */
    String type;
    String goodsId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.consult_activity);
        Bundle settings = getIntent().getExtras();
        type = settings.getString("type");
        goodsId = settings.getString("goods_id");
        // init must run first because the response callback writes into the views it looks up.
        init();
        getreview();
    }

    private void init() {
        listview = (ListView) findViewById(R.id.list);
        txt_num = (TextView) findViewById(R.id.txt_num);
    }

    public void getreview() {
        String url;
        if(type!=null) {
             url = "http://www.shop-site.example/index.php?app=store_api&act=course_review&goods_id=" + goodsId;
        }else{
             url = "http://www.shop-site.example/index.php?app=shop_api&act=get_review_list&client_type=APP&id=" + goodsId;
        }
        // Tagging the request with this activity lets OkHttpUtils match or cancel it by tag.
        OkHttpUtils
                .get(url)
                .tag(this)
                .execute(new BeanCallBack<String>() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        zixun_list = new ArrayList<>();
                        try {
                            // The body must be a top-level JSON array; each object in it becomes
                            // one CousultModle in response order.
                            JSONArray imagesJson = new JSONArray(s);
                            for (int i = 0; i < imagesJson.length(); i++) {
                                JSONObject jo = imagesJson.getJSONObject(i);
                                CousultModle bean = new CousultModle();
                                bean.parseJson(jo);
                                zixun_list.add(bean);
                            }
                           // With three entries and a type set, the heading reads "课程评价(3)". With
                           // none, the list is hidden and the heading is just "评价".
                           if (zixun_list.size() != 0) {
                               if(type!=null){
                                   listview.setVisibility(View.VISIBLE);
                                   txt_num.setText("课程评价(" + zixun_list.size() + ")");
                               }else{
                                   listview.setVisibility(View.VISIBLE);
                                   txt_num.setText("活动评价(" + zixun_list.size() + ")");
                               }
                            } else {
                                listview.setVisibility(View.GONE);
                                txt_num.setText("评价" );
                            }
                            // The adapter is set even when the list is empty, so the list view
                            // always shows the latest response.
                            CousultAdapter cousultAdapter = new CousultAdapter(CousultActivity.this, zixun_list);
                            listview.setAdapter(cousultAdapter);
                        } catch (JSONException e) {
                        }
                    }
                });
    }
}
