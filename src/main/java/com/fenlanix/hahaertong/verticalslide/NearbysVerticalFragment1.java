/*
 * Fills the top half of a course detail page from one NearbyYuYueModel: the cover image, name,
 * price, category, age range, and the shop's name, address and phone. The model has to be handed
 * in through xiangQingValue before the activity is created. onActivityCreated then fills the
 * inflated layout and sets up two buttons: one dials the shop, and one opens NearbysYuYueActivity
 * for this shop and course.
 */
package com.fenlanix.hahaertong.verticalslide;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenlanix.android.core.GOTO;
import com.fenlanix.hahaertong.R;
import com.fenlanix.hahaertong.modle.NearbyYuYueModel;
import com.fenlanix.hahaertong.ui.NearbysYuYueActivity;
import com.fenlanix.hahaertong.utils.CommonUtil;

/**
 * 机构课程详情的上半页：课程概要、机构地址电话和“预约试听”。
 */
public class NearbysVerticalFragment1 extends Fragment {

	NearbyYuYueModel model;

	/**
	 * 在加入页面前传入课程数据
	 */
	public void xiangQingValue(NearbyYuYueModel model) {
		this.model = model;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated with no parent, so the attributes on its root are not applied;
		// the fragment machinery attaches the returned view.
		return inflater.inflate(R.layout.nearbys_vertical_fragment1, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// With no model, the page stays as inflated, with no text, no image and no click handlers.
		if (model == null) {
			return;
		}
		View view = getView();
		ImageLoader.getInstance().displayImage(model.getDefault_image(), (ImageView) view.findViewById(R.id.defaultImage));
		((TextView) view.findViewById(R.id.goods_name)).setText(model.getGoods_name());
		((TextView) view.findViewById(R.id.price)).setText(model.getPrice());
		((TextView) view.findViewById(R.id.cate_name)).setText(model.getCate_name());
		TextView age = (TextView) view.findViewById(R.id.age);
		// Only the minimum age is checked. A minimum of 3 and a maximum of 6 give "适合3-6岁". A null
		// minimum hides the line.
		if (model.getMin_age() != null) {
			age.setText("适合" + model.getMin_age() + "-" + model.getMax_age() + "岁");
		} else {
			age.setVisibility(View.GONE);
		}
		((TextView) view.findViewById(R.id.shop_name)).setText(model.getShop_name());
		((TextView) view.findViewById(R.id.address)).setText(model.getAddress());
		((TextView) view.findViewById(R.id.tel)).setText(model.getTel());
		view.findViewById(R.id.call).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtil.callTel(model.getTel(), getActivity());
			}
		});
		view.findViewById(R.id.yuyue).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("shop_id", model.getShop_id());
				intent.putExtra("goods_id", model.getGoods_id());
				GOTO.execute(getActivity(), NearbysYuYueActivity.class, intent);
			}
		});
	}
}
