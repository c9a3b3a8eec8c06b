/*
 * Lists the full set of one category of a shop's entries that the launching screen passed in a
 * serialized NearbysXiangQingModel. The "type" extra picks the category: "pinglun" shows reviews
 * through CousultAdapter, and any other value shows activities or courses through
 * NearbysGengDuoAdapter. The header text comes from the "title" extra.
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlanix.hahaertong.adapter.CousultAdapter;
import com.fenlanix.hahaertong.adapter.NearbysGengDuoAdapter;
import com.fenlanix.hahaertong.modle.NearbysXiangQingModel;
import com.fenlanix.hahaertong.statusbareclipsedemo.utils.StatusBarUtil;
import com.fenlanix.hahaertong.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class NearbysGengDuoActivity extends Activity {
    Activity context;
    ListView xiangqing_list;
    List<NearbysXiangQingModel.Shop_act> list;
    TextView textView1;
    NearbysXiangQingModel model;
    /**
     * Read from the intent and only passed through to NearbysGengDuoAdapter. It is 0 when the
     * extra is absent.
     */
    int isnearbysxiangqing;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.nearbys_xiangqing_list);

        StatusBarUtil.setColor(this, getResources().getColor(R.color.daohanglan_e), 0);
        CommonUtil.back(this);
        textView1 = (TextView) findViewById(R.id.textView1);
        xiangqing_list = (ListView) findViewById(R.id.xiangqing_list);
        Bundle data = getIntent().getExtras();
        String title = data.getString("title");
        String type = data.getString("type");
        isnearbysxiangqing =data.getInt("isnearbysxiangqing");
        textView1.setText(title);
        // The model arrives already deserialized from the extras, so this screen makes no network
        // request.
        model = (NearbysXiangQingModel)data.getSerializable("gengduo");
        // type must be non-null, because equals is called on it directly.
        if(type.equals("pinglun")){
            CousultAdapter adapter = new CousultAdapter(context,model.getShopreview());
            xiangqing_list.setAdapter(adapter);

        }else{
            // Copies the chosen model list into a fresh list, so the adapter never holds the
            // model's own list.
            list = new ArrayList<>();
            // "act" selects activities. Any other non-"pinglun" value, whatever it is, falls
            // through to the education/course list.
            if(type.equals("act")){
                list.addAll(model.getShop_act());
            }else {
                list.addAll(model.getShop_edu());
            }
            NearbysGengDuoAdapter adapter = new NearbysGengDuoAdapter(context, list, isnearbysxiangqing);
            xiangqing_list.setAdapter(adapter);
        }
    }


}
