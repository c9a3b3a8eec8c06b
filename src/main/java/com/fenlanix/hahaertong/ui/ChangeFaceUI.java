/*
 * Subclasses call showSetHeaherWay. The chosen source starts the gallery or the camera for a
 * result, and onActivityResult decodes the image, crops it to a 250 px square and hands it to
 * upload. upload shows the square on headerIcon, writes it to a cache PNG and posts it with the
 * user's token, and both temporary files are deleted when the post reports back. The subclass must
 * set headerIcon before a photo returns.
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.ImageView;
import android.widget.Toast;

import com.fenlanix.android.core.security.authentication.AuthenticationContext;
import com.fenlanix.android.core.tools.ToastUtil;
import com.fenlanix.hahaertong.utils.HttpMultipartPost;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 可更换头像的页面基类：showSetHeaherWay 让用户从相册选或拍照，
 * 图片裁成正方形显示在 headerIcon 上并上传为头像。
 */
public class ChangeFaceUI extends Activity {

	/**
	 * Request codes that tell the two sources apart in onActivityResult.
	 */
	private static final int PHOTO_REQUEST_CAREMA = 1;
	private static final int PHOTO_REQUEST_GALLERY = 2;
	private static final String UPLOAD_URL = "https://www.app.example/index.php?app=default&act=upload_header&client_type=APP";

	protected Activity context;
	protected ImageView headerIcon;
	private File tempFile;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
	}

	// 弹出框选择头像来源
	public void showSetHeaherWay() {
		new AlertDialog.Builder(context)
				.setTitle("选择上传照片方式")
				.setItems(new String[] { "从相册中选择", "拍摄照片" }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							gallery();
						} else {
							camera();
						}
					}
				}).create().show();
	}

	public void gallery() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
	}

	public void camera() {
		// Fixed name in the external cache, so each capture overwrites the previous one.
		tempFile = new File(getExternalCacheDir(), "hahaertong_header.png");
		// The authority must match a FileProvider declared in the manifest, or getUriForFile
		// throws.
		Uri imageUri = FileProvider.getUriForFile(context, "com.fenlanix.hahaertong.ui.fileprovider", tempFile);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Lets the camera app write the photo through the content URI.
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed picker ends here with no message.
		if (resultCode != RESULT_OK) {
			return;
		}
		Bitmap bitmap = null;
		try {
			if (requestCode == PHOTO_REQUEST_GALLERY && data != null && data.getData() != null) {
				InputStream in = getContentResolver().openInputStream(data.getData());
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			} else if (requestCode == PHOTO_REQUEST_CAREMA && tempFile != null) {
				// With EXTRA_OUTPUT set, the camera returns no data, so the photo is read from
				// tempFile.
				bitmap = BitmapFactory.decodeFile(tempFile.getPath());
			}
		} catch (IOException | OutOfMemoryError e) {
			e.printStackTrace();
		}
		if (bitmap == null) {
			// Results for other request codes return silently.
			if (requestCode == PHOTO_REQUEST_GALLERY || requestCode == PHOTO_REQUEST_CAREMA) {
				ToastUtil.show(context, "无法读取照片！", Toast.LENGTH_LONG);
			}
			return;
		}
		// extractThumbnail scales and centre-crops, e.g. a 4000 x 3000 photo loses a strip from
		// each side before becoming 250 x 250.
		upload(ThumbnailUtils.extractThumbnail(bitmap, 250, 250));
	}

	/**
	 * 显示并上传头像（字段 portrait）
	 */
	private void upload(Bitmap face) {
		headerIcon.setImageBitmap(face);
		final File cut = new File(getCacheDir(), "cut.png");
		try {
			FileOutputStream out = new FileOutputStream(cut);
			// PNG is lossless, so the quality value of 100 has no effect.
			face.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
		} catch (IOException e) {
			ToastUtil.show(context, "头像保存失败", Toast.LENGTH_LONG);
			return;
		}
		HttpMultipartPost post = new HttpMultipartPost(context, cut.getPath(), UPLOAD_URL,
				AuthenticationContext.getUserAuthentication().getTokenParams(), "touxiang");
		post.setOnPostExecuteListener(new HttpMultipartPost.OnPostExecuteListener() {
			@Override
			public void onPostExecute(String result) {
				// Both files are removed once the post reports back, whether or not it succeeded.
				cut.delete();
				if (tempFile != null) {
					tempFile.delete();
				}
				// A null result counts as a failure.
				ToastUtil.show(context, result != null ? "头像已更新" : "头像上传失败", Toast.LENGTH_SHORT);
			}
		});
		post.execute();
	}
}
