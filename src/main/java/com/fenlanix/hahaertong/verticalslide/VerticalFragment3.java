/*
 * Builds a three-page activity detail screen in a ViewPager kept in step with a three-tab
 * RadioGroup: an HTML description loaded from the shop site, a review list, and a message list
 * with a popup for posting new messages. onActivityCreated first fetches the item's JSON to learn
 * store_id and goods_name. Only then does it call showDate to build the pages, because posting a
 * message sends both values. The message page, its popup and getreview share fields; the initial
 * build and the popup's post handler both call getreview, which refills the list the adapter
 * already holds. Requests tagged with the fragment are cancelled in onDestroy.
 */
package com.fenlanix.hahaertong.verticalslide;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okhttputils.OkHttpUtils;
import com.fenlanix.android.core.GOTO;
import com.fenlanix.android.core.HistoryActivityStack;
import com.fenlanix.android.core.data.JsonDataInvoker;
import com.fenlanix.android.core.security.authentication.AuthenticationContext;
import com.fenlanix.android.core.tools.ToastUtil;
import com.fenlanix.hahaertong.adapter.CousultAdapter;
import com.fenlanix.hahaertong.adapter.MyPagerAdapter;
import com.fenlanix.hahaertong.adapter.ZiXunAdapter;
import com.fenlanix.hahaertong.modle.CousultModle;
import com.fenlanix.hahaertong.modle.ZiXunModle;
import com.fenlanix.hahaertong.ui.R;
import com.fenlanix.hahaertong.ui.ShouJiUI;
import com.fenlanix.hahaertong.ui.ZiXunActivity;
import com.fenlanix.hahaertong.utils.DataContext;
import com.fenlanix.lgc.view.BeanCallBack;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VerticalFragment3 extends Fragment {

	EditText edt_content;
	Activity context;
	String store_id;
	ViewPager pagerView;
	LinearLayout lin;
	TextView txt_num;
	TextView liuyan_top;
	TextView txt_liuyan;
	TextView tishi;
	String item_name;
	PopupWindow window;
	ImageView img_cancel;
	ImageView img_save;
	View view;
	View manyi;
	ZiXunAdapter adapter;
	ArrayList<ZiXunModle> zixun_list;
	ListView listview;
	String goodsId;
	RadioButton pinglun;
	View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.vertical_fragment3, null);
		return rootView;
	}
	/**
	 * Lets the host make an outside view open the message popup. The null check covers clicks that
	 * arrive before the item JSON has come back and ziXun has created the window.
	 */
	public void verticalValue(final View dibu) {
		dibu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (window != null) {
					window.showAtLocation(dibu,
							Gravity.BOTTOM, 0, 0);
				}
			}

		});

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		context = this.getActivity();
		// The activity's "id" extra is the goods id used in every URL and message post on this
		// screen.
		goodsId = context.getIntent().getExtras().getString("id");
		pinglun = (RadioButton) rootView.findViewById(R.id.pinglun);
		// The pages are built in the callback, not here, so store_id and item_name are already set
		// before any message can be posted.
		DataContext.getJson(
				context,
				"http://www.shop.example/mobile/index.php?app=activity&act=get_json&id="
						+ goodsId, 3600L, new JsonDataInvoker() {
					@Override
					public void invoke(JSONObject result) throws JSONException {
						// If either key is missing, get throws JSONException and showDate is not
						// reached from here.
						store_id = result.get("store_id").toString();
						item_name = result.get("goods_name").toString();
						showDate();
					}
				});
	}
	private View webXiangQing() {

		View web_view = LayoutInflater.from(context).inflate(
				R.layout.web_activity, null);

		String url = "http://www.shop.example/index.php?app=msearch&act=minfo_desc&id="
				+ goodsId;

		CustWebView webview = (CustWebView) web_view
				.findViewById(R.id.fragment3_webview);
		WebSettings webSettings = webview.getSettings();
		webSettings.setAllowFileAccess(true);
		webSettings.setSupportZoom(false);
		// Returning true after loading the URL itself keeps clicked links inside this WebView.
		webview.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		webview.loadUrl(url);

		return web_view;
	}

	private View cousult() {
		View cousult = LayoutInflater.from(context).inflate(
				R.layout.consult_activity, null);
		final ListView listview = (ListView) cousult.findViewById(R.id.list);
		final TextView txt_num = (TextView) cousult.findViewById(R.id.txt_num);
		String url = "http://www.shop.example/index.php?app=shop_api&act=get_review_list&client_type=APP&id="
				+ goodsId;

		OkHttpUtils.get(url).tag(this).execute(new BeanCallBack<String>() {

			@Override
			public void onSuccess(String response, Call call, Response response2) {
				ArrayList<CousultModle> zixun_list = new ArrayList<CousultModle>();
				try {
					JSONArray imagesJson = new JSONArray(response);
					for (int i = 0; i < imagesJson.length(); i++) {
						JSONObject item = imagesJson.getJSONObject(i);

						CousultModle bean = new CousultModle();
						bean.parseJson(item);
						zixun_list.add(bean);
					}
					// Besides the page title, a non-empty result also writes the count onto the
					// pinglun tab, e.g. 评价(4); on an empty result the tab keeps its layout text.
					if (zixun_list.size() != 0) {
						listview.setVisibility(View.VISIBLE);
						pinglun.setText("评价(" + zixun_list.size() + ")");

						txt_num.setText("活动评价(" + zixun_list.size() + ")");
					} else {
						listview.setVisibility(View.GONE);
						txt_num.setText("评价");
					}
					CousultAdapter adapter = new CousultAdapter(context,
							zixun_list);
					listview.setAdapter(adapter);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		return cousult;
	}

	private View ziXun() {
		View zixun_activity = LayoutInflater.from(context).inflate(
				R.layout.zixun_activity, null);
		// manyi is the popup's content, inflated apart from the page; edt_content, img_save,
		// img_cancel and view live inside the popup, not the page.
		manyi = LayoutInflater.from(context).inflate(R.layout.popup_liuyan, null);
		lin = (LinearLayout) zixun_activity.findViewById(R.id.lin);
		listview = (ListView) zixun_activity.findViewById(R.id.list);
		txt_num = (TextView) zixun_activity.findViewById(R.id.txt_num);

		view = manyi.findViewById(R.id.view);
		img_cancel = (ImageView) manyi.findViewById(R.id.img_cancel);
		img_save = (ImageView) manyi.findViewById(R.id.img_save);
		edt_content = (EditText) manyi.findViewById(R.id.edt_content);
		tishi = (TextView) zixun_activity.findViewById(R.id.tishi);
		liuyan_top = (TextView) zixun_activity
				.findViewById(R.id.liuyan_top);
		txt_liuyan = (TextView) zixun_activity.findViewById(R.id.txt_liuyan);

		// The list and adapter must exist before getreview, whose callback clears and refills this
		// same list and then notifies the adapter.
		zixun_list = new ArrayList<ZiXunModle>();
		adapter = new ZiXunAdapter(context, zixun_list);
		listview.setAdapter(adapter);

		getreview();

		// 创建自定义的PopupWindow
		window = new PopupWindow(manyi, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		// ADJUST_RESIZE shrinks the popup when the keyboard opens, and focusable lets the EditText
		// receive input; outside touches dismiss it together with the background drawable set
		// below.
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		window.setFocusable(true);
		window.setOutsideTouchable(true);
		// 设置背景颜色透明d的
		ColorDrawable cd = new ColorDrawable(0x000000);
		window.setBackgroundDrawable(cd);

		img_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Cancel also clears the draft, while a tap on the popup's view element only
				// dismisses and keeps the typed text.
				edt_content.setText("");
				window.dismiss();

			}
		});
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				window.dismiss();
			}
		});
		img_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String save = edt_content.getText().toString().trim();
				// The length check runs on trimmed text, so "  hello  " counts as 5 characters and
				// is refused; at least 8 are needed.
				if (save.length() < 8) {
					Toast toast = Toast.makeText(context, "留言在8字以上", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else if (!AuthenticationContext.isAuthenticated()) {
					Toast toast = Toast.makeText(context, "请登录再留言", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					HistoryActivityStack.setLoginBack(ZiXunActivity.class,
							context.getIntent());
					GOTO.execute(context, ShouJiUI.class, new Intent(), true);
				} else {
					// The form starts from the user's token parameters and adds the store id,
					// goods id, trimmed text, the fixed type goods and the goods name taken from
					// the item JSON.
					FormBody.Builder body =  AuthenticationContext
							.getUserAuthentication().getTokenBodyParams();
					body.add("id", store_id);
					body.add("item_id", goodsId);
					body.add("content", save);
					body.add("type", "goods");
					body.add("item_name", item_name);
					String review = "https://www.shop.example/index.php?app=shop_api&act=add_consult&client_type=APP";
					OkHttpUtils.post(review).tag(this)
							.requestBody(body.build())
							.execute(new BeanCallBack<String>() {

								@Override
								public void onSuccess(String response, Call call,
										Response response2) {
									try {
										JSONObject result = new JSONObject(response);
										// Code "101" shows the response's message field and any
										// other code shows its content field; either way the list
										// is reloaded and the popup closed, while the draft text
										// stays in the box.
										if (result.get("code").toString()
												.equals("101")) {
											ToastUtil.show(context, result.get("message").toString(), Toast.LENGTH_SHORT);
										} else  {
											ToastUtil.show(context, result.get("content").toString(), Toast.LENGTH_SHORT);
										}

										getreview();
										window.dismiss();
									} catch (JSONException e) {
										e.printStackTrace();
									}

								}
							});
				}
			}
		});
		liuyan_top.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both the header label and txt_liuyan open the same popup, anchored at
				// liuyan_top.
				window.showAtLocation(liuyan_top, Gravity.BOTTOM, 0, 0);
			}
		});
		txt_liuyan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				window.showAtLocation(liuyan_top, Gravity.BOTTOM, 0, 0);
			}
		});
		return zixun_activity;
	}

	public void showDate() {
		pagerView = (ViewPager) rootView.findViewById(R.id.page);

		// 页面列表
		List<View> views = new ArrayList<View>();

		// Page indexes 0, 1 and 2 map to the xiangqing, pinglun and liuyan tabs in both listeners
		// below.
		views.add(webXiangQing());
		views.add(cousult());
		views.add(ziXun());

		final MyPagerAdapter mPagerAdapter = new MyPagerAdapter(views);
		pagerView.setAdapter(mPagerAdapter);
		pagerView.setCurrentItem(0);

		RadioButton radioButton = (RadioButton) rootView
				.findViewById(R.id.xiangqing);
		// Checked before the group listener exists, so its highlight colour is applied here by
		// hand.
		radioButton.setChecked(true);
		radioButton.setTextColor(Color.parseColor("#4fc3f7"));
		pagerView.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// Checking the tab triggers the group listener, which re-selects the same page and
				// recolours the labels.
				if (arg0 == 0) {
					RadioButton radioButton = (RadioButton) rootView
							.findViewById(R.id.xiangqing);
					radioButton.setChecked(true);
				} else if (arg0 == 1) {
					RadioButton radioButton = (RadioButton) rootView
							.findViewById(R.id.pinglun);
					radioButton.setChecked(true);
				}
				else if (arg0 == 2) {
					RadioButton radioButton = (RadioButton) rootView
							.findViewById(R.id.liuyan);
					radioButton.setChecked(true);
				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		final RadioGroup group = (RadioGroup) rootView.findViewById(R.id.group);
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.xiangqing) {
					pagerView.setCurrentItem(0);
				} else if (checkedId == R.id.pinglun) {
					pagerView.setCurrentItem(1);

				}else if (checkedId == R.id.liuyan) {
					pagerView.setCurrentItem(2);
				}

				((RadioButton) rootView.findViewById(R.id.xiangqing))
						.setTextColor(Color.parseColor("#666666"));
				((RadioButton) rootView.findViewById(R.id.pinglun))
						.setTextColor(Color.parseColor("#666666"));
				((RadioButton) rootView.findViewById(R.id.liuyan))
						.setTextColor(Color.parseColor("#666666"));
				// All three labels were reset to grey just above, so only the checked one ends up
				// highlighted.
				RadioButton radioButton = (RadioButton) rootView
						.findViewById(checkedId);
				radioButton.setTextColor(Color.parseColor("#4fc3f7"));
			}
		});

		// 判断界面从哪个进入
		Bundle extras = context.getIntent().getExtras();
		// The "tab" extra is a RadioButton view id; checking it runs the group listener, so the
		// pager opens on that tab.
		if (extras != null && extras.containsKey("tab")) {
			int tab = extras.getInt("tab");
			RadioButton initRadion = (RadioButton) rootView.findViewById(tab);
			initRadion.setChecked(true);
		}

	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Cancels the requests tagged with this fragment, such as the review and message-list
		// loads.
		OkHttpUtils.getInstance().cancelTag(this);
		super.onDestroy();

	}

	/**
	 * Posts the goods id and rebuilds the shared zixun_list from the returned JSON array; called
	 * once while the page is built and again after each message post.
	 */
	public void getreview() {
		FormBody.Builder body = new FormBody.Builder();
		body.add("id", goodsId);
		String url = "http://www.shop.example/index.php?app=shop_api&act=get_consult_list&client_type=APP";
		OkHttpUtils.post(url).tag(this).requestBody(body.build())
				.execute(new BeanCallBack<String>() {

					@Override
					public void onSuccess(String response, Call call,
							Response response2) {

						try {
							JSONArray imagesJson = new JSONArray(response);
							// Clearing only after the array has parsed keeps the old entries when
							// the body is not a JSON array.
							zixun_list.clear();
							for (int i = 0; i < imagesJson.length(); i++) {
								JSONObject item = imagesJson.getJSONObject(i);

								ZiXunModle bean = new ZiXunModle();
								bean.parseJson(item);
								zixun_list.add(bean);
							}
							// An empty result hides the list and header, shows lin instead and
							// titles the page 留言; otherwise, e.g. 2 entries give 活动留言(2) with the
							// list and header shown.
							if (zixun_list.size() == 0) {
								listview.setVisibility(View.GONE);
								liuyan_top.setVisibility(View.GONE);
								lin.setVisibility(View.VISIBLE);
							} else {
								lin.setVisibility(View.GONE);
								listview.setVisibility(View.VISIBLE);
								liuyan_top.setVisibility(View.VISIBLE);
							}
							txt_num.setText("活动留言("+ zixun_list.size() + ")");
							if (zixun_list.size() == 0) {

								liuyan_top.setVisibility(View.GONE);
								txt_num.setText("留言");
							} else {
								liuyan_top.setVisibility(View.VISIBLE);
								txt_num.setText("活动留言("
										+ zixun_list.size() + ")");
							}
							adapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
							// Notifying on failure keeps the adapter in step with the list, which
							// may have been partly refilled before getJSONObject threw.
							adapter.notifyDataSetChanged();
						}

					}
				});
	}
}
