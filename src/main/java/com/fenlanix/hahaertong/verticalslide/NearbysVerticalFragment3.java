/*
 * Shows a goods detail screen as a two-page ViewPager. The first page renders an HTML string
 * handed in through newInstance. The second lists reviews fetched from the shop API for the
 * goods_id carried by the hosting activity's intent. A two-tab RadioGroup and the pager mirror
 * each other, each listener driving the other, so checking a tab switches pages and a swipe checks
 * the matching tab. Network calls are tagged with the fragment so that onDestroy can cancel them.
 */
package com.fenlanix.hahaertong.verticalslide;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lzy.okhttputils.OkHttpUtils;
import com.fenlanix.hahaertong.adapter.CousultAdapter;
import com.fenlanix.hahaertong.adapter.MyPagerAdapter;
import com.fenlanix.hahaertong.modle.CousultModle;
import com.fenlanix.hahaertong.ui.R;
import com.fenlanix.lgc.view.BeanCallBack;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearbysVerticalFragment3 extends Fragment {

	private CustWebView webview;
	Activity context;
	RadioGroup payments;
	ListView list_consult;
	String xiangqing;
	String id;
	Button btn;

	/**
	 * Stores the HTML under the "xiangqing" argument key, which onCreate reads back; creating the
	 * fragment any other way leaves xiangqing null.
	 */
	public static NearbysVerticalFragment3 newInstance(String xiangqing) {
		NearbysVerticalFragment3 newFragment = new NearbysVerticalFragment3();

		Bundle bundle = new Bundle();
		bundle.putString("xiangqing", xiangqing);
		newFragment.setArguments(bundle);

		return newFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			/* 实例化的时候传递参数 */
			xiangqing = args.getString("xiangqing");

		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.nearbys_vertical_fragment3,
				null);

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		context = this.getActivity();
		// goods_id must be present in the activity's extras; it is read before showDate because
		// cousult builds its request URL from it.
		id = this.getActivity().getIntent().getExtras().getString("goods_id");
		showDate();
	}

	public void showDate() {
		// getView() returns the layout here because onActivityCreated runs after onCreateView has
		// returned the inflated view.
		final ViewPager pagerView = (ViewPager) getView().findViewById(R.id.page);

		// 页面列表
		List<View> views = new ArrayList<View>();

		Intent it = new Intent();

		// Page order fixes the index mapping both listeners below rely on: 0 is the HTML detail, 1
		// is the review list.
		views.add(webXiangQing());
		views.add(cousult());

		final MyPagerAdapter mPagerAdapter = new MyPagerAdapter(views);
		pagerView.setAdapter(mPagerAdapter);
		pagerView.setCurrentItem(0);

		RadioButton radioButton = (RadioButton) getView().findViewById(
				R.id.xiangqing);
		radioButton.setChecked(true);
		// The tab is checked before the group listener is attached, so the highlight colour that
		// the listener would normally apply is set by hand here.
		radioButton.setTextColor(Color.parseColor("#4fc3f7"));
		pagerView.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// Checking a tab fires the group's listener, which calls setCurrentItem with the
				// page already shown and recolours the tab labels.
				if (arg0 == 0) {
					RadioButton radioButton = (RadioButton) getView()
							.findViewById(R.id.xiangqing);
					radioButton.setChecked(true);
				} else if (arg0 == 1) {
					RadioButton radioButton = (RadioButton) getView()
							.findViewById(R.id.pinglun);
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
		final RadioGroup group = (RadioGroup) getView().findViewById(R.id.group);
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Both labels are reset to grey and then only the checked one is coloured, so one
				// tab is highlighted after each change.
				if (checkedId == R.id.xiangqing) {
					pagerView.setCurrentItem(0);
				} else if (checkedId == R.id.pinglun) {
					pagerView.setCurrentItem(1);

				}

				((RadioButton) getView().findViewById(R.id.xiangqing))
						.setTextColor(Color.parseColor("#666666"));
				((RadioButton) getView().findViewById(R.id.pinglun))
						.setTextColor(Color.parseColor("#666666"));

				RadioButton radioButton = (RadioButton) getView().findViewById(
						checkedId);
				radioButton.setTextColor(Color.parseColor("#4fc3f7"));
			}
		});
		// 判断界面从哪个进入
		Bundle extras = getActivity().getIntent().getExtras();
		// The "tab" extra holds the view id of one of the RadioButtons; checking it goes through
		// the group listener registered above, which moves the pager to that page.
		if (extras != null && extras.containsKey("tab")) {
			int tab = extras.getInt("tab");
			RadioButton initRadion = (RadioButton) getView().findViewById(tab);
			initRadion.setChecked(true);
		}
	}

	private View webXiangQing() {
		View web_view = LayoutInflater.from(context).inflate(R.layout.web_activity,
				null);
		CustWebView webview = (CustWebView) web_view
				.findViewById(R.id.fragment3_webview);
		// With a null base URL the page loads as about:blank, so relative links inside xiangqing
		// have no site to resolve against; the string is rendered as UTF-8 HTML.
		webview.loadDataWithBaseURL(null, xiangqing, "text/html", "utf-8", null);
		return web_view;
	}

	private View cousult() {
		View cousult = LayoutInflater.from(context).inflate(
				R.layout.consult_activity, null);
		final ListView listview = (ListView) cousult.findViewById(R.id.list);
		final TextView txt_num=(TextView)cousult.findViewById(R.id.txt_num);
		String url = "http://www.shop.example/index.php?app=store_api&act=course_review&goods_id="
				+ id;

		// The view is returned at once and filled when the response arrives; tagging with the
		// fragment lets onDestroy cancel this request.
		OkHttpUtils.get(url).tag(this).execute(new BeanCallBack<String>() {

			@Override
			public void onSuccess(String response, Call call, Response response2) {
				ArrayList<CousultModle> zixun_list = new ArrayList<CousultModle>();
				try {
					// The body is parsed as a JSON array of review objects, each turned into a
					// CousultModle in order.
					JSONArray imagesJson = new JSONArray(response);
					for (int i = 0; i < imagesJson.length(); i++) {
						JSONObject item = imagesJson.getJSONObject(i);

						CousultModle bean = new CousultModle();
						bean.parseJson(item);
						zixun_list.add(bean);
					}
					// Example: three items show the list and title it 活动评价(3); an empty array
					// hides the list and shows 评价. The adapter is set in both cases.
					if (zixun_list.size() != 0) {
						listview.setVisibility(View.VISIBLE);
						txt_num.setText("活动评价("+zixun_list.size()+")");
					} else {
						listview.setVisibility(View.GONE);
						txt_num.setText("评价");
					}
					CousultAdapter adapter = new CousultAdapter(context,
							zixun_list);
					listview.setAdapter(adapter);
				} catch (JSONException e) {
				}
			}
		});
		return cousult;
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onDestroy() {
		// Cancels the requests tagged with this fragment so their callbacks do not run against a
		// destroyed screen.
		OkHttpUtils.getInstance().cancelTag(this);
		super.onDestroy();

	}

	@Override
	public void onResume() {
		super.onResume();

	}

}
