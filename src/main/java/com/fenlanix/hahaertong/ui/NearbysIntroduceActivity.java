/*
 * Shows a shop's profile page. onCreate binds the views, attaches an empty course adapter, and
 * requests the store JSON for the "id" extra while a loading dialog is shown. When the response
 * arrives it fills the header fields, sets a click target that opens the full description, and
 * builds the preview list of activities and courses. It then appends every course to the second
 * list and scrolls back to the top. A network error only shows a toast and closes the dialog.
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenlanix.android.core.GOTO;
import com.fenlanix.android.core.data.JsonDataInvoker;
import com.fenlanix.android.core.http.Http;
import com.fenlanix.android.core.tools.ToastUtil;
import com.fenlanix.hahaertong.adapter.ListCourseAdapter;
import com.fenlanix.hahaertong.adapter.NearbysXiangQingAdapter;
import com.fenlanix.hahaertong.bean.ShopBean;
import com.fenlanix.hahaertong.modle.NearbysXiangQingModel;
import com.fenlanix.hahaertong.statusbareclipsedemo.utils.StatusBarUtil;
import com.fenlanix.hahaertong.utils.CommonUtil;
import com.fenlanix.lgc.fastscroll.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 附近详情
 *
 */
public class NearbysIntroduceActivity extends Activity {
    Activity context;
    TextView title,shopName,txt_liulan,img_guanzhu,txt_yuyue;
    ListView xiangqing_list,jigou;
    ImageView img_logo,img_renzheng;
    /**
     * Owned by jigouadapter. It starts empty and is filled in place in the callback, so the
     * adapter sees the new rows after notifyDataSetChanged.
     */
    List<ShopBean> list;
    ListCourseAdapter jigouadapter;
    ScrollView scroll;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.nearbys_introduce_activity);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.daohanglan_e), 0);
        CommonUtil.back(this);
        Bundle data = getIntent().getExtras();
        String id = data.getString("id");
        title = (TextView)findViewById(R.id.title);
        img_logo = (ImageView)findViewById(R.id.img_logo);
        img_renzheng = (ImageView)findViewById(R.id.img_renzheng);

        shopName = (TextView)findViewById(R.id.shopName);
        img_guanzhu = (TextView)findViewById(R.id.img_guanzhu);
        txt_liulan = (TextView)findViewById(R.id.txt_liulan);
        txt_yuyue = (TextView)findViewById(R.id.txt_yuyue);
        xiangqing_list=(ListView)findViewById(R.id.xiangqing_list);
        jigou = (ListView)findViewById(R.id.jigou);
        scroll=(ScrollView)findViewById(R.id.scroll);
        // The adapter is attached before any data exists. This lets the callback add items to the
        // same list rather than create a new adapter.
        list = new ArrayList<>();
        jigouadapter = new ListCourseAdapter(context,list);
        jigou.setAdapter(jigouadapter);
        // Dismissed in both callbacks, so it closes whether the request fails or succeeds.
        CustomProgressDialog dialog = new CustomProgressDialog(this, "加载中...", R.anim.hei_loading);
        dialog.show();
        String url = "http://www.kids-app.example/index.php?app=store_api&act=get_store&store_id=" + id;
        Http.get(context, url, new JsonDataInvoker() {
            @Override
            public void onError(Context context) {
                ToastUtil.show(context, "网络中断，请稍后再试", 1);
                dialog.dismiss();
            }

            @Override
            public void invoke(JSONObject result) throws JSONException {
                // The model is final because the click listener created below reads it later.
                final NearbysXiangQingModel model = new NearbysXiangQingModel();
                model.parseJson(result);
                dialog.dismiss();
                title.setText(model.getStore_name());
                shopName.setText(model.getStore_name());
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .showImageForEmptyUri(R.drawable.brand_img_default)
                        .showImageOnFail(R.drawable.brand_img_default)
                        .build();//图片解析失败
                ImageLoader.getInstance().displayImage(model.getStore_logo(), img_logo, options);
                // An age of "0" means the shop has no certification: the badge is hidden and "未认证"
                // is shown. Any other value is shown as a year count, for example "3" becomes
                // "育儿帮第3年".
                if (model.getAge() != null && model.getAge().equals("0")) {
                   img_renzheng.setVisibility(View.GONE);
                    img_guanzhu.setText("未认证");
                }else {
                    img_guanzhu.setText("育儿帮第" + model.getAge() + "年");
                }
                try {
                    // Caps the shown view count. For example, "2500" is shown as is, "150000"
                    // becomes "100000+", and a null or non-numeric value throws
                    // NumberFormatException and shows "0".
                    int page = Integer.parseInt(model.getViews());

                    if (page < 100000) {
                        txt_liulan.setText(page + "");
                    } else {
                        txt_liulan.setText("100000+");
                    }
                } catch (NumberFormatException e) {
                    txt_liulan.setText("0");

                }
                txt_yuyue.setText(model.getAllreservation());
                // The listener is attached only after a successful load, so tapping the intro row
                // before then does nothing. It opens NearbysFenXiaoQuActivity with the description
                // HTML and the store name.
                findViewById(R.id.lin_jieshao).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Intent intent = new Intent();
                        intent.putExtra("web", model.getDescription());
                        intent.putExtra("title", model.getStore_name());
                        GOTO.execute(NearbysIntroduceActivity.this.context, NearbysFenXiaoQuActivity.class, intent);
                    }
                });
                // Builds one flat list for the preview. Each section starts with a synthetic
                // header entry that carries the section name in goods_name.
                final ArrayList<NearbysXiangQingModel.Shop_act> acts = new ArrayList<>();
                if (model.getShop_act()!=null) {
                    NearbysXiangQingModel.Shop_act shop_act = new NearbysXiangQingModel.Shop_act();
                    shop_act.setGoods_name("活动");
                    shop_act.setType("真他妈是sb");
                    // With more than two items, the header gets isnum "1" and only the first two
                    // items follow. Otherwise it gets "0" and all items follow. For example, 5
                    // activities give 3 entries, 2 activities give 3 entries, and an empty list
                    // gives the header alone.
                    if (model.getShop_act().size() > 2) {
                        shop_act.setIsnum("1");
                        acts.add(shop_act);
                        acts.add(model.getShop_act().get(0));
                        acts.add(model.getShop_act().get(1));
                    } else {
                        shop_act.setIsnum("0");
                        acts.add(shop_act);
                        acts.addAll(model.getShop_act());
                    }
                }
                // The course section follows the same rule as the activity section and is appended
                // after it, so activities always come first.
                if (model.getShop_edu()!=null) {
                    NearbysXiangQingModel.Shop_act shop_act2 = new NearbysXiangQingModel.Shop_act();
                    shop_act2.setGoods_name("课程/服务");
                    shop_act2.setType("真他妈是sb");
                    if (model.getShop_edu().size() > 2) {
                        shop_act2.setIsnum("1");
                        acts.add(shop_act2);
                        acts.add(model.getShop_edu().get(0));
                        acts.add(model.getShop_edu().get(1));
                    } else {
                        shop_act2.setIsnum("0");
                        acts.add(shop_act2);
                        acts.addAll(model.getShop_edu());
                    }
                }
                // The adapter also receives the whole model and the store name besides the flat
                // list.
                NearbysXiangQingAdapter adapter = new NearbysXiangQingAdapter(NearbysIntroduceActivity.this.context, acts, model,model.getStore_name(),1);
                xiangqing_list.setAdapter(adapter);
                // Every course from getAll goes into the list already bound to jigou. The notify
                // call makes the list show them.
                list.addAll(model.getAll());
                jigouadapter.notifyDataSetChanged();
                // Returns the page to the top after both lists are filled, since adding rows
                // changes the content height.
                scroll.scrollTo(0,0);
                scroll.smoothScrollTo(0,0);
            }
        });


    }
}
