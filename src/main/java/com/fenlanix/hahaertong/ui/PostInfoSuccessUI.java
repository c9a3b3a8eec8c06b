/*
 * Success screen shown after reservation info is submitted; it supplies SuccessUI's title,
 * description and button texts, and its button opens MyReservationUI.
 */
package com.fenlanix.hahaertong.ui;

import android.content.Intent;
import android.os.Bundle;

import com.fenlanix.android.core.GOTO;

public class PostInfoSuccessUI extends SuccessUI {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onForwardClick() {
        Intent intent = new Intent();
        // context is inherited from SuccessUI.
        GOTO.execute(context, MyReservationUI.class, intent, true);
    }

    @Override
    public String getTitleText() {
        return "提交成功";
    }

    @Override
    public String getDescText() {
        return "提交信息成功";
    }

    @Override
    public String getButtonText() {
        return "查看我的报名预约";
    }
}
