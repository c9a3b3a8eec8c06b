/*
 * Shows a login-gated list of reservation orders fetched from the URL passed in the intent, and
 * handles a scan check-in returned by another activity. When the user is not authenticated,
 * onCreate records this screen and its intent for the return path and opens ShouJiUI, skipping all
 * other setup. Otherwise it builds the adapter over one shared list, shows the loading dialog and
 * calls initData, which refills that list from the server. onActivityResult posts the scanned
 * token and the "rid" extra, and after a successful check-in it calls initData again to refresh
 * the same list.
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okhttputils.OkHttpUtils;
import com.fenlanix.android.core.GOTO;
import com.fenlanix.android.core.HistoryActivityStack;
import com.fenlanix.android.core.data.JsonDataInvoker;
import com.fenlanix.android.core.http.Http;
import com.fenlanix.android.core.security.authentication.AuthenticationContext;
import com.fenlanix.android.core.security.authentication.UserAuthentication;
import com.fenlanix.android.core.tools.ToastUtil;
import com.fenlanix.hahaertong.R;
import com.fenlanix.hahaertong.adapter.PaymentAllAdapter;
import com.fenlanix.hahaertong.bean.ReservationBean;
import com.fenlanix.hahaertong.statusbareclipsedemo.utils.StatusBarUtil;
import com.fenlanix.hahaertong.utils.CommonUtil;
import com.fenlanix.hahaertong.widget.RefreshListView;
import com.fenlanix.lgc.fastscroll.CustomProgressDialog;
import com.fenlanix.lgc.view.BeanCallBack;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentDaiPingJiaUI extends Activity {
    Activity context;
    CustomProgressDialog dialog;
    RefreshListView list_view;
    /**
     * Backing list handed to the adapter once; initData clears and refills this same instance, so
     * notifyDataSetChanged shows the new rows without replacing the adapter.
     */
    ArrayList<ReservationBean> list;
    PaymentAllAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.paymentactivity);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.daohanglan_e), 0);
        CommonUtil.back(context);
        // In the unauthenticated branch the list, adapter and dialog stay null, because initData
        // is never reached.
        if (!AuthenticationContext.isAuthenticated()) {
            HistoryActivityStack.setLoginBack(PaymentDaiPingJiaUI.class, getIntent());
            GOTO.execute(context, ShouJiUI.class, new Intent(), true);
        } else {
            TextView textView1 = (TextView) this.findViewById(R.id.textView1);

            // The "title" extra is a precondition: it is compared with equals, so it must be
            // present.
            String title = getIntent().getStringExtra("title");
            // The reminder view is made visible only when the title exactly matches the
            // pending-review order title.
            if (title.equals("待评价订单")) {
                this.findViewById(R.id.pinlun_tixing).setVisibility(View.VISIBLE);
            }
            textView1.setText(title);

            list_view = (RefreshListView) findViewById(R.id.coupons_list);
            list = new ArrayList<ReservationBean>();
            adapter = new PaymentAllAdapter(context, list, "");
            list_view.setAdapter(adapter);

            // Shown before the first request; both initData callbacks close it.
            dialog = new CustomProgressDialog(context, "提交中",
                    R.anim.hei_loading);
            dialog.show();

            initData();
        }
    }

    /**
     * Posts the user's token form fields to the "url" extra; the invoker gets invoke with the
     * parsed JSON on success and onError on a network failure.
     */
    private void initData() {
        String url = getIntent().getStringExtra("url");
        UserAuthentication userAuthentication = AuthenticationContext.getUserAuthentication();
        FormBody.Builder body = userAuthentication.getTokenBodyParams();

        Http.post(context, url, body, new JsonDataInvoker() {
            @Override
            public void onError(Context context) {
                ToastUtil.show(context, "网络中断，请稍后再试", Toast.LENGTH_LONG);
                // The isShowing check matters because initData also runs after a check-in, when
                // this dialog has already been dismissed.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void invoke(JSONObject result) throws JSONException {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Without a "data" key the old rows stay on screen and only a data-error toast
                // appears; an empty array clears the list to zero rows.
                if (result.has("data")) {
                    list.clear();
                    JSONArray arr = result.getJSONArray("data");
                    for (int i = 0; i < arr.length(); i++) {
                        ReservationBean bean = new ReservationBean();
                        // Each element of the array must be a JSON object; it is cast directly
                        // before parsing into a ReservationBean.
                        JSONObject temp = (JSONObject) arr.get(i);
                        bean.parseJson(temp);
                        list.add(bean);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtil.show(PaymentDaiPingJiaUI.this.context, "数据异常", Toast.LENGTH_LONG);

                }
            }
        });
    }

    /**
     * Acts only on RESULT_OK, and then the returned intent must carry a "result" extra (the
     * scanned text) and a "rid" extra.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            String scanResult = data.getExtras().getString("result");

            UserAuthentication userAuthentication = AuthenticationContext.getUserAuthentication();
            FormBody.Builder body = userAuthentication.getTokenBodyParams();
            // Only the scanned text is URL-encoded; rid is appended unchanged.
            String url = "http://www.portal.example/index.php?app=reservation_api&act=daka&dakatoken=" + Uri.encode(scanResult)
                    + "&rid=" + data.getStringExtra("rid") + "&client_type=APP";
            // A local dialog, so this submit spinner does not replace the list-loading dialog held
            // in the field.
            final CustomProgressDialog dialog = new CustomProgressDialog(context, "正在提交", R.anim.hei_loading);
            dialog.show();
            OkHttpUtils.post(url)
                    .tag(this)
                    .requestBody(body.build())
                    .execute(new BeanCallBack<String>() {
                        @Override
                        public void onSuccess(String response, Call call, Response httpResponse) {
                            dialog.dismiss();
                            try {
                                JSONObject result = new JSONObject(response);
                                // A string "error" equal to "1" counts as success, for example
                                // {"error":"1"} gives a success toast and a reload;
                                // {"error":"0","content":"X"} toasts X. If "content" is missing,
                                // getString throws and the catch block runs.
                                if (result.has("error") && result.getString("error").equals("1")) {
                                    ToastUtil.show(context, "打卡成功", Toast.LENGTH_LONG);
                                    initData();
                                } else {
                                    ToastUtil.show(context, result.getString("content"), Toast.LENGTH_LONG);
                                }
                            } catch (JSONException e) {
                                // A malformed reply still triggers a reload, so the list reflects
                                // whatever the server recorded.
                                e.printStackTrace();
                                ToastUtil.show(context, "数据异常", Toast.LENGTH_LONG);
                                initData();
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            ToastUtil.show(context, "网络中断，请稍后再试", Toast.LENGTH_LONG);
                            dialog.dismiss();
                        }
                    });
        }
    }
}
