/*
 * A payment-success screen that supplies SuccessUI with its title, description and button texts.
 * Its button forwards the intent this screen received to PaymentAllActivity.
 */
package com.fenlanix.hahaertong.ui;

import android.content.Intent;
import android.os.Bundle;

import com.fenlanix.android.core.GOTO;

public class BuySuccessUI extends SuccessUI {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onForwardClick() {

        // Reuses the incoming intent, so whatever extras it carries go on to the next screen.
        Intent intent = getIntent();

        GOTO.execute(context, PaymentAllActivity.class, intent, true);
    }

    @Override
    public String getTitleText() {
        return "付款成功";
    }

    @Override
    public String getDescText() {
        return "恭喜您支付成功";
    }

    @Override
    public String getButtonText() {
        return "查看订单";
    }
}
