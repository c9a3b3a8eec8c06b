/*
 * Binds a reply box in the given activity to a topic and posts replies to the server. The
 * constructor builds UI, which looks up R.id.content and R.id.postButton in the activity, so the
 * activity's content view must already contain both. A button tap calls post directly when the
 * user is authenticated; otherwise it registers a login callback that calls post and then opens
 * ShouJiUI. post sends the token parameters plus topic_id, content and parentId while a progress
 * dialog shows. On a reply that carries response_id, it clears the input and calls
 * PostComplete.onSuccess.
 */
package com.fenlanix.hahaertong.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fenlanix.android.core.GOTO;
import com.fenlanix.android.core.HistoryActivityStack;
import com.fenlanix.android.core.data.JsonDataInvoker;
import com.fenlanix.android.core.http.Http;
import com.fenlanix.android.core.model.LoginModel;
import com.fenlanix.android.core.security.authentication.AuthenticationContext;
import com.fenlanix.android.core.tools.ToastUtil;
import com.fenlanix.hahaertong.bean.TopicBean;
import com.fenlanix.hahaertong.ui.R;
import com.fenlanix.hahaertong.ui.ShouJiUI;
import com.fenlanix.lgc.fastscroll.CustomProgressDialog;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 话题回复
 * 
 *
 * TopicResponseModel.java
 */
public class TopicResponseModel {
	/**
	 * Called only after the server answers with a response_id.
	 */
	public  interface PostComplete{
		public void onSuccess();
	}
	public TopicResponseModel(Activity context,TopicBean bean,PostComplete postComplete){
		this.context=context;
		this.ui= new UI(context);
		this.bean=bean;
		this.postComplete=postComplete;
	}
	PostComplete postComplete;
	private final TopicBean bean;
	/**
	 * 发表回复
	 */
	public void post(){
		final String content=ui.content.getText().toString();
		// Only the empty string is rejected; whitespace-only text such as " " has length 1 and is
		// sent.
		if(content==null||content.equals("")||content.length()<1){
			ToastUtil.show(context, "请输入评论", 1);
			return;
		}
		FormBody.Builder body=	AuthenticationContext.getUserAuthentication().getTokenBodyParams();
		body.add("topic_id",bean.getTopicId());
		body.add("content",content);
		body.add("parentId",parentId);
		// The progress dialog is dismissed in both callbacks, before any result is checked.
		final CustomProgressDialog dialog=new CustomProgressDialog(context, "提交中",R.anim.hei_loading);
		dialog.show();
		Http.post(context, "http://www.appsite.example/index.php?app=topic&act=response_post", body,
				new JsonDataInvoker() {

					@Override
					public void onError(Context c) {
						ToastUtil.show(c, "网络中断，请稍后再试",  1);
						dialog.dismiss();
					}

					@Override
					public void invoke(JSONObject result) throws JSONException {
						dialog.dismiss();
						// An error key takes precedence even if response_id is also present, and
						// its text becomes the toast.
						if(result.has("error"))
							ToastUtil.show(context, result.getString("error"), 1);
						else
						if(result.has("response_id")){
							ToastUtil.show(context, "发表成功！",  1);
							ui.content.setText("");
							// When postComplete is null, success only shows the toast and clears
							// the box.
							if(postComplete!=null)
							postComplete.onSuccess();
							}
						else{
							ToastUtil.show(context,"提交失败,请稍后再试",  1);
						}
					
						
					}
				});
	}
	private final Activity context;
	/**
	 * 回复父节点id
	 */
	private String parentId="0";
	/**
	 * parentId is sent with every post and stays "0" unless changed here.
	 */
	private void setParentId(String parentId){
		this.parentId=parentId;
	}
	public class UI{
		public UI(Activity context){
			this.context=context;
			this.content=(EditText) context.findViewById(R.id.content);
			this.postButton=(Button) context.findViewById(R.id.postButton);
			this.postButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(! AuthenticationContext.isAuthenticated()){
						HistoryActivityStack.setLoginBack(null, null, new LoginModel.OnLoginListener() {
							
							@Override
							public void onLogin() {
								post();
							}
						});
						GOTO.execute(context, ShouJiUI.class,new Intent());}
					else{
						post();
					}
					
				}
			});
		}
		
		private final Activity context;
		private final EditText content;
		private final Button postButton;
	}
private final UI ui;
}
