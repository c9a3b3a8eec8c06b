/*
 * Shows the booking-success screen and a grid of items passed in by the caller. onCreate sets a
 * fixed title and description, scrolls to the top, then parses the "successlist" intent extra, a
 * JSON array string, into SuccessModel items. The grid is bound through SuccessGridAdapter only
 * when at least one item parsed, and tapping a cell opens NearbysCourseXiangQingActivity with that
 * item's shop and goods ids. Two buttons jump to HaHaErTongActivity and PaymentAllActivity.
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenlanix.android.core.GOTO;
import com.fenlanix.hahaertong.modle.SuccessModel;
import com.fenlanix.hahaertong.statusbareclipsedemo.utils.StatusBarUtil;
import com.fenlanix.hahaertong.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 报名成功
 */
public class JoinSuccessActivity extends Activity {

	Activity context;
	protected TextView shouye;
	protected TextView showButton;
	protected TextView xianxi;
	protected TextView desc;
	protected TextView title;
	GridView success_grid;
	ScrollView scroll;
	LinearLayout lin;
	List<SuccessModel> successlist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.success);
		StatusBarUtil.setColor(JoinSuccessActivity.this,getResources().getColor(R.color.daohanglan_e),0);

		context = this;
		CommonUtil.back(context);

		showButton = (TextView) findViewById(R.id.show_button);
		shouye = (TextView) findViewById(R.id.shouye);
		xianxi = (TextView) findViewById(R.id.xianxi);
		title = (TextView) findViewById(R.id.title);
		desc = (TextView) findViewById(R.id.desc);
		scroll = (ScrollView)findViewById(R.id.scroll);
		// Both calls put the scroll view back at its top edge, so the screen opens at the heading.
		scroll.scrollTo(0, 0);
		scroll.smoothScrollTo(0, 0);
		title.setText("预约成功");
		desc.setText("恭喜您预约成功");
		xianxi.setVisibility(View.VISIBLE);

		success_grid = (GridView) findViewById(R.id.success_grid);
		lin = (LinearLayout) findViewById(R.id.lin);
		
		successlist = new ArrayList<SuccessModel>();
		String succ = getIntent().getStringExtra("successlist");
		// When the extra is missing, parsing is skipped and the grid never gets an adapter.
		if(succ != null){
			try {
				JSONArray json = new JSONArray(succ);
				for (int i = 0; i < json.length(); i++) {
					SuccessModel successModel = new SuccessModel();
					successModel.parseJson(json.getJSONObject(i));
					successlist.add(successModel);
				}
				
			} catch (JSONException e) {
				// On malformed JSON the items parsed before the failure are kept, so a bad third
				// element still leaves the first two in the grid.
				e.printStackTrace();
			}
			
			// The click listener reads successlist by position, which matches the grid because the
			// adapter shows that same list.
			if(successlist.size() > 0){
				SuccessGridAdapter adapter = new SuccessGridAdapter(context, successlist);
				success_grid.setAdapter(adapter);
				
				success_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						Intent intent = new Intent();
						intent.putExtra("shop_id", successlist
								.get(arg2).getShop_id());
						intent.putExtra("goods_id", successlist
								.get(arg2).getGoods_id());
						GOTO.execute(context,
								NearbysCourseXiangQingActivity.class, intent);
					}
					
				});

			}
		}
		// 首页
		shouye.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				GOTO.execute(JoinSuccessActivity.this,HaHaErTongActivity.class, new Intent(), true);

			}
		});
		// 查看详情
		showButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				GOTO.execute(JoinSuccessActivity.this,PaymentAllActivity.class, new Intent(), true);
			}
		});

	}

	/**
	 * Renders each SuccessModel as an image, a name and a price. Cells are inflated with the
	 * enclosing activity's context field rather than the constructor argument, and the given list
	 * is kept as the adapter's data.
	 */
	public class SuccessGridAdapter extends BaseAdapter {

		private final List<SuccessModel> list;

		public SuccessGridAdapter(Activity context, List<SuccessModel> list1) {
			this.list = list1;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled convertView carries its viewHoder in its tag, so the findViewById lookups
			// run once for each inflated cell.
			viewHoder hoder;
			if (convertView == null) {
				hoder = new viewHoder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.success_gridview, null);

				hoder.img = (ImageView) convertView.findViewById(R.id.img);
				hoder.name = (TextView) convertView.findViewById(R.id.name);
				hoder.price = (TextView) convertView.findViewById(R.id.price);

				convertView.setTag(hoder);
			} else {
				hoder = (viewHoder) convertView.getTag();
			}
			// Image loading goes to the shared ImageLoader instance, using the item's default
			// image URL.
			ImageLoader.getInstance().displayImage(
					list.get(position).getDefault_image(), hoder.img);

			hoder.name.setText(list.get(position).getGoods_name());
			// The price gets a ¥ prefix, so a price of 99 shows as ¥99.
			hoder.price.setText("¥" + list.get(position).getPrice());

			return convertView;
		}

		private class viewHoder {
			ImageView img;
			TextView name,price;
		}
	}
}
