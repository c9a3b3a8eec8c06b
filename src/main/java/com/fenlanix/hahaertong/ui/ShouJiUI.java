/*
 * Phone-number login screen built on BaseLoginUI, plus a QQ login path. MyUI hands BaseLoginUI the
 * username field, password field and login button. Tapping the QQ button starts the SDK login with
 * a BaseUiListener whose doComplete passes the returned token to doClientLogin. doClientLogin
 * posts the token to SiteUrl.QQLOGIN through a LoginModel and a progress dialog. The SDK's result
 * comes back through onActivityResult, which forwards it to mTencent so the listener can fire.
 * mTencent is created in onCreate and shared by the click handler, doClientLogin and
 * onActivityResult.
 */
package com.fenlanix.hahaertong.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.fenlanix.android.core.GOTO;
import com.fenlanix.android.core.HistoryActivityStack;
import com.fenlanix.android.core.http.Http;
import com.fenlanix.android.core.model.LoginModel;
import com.fenlanix.android.core.security.SiginManager;
import com.fenlanix.android.core.security.authentication.AuthenticationContext;
import com.fenlanix.android.core.tools.ToastUtil;
import com.fenlanix.android.core.ui.BaseLoginUI;
import com.fenlanix.hahaertong.R;
import com.fenlanix.hahaertong.statusbareclipsedemo.utils.StatusBarUtil;
import com.fenlanix.hahaertong.utils.CommonUtil;
import com.fenlanix.hahaertong.utils.QQConnectUtil;
import com.fenlanix.hahaertong.utils.SiteUrl;
import com.fenlanix.hahaertong.view.PreferencesUtil;
import com.fenlanix.lgc.fastscroll.CustomProgressDialog;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ShouJiUI extends BaseLoginUI
{
    /**
     * Created once in onCreate; the QQ click handler, onActivityResult and doClientLogin all use
     * it, so it has to exist before any of them run.
     */
    Tencent mTencent;
    /**
     * True while the password is masked; each tap on img_pwd_show flips it together with the eye
     * icon and the input type.
     */
    boolean isshow = true;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.daohanglan_e), 0);
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
    }

    @Override
    protected int getLoginContentView()
    {
        return R.layout.shouji_login;
    }

    @Override
    protected BaseLoginUI.UI getUI()
    {
        return new MyUI();
    }

    /**
     * Supplies the three widgets BaseLoginUI needs and wires the extra buttons; the constructor
     * looks views up with findViewById, so it only works once the login layout has been set.
     */
    class MyUI implements BaseLoginUI.UI
    {

        EditText username = null;
        EditText password = null;
        Button loginButton = null;
        ImageView img_pwd_show;

        MyUI()
        {
            username = (EditText) findViewById(R.id.login_username);
            password = (EditText) findViewById(R.id.login_password);
            loginButton = (Button) findViewById(R.id.login_button);
            img_pwd_show = (ImageView) findViewById(R.id.img_pwd_show);
            // A stored value of "0" is shown as an empty field; when nothing is stored, the
            // default "user" is filled in.
            String uname = PreferencesUtil.getString(context, "username", "user");
            username.setText(uname.equals("0") ? "" : uname);
            IUiListener listener = new BaseUiListener()
            {

                @Override
                protected void doComplete(JSONObject values)
                {
                    doClientLogin(values, "qq");
                }
            };
            findViewById(R.id.qqLogin).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    HistoryActivityStack.setLoginBack(null);
                    HaHaErTongActivity.NUM = 1;
                    // With a valid session a tap does nothing: there is no toast and no login
                    // call.
                    if (!mTencent.isSessionValid())
                    {
                        ToastUtil.show(ShouJiUI.this, "正在唤起QQ,请稍后...", 0);
                        mTencent.login(ShouJiUI.this, "all", listener);
                    }
                }
            });
            img_pwd_show.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View arg0)
                {
                    if (isshow)
                    {
                        isshow = false;
                        img_pwd_show.setImageResource(R.drawable.denglu_icon_kaiyan);
                        password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    }
                    else
                    {
                        isshow = true;
                        img_pwd_show.setImageResource(R.drawable.denglu_icon_biyan);
                        password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    }

                }
            });
            findViewById(R.id.findpwd).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    GOTO.execute(context, MobileFindPwdUI.class, new Intent());
                }
            });
            CommonUtil.back(context);
        }

        @Override
        public EditText getUsername()
        {
            return username;
        }

        @Override
        public EditText getPassword()
        {
            return password;
        }

        @Override
        public Button getLoginButton()
        {
            return loginButton;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Neither finish call returns early, so the result is still passed to mTencent below, and
        // the SDK still gets it for its listener.
        if (AuthenticationContext.isAuthenticated())
        {
            finish();
        }
        if (resultCode == 102)
        {
            finish();
        }
        mTencent.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Casts each successful response to JSONObject and routes it to doComplete, which does nothing
     * here and is overridden by the listener in MyUI; errors toast the detail, and both errors and
     * cancels dismiss the QQConnectUtil dialog.
     */
    private class BaseUiListener implements IUiListener
    {
        @Override
        public void onComplete(Object response)
        {
            doComplete((JSONObject) response);
        }

        protected void doComplete(JSONObject values)
        {

        }

        @Override
        public void onError(UiError e)
        {
            QQConnectUtil.toastMessage(ShouJiUI.this, "onError: " + e.errorDetail);
            QQConnectUtil.dismissDialog();
        }

        @Override
        public void onCancel()
        {
            QQConnectUtil.dismissDialog();
        }
    }

    /**
     * Reads openid, access_token and expires_in. If any of them is missing, getString throws, the
     * exception is only printed, and no dialog or request is made. The form always sends type
     * "qqconnectmobile", while the type argument ("qq" from MyUI) goes only to LoginModel, which
     * also receives the dialog shown before the post.
     */
    public void doClientLogin(JSONObject values, final String type)
    {
        try
        {
            String openid = values.getString("openid");
            String accessToken = values.getString("access_token");
            String expires = values.getString("expires_in");
            FormBody.Builder body = new FormBody.Builder();
            body.add("openid", openid);
            body.add("access_token", accessToken);
            body.add("expires", expires);
            body.add("type", "qqconnectmobile");
            // The sign is built from the openid and access token only; expires is not part of it.
            body.add("sign", SiginManager.getLoginSign(openid, accessToken));
            CustomProgressDialog dialog = new CustomProgressDialog(this, "登录中", R.anim.hei_loading);
            dialog.show();
            LoginModel loginModel = new LoginModel(this, dialog, openid, accessToken, type, mTencent);
            Http.post(this, SiteUrl.QQLOGIN, body, loginModel);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

    }

}
