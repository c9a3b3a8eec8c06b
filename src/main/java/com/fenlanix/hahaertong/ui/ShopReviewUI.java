/*
 * Shows one shop's reviews as a paged list, using the loading, adapter and URL hooks of
 * PageLoaderActivity. The shop ID from the intent is sent as the "id" parameter. A radio group
 * adds a "grade" filter and reloads the list. After each load, the "group" counts in the response
 * label the three grade buttons.
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.fenlanix.hahaertong.adapter.ReviewAdapter;
import com.fenlanix.hahaertong.bean.JsonParser;
import com.fenlanix.hahaertong.bean.ReviewBean;
import com.fenlanix.hahaertong.utils.CommonUtil;
import com.fenlanix.hahaertong.utils.ListPageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopReviewUI extends PageLoaderActivity {

    private Activity context;
    UI ui;
    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        setContentView(R.layout.shop_review);
        // context must be set before init, because getAdapter passes it to ReviewAdapter.
        this.context=this;
        init();
        CommonUtil.back(context);
    }

    @Override
    public void init() {
        // UI looks up its buttons while it is being constructed, so it must be created after
        // setContentView.
        ui = new UI();
        RadioGroup group = (RadioGroup) findViewById(R.id.group);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(RadioGroup radioGroup, int i) {
                checkedChanged(i);
            }
        });


        // The intent must carry extras with "shopId", and the ID is put into params before the
        // first load.
        String shopId = getIntent().getExtras().getString("shopId");
        params.put("id",shopId);
        super.init(true);
        pageLoader.setOnComplete(new ListPageLoader.OnLoaderComplete() {
            @Override public void execute(JSONObject data) {
                // The keys "1", "2" and "3" fill the three grade buttons. For example,
                // {"1":2,"2":0,"3":5} shows counts of 2, 0 and 5. If a key is missing, the labels
                // set before it keep their new text.
                if(data.has("group")){
                    try {
                        JSONObject group = data.getJSONObject("group");
                        ui.grade1.setText("差评("+group.getInt("1")+")");
                        ui.grade2.setText("中评("+group.getInt("2")+")");
                        ui.grade3.setText("好评("+group.getInt("3")+")");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override public void onError(Context context) {

            }
        });
        pageLoader.loadData(params);
    }

    /**
     * Only the three grade buttons set a filter. Once set, the grade stays in params for later
     * loads, because nothing here removes it.
     */
    public void checkedChanged(int res) {
        if(R.id.grade_1==res) {
            params.put("grade","1");
                reload();
        }else if(R.id.grade_2==res) {
            params.put("grade","2");
                reload();
        }else if(R.id.grade_3==res) {
            params.put("grade","3");
                reload();
        }

    }
    @Override
    public JsonParser getInstanceBean() {
        return new ReviewBean();
    }

    @Override
    public BaseAdapter getAdapter() {
        return new ReviewAdapter(context,list);
    }

    @Override
    public String getUrl() {
        return "http://www.app.example/index.php?app=list&act=show_reviews";
    }



    @Override
    public ListView getListView() {
        return (ListView) findViewById(R.id.list);
    }



    @Override
    public String getNoMessage() {
        return "当前还没有人发表点评哦，赶快发一个吧!";
    }

    @Override
    public View getTopview() {
        return null;
    }

    @Override
    public SwipeRefreshLayout getRefreshView() {
        return null;
    }

    /**
     * Its fields call findViewById when the object is created, so they point to the views of the
     * layout already set.
     */
    class UI{
        RadioButton grade1 = (RadioButton) findViewById(R.id.grade_1);
        RadioButton grade2 = (RadioButton) findViewById(R.id.grade_2);
        RadioButton grade3 = (RadioButton) findViewById(R.id.grade_3);
    }
}
