/*
 * Asks for a name in a dialog and hands a non-empty entry to an OnRecordNameConfirm callback
 * before closing; empty input only shows a toast and keeps the dialog open. The negative button
 * and the dialog view both close it without calling the callback.
 */
package com.fenlanix.hahaertong.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenlanix.android.core.tools.ToastUtil;
import com.fenlanix.hahaertong.ui.R;

public class RecordNameDialog extends Dialog {
    
    protected Activity context;
    private final OnRecordNameConfirm mOnRecordNameConfirm;
    
    public RecordNameDialog(Activity contexts, OnRecordNameConfirm onRecordNameConfirm) {
        super(contexts, R.style.MyDialog);
        this.context = contexts;
        mOnRecordNameConfirm = onRecordNameConfirm;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.recordname_dialog);
        
        findViewById(R.id.confirmButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = ((TextView) findViewById(R.id.itemName)).getText().toString();
                // The check is on the raw text, so a name of only spaces is accepted.
                if (name.isEmpty()) ToastUtil.show(context, "请输入名字", 0);
                else {
                    // The callback runs before dismiss, while the dialog is still showing.
                    mOnRecordNameConfirm.onClick(name);
                    dismiss();
                }
            }
        });
        
        findViewById(R.id.negativeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        
        findViewById(R.id.dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
    
    /**
     * Callers subclass this and implement onClick, which receives the entered name.
     */
    public static abstract class OnRecordNameConfirm {
        public abstract void onClick(String name);
    }
}
