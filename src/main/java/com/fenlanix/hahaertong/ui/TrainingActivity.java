/*
 * Shows a pageable list of courses that can be narrowed through three drop-down panels for region,
 * category and service. PageLoaderActivity supplies the paging, refresh and empty or error views.
 * onCreate sets up the loader callbacks, then downloads the service tree and collects the category
 * and region trees. Only after the region data arrives does initData() find the filter bar and
 * build the panels. Each panel is a two-level list: picking a parent swaps the child list in
 * place, and picking a child writes a key into the shared params map, updates the bar label and
 * calls reload(). The search dialog writes into the same map, so filters and keyword affect each
 * other through the keys each handler puts or removes.
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.lzy.okhttputils.OkHttpUtils;
import com.fenlanix.hahaertong.adapter.NearbysGengDuoAdapter;
import com.fenlanix.hahaertong.bean.ItemBean;
import com.fenlanix.hahaertong.bean.JsonParser;
import com.fenlanix.hahaertong.modle.NearbysXiangQingModel;
import com.fenlanix.hahaertong.statusbareclipsedemo.utils.StatusBarUtil;
import com.fenlanix.hahaertong.utils.CommonUtil;
import com.fenlanix.hahaertong.utils.DataCache;
import com.fenlanix.hahaertong.utils.ListPageLoader;
import com.fenlanix.hahaertong.view.PopupWindow7;
import com.fenlanix.hahaertong.widget.RefreshListView;
import com.fenlanix.hahaertong.widget.SearchDialog;
import com.fenlanix.lgc.fastscroll.CustomProgressDialog;
import com.fenlanix.lgc.view.BeanCallBack;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrainingActivity extends PageLoaderActivity {
	/**
	 * Holds this activity, so the anonymous listeners below can pass it as their Context.
	 */
	private Activity context;
	/**
	 * These views are static so that the static nearbymoRen() can reach them. They are shared by
	 * every instance and point at the views found by the latest initData() call. Until then, and
	 * after that activity is destroyed, they are null, and nearbymoRen() would throw.
	 */
	static TextView regionName;
	RefreshListView listview;
	View region, cate, line, nearby_list_diqu, nearby_list_fenlei,
			nearby_list_server;
	static TextView cateName;
	/**
	 * Paired per panel: each *right adapter shows a parent list with type 0, and each *left
	 * adapter shows the children of the chosen parent with type 1.
	 */
	RightAdapter arddessrightadapter, addrssleftadapter, fenleirightadapter,
			fenleileftadapter, serverleftadapter, serverrightadapter;
	ListView fenlei_list_left, fenlei_list_right, list_left_diqu,
			list_right_diqu, server_list_left, server_list_right;
	/**
	 * Child lists, one per panel. Each is cleared and refilled in place because its adapter holds
	 * this same instance; assigning a new list here would leave the adapter showing the old one.
	 */
	List<ItemBean> arddessleftlistdata, feileileftlistdata, serverleftlistdata;
	/**
	 * Parent lists: the region tree from DataCache with its second entry dropped, the root course
	 * categories (reassigned in onCreate), and the main_service tree parsed from the properties
	 * response.
	 */
	List<ItemBean> addrssleftlistdata = new ArrayList();
	List<ItemBean> fenleftlistdata = new ArrayList();
	List<ItemBean> serverlistdata = new ArrayList();
	/**
	 * A new popup is created on each tap of the matching bar item, and the child click handlers
	 * dismiss whichever instance is current.
	 */
	PopupWindow7 windowregion, window, serverwindow;
	static ImageView img1, img2, img3;
	static TextView sortText;
	View server;
	RelativeLayout rel_duanwang;
	ImageView top;
	CustomProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView(), so this call
		// must stay above the next line.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.nearbys_activity);
		StatusBarUtil.setColor(this,getResources().getColor(R.color.daohanglan_e),0);
		context = this;
		((TextView) findViewById(R.id.header)).setText("课外班");
		CommonUtil.back(context);
		listview = (RefreshListView) findViewById(R.id.list);
		line = findViewById(R.id.line);
		swiprefresh = (SwipeRefreshLayout) findViewById(R.id.swiprefresh);
		rel_duanwang = (RelativeLayout) findViewById(R.id.rel_duanwang);
		top = (ImageView) findViewById(R.id.top);
		init();

		// Both callbacks dismiss the loading dialog and stop the pull-to-refresh spinner, so
		// neither stays on once a request has ended.
		pageLoader.setComplete(new ListPageLoader.LoaderComplete() {
			@Override
			public void execute(JSONObject result) {
				is_duanwang(false);
				// 移除当前界面
				removeCurrentView();
				// 移除loading的dialog加载界面
				cpdialog.dismiss();
				// 下拉刷新停止
				if (swiprefresh != null) {
					swiprefresh.setRefreshing(false);
				}
				// 列表中数据绑定更新
				adapter.notifyDataSetChanged();

				// Only an empty result switches to the no-data view; otherwise the list stays
				// visible once the current overlay has been removed.
				if (list.size() == 0) {
					setCurrentView(nodataView);
				}

			}

			@Override
			public void onError(Context context) {
				// On failure the offline banner, a toast and the error view are all shown
				// together.
				is_duanwang(true);
				cpdialog.dismiss();

				Toast.makeText(context, "网络中断，请稍后再试", Toast.LENGTH_LONG)
						.show();

				if (swiprefresh != null) {
					swiprefresh.setRefreshing(false);
				}

				setCurrentView(errorView);
			}
		});

		// The three filter panels are built only at the end of this chain, so if onSuccess does
		// not finish, the filter bar gets no click handlers and the static labels stay null.
		OkHttpUtils.get("http://api.example/index.php?app=listcourse&act=properties")
				.tag(this).execute(new BeanCallBack<String>() {

					@Override
					public void onSuccess(String o, Call call, Response response) {
						try {
							ItemBean bean = new ItemBean();
							JSONObject json = new JSONObject(o);
							JSONObject cate = (JSONObject) json.get("cate");
							// The main_service value is converted to a string and parsed again as
							// an array; each element becomes one ItemBean that is appended as a
							// service parent.
							JSONArray arrayMainServer = new JSONArray(cate.get(
									"main_service").toString());
							for (int ci = 0; ci < arrayMainServer.length(); ci++) {
								JSONObject mainjson = arrayMainServer
										.getJSONObject(ci);
								ItemBean centerbean = new ItemBean();
								centerbean.parseJson(mainjson);
								serverlistdata.add(centerbean);
							}
							// fenLei() reads item 0 of this list and its children, so the cached
							// root categories must be non-empty.
							fenleftlistdata = DataCache.getCourseRootCate();
							DataCache.getRegionData(context,
									new DataCache.DataCacheInvoker() {

										@Override
										public void invoke(List<ItemBean> list) {
											// addAll copies the cached items into this activity's
											// own list, so remove(1) drops the second region entry
											// only here; it throws unless there are at least two
											// entries.
											addrssleftlistdata.addAll(list);
											addrssleftlistdata.remove(1);
											// initData() runs only from here, after all three
											// parent lists are filled, because ard(), fenLei() and
											// myServer() each read item 0 of their list.
											initData();
										}
									});

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

		top.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The scroll-to-top button hides itself and jumps back to the first row.
				getTopview().setVisibility(View.GONE);
				listView.setSelection(0);
			}
		});
		ImageView sousuo = (ImageView) findViewById(R.id.sousuo);
		sousuo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SearchDialog dialog = new SearchDialog(context,
						new SearchDialog.OnSearchListener() {

							@Override
							public void onSearch(String keyword) {
								// A search removes zh and sends the keyword, but keeps any
								// region_id, distance or cate_id already chosen; the filter
								// handlers remove keyword again when they are used.
								params.remove("zh");
								params.put("keyword", keyword);
								reload();
							}

							@Override
							public String getType() {
								return "training";
							}
						});
				dialog.show();
			}
		});
	}

	/**
	 * 显示或隐藏断网提示，点击后重新加载
	 * @param is_no 是否断网
	 */
	private void is_duanwang(boolean is_no) {
		if (is_no) {
			rel_duanwang.setVisibility(View.VISIBLE);
		} else {
			rel_duanwang.setVisibility(View.GONE);
		}
		// The listener is set again on every call, replacing the previous one; tapping the banner
		// shows the loading dialog and calls refresh().
		rel_duanwang.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cpdialog.show();
				refresh();
			}
		});

	}

	@Override
	public void init() {
		super.init();
	}

	@Override
	protected void onDestroy() {
		// The statics are cleared only while they still point at this activity's views, so a newer
		// instance that has already run initData() keeps its own views.
		if (regionName != null && regionName.getContext() == this) {
			regionName = null;
			cateName = null;
			sortText = null;
			img1 = null;
			img2 = null;
			img3 = null;
		}
		super.onDestroy();
	}

	// 初始化数据 获取控件以及列表对应的数据源及相应点击的处理函数
	public void initData() {
		cateName = (TextView) findViewById(R.id.cateName);
		img1 = (ImageView) findViewById(R.id.img1);
		cate = findViewById(R.id.cate);
		regionName = (TextView) findViewById(R.id.regionName);
		img2 = (ImageView) findViewById(R.id.img2);
		region = findViewById(R.id.region);
		sortText = (TextView) findViewById(R.id.sortText);
		img3 = (ImageView) findViewById(R.id.img3);
		server = findViewById(R.id.sort);

		BDLocation location = DataCache.location;
		// With a known location, the coordinates are sent, the region label shows the street (or
		// the fallback text when the street is null), and zh is set.
		if (location != null) {
			params.put("lat", String.valueOf(location.getLatitude()));
			params.put("lng", String.valueOf(location.getLongitude()));
			String street = location.getStreet();
			if (street == null) {
				street = "地区";
			}
			regionName.setText(street);
			params.put("zh", "zh");
		} else {
			// Without a location, the coordinates and any distance filter are removed, so requests
			// carry none of them.
			params.remove("lat");
			params.remove("lng");
			params.remove("distance");
		}

		ard();
		fenLei();
		myServer();
	}

	private void ard() {
		// Inflated once per initData() and reused by every popup opened from the region item, so
		// row highlights persist between openings.
		nearby_list_diqu = LayoutInflater.from(context).inflate(
				R.layout.nearby_list, null);
		list_right_diqu = (ListView) nearby_list_diqu
				.findViewById(R.id.list_right);
		arddessrightadapter = new RightAdapter(context, addrssleftlistdata, 0);
		list_right_diqu.setAdapter(arddessrightadapter);
		// Parent row 0 starts highlighted and its children fill the child list, so the panel
		// matches its data before any tap.
		arddessrightadapter.setSelectedPosition(0);
		list_left_diqu = (ListView) nearby_list_diqu
				.findViewById(R.id.list_left);
		arddessleftlistdata = new ArrayList();
		arddessleftlistdata.addAll(addrssleftlistdata.get(0).getChilds());
		addrssleftadapter = new RightAdapter(context, arddessleftlistdata, 1);
		list_left_diqu.setAdapter(addrssleftadapter);
		list_right_diqu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Picking a parent clears the child highlight (-1 matches no row), highlights the
				// parent and swaps in its children; for example, tapping parent 2 loads
				// addrssleftlistdata.get(2).getChilds(). No filter changes until a child is
				// picked.
				addrssleftadapter.setSelectedPosition(-1);
				arddessrightadapter.setSelectedPosition(arg2);
				arddessrightadapter.notifyDataSetChanged();
				arddessleftlistdata.clear();
				arddessleftlistdata.addAll(addrssleftlistdata.get(arg2)
						.getChilds());
				addrssleftadapter.notifyDataSetChanged();
			}
		});
		list_left_diqu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				addrssleftadapter.setSelectedPosition(arg2);
				addrssleftadapter.notifyDataSetChanged();
				params.remove("keyword");
				// A child of type region_id filters by region and removes distance. Any other type
				// is treated as a radius: zh and region_id are removed and the child's id is sent
				// as distance, so a child named X shows 我附近X. The type must not be null.
				if (arddessleftlistdata.get(arg2).getType().equals("region_id")) {
					params.remove("distance");
					params.put("region_id", arddessleftlistdata.get(arg2)
							.getId());
					regionName
							.setText(arddessleftlistdata.get(arg2).getName());

				} else {
					params.remove("zh");
					params.remove("region_id");
					params.put("distance", arddessleftlistdata.get(arg2)
							.getId());
					regionName.setText("我附近"
							+ arddessleftlistdata.get(arg2).getName());
				}
				// Dismissing the popup fires its dismiss listener, which resets the bar highlight.
				reload();
				windowregion.dismiss();
			}
		});
		region.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Opening this panel removes region_id at once, before any choice is made; keyword
				// is left as it is.
				params.remove("region_id");
				// Resets all three bar items, then highlights this one in blue with the open
				// arrow; the dismiss listener resets them again.
				nearbymoRen();
				regionName.setTextColor(Color.parseColor("#4fc3f7"));
				img2.setImageResource(R.drawable.home_icon_select2);
				windowregion = new PopupWindow7(nearby_list_diqu,
						ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				windowregion
						.setOnDismissListener(new PopupWindow.OnDismissListener() {
							@Override
							public void onDismiss() {
								nearbymoRen();
							}
						});
				windowregion.setFocusable(true);
				windowregion.setOutsideTouchable(true);
				// Color 0 is fully transparent. Giving the popup a background drawable, together
				// with focusable and outside-touchable, lets taps outside it dismiss it.
				ColorDrawable cd = new ColorDrawable(0);
				windowregion.setBackgroundDrawable(cd);
				windowregion.showAsDropDown(line);
				arddessrightadapter.notifyDataSetChanged();
				// Tapping the panel's R.id.view area closes the popup.
				nearby_list_diqu.findViewById(R.id.view).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {

								windowregion.dismiss();
							}
						});
			}
		});

	}

	/**
	 * Builds the category panel in the same shape as ard(), except that its children sit in
	 * list_moddle.
	 */
	private void fenLei() {
		nearby_list_fenlei = LayoutInflater.from(context).inflate(
				R.layout.nearby_list_fenlei, null);
		fenlei_list_right = (ListView) nearby_list_fenlei
				.findViewById(R.id.list_right);
		fenleirightadapter = new RightAdapter(context, fenleftlistdata, 0);
		fenlei_list_right.setAdapter(fenleirightadapter);
		fenleirightadapter.setSelectedPosition(0);
		fenlei_list_left = (ListView) nearby_list_fenlei
				.findViewById(R.id.list_moddle);
		feileileftlistdata = new ArrayList();
		feileileftlistdata.addAll(fenleftlistdata.get(0).getChilds());
		fenleileftadapter = new RightAdapter(context, feileileftlistdata, 1);
		fenlei_list_left.setAdapter(fenleileftadapter);
		fenlei_list_right.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				fenleileftadapter.setSelectedPosition(-1);
				fenleirightadapter.setSelectedPosition(arg2);
				fenleirightadapter.notifyDataSetChanged();
				feileileftlistdata.clear();
				feileileftlistdata.addAll(fenleftlistdata.get(arg2).getChilds());
				fenleileftadapter.notifyDataSetChanged();
			}
		});
		fenlei_list_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				fenleileftadapter.setSelectedPosition(arg2);
				fenleileftadapter.notifyDataSetChanged();
				// A category pick removes zh and keyword and sends the child's id as cate_id;
				// region_id and distance are left as they are.
				params.remove("zh");
				params.remove("keyword");
				params.put("cate_id", feileileftlistdata.get(arg2).getId());
				cateName.setText(feileileftlistdata.get(arg2).getName());
				reload();
				window.dismiss();
			}
		});
		cate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opening the category panel removes any search keyword before a choice is made.
				params.remove("keyword");
				nearbymoRen();
				cateName.setTextColor(Color.parseColor("#4fc3f7"));
				img1.setImageResource(R.drawable.home_icon_select2);
				window = new PopupWindow7(nearby_list_fenlei,
						ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				window.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						nearbymoRen();
					}
				});

				window.setFocusable(true);
				window.setOutsideTouchable(true);
				ColorDrawable cd = new ColorDrawable(0);
				window.setBackgroundDrawable(cd);
				window.showAsDropDown(line);
				nearby_list_fenlei.findViewById(R.id.view).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								window.dismiss();
							}
						});
			}
		});

	}

	/**
	 * Builds the service panel from serverlistdata, using the same layout as the category panel.
	 */
	private void myServer() {
		nearby_list_server = LayoutInflater.from(context).inflate(
				R.layout.nearby_list_fenlei, null);
		server_list_right = (ListView) nearby_list_server
				.findViewById(R.id.list_right);
		serverrightadapter = new RightAdapter(context, serverlistdata, 0);
		server_list_right.setAdapter(serverrightadapter);
		serverrightadapter.setSelectedPosition(0);
		server_list_left = (ListView) nearby_list_server
				.findViewById(R.id.list_moddle);
		serverleftlistdata = new ArrayList();
		// Item 0 of serverlistdata is read here, so main_service must have held at least one
		// element.
		serverleftlistdata.addAll(serverlistdata.get(0).getChilds());
		serverleftadapter = new RightAdapter(context, serverleftlistdata, 1);
		server_list_left.setAdapter(serverleftadapter);
		server_list_right.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				serverleftadapter.setSelectedPosition(-1);
				serverrightadapter.setSelectedPosition(arg2);
				serverrightadapter.notifyDataSetChanged();
				serverleftlistdata.clear();
				serverleftlistdata.addAll(serverlistdata.get(arg2).getChilds());
				serverleftadapter.notifyDataSetChanged();
			}
		});
		server_list_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				serverleftadapter.setSelectedPosition(arg2);
				serverleftadapter.notifyDataSetChanged();
				params.remove("zh");
				params.remove("keyword");
				// Writes the same cate_id key as the category panel, so whichever panel is used
				// last decides the filter, while the other panel's label keeps its earlier text.
				params.put("cate_id", serverleftlistdata.get(arg2).getId());
				sortText.setText(serverleftlistdata.get(arg2).getName());

				reload();

				serverwindow.dismiss();
			}
		});

		server.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opening the service panel likewise removes any search keyword first.
				params.remove("keyword");
				nearbymoRen();
				sortText.setTextColor(Color.parseColor("#4fc3f7"));
				img3.setImageResource(R.drawable.home_icon_select2);
				serverwindow = new PopupWindow7(nearby_list_server,
						ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				serverwindow
						.setOnDismissListener(new PopupWindow.OnDismissListener() {
							@Override
							public void onDismiss() {
								nearbymoRen();
							}
						});

				serverwindow.setFocusable(true);
				serverwindow.setOutsideTouchable(true);
				ColorDrawable cd = new ColorDrawable(0);
				serverwindow.setBackgroundDrawable(cd);
				serverwindow.showAsDropDown(line);
				nearby_list_server.findViewById(R.id.view).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								serverwindow.dismiss();
							}
						});
			}
		});
	}

	/**
	 * Sets all three bar labels back to grey and their arrows to the closed icon. It is called
	 * before each item is highlighted and from every popup's dismiss listener.
	 */
	public static void nearbymoRen() {

		cateName.setTextColor(Color.parseColor("#666666"));
		regionName.setTextColor(Color.parseColor("#666666"));
		sortText.setTextColor(Color.parseColor("#666666"));

		img1.setImageResource(R.drawable.piaowu_icon_xia);
		img2.setImageResource(R.drawable.piaowu_icon_xia);
		img3.setImageResource(R.drawable.piaowu_icon_xia);

	}

	/**
	 * Shows the names of an ItemBean list that it does not copy: the caller changes that same list
	 * and then calls notifyDataSetChanged(). Type 1 marks a child list.
	 */
	class RightAdapter extends BaseAdapter {
		/**
		 * -1 means no row is highlighted.
		 */
		private int selectedPosition = -1;
		Context context;
		int istype = 0;
		List<ItemBean> list_data;

		public RightAdapter(Context context, List<ItemBean> list, int type) {
			super();
			this.context = context;
			this.list_data = list;
			this.istype = type;
		}

		@Override
		public int getCount() {
			return list_data.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the bean; the click handlers read beans from their
			// own lists.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			viewHolder holder = null;
			// Rows are inflated only when there is no recycled view; the holder caches the
			// TextView in the row's tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.nearby_list_item, null);
				holder = new viewHolder();
				holder.textView = (TextView) convertView
						.findViewById(R.id.textview);
				convertView.setTag(holder);
			} else {
				holder = (viewHolder) convertView.getTag();
			}
			// Both branches set the colors, so a recycled row never keeps another row's highlight.
			if (selectedPosition == position) {
				holder.textView.setTextColor(Color.parseColor("#4fc3f7"));
				holder.textView.setBackgroundColor(Color.parseColor("#ffffff"));
			} else {
				holder.textView.setTextColor(Color.parseColor("#666666"));
				holder.textView.setBackgroundColor(Color.parseColor("#f3f5f7"));
			}
			// For child lists the background is then made transparent, overriding the colors
			// above, so only the blue text marks the chosen row.
			if (istype == 1) {
				holder.textView.setBackgroundColor(Color.parseColor("#00000000"));
			}
			holder.textView.setText(list_data.get(position).getName());
			return convertView;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public class viewHolder {
			public TextView textView;
		}
	}

	@Override
	public JsonParser getInstanceBean() {
		return new NearbysXiangQingModel.Shop_act();
	}

	@Override
	public BaseAdapter getAdapter() {
		// Wraps the base class's result list, which the loader callback checks for emptiness.
		return new NearbysGengDuoAdapter(context, list, 1);
	}

	@Override
	public String getUrl() {
		// Course-list endpoint; the act=properties request in onCreate fetches the filter data
		// from the same app.
		return "http://api.example/index.php?app=listcourse";
	}

	@Override
	public View getTopview() {
		return top;
	}

	@Override
	public SwipeRefreshLayout getRefreshView() {
		return swiprefresh;
	}

	@Override
	public ListView getListView() {
		// Looks up R.id.list again rather than returning the listview field; both refer to the
		// same view in the layout.
		return (ListView) this.findViewById(R.id.list);
	}

}
