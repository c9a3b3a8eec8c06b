/*
 * Shows the detail screen for one course. onCreate sets the layout and back handling, then
 * loadData requests the course JSON for the "id" extra, adding the user id when someone is signed
 * in. When data arrives the callback parses it into a CourseBean and hands it to init. init fills
 * the images, gallery, rating star and distance, then wires the buttons for posting, map, call,
 * share, favourite and reviews. The isFavor field starts from the bean and is read and replaced
 * through the Favor interface methods.
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenlanix.android.core.GOTO;
import com.fenlanix.android.core.data.JsonDataInvoker;
import com.fenlanix.android.core.security.authentication.AuthenticationContext;
import com.fenlanix.android.core.security.authentication.UserAuthentication;
import com.fenlanix.android.core.tools.ToastUtil;
import com.fenlanix.hahaertong.adapter.ImagesAdapter;
import com.fenlanix.hahaertong.bean.CourseBean;
import com.fenlanix.hahaertong.utils.CommonUtil;
import com.fenlanix.hahaertong.utils.DataCache;
import com.fenlanix.hahaertong.utils.DataContext;
import com.fenlanix.hahaertong.utils.Favor;
import com.fenlanix.hahaertong.utils.ImageConfig;
import com.fenlanix.hahaertong.utils.ShareUtil;
import com.fenlanix.hahaertong.utils.SiteUrl;
import com.fenlanix.hahaertong.widget.GalleryFlow;
import com.fenlanix.lgc.fastscroll.CustomProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程详情
 */
public class CourseUI extends FixBarActivity implements Favor {

	/**
	 * Holds this activity so the anonymous listeners and data callbacks can pass a Context without
	 * writing CourseUI.this.
	 */
	Activity context;
	/**
	 * Set from bean.isFavor() in init; after that only setFavor changes it.
	 */
	boolean isFavor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.course);
		context = this;
		CommonUtil.back(context);
		// Runs after setContentView because init, reached from the data callback, looks up views
		// in this layout.
		loadData();
	}

	/**
	 * Expects the launching intent to carry a string extra "id"; it is appended to the request URL
	 * unchanged.
	 */
	public void loadData() {
		Bundle extras = getIntent().getExtras();
		String id = extras.getString("id");
		// Declared final so both callback branches can dismiss it: onError dismisses it after the
		// toast, and invoke dismisses it after init has bound the views.
		final CustomProgressDialog dialog = new CustomProgressDialog(context,
				"加载中", R.anim.hei_loading);
		dialog.show();
		SiteUrl.url();
		String url = "http://www.shop-site.example/mobile/index.php?app=course&act=get_json&id=" + id;
		// For a signed-in user "&userid=" plus the user id is appended, so the request carries the
		// viewer along with the course id.
		if (AuthenticationContext.isAuthenticated()) {
			final UserAuthentication userAuthentication = AuthenticationContext
					.getUserAuthentication();
			url+="&userid="+userAuthentication.getUserId();
		}
		// cached for one hour
		DataContext.getJson(context, url, 3600L,
				new JsonDataInvoker() {
					@Override
					public void onError(Context context) {
						ToastUtil.show(context, "网络中断，请稍后再试",
								Toast.LENGTH_LONG);
						dialog.dismiss();
					}

					@Override
					public void invoke(JSONObject json) throws JSONException {
						// A fresh bean is filled from the response and passed to init, so each
						// load binds views from new data.
						final CourseBean bean = new CourseBean();
						bean.parseJson(json);
						CourseUI.this.init(bean);
						dialog.dismiss();
					}
				});
	}

	/**
	 * Binds one parsed course to the views of the course layout and attaches every click handler;
	 * each listener captures the same bean.
	 */
	public void init(final CourseBean bean) {
		final ImageView defaultImage = (ImageView) findViewById(R.id.defaultImage);
		// The main image opens the full-size image pager only when the bean has an image list;
		// otherwise no click listener is attached.
		if (bean.getImages() != null) {
			defaultImage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("images", bean.getImagesUrl());
					GOTO.execute(context, ImagePagerUI.class, intent);
				}
			});
		}
		GalleryFlow shopImages = (GalleryFlow) findViewById(R.id.shopImages);
		// The gallery shows thumbnails, but a tap passes the full-size URL list plus the tapped
		// index as "state_position", so both lists must be in the same order. With no shop images
		// the gallery is hidden.
		if (bean.getShopImages() != null) {
			ImagesAdapter ia = new ImagesAdapter(context,
					bean.getShopImagesThumbnail());
			shopImages.setAdapter(ia);
			shopImages.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v,
						int position, long id) {
					Intent intent = new Intent();
					intent.putExtra("images", bean.getShopImagesUrl());
					intent.putExtra("state_position", position);
					GOTO.execute(context, ImagePagerUI.class, intent);
				}
			});
		} else {
			shopImages.setVisibility(View.GONE);
		}
		ScrollView scroll = (ScrollView) findViewById(R.id.scroll);
		// doFix, inherited from FixBarActivity, gets 200 converted through CommonUtil.transferPX,
		// the scroll view and the fixBar view id.
		doFix(CommonUtil.transferPX(200, context), scroll, R.id.fixBar);
		// 星星
		ImageView reviewStar = (ImageView) findViewById(R.id.reviewStar);
		// CommonUtil.getLevelStart maps the course rate to the drawable resource id shown as the
		// star row.
		reviewStar.setImageDrawable(context.getResources().getDrawable(
				CommonUtil.getLevelStart(bean.getRate())));
		// 图片
		ImageLoader.getInstance().displayImage(bean.getDefaultImage(),
				defaultImage, ImageConfig.options);
		// Distance text is set only when a cached location exists. A missing street falls back to
		// "我的位置", giving text such as "距我的位置" followed by the formatted distance. Longitude is
		// passed before latitude for both points.
		if (DataCache.location != null) {
			String street = DataCache.location.getStreet();
			if (street == null) {
				street = "我的位置";
			}
			bean.setDistance("距" + street
					+ CommonUtil.parseDistance(CommonUtil.getDistance(
							DataCache.location.getLongitude(),
							DataCache.location.getLatitude(),
							bean.getMapLng(), bean.getMapLat())));
		}
		// Called after setDistance, so the distance text is already in the bean when it fills the
		// views.
		bean.toView(context);
		// One listener serves both the inline and the floating post buttons; both open PostInfoUI
		// with the goods id.
		OnClickListener postListener = new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.putExtra("id", bean.getGoodsId());
				GOTO.execute(context, PostInfoUI.class, intent);
			}
		};
		findViewById(R.id.post).setOnClickListener(postListener);
		findViewById(R.id.floatPost).setOnClickListener(postListener);
		// --地图
		findViewById(R.id.map).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				// A zero latitude or longitude is treated as having no coordinates, so the user
				// gets a toast instead of the map screen.
				if (bean.getMapLat() == 0 || bean.getMapLng() == 0) {
					ToastUtil.show(context, "对不起，该商户还没有地图坐标哦！",
							Toast.LENGTH_LONG);
				} else {
					intent.putExtra("lat", bean.getMapLat());
					intent.putExtra("lng", bean.getMapLng());
					intent.putExtra("address", bean.getAddress());
					GOTO.execute(context, PositionMapUI.class, intent);
				}
			}
		});
		// --电话
		findViewById(R.id.call).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				CommonUtil.callTel(bean.getTel(), context, bean.getShopId());
			}
		});
		// --share
		findViewById(R.id.share).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The share preview uses the first entry of getImages(), or the default image
				// when there are none.
				String shareImage = bean.getImages() != null && !bean.getImages().isEmpty()
						? bean.getImages().get(0).getImageUrl() : bean.getDefaultImage();
				// The share text combines goods name, phone and address. The link is built from
				// the goods id, and the last argument is passed as null.
				ShareUtil.share(
						context,
						"示例网上的这个课外班不错：" + bean.getGoodsName(),
						"电话：" + bean.getTel() + "," + "地址：" + bean.getAddress(),
						"http://www.shop-site.example/goods/" + bean.getGoodsId(),
						shareImage, null);
			}
		});
		// --favor
		isFavor = bean.isFavor();
		// Sets the favourite icon from the bean's flag before any click can change it.
		CommonUtil.favorIcon(context, isFavor);
		findViewById(R.id.favor).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Favouriting sends the type "course" with the class id, not the goods id used by
				// post and share.
				CommonUtil.doFavor(context, "course", bean.getClassId());
			}
		});
		// 查看评论
		findViewById(R.id.showReviews).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent();
						// Reviews are requested by shop id, so this screen lists reviews for the
						// shop, not for this course alone.
						intent.putExtra("shopId", bean.getShopId());
						GOTO.execute(context, ShopReviewUI.class, intent);
					}
				});
		// --添加评论
		findViewById(R.id.addReview).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent();
						// The whole bean travels as an intent extra, which requires CourseBean to
						// be Serializable or Parcelable.
						intent.putExtra("bean", bean);
						GOTO.execute(context, AddReviewUI.class, intent);
					}
				});
	}

	/**
	 * Returns the cached flag without asking the server.
	 */
	@Override
	public boolean isFavor() {
		return isFavor;
	}

	@Override
	public void setFavor(boolean favor) {
		isFavor = favor;
	}
}
