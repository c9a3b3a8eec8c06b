/*
 * Lets the user pick an image through the system content picker, reads a QR code from it with
 * zxing and returns the text to the caller. onCreate wires the choose button to start the picker.
 * onActivityResult loads the picked image and calls decode. If memory runs out, it reloads the
 * image at coarser sampling. It then either shows a toast and stays open, or finishes with the
 * result.
 */
package com.fenlanix.lgc.zxingframe.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.fenlanix.android.core.tools.ToastUtil;
import com.fenlanix.hahaertong.R;
import com.fenlanix.hahaertong.utils.CommonUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫码打卡。没有相机预览，改为让用户选一张二维码图片，用 zxing 识别。
 * 识别成功后以 RESULT_OK 返回 extras：result（二维码内容）和 rid（调用方传入的订单id）。
 */
public class CaptureActivity extends Activity {

	private static final int REQUEST_IMAGE = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture);
		CommonUtil.back(this);
		findViewById(R.id.choose).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(intent, REQUEST_IMAGE);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or empty pick returns without a message, leaving this screen open for
		// another choice.
		if (requestCode != REQUEST_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		String text = null;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = 1;
		boolean retry = true;
		// The loop repeats only after an OutOfMemoryError, and each retry doubles inSampleSize: a
		// 4000x3000 image is next loaded at 2000x1500, then at 1000x750.
		while (retry) {
			retry = false;
			InputStream in = null;
			try {
				in = getContentResolver().openInputStream(data.getData());
				Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
				in.close();
				in = null;
				text = decode(bitmap);
			} catch (OutOfMemoryError e) {
				// 图片过大时按更小的采样重新加载
				opts.inSampleSize *= 2;
				retry = true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException ignored) {
					}
				}
			}
		}
		if (text == null) {
			ToastUtil.show(this, "未识别到二维码，请重新选择", Toast.LENGTH_LONG);
			return;
		}
		Intent result = new Intent();
		result.putExtra("result", text);
		// The caller's rid is passed back unchanged, so it is null if the starting intent had
		// none.
		result.putExtra("rid", getIntent().getStringExtra("rid"));
		setResult(RESULT_OK, result);
		finish();
	}

	/**
	 * 识别图片中的二维码，失败时抛出异常
	 */
	static String decode(Bitmap bitmap) throws Exception {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// The buffer holds one ARGB int per pixel, row by row, which is the layout
		// RGBLuminanceSource reads.
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		return new QRCodeReader().decode(binary, hints).getText();
	}
}
