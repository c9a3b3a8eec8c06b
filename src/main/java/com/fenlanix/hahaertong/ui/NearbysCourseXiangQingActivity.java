/*
 * Shows the details of one nearby course. onCreate reads the shop and goods ids from the launching
 * intent, then jiazai fetches the detail JSON under a loading dialog. On success the response is
 * parsed into a NearbyYuYueModel and initView places two fragments built from it into the layout.
 * On a network error only a toast is shown and no fragments are added.
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.tencent.stat.StatService;
import com.fenlanix.android.core.data.JsonDataInvoker;
import com.fenlanix.android.core.http.Http;
import com.fenlanix.android.core.tools.ToastUtil;
import com.fenlanix.hahaertong.modle.NearbyYuYueModel;
import com.fenlanix.hahaertong.statusbareclipsedemo.utils.StatusBarUtil;
import com.fenlanix.hahaertong.utils.CommonUtil;
import com.fenlanix.hahaertong.verticalslide.NearbysVerticalFragment1;
import com.fenlanix.hahaertong.verticalslide.NearbysVerticalFragment3;
import com.fenlanix.lgc.fastscroll.CustomProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 附近课程详情
 *
 */
public class NearbysCourseXiangQingActivity extends FragmentActivity {
    /**
     * Set once in onCreate and used as the context for the HTTP request.
     */
    Activity context;
    String shop_id;
    String goods_id;
    /**
     * Filled only when the request succeeds, so it stays null while loading or after an error.
     */
    NearbyYuYueModel model;
    private NearbysVerticalFragment1 fragment1;
    private NearbysVerticalFragment3 fragment3;
    FragmentTransaction transaction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.nearbys_course_xiangqing_activity);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.daohanglan_e), 0);
        StatService.trackCustomEvent(context, "detailedID", "进入详情页");
        CommonUtil.back(this);
        // Both ids must be present in the extras, because they are appended directly into the
        // request query string.
        Bundle data = getIntent().getExtras();
        shop_id = data.getString("shop_id");
        goods_id = data.getString("goods_id");
        // Runs last, after the layout exists, because the success callback places fragments into
        // containers from that layout.
        jiazai();
    }

    private void jiazai() {
        // The dialog is dismissed in both callbacks, so every completed request, failed or
        // successful, closes it.
        CustomProgressDialog dialog = new CustomProgressDialog(this, "加载中", R.anim.hei_loading);
        dialog.show();

        String url = "http://www.kids-app.example/index.php?app=store_api&act=get_sty&shop_id=" + shop_id + "&goods_id=" + goods_id;
        Http.get(context, url, new JsonDataInvoker() {

            @Override
            public void onError(Context context) {
                ToastUtil.show(context, "网络中断，请稍后再试", 1);
                dialog.dismiss();
            }

            @Override
            public void invoke(JSONObject result) throws JSONException {
                model = new NearbyYuYueModel();
                model.parseJson(result);
                dialog.dismiss();
                // Runs after the dialog is dismissed, so the fragments appear only once loading
                // has finished.
                initView(model);
            }
        });
    }

    private void initView(NearbyYuYueModel model) {
        fragment1 = new NearbysVerticalFragment1();
        fragment1.xiangQingValue(model);
        // The lower fragment receives only the description text, while the upper fragment gets the
        // whole model.
        fragment3 = NearbysVerticalFragment3.newInstance(model.getDescription());
        // Uses commitAllowingStateLoss because the network callback can arrive after the activity
        // has saved its state, where a plain commit would throw IllegalStateException.
        getSupportFragmentManager().beginTransaction().replace(R.id.first, fragment1,"fragment1").replace(R.id.second, fragment3,"fragment3").commitAllowingStateLoss();
    }
}
