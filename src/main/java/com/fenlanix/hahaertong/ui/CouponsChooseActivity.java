/*
 * Fetches the coupons available for the item named by the "id" extra and lists them. Tapping a
 * coupon returns its name, id and integer amount to the caller with result code 1 and closes the
 * screen. The request posts the user's token parameters plus that id. While it runs, a progress
 * dialog is shown, and either callback dismisses it. When the list is empty, a prompt view is
 * shown; tapping it opens ActivityActivity with a fixed id.
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okhttputils.OkHttpUtils;
import com.fenlanix.android.core.GOTO;
import com.fenlanix.android.core.security.authentication.AuthenticationContext;
import com.fenlanix.android.core.tools.ToastUtil;
import com.fenlanix.hahaertong.adapter.CouponsAdapter;
import com.fenlanix.hahaertong.modle.CouponsModel;
import com.fenlanix.hahaertong.utils.CommonUtil;
import com.fenlanix.lgc.fastscroll.CustomProgressDialog;
import com.fenlanix.lgc.view.BeanCallBack;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Response;

public class CouponsChooseActivity extends Activity {

    Activity context;

    TextView txt_prompt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coupons_choose);
        context = this;
        CommonUtil.back(context);

        Intent intent = getIntent();
        txt_prompt = (TextView)findViewById(R.id.txt_prompt);
        txt_prompt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                // Passes a fixed id extra to ActivityActivity, independent of the "id" this screen
                // was opened with.
                intent.putExtra("id", "230067");
                GOTO.execute(context, ActivityActivity.class, intent);
            }
        });
        // Uses the current user's authentication without checking isAuthenticated first, so this
        // screen expects a logged-in user.
        FormBody.Builder builder = AuthenticationContext.getUserAuthentication().getTokenBodyParams();
        // The "id" string extra from the launching intent is sent as the form field "id".
        builder.add("id",intent.getStringExtra("id"));
        final CustomProgressDialog dialog = new CustomProgressDialog(this, "提交中", R.anim.hei_loading);
        dialog.show();
        OkHttpUtils.post("https://www.kids-app.example/index.php?app=balance&act=get_coupon_available&client_type=APP").tag(this)
                .requestBody(builder.build())
                .execute(new BeanCallBack<String>() {

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        ToastUtil.show(context,
                                "网络中断，请稍后再试", Toast.LENGTH_LONG);
                        dialog.dismiss();

                    }

                    @Override
                    public void onSuccess(final String s, Call call, Response response) {
                        Gson gson = new Gson();
                        // Gson creates an ArrayList for a List target, which lets the result be
                        // assigned to ArrayList. It is final so the item click listener can index
                        // into it by position.
                        final ArrayList<CouponsModel> couponsModels =  gson.fromJson(s,new TypeToken<List<CouponsModel>>(){}.getType());
                        dialog.dismiss();

                        // An empty result shows txt_prompt; any coupons hide it. The list adapter
                        // is still installed in both cases.
                        if(couponsModels.size()<=0)
                        {
                            txt_prompt.setVisibility(View.VISIBLE);
                        }else
                        {
                            txt_prompt.setVisibility(View.GONE);
                        }

                        ListView coupons_past = (ListView) findViewById(R.id.coupons_list);
                        // Mode 0 is the same adapter mode CouponsUI uses for its unused-coupon
                        // page.
                        CouponsAdapter couponsAdapter_past = new CouponsAdapter(context,couponsModels,0);
                        coupons_past.setAdapter(couponsAdapter_past);

                        coupons_past.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                Intent intent = new Intent();
                                intent.putExtra("name", couponsModels.get(position).getName());
                                intent.putExtra("id", couponsModels.get(position).getId());
                                // The amount text must be a whole number: "20" yields the int 20.
                                // Any text that Integer.parseInt cannot read throws inside the
                                // click handler before any result is set.
                                intent.putExtra("coupon_money", Integer.parseInt(couponsModels.get(position).getAmount()));
                                setResult(1, intent);
                                context.finish();
                            }
                        });
                    }
                });
    }
}
