/*
 * Lists the signed-in user's reservations through PageLoaderActivity, which handles the loading;
 * this class gives it the URL, bean type, token parameters and ReservationAdapter. Signed-out
 * users are sent to ShouJiUI and the layout is never set. Each row shows an image and the goods
 * name, with its child views cached in CacheView.
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenlanix.android.core.GOTO;
import com.fenlanix.android.core.HistoryActivityStack;
import com.fenlanix.android.core.security.authentication.AuthenticationContext;
import com.fenlanix.hahaertong.bean.JsonParser;
import com.fenlanix.hahaertong.bean.ReservationBean;
import com.fenlanix.hahaertong.utils.CommonUtil;
import com.fenlanix.hahaertong.utils.ImageConfig;
import com.fenlanix.hahaertong.utils.SiteUrl;

import java.util.List;

public class MyReservationUI extends PageLoaderActivity {

	private Activity context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;

		// setContentView runs only for signed-in users, and init, which needs the list view, runs
		// only after it.
		if (!AuthenticationContext.isAuthenticated()) {
			HistoryActivityStack.setLoginBack(MyReservationUI.class,
					this.getIntent());
			GOTO.execute(context, ShouJiUI.class, new Intent(),
					true);
		} else {
			setContentView(R.layout.my_reservation);
			CommonUtil.back(context);
			init();
		}
	}

	public void init() {
		// The click listener and params are both set before super.init(), so they are in place
		// when the base class starts its work.
		getListView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Positions run one ahead of list indices; position 1 maps to list.get(0).
						final ReservationBean bean = (ReservationBean) list
								.get(position - 1);
						showDetail(bean);
					}
				});
		params = AuthenticationContext.getUserAuthentication()
				.getTokenMapParams();
		super.init();
	}

	public void showDetail(ReservationBean bean) {
		Intent intent = new Intent();
		intent.putExtra("bean", bean);
		intent.putExtra("rid", bean.getRid());
	}

	@Override
	public JsonParser getInstanceBean() {
		return new ReservationBean();
	}

	@Override
	public BaseAdapter getAdapter() {
		return new ReservationAdapter(context, list);
	}

	@Override
	public String getUrl() {
		return SiteUrl.MY_RESERVATION;
	}

	@Override
	public ListView getListView() {
		return (ListView) findViewById(R.id.list);
	}

	@Override
	public View getTopview() {
		return null;
	}

	@Override
	public SwipeRefreshLayout getRefreshView() {
		return null;
	}

	/**
	 * Draws the list handed over in getAdapter; getItemId returns the position itself as the id.
	 */
	public class ReservationAdapter extends BaseAdapter {

		Activity context;
		/**
		 * 加载图片
		 */
		ImageLoader imageLoader = ImageLoader.getInstance();
		private final List<ReservationBean> list;

		public ReservationAdapter(Activity context, List list) {
			this.context = context;
			this.list = list;
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View rowView, ViewGroup parent) {
			CacheView cacheView = null;

			// A new row gets a CacheView stored as its tag and a recycled row reads it back, so
			// findViewById runs only when a row is inflated.
			if (rowView == null) {
				rowView = context.getLayoutInflater().inflate(
						R.layout.my_reservation_item, null);
				cacheView = new CacheView(rowView);
				rowView.setTag(cacheView);
			} else {
				cacheView = (CacheView) rowView.getTag();
			}
			ReservationBean item = (ReservationBean) getItem(position);
			// The bean's image path is appended to a fixed site prefix, and ImageConfig.options
			// controls how it is displayed.
			imageLoader.displayImage("http://www.appsite.example/" + item.getDefaultImage(),
					cacheView.defaultImage, ImageConfig.options);
			cacheView.itemName.setText(item.getGoodsName());

			return rowView;
		}

	}

	/**
	 * Opens RefundActivity for the rid captured when the listener was built.
	 */
	public class Click implements View.OnClickListener {
		String rid;

		public Click(String rid) {
			this.rid = rid;
		}

		public void onClick(View arg0) {

			Intent intent = new Intent();
			intent.putExtra("rid", rid);

			GOTO.execute(context, RefundActivity.class, intent,
					true);
		}
	}

	/**
	 * Holds one row's child views, looked up once when the row is inflated.
	 */
	static class CacheView {
		public ImageView defaultImage;
		public TextView itemName;
		public TextView status;
		TextView btn_tui;

		CacheView(View view) {
			itemName = (TextView) view.findViewById(R.id.item_name);
			status = (TextView) view.findViewById(R.id.status);
			btn_tui = (TextView) view.findViewById(R.id.btn_tui);
			defaultImage = (ImageView) view.findViewById(R.id.default_image);
		}
	}
}
