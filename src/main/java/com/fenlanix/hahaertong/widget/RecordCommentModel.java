/*
 * Posts a comment on a record, or a reply to one comment, reading the text from the content field
 * of the host activity. The UI binds the activity's content and postButton views. When the user is
 * signed in, a press runs post() directly; otherwise it registers post() as the login callback and
 * opens ShouJiUI first. setParent makes the next post a reply. A successful post clears the field,
 * restores the hint, drops the parent and then notifies PostComplete.
 */
package com.fenlanix.hahaertong.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.fenlanix.android.core.GOTO;
import com.fenlanix.android.core.HistoryActivityStack;
import com.fenlanix.android.core.data.JsonDataInvoker;
import com.fenlanix.android.core.http.Http;
import com.fenlanix.android.core.model.LoginModel;
import com.fenlanix.android.core.security.authentication.AuthenticationContext;
import com.fenlanix.android.core.tools.ToastUtil;
import com.fenlanix.hahaertong.bean.RecordCommentBean;
import com.fenlanix.hahaertong.bean.RecordDataBean;
import com.fenlanix.hahaertong.ui.R;
import com.fenlanix.hahaertong.ui.ShouJiUI;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordCommentModel {
    private final Activity context;
    private final UI ui;
    private final RecordDataBean bean;
    PostComplete postComplete;
    /**
     * Null means a top-level comment, and post() then sends zero or empty reply fields.
     */
    private RecordCommentBean parent;
    
    public RecordCommentModel(Activity context, RecordDataBean bean, PostComplete postComplete) {
        this.context = context;
        // The UI is built here, so the activity's layout must already contain the content and
        // postButton views when this object is created.
        ui = new UI(context);
        this.bean = bean;
        this.postComplete = postComplete;
    }
    
    /**
     * Makes the next post a reply to this comment, so parent must not be null. A successful post
     * resets the hint and clears this parent.
     */
    public void setParent(RecordCommentBean parent) {
        this.parent = parent;
        ui.content.setHint("回复    " + parent.getUsername());
        ui.content.setFocusable(true);
    }
    
    public class UI {
        private final EditText content;
        private final Button postButton;
        
        public UI(final Activity context) {
            content = (EditText) context.findViewById(R.id.content);
            postButton = (Button) context.findViewById(R.id.postButton);
            postButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!AuthenticationContext.isAuthenticated()) {
                        // The login listener runs post() once login completes, so text typed
                        // before logging in is still sent.
                        HistoryActivityStack.setLoginBack(null, null, new LoginModel.OnLoginListener() {
                            @Override
                            public void onLogin() {
                                post();
                            }
                        });
                        GOTO.execute(context, ShouJiUI.class, new Intent());
                    } else
                        post();
                }
            });
        }
    }
    
    public void post() {
        String content = ui.content.getText().toString();
        // Only an empty string is rejected; text made only of spaces passes and is posted.
        if (null == content || content.equals("") || content.length() < 1) {
            ToastUtil.show(context, "请输入评论", 1);
        } else {
            // The body starts from the user's token parameters, which is why the user must be
            // signed in before this runs.
            FormBody.Builder body = AuthenticationContext.getUserAuthentication().getTokenBodyParams();
            body.add("item_id", bean.getRecordId());
            body.add("content", content);
            // For a top-level comment parentId and reply_user_id are "0" and reply_user_name is
            // empty; for a reply all three come from the parent.
            body.add("parentId", parent == null ? "0" : parent.getCommentId());
            body.add("reply_user_name", parent == null ? "" : parent.getUsername());
            body.add("reply_user_id", parent == null ? "0" : parent.getUserId());
            
            // The progress dialog is indeterminate and cancelable, and the callback closes it
            // first whatever the result.
            final ProgressDialog progress = ProgressDialog.show(context, "", "提交中...", true, true);
            String url = "https://learn.kidsapp.example/index.php?app=record&act=comment_post";
            Http.post(context, url, body, new JsonDataInvoker() {
                @Override
                public void invoke(JSONObject result) throws JSONException {
                    progress.dismiss();
                    // An error key takes precedence and its text is shown as given; success
                    // requires comment_id, and any other reply counts as a failure.
                    if (result.has("error")) {
                        ToastUtil.show(context, result.getString("error"), 1);
                    } else {
                        if (result.has("comment_id")) {
                            InputMethodManager manager = ((InputMethodManager) context
                                    .getSystemService(Context.INPUT_METHOD_SERVICE));
                            manager.toggleSoftInput(0, 2);

                            ToastUtil.show(context, "发表成功！", 1);
                            ui.content.setText("");
                            ui.content.setHint("写评论");
                            // Clearing parent makes the next post a top-level comment again unless
                            // setParent is called.
                            parent = null;
                            
                            if (postComplete != null) postComplete.onSuccess();
                        } else
                            ToastUtil.show(context, "提交失败,请稍后再试", 1);
                    }
                }
            });
        }
    }
    
    /**
     * Called only after a post the server confirmed with comment_id; postComplete may be null, and
     * then nothing is notified.
     */
    public interface PostComplete {
        void onSuccess();
    }
}
