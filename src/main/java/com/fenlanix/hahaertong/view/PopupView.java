/*
 * Builds a wrap-content payment popup around a view the caller supplies, and dims the host
 * activity while that popup exists; showing the popup is left to the caller. backgroundAlpha
 * changes the alpha of the whole activity window, and the dismiss listener reuses it to restore
 * full opacity.
 */
package com.fenlanix.hahaertong.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 弹出窗口
 *
 */
public class PopupView {

	/**
	 * 付费
	 */
	public static PopupWindow popuppay(final Activity context, View pay,boolean isoff) {
		PopupWindow popWin = new PopupWindow(pay, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		popWin.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popWin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// isoff decides whether the popup takes focus, and with it key events and text input.
		popWin.setFocusable(isoff);
		popWin.setBackgroundDrawable(new BitmapDrawable());
		// Dimming starts as soon as the popup is built, not when it is shown, and only the dismiss
		// listener sets alpha back to 1.
		backgroundAlpha(0.7f, context);
		popWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1f, context);
			}
		});
		return popWin;
	}

	/**
	 * 设置背景透明度
	 */
	public static void backgroundAlpha(float bgAlpha, Activity context) {
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();
		lp.alpha = bgAlpha;
		context.getWindow().setAttributes(lp);
	}
	

}
