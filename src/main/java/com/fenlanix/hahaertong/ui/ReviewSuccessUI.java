/*
 * Defines the success screen shown after a review is submitted, supplying the title, description
 * and button text to SuccessUI and closing on the forward button.
 */
package com.fenlanix.hahaertong.ui;

import android.os.Bundle;

public class ReviewSuccessUI extends SuccessUI {
    @Override
    public void onCreate(Bundle savedState){
        super.onCreate(savedState);
    }

    @Override
    public void onForwardClick() {
        // The forward button only closes this screen, which returns the user to whatever was
        // underneath it.
        finish();
    }

    @Override
    public String getTitleText() {
        return "点评成功";
    }

    @Override
    public String getDescText() {
        return "点评成功";
    }

    @Override
    public String getButtonText() {
        return "确定";
    }
}
