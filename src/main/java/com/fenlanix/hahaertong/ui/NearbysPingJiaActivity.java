/*
 * Shows a star rating and text review form for a shop, or for a course when a goods id is passed,
 * and posts it to the server. Users who are not logged in are sent to the phone login screen, with
 * this activity recorded to return to afterwards. The rating bar listener stores the star count as
 * text in consult and updates the labels, and a text watcher shows how many characters are still
 * needed. The submit handler checks both values, posts them with the user's token parameters, and
 * on a "return" response shows the server message and finishes with result -1.
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lzy.okhttputils.OkHttpUtils;
import com.fenlanix.android.core.GOTO;
import com.fenlanix.android.core.HistoryActivityStack;
import com.fenlanix.android.core.security.authentication.AuthenticationContext;
import com.fenlanix.android.core.tools.ToastUtil;
import com.fenlanix.hahaertong.R;
import com.fenlanix.lgc.fastscroll.CustomProgressDialog;
import com.fenlanix.lgc.view.BeanCallBack;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评价
 *
 */
public class NearbysPingJiaActivity extends Activity {
	TextView post;// 提交
	RatingBar ratingbarId;
	TextView txt_fen, txt_pingjia, txt_zi, txt_title;
	EditText edt_pingjia;
	Activity context;
	/**
	 * Star count kept as text; "0" means no rating chosen, and submit refuses while it stays "0".
	 * Init also parses it to set the bar's starting rating.
	 */
	String consult = "0";
	String goodsid,shop_id,title;
	String cont;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 设置无标题
		// Not logged in: remember this class for after login, open ShouJiUI, and return before the
		// layout is set, so no views are touched.
		if (!AuthenticationContext.isAuthenticated()) {
			HistoryActivityStack.setLoginBack(NearbysPingJiaActivity.class);
			GOTO.execute(this, ShouJiUI.class, new Intent(), true);
			return;
		}
		setContentView(R.layout.activity_selectimg);
		context = this;
		Intent intent = getIntent();
		goodsid = intent.getStringExtra("goods_id");
		shop_id = intent.getStringExtra("shop_id");
		title = intent.getStringExtra("title");
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setText(title);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Init must run first because it assigns post, which the next line uses.
		Init();
		post.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Trimmed, so surrounding spaces do not count toward the 10-character minimum; for
				// example "  abcdef  " counts as 6 and is rejected.
				cont = edt_pingjia.getText().toString().trim();
				if (consult.equals("0")) {
					ToastUtil.show(context, "请选择总体评价", 1);
				} else if (cont.length()<10) {
					ToastUtil.show(context, "内容请输入10字以上", 1);
				} else {
					final CustomProgressDialog dialog = new CustomProgressDialog(
							context, "正在提交", R.anim.hei_loading);
					dialog.show();
					String url;
					// No "goods_id" extra gives a shop review request; otherwise a course review
					// request carries both shop_id and goods_id in the query.
					if(goodsid == null){
						url = "https://www.kids-app.example/index.php?app=store_api&act=shop_review_add&client_type=APP&shop_id="+shop_id;
					}else{
						url = "https://www.kids-app.example/index.php?app=store_api&act=course_review_add&client_type=APP&shop_id="
								+ shop_id + "&goods_id=" + goodsid;
					}
					// The token body parameters are the base; user id, shop id, review text and
					// the star count as "sort1" are added to them.
					FormBody.Builder body = AuthenticationContext
							.getUserAuthentication().getTokenBodyParams();
					body.add("user_id", AuthenticationContext
							.getUserAuthentication().getUserId());
					body.add("shop_id", shop_id);
					body.add("content", cont);
					body.add("sort1", consult);
					OkHttpUtils.post(url).tag(this)
							.requestBody(body.build())
							.execute(new BeanCallBack<String>() {

								@Override
								public void onSuccess(String response,
										Call call, Response response1) {
									dialog.dismiss();
									try {
										JSONObject jsonobj = new JSONObject(response);
										// "return" and "error" are checked separately. Only
										// "return" sets the result and closes the screen, using
										// its "errorinfo" text as the toast.
										if (jsonobj.has("return")) {
											JSONObject info = (JSONObject) jsonobj.get("return");
											ToastUtil.show(context,
													info.get("errorinfo").toString(),
													0);
											// -1 is Activity.RESULT_OK, so a caller started for a
											// result can tell that the review was accepted.
											NearbysPingJiaActivity.this.setResult(-1, new Intent());
											finish();
										}
										if (jsonobj.has("error")) {
											ToastUtil.show(context,
													jsonobj.get("content").toString(),
													0);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}

								@Override
								public void onError(Call call, Response response,
										Exception e) {
									super.onError(call, response, e);
									// On failure only the dialog is closed, and the form stays
									// open so the user can submit again.
									dialog.dismiss();
								}
							});
				}
			}
		});
	}

	/**
	 * Looked up in Init and hidden at once; nothing else uses it.
	 */
	private GridView noScrollgridview;

	public void Init() {
		post = (TextView) findViewById(R.id.post);
		ratingbarId = (RatingBar) findViewById(R.id.ratingbarId);
		txt_fen = (TextView) findViewById(R.id.txt_fen);
		txt_pingjia = (TextView) findViewById(R.id.txt_pingjia);
		edt_pingjia = (EditText) findViewById(R.id.edt_pingjia);
		txt_zi = (TextView) findViewById(R.id.txt_zi);
		ratingbarId.setRating(Float.parseFloat(consult));
		noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
		noScrollgridview.setVisibility(View.GONE);
		edt_pingjia.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				// Keeps the latest text so afterTextChanged can count it.
				temp = s;
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {
				// Remaining characters, floored at zero. For example 7 typed gives "还需3个字", and 12
				// gives 0. This count is untrimmed, while submit checks the trimmed text.
				int num = 10 - temp.length();
				if (num < 0)
					num = 0;
				txt_zi.setText("还需" + num + "个字");
			}
		});
		ratingbarId
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						 // Any fractional rating is dropped by the int cast. Dragging back to 0
						 // sets consult to "0" again, which blocks submit, and hides the score
						 // label.
						 consult = (int) rating + "";
						 txt_fen.setText((int) rating + "分");
						 switch ((int) (ratingBar.getRating())) {
							case 0:
								txt_fen.setVisibility(View.GONE);
								txt_pingjia.setText("点亮星星评分");
								break;
							case 1:
								txt_fen.setVisibility(View.VISIBLE);
								txt_pingjia.setText(" 很差");
								break;
							case 2:
								txt_fen.setVisibility(View.VISIBLE);
								txt_pingjia.setText(" 较差");
								break;
							case 3:
								txt_fen.setVisibility(View.VISIBLE);
								txt_pingjia.setText(" 一般");
								break;
							case 4:
								txt_fen.setVisibility(View.VISIBLE);
								txt_pingjia.setText(" 较好");
								break;
							case 5:
								txt_fen.setVisibility(View.VISIBLE);
								txt_pingjia.setText(" 完美");
								break;
							default:
								break;
							}
					}
				});
	}

	/**
	 * Last text seen by the watcher on edt_pingjia.
	 */
	private CharSequence temp;
}
