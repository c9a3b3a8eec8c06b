/*
 * Post-recording screen that uploads the record passed as the "bean" extra, then lets the user
 * view, share or leave it. It relies on context, bean, uploaded, doUpload, update and share
 * inherited from RecordUploadUI. Upload and share both call doUpload only when uploaded is false;
 * a successful result passes the server response to update. Upload then sets the "localRefresh"
 * flag and closes, while share shares right after. Finish sets the same flag and closes without
 * uploading.
 */
package com.fenlanix.hahaertong.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.tencent.stat.StatService;
import com.fenlanix.android.core.GOTO;
import com.fenlanix.android.core.tools.ToastUtil;
import com.fenlanix.hahaertong.R;
import com.fenlanix.hahaertong.bean.RecordDataBean;
import com.fenlanix.hahaertong.statusbareclipsedemo.utils.StatusBarUtil;
import com.fenlanix.hahaertong.utils.CommonUtil;
import com.fenlanix.hahaertong.utils.HttpMultipartPost;
import com.fenlanix.hahaertong.view.PreferencesUtil;

public class RecordSuccessUI extends RecordUploadUI {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_success);
        StatusBarUtil.setColor(RecordSuccessUI.this, Color.parseColor("#474751"), 1);
        context = this;
        CommonUtil.back(context);
        // Replaces the inherited bean with the serialized record passed in by the recorder screen.
        bean = (RecordDataBean) getIntent().getSerializableExtra("bean");
        View upload = findViewById(R.id.upload);
        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When already uploaded, a second tap only confirms and opens MyRecordUI instead
                // of posting again.
                if (uploaded) {
                    ToastUtil.show(context, "上传成功", Toast.LENGTH_LONG);
                    GOTO.execute(context, MyRecordUI.class, new Intent(), true);
                } else {
                    doUpload(new HttpMultipartPost.OnPostExecuteListener() {

                        @Override
                        public void onPostExecute(String string) {
                            // A null result or the literal text "null" counts as failure; nothing
                            // else changes, so the user can tap again.
                            if (string == null || string.equals("null")) {
                                ToastUtil.show(context, "上传失败", Toast.LENGTH_LONG);
                                return;
                            }
                            // Applies the server response before the refresh flag is saved and the
                            // screen closes.
                            update(string);
                            PreferencesUtil.saveString(context, "localRefresh", "yes", "localRefresh");
                            ToastUtil.show(context, "上传成功", Toast.LENGTH_LONG);
                            finish();
                        }
                    });
                }
            }
        });
        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatService.trackCustomEvent(context, "saveShareID", "录音保存分享");
                // Sharing needs an uploaded record, so it uploads first when needed; on failure
                // nothing is shared.
                if (uploaded) {
                    share();
                } else {
                    doUpload(new HttpMultipartPost.OnPostExecuteListener() {

                        @Override
                        public void onPostExecute(String string) {
                            if (string == null || string.equals("null")) {
                                ToastUtil.show(context, "上传失败", Toast.LENGTH_LONG);
                                return;
                            }
                            update(string);
                            share();
                        }
                    });
                }
            }
        });
        findViewById(R.id.finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sets the refresh flag even without an upload before closing.
                PreferencesUtil.saveString(context, "localRefresh", "yes", "localRefresh");
                finish();
            }
        });
    }

}
