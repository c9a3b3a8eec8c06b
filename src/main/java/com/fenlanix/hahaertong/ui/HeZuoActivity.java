/*
 * Shows a cooperation request form to a logged-in user and posts it to the server. onCreate first
 * sends unauthenticated users to ShouJiUI, registering this screen and its intent with
 * HistoryActivityStack as the login return target, and stops before binding any views. Otherwise
 * init binds four text fields and the submit handler validates them in order, then posts them with
 * the user's token parameters and id.
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlanix.android.core.GOTO;
import com.fenlanix.android.core.HistoryActivityStack;
import com.fenlanix.android.core.data.JsonDataInvoker;
import com.fenlanix.android.core.http.Http;
import com.fenlanix.android.core.security.authentication.AuthenticationContext;
import com.fenlanix.android.core.tools.ToastUtil;
import com.fenlanix.hahaertong.statusbareclipsedemo.utils.StatusBarUtil;
import com.fenlanix.hahaertong.utils.CommonUtil;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class HeZuoActivity extends Activity {
    Activity context;
    TextView txt_name,txt_phone,txt_adress,txt_hezuo;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.my_fragment_setting_hezuo);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.daohanglan_e), 0);
        context=this;
        if (!AuthenticationContext.isAuthenticated()) {
            HistoryActivityStack.setLoginBack(HeZuoActivity.class, getIntent());
            GOTO.execute(context, ShouJiUI.class, new Intent(), true);
            // Returning here leaves the fields unbound and the submit button with no listener.
            return;
        }
        CommonUtil.back(context);
        init();
        findViewById(R.id.post).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final FormBody.Builder body = AuthenticationContext.getUserAuthentication().getTokenBodyParams();
                body.add("id",AuthenticationContext.getUserAuthentication().getUserId());
                // Fields are checked in form order; the first empty one shows its own toast and
                // returns before anything is posted, e.g. a blank phone stops after name was
                // already added to body.
                String nameS=txt_name.getText().toString();
                if (nameS.equals("")||nameS==null){
                    ToastUtil.show(context,"请填写您的姓名",Toast.LENGTH_LONG);
                    return;
                }else {
                    body.add("name",nameS);
                }
                String phoneS=txt_phone.getText().toString();
                if (phoneS.equals("")||phoneS==null){
                    ToastUtil.show(context,"请填写您的电话",Toast.LENGTH_LONG);
                    return;
                }else {
                    body.add("contact_phone",phoneS);
                }
                String adressS=txt_adress.getText().toString();
                if (adressS.equals("")||adressS==null){
                    ToastUtil.show(context,"请填写您的地址",Toast.LENGTH_LONG);
                    return;
                }else {
                    // The address field is sent as activity_reservation and the content field as
                    // activity_describe.
                    body.add("activity_reservation",adressS);
                }
                String hezuoS=txt_hezuo.getText().toString();
                if (hezuoS.equals("")||hezuoS==null){
                    ToastUtil.show(context,"请填写内容",Toast.LENGTH_LONG);
                    return;
                }else {
                    body.add("activity_describe",hezuoS);
                }

                String url="https://www.app.example/index.php?app=activity&act=cooperation&client_type=APP";
                Http.post(context, url, body, new JsonDataInvoker() {
                    @Override
                    public void invoke(JSONObject obj) throws JSONException {
                        // The reply's return object carries error and errorinfo; errorinfo is
                        // always shown as a toast, and the screen closes only when error is "1".
                        JSONObject json = (JSONObject) obj.get("return");
                        String error=CommonUtil.getProString(json,"error");

                        ToastUtil.show(context, CommonUtil.getProString(json,"errorinfo"), Toast.LENGTH_LONG);
                        if (error.equals(1+"")){
                            finish();
                        }
                    }
                });

            }
        });

    }

    public void init(){
        txt_name=(TextView)findViewById(R.id.txt_name);
        txt_phone=(TextView)findViewById(R.id.txt_phone);
        txt_adress=(TextView)findViewById(R.id.txt_adress);
        txt_hezuo=(TextView)findViewById(R.id.txt_hezuo);


    }
}
