/*
 * Handles the server's reply to a login request as a JsonDataInvoker. invoke dismisses the
 * progress dialog. Status 0 shows a wrong-credentials toast, status 1 runs doLogin, and any other
 * status or a missing status shows an error toast. doLogin stores the credentials, refreshes
 * UserBean, and on a first third-party login fetches the WeChat or QQ profile, posts the nickname
 * and gender, and downloads the avatar on a thread whose bitmap myHandler saves, uploads and then
 * deletes. The user then returns to the saved back item, or goes to LoginBind when no mobile
 * number is on record.
 */
package com.fenlanix.android.core.model;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.fenlanix.android.core.BackItem;
import com.fenlanix.android.core.GOTO;
import com.fenlanix.android.core.HistoryActivityStack;
import com.fenlanix.android.core.data.JsonDataInvoker;
import com.fenlanix.android.core.http.Http;
import com.fenlanix.android.core.security.authentication.AuthenticationContext;
import com.fenlanix.android.core.security.authentication.UserAuthentication;
import com.fenlanix.android.core.tools.Setting;
import com.fenlanix.android.core.tools.ToastUtil;
import com.fenlanix.hahaertong.bean.UserBean;
import com.fenlanix.hahaertong.ui.LoginBind;
import com.fenlanix.hahaertong.utils.CommonUtil;
import com.fenlanix.hahaertong.utils.HttpMultipartPost;
import com.fenlanix.lgc.view.HttpUitl;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import okhttp3.FormBody;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

//登录后操作
public class LoginModel extends JsonDataInvoker {
	private UserInfo mInfo;
	private Activity context;
	private ProgressDialog progressDialog;
	/**
	 * Set only by the constructor that takes a Tencent; qq reads its token, so use that
	 * constructor when type is qq.
	 */
	Tencent mTencent;
	OnLoginListener mOnLoginListener;
	String accessToken, openid, type;
	BackItem item;
	/**
	 * Created fresh in doLogin before wechat or qq runs, so the nickname and gender are added to
	 * an empty builder.
	 */
	FormBody.Builder body;
	/**
	 * Written by the profile callbacks and read by runnable on another thread, so it must be set
	 * before that thread starts.
	 */
	String img_url;
	
	//构造函数传入参数
	public LoginModel(Activity context, ProgressDialog progressDialog, String openid,
			String accessToken, String type, Tencent tencent) {
		this.context = context;
		this.progressDialog = progressDialog;
		this.accessToken = accessToken;
		this.openid = openid;
		this.type = type;
		this.mTencent = tencent;
	}
	
	public LoginModel(Activity context,ProgressDialog progressDialog, String openid,
					  String accessToken, String type) {
		this.context = context;
		this.progressDialog = progressDialog;
		this.accessToken = accessToken;
		this.openid = openid;
		this.type = type;
	}
	
	public void doBefor() {
		progressDialog.dismiss();
	}
	
	//请求服务器权限后登录
	private void doLogin(JSONObject result) throws JSONException{	
		UserAuthentication authentication=new UserAuthentication();
		authentication.setAuthenticated(true);
		// getString throws JSONException if token, username or userid is missing, which aborts the
		// login before AuthenticationContext or Setting is touched.
		authentication.setToken(result.getString("token"));
		authentication.setUsername(result.getString("username"));
		authentication.setUserId(result.getString("userid"));
		AuthenticationContext.setUserAuthentication(authentication);
		Setting.set(context, "username", authentication.getUsername());
		Setting.set(context, "userid", authentication.getUserId());
		Setting.set(context, "token", authentication.getToken());
		
		// 重新运行helper的方法，刷新UserBean中的数据
		UserBean userBean = UserBean.getBean();
		userBean.setNickname(authentication.getUsername());
		UserBean.init(context, userBean);
		
		// 为qq,微信第一次登录判断是否需要下载头像及用户资料
		if (result.has("checkhead") && result.getString("checkhead").equals("2")) {
			body = new FormBody.Builder();
			if (type.equals("wechat")) {
				wechat();
			}else if (type.equals("qq")) {
				qq();
			}
		}
		
		// 绑定手机或需要检查用户信息
		String mobile = CommonUtil.getProString(result, "mobile");
		if (mobile != null && !mobile.equals("")) {
			Setting.set(context, "mobile", result.getString("mobile"));
			
			ToastUtil.show(context, "登录成功", Toast.LENGTH_LONG);
			//返回前一视图
			item = HistoryActivityStack.getLoginBack();
			if (item == null) {			
				context.finish();
			}else {
				// Listeners run before navigation: first this model's own listener, then the one
				// stored on the back item.
				if (mOnLoginListener != null) {
					mOnLoginListener.onLogin();
				}
				if (item.getOnLoginListener() != null) {
					item.getOnLoginListener().onLogin();
				}
				if (item.getActivity() == null) {
					context.finish();
				}else {
					GOTO.execute(context, item.getActivity(), item.getIntent(), true);
				}
			}
		}else {
			Intent intent = new Intent(context, LoginBind.class);
			context.startActivityForResult(intent, 102);
			
		}
	}
	
	
	/**
	 * 微信资料数据中更新界面及下载图片
	 */
	private void wechat() {
		String url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + accessToken
				+"&openid=" + openid;
		Http.get(context, url,new JsonDataInvoker() {
			@Override
			public void invoke(JSONObject result) throws JSONException {
				String nick_name = result.get("nickname").toString() ;
				img_url = result.get("headimgurl").toString();
				// The avatar download runs on its own thread; its bitmap reaches myHandler, not
				// this callback.
				if (img_url != null) {
					Thread thread = new Thread(runnable);
					thread.start();
				}
				body.add("nick_name", nick_name);
				// WeChat's sex value is forwarded unchanged as gender, while qq maps its text
				// value to 1 or 2.
				body.add("gender", result.get("sex").toString());
				Http.post(context, "http://www.app.example/index.php?app=mmember&act=update", body, new JsonDataInvoker() {
					
					@Override
					public void invoke(JSONObject result) throws JSONException {
						
					}
				});
			}
		});
	}
	
	/**
	 * qq资料数据中更新界面及下载图片
	 */
	private void qq() {
		IUiListener listener = new IUiListener() {
			
			@Override
			public void onError(UiError uiError) {
				
			}
			
			@Override
			public void onComplete(Object response) {
				JSONObject json = (JSONObject) response;
				// Only a profile that contains figureurl is used; otherwise nothing is posted and
				// no avatar is fetched.
				boolean has = json.has("figureurl");
				try {
					if (has) {
						String name = json.getString("nickname");
						img_url = json.getString("figureurl_qq_2");
						Thread thread = new Thread(runnable);
						thread.start();
						String gender = "";
						// The value 男 maps to gender 1, and every other value maps to 2.
						if (json.getString("gender").equals("男")) {
							gender = "1";
						}else {
							gender = "2";
						}
						body.add("nick_name", name);
						body.add("gender", gender);
						Http.post(context, "http://www.app.example/index.php?app=mmember&act=update", body, new JsonDataInvoker() {
							
							@Override
							public void invoke(JSONObject result) throws JSONException {
								
							}
						});
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onCancel() {
				
			}
		};
		// UserInfo is built from the Tencent instance's token and reports to the listener above
		// asynchronously; onError and onCancel do nothing.
		mInfo = new UserInfo(context, mTencent.getQQToken());
		mInfo.getUserInfo(listener);
	}
	

	
	@Override
	public void invoke(JSONObject result) throws JSONException {
		// The dialog is dismissed before the status is checked, so it closes on every reply that
		// reaches invoke.
		doBefor();
		if (result != null && result.has("status")) {
			int status=result.getInt("status");
			switch (status) {
			case 0:
				ToastUtil.show(context, "用户名或密码错误！",Toast.LENGTH_LONG);
				break;
			case 1:
				doLogin(result);
				break;
			default:
				ToastUtil.show(context, "程序异常！", Toast.LENGTH_LONG);
				break;
			}
		}else {
			ToastUtil.show(context, "程序异常！", Toast.LENGTH_LONG);
		}
	}

	/**
	 * 下载图片网络图片函数
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// The download runs here, off the handler's thread; the bitmap goes back through
			// myHandler's queue to be saved and uploaded.
			Bitmap bmp = HttpUitl.getHttpBitmap(img_url);
			Message msg = myHandler.obtainMessage();
			msg.obj = bmp;
			myHandler.sendMessage(msg);
		}
	};

	@SuppressLint("HandlerLeak")
	public Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			try {
				Bitmap bmp = (Bitmap)msg.obj;
				if (bmp != null) {
					String SDPATH = Environment.getExternalStorageDirectory()
							+ "/";
					// The avatar is saved under a fixed name at the external storage root, so each
					// login overwrites it before it is passed to HttpMultipartPost.
					final String path = SDPATH + "cut" + ".png";
					FileOutputStream out;
					out = new FileOutputStream(path);
					bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
					out.flush();
					out.close();
					String url = "https://www.app.example/index.php?app=default&act=upload_header&client_type=APP";
					List<NameValuePair> body = AuthenticationContext
							.getUserAuthentication().getTokenParams();
					HttpMultipartPost post = new HttpMultipartPost(context,
							path, url, body, false);
					post.setOnPostExecuteListener(new HttpMultipartPost.OnPostExecuteListener() {

						@Override
						public void onPostExecute(String result) {
							File dele = new File(path);
							// The temporary PNG is removed only after the upload reports back.
							dele.delete();
						}
					});
					post.execute();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		};
	};
	public interface OnLoginListener {
		void onLogin();
	}
}
