/*
 * Builds the account page of a tab fragment: it restyles the status bar, loads the signed-in
 * user's counts and balances, and wires every menu row to its screen. onActivityCreated adjusts
 * the window and binds img_xiaoxi, then calls init; onResume calls init again. init first calls
 * selectbalance, which binds the views and, when authenticated, sends two POSTs whose callbacks
 * fill the badges, figures and the price, coupon and sharecode fields. The click handlers set
 * afterwards read those fields at click time, so they see whatever the last response stored.
 */
package com.fenlanix.hahaertong.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.fenlanix.android.core.GOTO;
import com.fenlanix.android.core.data.JsonDataInvoker;
import com.fenlanix.android.core.http.Http;
import com.fenlanix.android.core.security.authentication.AuthenticationContext;
import com.fenlanix.android.core.security.authentication.UserAuthentication;
import com.fenlanix.hahaertong.bean.UserBean;
import com.fenlanix.hahaertong.ui.BalanceUI;
import com.fenlanix.hahaertong.ui.CouponsUI;
import com.fenlanix.hahaertong.ui.HeZuoActivity;
import com.fenlanix.hahaertong.ui.InComeActivity;
import com.fenlanix.hahaertong.ui.IntegralActivity;
import com.fenlanix.hahaertong.ui.MyChuXingRenActivity;
import com.fenlanix.hahaertong.ui.MyFavorUI;
import com.fenlanix.hahaertong.ui.MyKaBaoUI;
import com.fenlanix.hahaertong.ui.MyListenUI;
import com.fenlanix.hahaertong.ui.MyTicketsUI;
import com.fenlanix.hahaertong.ui.NewsActivity;
import com.fenlanix.hahaertong.ui.PaymentAllActivity;
import com.fenlanix.hahaertong.ui.PaymentDaiPingJiaUI;
import com.fenlanix.hahaertong.ui.R;
import com.fenlanix.hahaertong.ui.SettingUI;
import com.fenlanix.hahaertong.ui.ShouJiUI;
import com.fenlanix.hahaertong.ui.UserUI;
import com.fenlanix.hahaertong.ui.YaoQingActivity;
import com.fenlanix.hahaertong.utils.CommonUtil;
import com.fenlanix.lgc.view.ToolUitl;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFragment extends Fragment {
	/**
	 * Set in onActivityCreated and used as the Context for every Http.post and GOTO.execute call,
	 * so listeners and callbacks rely on that method having run.
	 */
	Activity context;
	RelativeLayout user;
	/**
	 * Rebound by selectbalance on every call rather than once in onCreateView.
	 */
	TextView username, txt_price, allcoupon, txt_makes, txt_income,
			daifukuan_dian, daipinjia_dian;
	ImageView headerIcon, img_xiaoxi;
	/**
	 * Null until the balance response arrives; price is sent to BalanceUI as the "price" extra.
	 */
	String price;
	String coupon;
	/**
	 * Null until the balance response sets it; the invite row ignores clicks while it is null.
	 */
	String sharecode;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null parent means the root view's layout params from the XML are not
		// applied against a container.
		return inflater.inflate(R.layout.my_fragment, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = getActivity();
		RelativeLayout lrl_top = (RelativeLayout) getView().findViewById(
				R.id.lrl_top);
		View view_st = (View) getView().findViewById(R.id.view_st);
		// On API 21+ the status bar gets a solid colour and content is laid out beneath it, so the
		// top bar is pushed down by a top margin equal to the status bar height; the cast assumes
		// lrl_top sits in a LinearLayout.
		if (Build.VERSION.SDK_INT >= 21) {
			Window window = getActivity().getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(getResources().getColor(
					R.color.daohanglan_e));

			// 将顶部栏下移状态栏的高度
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) lrl_top
					.getLayoutParams();
			linearParams.setMargins(0, ToolUitl.getStatusBarHeight(getActivity()),
					0, 0);

			lrl_top.setLayoutParams(linearParams);
		} else if (Build.VERSION.SDK_INT >= 19) {
			getActivity().getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			view_st.setVisibility(View.VISIBLE);
		}

		// Must be bound before init, because both the signed-out branch and the message callback
		// in selectbalance set its image.
		img_xiaoxi = (ImageView) getView().findViewById(R.id.img_xiaoxi);
		init();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the page when the user returns from another screen, for example after logging
		// in; on first display init runs here and in onActivityCreated, so both requests are sent
		// twice.
		init();
	}
	@Override
	public void onHiddenChanged(boolean hidden) {//fragment隐藏显示 的时候调用
		super.onHiddenChanged(hidden);
		// Window flags belong to the activity, so they are applied again each time this fragment
		// is shown; setMargins replaces the top margin rather than adding to it, so repeating this
		// does not shift the bar further.
		if(!hidden){
			RelativeLayout lrl_top = (RelativeLayout) getView().findViewById(
					R.id.lrl_top);
			View view_st = (View) getView().findViewById(R.id.view_st);
			if (Build.VERSION.SDK_INT >= 21) {
				Window window = getActivity().getWindow();
				window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				window.getDecorView().setSystemUiVisibility(
						View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
								| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(getResources().getColor(
						R.color.daohanglan_e));

				// 将顶部栏下移状态栏的高度
				LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) lrl_top
						.getLayoutParams();
				linearParams.setMargins(0, ToolUitl.getStatusBarHeight(getActivity()),
						0, 0);

				lrl_top.setLayoutParams(linearParams);
			} else if (Build.VERSION.SDK_INT >= 19) {
				getActivity().getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				view_st.setVisibility(View.VISIBLE);
			}
		}
	}

	public void selectbalance() {

		// All views are looked up anew on each call, and later code in this method depends on
		// these assignments.
		user = (RelativeLayout) getView().findViewById(R.id.user);

		username = (TextView) getView().findViewById(R.id.username);

		txt_price = (TextView) getView().findViewById(R.id.txt_price);

		allcoupon = (TextView) getView().findViewById(R.id.allcoupon);

		headerIcon = (ImageView) getView().findViewById(R.id.headerIcon);

		txt_makes = (TextView) getView().findViewById(R.id.txt_makes);
		txt_income = (TextView) getView().findViewById(R.id.txt_income);

		daifukuan_dian = (TextView) getView().findViewById(R.id.daifukuan_dian);
		daipinjia_dian = (TextView) getView().findViewById(R.id.daipinjia_dian);

		// Only the signed-in branch attaches a listener to the message icon, so a listener set on
		// an earlier signed-in pass stays after sign-out.
		if (AuthenticationContext.isAuthenticated()) {
			getView().findViewById(R.id.img_xiaoxi).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GOTO.execute(context, NewsActivity.class);

				}
			});
			// The same token form body is passed to both requests below.
			FormBody.Builder body = AuthenticationContext
					.getUserAuthentication().getTokenBodyParams();
			Http.post(
					context,
					"https://www.shop-portal.example/index.php?app=shop_api&act=app_message&client_type=APP&id="
							+ AuthenticationContext.getUserAuthentication()
									.getUserId(), body,
					new JsonDataInvoker() {
						@Override
						public void invoke(JSONObject result)
								throws JSONException {
							// A response containing "error" shows the plain bell; any other
							// response shows the bell with a dot.
							if (result.has("error")) {
								img_xiaoxi
										.setImageResource(R.drawable.me_icon_tongzhi);
							} else {
								img_xiaoxi
										.setImageResource(R.drawable.me_icon_tongzhi_dian);
							}
						}
					});

			user.setVisibility(View.VISIBLE);
			// This local UserAuthentication shadows the user field until the end of the block; the
			// listener at the end of the method uses the field again.
			UserAuthentication user = AuthenticationContext
					.getUserAuthentication();
			Http.post(
					context,
					"https://www.shop-portal.example/index.php?app=balance&act=get_balance&client_type=APP",
					body, new JsonDataInvoker() {
						// Fills the shared fields price, coupon and sharecode, which the click
						// handlers in init read later.
						@Override
						public void invoke(JSONObject result)
								throws JSONException {
							price = CommonUtil.getProString(result, "balance");
							coupon = CommonUtil.getProString(result,
									"allcoupon");
							String marks = CommonUtil.getProString(result,
									"marks");
							String income = CommonUtil.getProString(result,
									"income");
							String nopay = CommonUtil.getProString(result,
									"nopay");
							String nopin = CommonUtil.getProString(result,
									"nopin");

							// Badges hide on null or "0"; for example nopay "3" shows a visible
							// badge reading 3.
							if (nopay == null || nopay.equals("0")) {
								daifukuan_dian.setVisibility(View.GONE);
							} else {
								daifukuan_dian.setText(nopay);
								daifukuan_dian.setVisibility(View.VISIBLE);
							}
							if (nopin == null || nopin.equals("0")) {
								daipinjia_dian.setVisibility(View.GONE);
							} else {
								daipinjia_dian.setVisibility(View.VISIBLE);
								daipinjia_dian.setText(nopin);
							}

							txt_price.setText("¥" + price);
							// Renders as "优惠券（N张）", the coupon count inside full-width brackets.
							allcoupon.setText("优惠券（" + coupon + "张）");
							txt_makes.setText(marks);
							txt_income.setText("¥" + income);
							sharecode = CommonUtil.getProString(result,
									"sharecode");

						}
					});

			UserBean userBean = UserBean.getBean();
			// Falls back to the login username when the stored nickname is null or empty.
			if (userBean.getNickname() == null
					|| userBean.getNickname().equals("")) {
				username.setText(user.getUsername());
			} else {
				username.setText(userBean.getNickname());
			}

			txt_price.setVisibility(View.VISIBLE);
			// The avatar URL is removed from both ImageLoader caches, and the options below
			// disable caching, so every pass downloads the image again.
			String icon = CommonUtil.get_face("big");
			DiskCacheUtils.removeFromCache(icon, ImageLoader.getInstance().getDiskCache());
			MemoryCacheUtils.removeFromCache(icon, ImageLoader.getInstance().getMemoryCache());
			DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()// 图片加载初始设置
					.cacheInMemory(false).cacheOnDisk(false)
					.build();
			ImageLoader.getInstance().displayImage(icon,headerIcon,defaultOptions);
		} else {
			// Signed-out state: badges hidden, default avatar, and zero placeholders for balance,
			// coupons, points and income.
			img_xiaoxi.setImageResource(R.drawable.me_icon_tongzhi);
			username.setText("点击登录");
			daifukuan_dian.setVisibility(View.GONE);
			daipinjia_dian.setVisibility(View.GONE);
			headerIcon.setImageResource(R.drawable.noavatar);
			txt_price.setText("¥0.00");
			allcoupon.setText("优惠券（0张）");
			txt_makes.setText("0");
			txt_income.setText("¥0.00  ");
		}

		// Login state is checked at click time, so one listener serves both states: the profile
		// screen when signed in, otherwise ShouJiUI with an empty Intent.
		user.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (AuthenticationContext.isAuthenticated())
					GOTO.execute(context, UserUI.class);
				else
					GOTO.execute(context, ShouJiUI.class, new Intent());
			}
		});
	}

	public void init() {

		// Runs first so the views are bound and the requests are sent; each init call replaces the
		// row listeners below with new ones.
		selectbalance();
		getView().findViewById(R.id.rel_haoyou).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// A click that arrives before the balance response is ignored, because
						// sharecode is still null.
						String code = sharecode;
						if (code != null) {
							Intent intent = new Intent();
							intent.putExtra("sharecode", sharecode);
							GOTO.execute(context, YaoQingActivity.class, intent);
						}
					}
				});
		// The order row and the all row both open PaymentAllActivity.
		getView().findViewById(R.id.order).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						GOTO.execute(context, PaymentAllActivity.class);
					}
				});

		getView().findViewById(R.id.income).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						GOTO.execute(context, InComeActivity.class);
					}
				});
		getView().findViewById(R.id.integral).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						// No null check here, so IntegralActivity may receive a null "sharecode"
						// extra if clicked early.
						intent.putExtra("sharecode", sharecode);
						GOTO.execute(context, IntegralActivity.class, intent);
					}
				});

		getView().findViewById(R.id.my_kabao).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						GOTO.execute(context, MyKaBaoUI.class);
					}
				});

		getView().findViewById(R.id.coupons).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						GOTO.execute(context, CouponsUI.class);
					}
				});
		getView().findViewById(R.id.rlr_duihuan).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						GOTO.execute(context, MyTicketsUI.class);
					}
				});
		getView().findViewById(R.id.all).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						GOTO.execute(context, PaymentAllActivity.class);
					}
				});

		// The three order shortcuts all open PaymentDaiPingJiaUI and differ only in the list URL's
		// type and the title: type=3 awaiting review, type=1 awaiting payment, type=2 awaiting
		// attendance.
		getView().findViewById(R.id.txt_daipingjia).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						String url = "http://www.shop-portal.example/index.php?app=reservation_api&act=mmy_list&client_type=APP&type=3";
						intent.putExtra("url", url);
						intent.putExtra("title", "待评价订单");
						GOTO.execute(context, PaymentDaiPingJiaUI.class, intent);
					}
				});

		getView().findViewById(R.id.txt_daifukuan).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						String url = "http://www.shop-portal.example/index.php?app=reservation_api&act=mmy_list&client_type=APP&type=1";
						intent.putExtra("url", url);
						intent.putExtra("title", "待支付订单");

						GOTO.execute(context, PaymentDaiPingJiaUI.class, intent);
					}
				});

		getView().findViewById(R.id.txt_daicanjia).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						String url = "http://www.shop-portal.example/index.php?app=reservation_api&act=mmy_list&client_type=APP&type=2";
						intent.putExtra("url", url);
						intent.putExtra("title", "待参加订单");
						GOTO.execute(context, PaymentDaiPingJiaUI.class, intent);
					}
				});

		getView().findViewById(R.id.changyong).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						GOTO.execute(context, MyChuXingRenActivity.class);
					}
				});

		getView().findViewById(R.id.setting).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						GOTO.execute(context, SettingUI.class);
					}
				});
		getView().findViewById(R.id.balance).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						// Passes the latest balance string, which is null if no balance response
						// has arrived yet.
						intent.putExtra("price", price);
						GOTO.execute(context, BalanceUI.class, intent);
					}
				});
		getView().findViewById(R.id.favor).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						GOTO.execute(context, MyFavorUI.class);
					}
				});
		getView().findViewById(R.id.hezuo).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						GOTO.execute(context, HeZuoActivity.class);
					}
				});
		getView().findViewById(R.id.xuexi).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						GOTO.execute(context, MyListenUI.class);
					}
				});
	}
}
