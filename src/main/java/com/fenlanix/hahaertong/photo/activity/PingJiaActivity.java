/*
 * Lets a user rate and review an order, attach photos from the system picker, and send everything
 * in one multipart POST. onCreate seeds the rating and counter from stored preferences and wires
 * the buttons; onActivityResult decodes each picked image at reduced size into photos and adds a
 * matching thumbnail to images; post validates the text, encodes the photos as JPEG and uploads
 * them. photos and the children of images are kept in step by index, which is what lets a tap on a
 * thumbnail remove the right bitmap.
 */
package com.fenlanix.hahaertong.photo.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okhttputils.OkHttpUtils;
import com.fenlanix.android.core.security.authentication.AuthenticationContext;
import com.fenlanix.android.core.security.authentication.UserAuthentication;
import com.fenlanix.android.core.tools.ToastUtil;
import com.fenlanix.hahaertong.R;
import com.fenlanix.hahaertong.photo.util.PublicWay;
import com.fenlanix.hahaertong.utils.CommonUtil;
import com.fenlanix.hahaertong.view.PreferencesUtil;
import com.fenlanix.lgc.fastscroll.CustomProgressDialog;
import com.fenlanix.lgc.view.BeanCallBack;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 订单评价：星级、文字和最多 PublicWay.num 张照片。
 * 店铺和商品来自偏好 ord（store_id、goods_id），初始星级和字数来自偏好 pingjia（consult、cont）。
 */
public class PingJiaActivity extends Activity {

	private static final int REQUEST_IMAGE = 1;
	/**
	 * Upper bound on review length, used both by the live counter and by the check in post.
	 */
	private static final int MAX_LENGTH = 200;

	Activity context;
	RatingBar ratingBar;
	EditText content;
	TextView cont;
	LinearLayout images;
	/**
	 * Decoded photos in the order they were added; entry i matches child i of images.
	 */
	List<Bitmap> photos = new ArrayList<Bitmap>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pingjia_activity);
		context = this;
		CommonUtil.back(context);
		ratingBar = (RatingBar) findViewById(R.id.consult);
		// The stored value must be an integer string, since Integer.parseInt throws on anything
		// else.
		ratingBar.setRating(Integer.parseInt(PreferencesUtil.getString(context, "consult", "pingjia")));
		cont = (TextView) findViewById(R.id.cont);
		// Shows the stored count until the first edit, after which afterTextChanged shows the live
		// length, for example "12/200".
		cont.setText(PreferencesUtil.getString(context, "cont", "pingjia") + "/" + MAX_LENGTH);
		content = (EditText) findViewById(R.id.content);
		content.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Counts every character, spaces included, before trimming, so the figure can
				// differ from the trimmed length checked in post.
				cont.setText(s.length() + "/" + MAX_LENGTH);
			}
		});
		images = (LinearLayout) findViewById(R.id.images);
		findViewById(R.id.add_image).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The limit is enforced here, before the picker opens, not at upload time.
				if (photos.size() >= PublicWay.num) {
					ToastUtil.show(context, "最多选择" + PublicWay.num + "张照片", Toast.LENGTH_SHORT);
					return;
				}
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(intent, REQUEST_IMAGE);
			}
		});
		findViewById(R.id.post).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				post();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Ignores other requests, cancelled picks and results without a content Uri.
		if (requestCode != REQUEST_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		try {
			InputStream in = getContentResolver().openInputStream(data.getData());
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// The first pass reads only the image size without allocating pixels, so the sample
			// size can be chosen before the real decode.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(in, null, opts);
			in.close();
			int max = Math.max(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
			opts.inSampleSize = 1;
			// Doubles the sample size while half the longest side would still reach the screen's
			// longest side; a 4000x3000 photo on a 1920-pixel screen stops at 2 and decodes to
			// 2000x1500.
			while (Math.max(opts.outWidth, opts.outHeight) / (opts.inSampleSize * 2) >= max) {
				opts.inSampleSize *= 2;
			}
			// The bounds pass consumed the first stream, so a second stream is opened for the
			// pixel decode.
			opts.inJustDecodeBounds = false;
			in = getContentResolver().openInputStream(data.getData());
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
			in.close();
			if (bitmap == null) {
				ToastUtil.show(context, "无法读取照片！", Toast.LENGTH_SHORT);
				return;
			}
			// Added to photos just before its view is added to images, so both gain the new entry
			// at the same index.
			photos.add(bitmap);
			final ImageView image = new ImageView(context);
			int size = CommonUtil.transferPX(70, context);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.rightMargin = CommonUtil.transferPX(6, context);
			// The thumbnail is a centre-cropped square of the decoded bitmap; the full bitmap
			// stays in photos for the upload.
			image.setImageBitmap(ThumbnailUtils.extractThumbnail(bitmap, size, size));
			// 点击已选照片将其移除
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The index is looked up at tap time because earlier removals shift later
					// thumbnails left.
					int i = images.indexOfChild(image);
					photos.remove(i);
					images.removeViewAt(i);
				}
			});
			images.addView(image, lp);
		} catch (Exception e) {
			ToastUtil.show(context, "无法读取照片！", Toast.LENGTH_SHORT);
		} catch (OutOfMemoryError e) {
			ToastUtil.show(context, "无法读取照片！", Toast.LENGTH_SHORT);
		}
	}

	/**
	 * 提交评价（multipart：token、store_id、goods_id、sort1、content 和照片 images[]）
	 */
	void post() {
		String text = content.getText().toString().trim();
		// Uses the trimmed length, so leading and trailing spaces do not count toward the 8 to 200
		// character range.
		if (text.length() < 8) {
			ToastUtil.show(context, "评价内容不能少于8个字", Toast.LENGTH_LONG);
			return;
		}
		if (text.length() > MAX_LENGTH) {
			ToastUtil.show(context, "评价内容不能超过" + MAX_LENGTH + "个字", Toast.LENGTH_LONG);
			return;
		}
		UserAuthentication user = AuthenticationContext.getUserAuthentication();
		MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
		// Identity fields come from the current authenticated user; store and goods ids come from
		// the ord preferences.
		body.addFormDataPart("username", user.getUsername());
		body.addFormDataPart("token", user.getToken());
		body.addFormDataPart("user_id", user.getUserId());
		body.addFormDataPart("store_id", PreferencesUtil.getString(context, "store_id", "ord"));
		body.addFormDataPart("goods_id", PreferencesUtil.getString(context, "goods_id", "ord"));
		// The rating is truncated to an int, so 3.5 stars is sent as "3".
		body.addFormDataPart("sort1", String.valueOf((int) ratingBar.getRating()));
		body.addFormDataPart("content", text);
		for (int i = 0; i < photos.size(); i++) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Each photo is re-encoded as JPEG at quality 80 and sent under the repeated part name
			// images[], with a file name built from its index, such as img0.jpg.
			photos.get(i).compress(Bitmap.CompressFormat.JPEG, 80, out);
			body.addFormDataPart("images[]", "img" + i + ".jpg",
					RequestBody.create(MediaType.parse("image/jpeg"), out.toByteArray()));
		}
		// Both callbacks dismiss the dialog, so it does not stay up after the request ends.
		final CustomProgressDialog dialog = new CustomProgressDialog(context, "提交中", R.anim.hei_loading);
		dialog.show();
		OkHttpUtils.post("http://www.kidsapp.example/index.php?app=shop_api&act=add_review&client_type=APP")
				.requestBody(body.build()).execute(new BeanCallBack<String>() {
					@Override
					public void onError(Call call, Response response, Exception e) {
						dialog.dismiss();
						ToastUtil.show(context, "网络中断，请稍后再试", Toast.LENGTH_LONG);
					}

					@Override
					public void onSuccess(String o, Call call, Response response) {
						dialog.dismiss();
						try {
							JSONObject result = new JSONObject(o);
							ToastUtil.show(context, CommonUtil.getProString(result, "content"), Toast.LENGTH_LONG);
							// Only an error value of "1" closes the screen with RESULT_OK; any
							// other value leaves the form open with the server's message shown.
							if ("1".equals(CommonUtil.getProString(result, "error"))) {
								setResult(RESULT_OK);
								finish();
							}
						} catch (Exception e) {
							ToastUtil.show(context, "提交失败", Toast.LENGTH_LONG);
						}
					}
				});
	}
}
