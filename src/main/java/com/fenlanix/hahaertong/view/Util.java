/*
 * Holds a single static helper that encodes a bitmap into an in-memory byte array.
 */
package com.fenlanix.hahaertong.view;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class Util {

	/**
	 * 图片转为PNG字节，needRecycle 为 true 时回收原图
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			// This runs after compress, so the encoded bytes are already in the stream when the
			// bitmap is freed.
			bmp.recycle();
		}
		return output.toByteArray();
	}
}
