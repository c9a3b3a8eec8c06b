/*
 * Creates two kinds of full-screen popups. popup builds and immediately shows a centred confirm
 * dialog held in its own local window, wires cancel to dismiss it and hands the OK button back to
 * the caller. popuppay builds a payment popup into the static window without showing it. popupshow
 * then shows that window at the bottom and popupdismiss closes it, so popuppay must run before
 * either of them.
 */
package com.fenlanix.hahaertong.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenlanix.hahaertong.ui.R;

public class PopupWindowView {
	/**
	 * Only the payment popup is kept here. popup uses a local variable of the same name, so a
	 * confirm dialog never replaces it.
	 */
	static PopupWindow window;
	/**
	 * 显示带确定、取消按钮的弹窗
	 * 
	 * @param context
	 * @param content
	 */
	public static Button popup(final Context context, String content) {
		View pay = LayoutInflater.from(context).inflate(
				R.layout.popupwindview, null);
		Button btn_ok = (Button) pay.findViewById(R.id.btn_ok);
		Button btn_cancel = (Button) pay.findViewById(R.id.btn_cancel);
		TextView txt_content = (TextView) pay.findViewById(R.id.txt_content);
		TextView view = (TextView) pay.findViewById(R.id.title);
			txt_content.setText(content);
		final PopupWindow window = new PopupWindow(pay,
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		window.setFocusable(true);
		window.setOutsideTouchable(true);
		ColorDrawable cd = new ColorDrawable(0x00000000);
		window.setBackgroundDrawable(cd);
		window.setAnimationStyle(R.style.popwin_anim_style);
		window.showAtLocation(pay, Gravity.CENTER, 0, 0);
		

		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				window.dismiss();

			}
		});

		// The OK button gets no listener here; the caller attaches its own click handling.
		return btn_ok;
	}

	/**
	 * 付费
	 */
	public static void popupshow(View pay) {
		// pay serves only as the anchor that supplies the window token.
		window.showAtLocation(pay, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 关闭付费
	 */
	public static void popupdismiss(View pay) {
		window.dismiss();
	}

	/**
	 * 付费
	 */
	public static TextView popuppay(final Context context, final View pay) {
		TextView txt_price = (TextView) pay.findViewById(R.id.txt_price);
		 window = new PopupWindow(pay, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		window.setFocusable(true);
		window.setOutsideTouchable(true);
		ColorDrawable cd = new ColorDrawable(0x00000000);
		window.setBackgroundDrawable(cd);
		window.setAnimationStyle(R.style.popwin_anim_style);

		
		pay.findViewById(R.id.back)
		.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				window.dismiss();	
			}
		});
		
		// Touches on the lrl area that fall outside the linearLayout1 panel dismiss the popup. The
		// panel location and getRawX/getRawY are both in screen coordinates. With the panel at (0,
		// 800) and a size of 1080x600, a touch at raw y 500 lies above it and closes the window.
		pay.findViewById(R.id.lrl)
				.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						int[] location = new int[2] ;
						  LinearLayout view=(LinearLayout) pay.findViewById(R.id.linearLayout1);  
				        view.getLocationOnScreen(location);  
				        int x = location[0];  
				        int y = location[1];
				        if(event.getRawX() < x || event.getRawX() > (x + view.getWidth()) || event.getRawY() < y || event.getRawY() > (y + view.getHeight()))
				        {
				        	window.dismiss();
				        }
						// Returning false leaves the touch unconsumed, so other handlers still
						// receive it.
						return false;
					}
				});
		return txt_price;
	}

}
