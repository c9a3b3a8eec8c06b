/*
 * Shows a two-choice dialog, then starts WXEntryActivity with the chosen target and the share
 * content as intent extras.
 */
package com.fenlanix.hahaertong.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.fenlanix.hahaertong.ui.wxapi.WXEntryActivity;

/**
 * 分享到微信好友或朋友圈（由 WXEntryActivity 发送给微信）
 */
public class ShareUtil {

	public static void share(Context context, String title, String description, String url, String imgUrl,
			String type) {
		share(context, title, description, url, imgUrl, type, null);
	}

	/**
	 * type 为 "act" 且有返现 fanxian 时，在标题中提示分享可赚的金额
	 */
	public static void share(final Context context, final String title, final String description,
			final String url, final String imgUrl, String type, String fanxian) {
		String dialogTitle = "分享到";
		// Null, empty and "0" amounts mean no cashback: type "act" with "15" shows the earning
		// text, while with "0" the title stays "分享到".
		if ("act".equals(type) && fanxian != null && !fanxian.equals("") && !fanxian.equals("0")) {
			dialogTitle = "分享给好友，好友报名后你可赚" + fanxian + "元";
		}
		new AlertDialog.Builder(context).setTitle(dialogTitle)
				.setItems(new String[] { "微信好友", "微信朋友圈" }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// dianji：0 微信好友，1 朋友圈
						Intent intent = new Intent(context, WXEntryActivity.class);
						intent.putExtra("wechat", true);
						// which is the item index from setItems, so the order of that array
						// defines the dianji value.
						intent.putExtra("dianji", which);
						intent.putExtra("title", title);
						intent.putExtra("description", description);
						intent.putExtra("url", url);
						intent.putExtra("img_url", imgUrl);
						context.startActivity(intent);
					}
				}).setNegativeButton("取消", null).show();
	}
}
