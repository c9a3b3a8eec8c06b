/*
 * Shows a list of tickets that the inherited page loader fetches from SiteUrl.LIST_TICKETS. The
 * list can be narrowed by region, type and sort filters or by a search keyword. Every filter
 * choice and every search edits the inherited params map and then calls reload(), so params holds
 * the request state that all handlers share. Extras from the caller seed the header, team,
 * keyword, type and discount values. onCreate runs init(), then attaches the loader callbacks that
 * switch between rows, an empty view, an error view and a tap-to-retry offline banner, and finally
 * initView() wires the views.
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlanix.android.core.GOTO;
import com.fenlanix.hahaertong.R;
import com.fenlanix.hahaertong.adapter.ListTicketsAdapter;
import com.fenlanix.hahaertong.bean.ItemBean;
import com.fenlanix.hahaertong.bean.JsonParser;
import com.fenlanix.hahaertong.bean.TicketsBean;
import com.fenlanix.hahaertong.statusbareclipsedemo.utils.StatusBarUtil;
import com.fenlanix.hahaertong.utils.CityContext;
import com.fenlanix.hahaertong.utils.CommonUtil;
import com.fenlanix.hahaertong.utils.Constants;
import com.fenlanix.hahaertong.utils.DataCache;
import com.fenlanix.hahaertong.utils.ListPageLoader;
import com.fenlanix.hahaertong.utils.SiteUrl;
import com.fenlanix.hahaertong.view.PreferencesUtil;
import com.fenlanix.hahaertong.widget.FilterDialog;
import com.fenlanix.hahaertong.widget.SearchDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListTicketsActivity extends PageLoaderActivity {
	private Activity context;
	private List<ItemBean> sorts;// 排序
	private List<ItemBean> cates;// 类型
	private List<ItemBean> regions;// 地区;
	ImageView top;
	/**
	 * These views belong to this instance. The static ticketsmoRen() resets the icons of the most
	 * recently initialised instance that is still alive.
	 */
	private static WeakReference<ListTicketsActivity> current;
	ImageView img1;
	ImageView img2;
	ImageView img3;
	TextView regionName;
	TextView cateName;
	TextView sortText;
	RelativeLayout rel_duanwang;
	ListView listView;
	SwipeRefreshLayout swiprefresh;
	/**
	 * Top padding passed to every filter dialog through paddingTop(); nothing in this class
	 * changes it from 0.
	 */
	int dalogPaddingTop = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires the no-title feature to be requested before setContentView, or it
		// throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.list_tickets);
		context = this;
		StatusBarUtil.setColor(this, getResources().getColor(R.color.daohanglan_e),0);//修改颜色
		CommonUtil.back(context);
		// Sort options come from a fixed constant list and type options from the cache; regions
		// are built below from saved preferences.
		sorts = Constants.Tickets_SORTS;
		cates = DataCache.getTicketsCate();
		regions = new ArrayList();
		swiprefresh = (SwipeRefreshLayout) findViewById(R.id.swiprefresh);
		rel_duanwang=(RelativeLayout) findViewById(R.id.rel_duanwang);
		top = (ImageView) findViewById(R.id.top);
		

		// If nothing is stored under "regions", the default "diqu" is not a JSON array. The
		// constructor then throws, and regions holds only the "全部地区" entry.
		String reg = PreferencesUtil.getString(context, "regions", "diqu");
		// The first region entry has a null id, which the region filter treats as all regions by
		// removing region_id from params.
		ItemBean bea = new ItemBean();
		bea.setId(null);
		bea.setName("全部地区");
		regions.add(bea);
		try {
			JSONArray object = new JSONArray(reg);

			int count = object.length();
			for (int i = 0; i < count; i++) {
				JSONObject json = object.getJSONObject(i);
				ItemBean bean = new ItemBean();
				bean.parseJson(json);
				regions.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// From the caller's extras, "name" becomes the header title and "id" is sent as the
		// teamlist parameter; both are skipped when the activity starts without extras.
		Bundle extra = this.getIntent().getExtras();
		if (extra != null) {
			TextView textView = (TextView) this.findViewById(R.id.header);
			textView.setText(extra.getString("name"));
			String s = extra.getString("id");
			this.params.put("teamlist", s);
		}
		this.init();
		// Both callbacks dismiss cpdialog and stop the swipe spinner, so a load started from the
		// retry banner or from a pull ends its progress UI whether it succeeds or fails.
		this.pageLoader.setComplete(new ListPageLoader.LoaderComplete() {
			@Override
			public void execute(JSONObject object) {
				is_duanwang(false);
				removeCurrentView();
				cpdialog.dismiss();
				if (swiprefresh != null)
					swiprefresh.setRefreshing(false);

				adapter.notifyDataSetChanged();
				// The empty case is checked only after the adapter has been told of new data; an
				// empty list swaps in nodataView in place of rows.
				if (list.size() == 0) {
					setCurrentView(nodataView);
				}
			}

			@Override
			public void onError(Context context) {
				// A failed load shows the offline banner, a long toast and errorView; tapping the
				// banner retries through refresh().
				is_duanwang(true);
				cpdialog.dismiss();
				Toast.makeText(context, "网络中断，请稍后再试", Toast.LENGTH_LONG).show();
				if (swiprefresh != null) {
					swiprefresh.setRefreshing(false);
				}
				setCurrentView(errorView);
			}
		});
		this.initView();
	}

	     /**
	     * 显示加载本页加载异常视图。
	     */
		private void is_duanwang(boolean is_no){
			if(is_no){
				rel_duanwang.setVisibility(View.VISIBLE);	
			}else{
				rel_duanwang.setVisibility(View.GONE);
			}
			/*添加默认界面的单击事件*/
			rel_duanwang.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					cpdialog.show();
					refresh();
				}
			});
		}
	/**
	 * Finds the filter bar views and records this instance in current. It then copies filters from
	 * the starting extras into params and attaches click handlers for the list, the three filter
	 * buttons, the search box and the back-to-top button.
	 */
	public void initView() {
		View searchView = this.findViewById(R.id.search);
		final TextView keywordTextView = (TextView) this
				.findViewById(R.id.keyword);
		listView = (ListView) this.findViewById(R.id.list);

		View sortView = this.findViewById(R.id.sort);
		img3 = (ImageView) findViewById(R.id.img3);
		sortText = (TextView) this.findViewById(R.id.sortText);

		cateName = (TextView) this.findViewById(R.id.cateName);
		img1 = (ImageView) findViewById(R.id.img1);
		View cateView = this.findViewById(R.id.cate);

		regionName = (TextView) this.findViewById(R.id.regionName);
		img2 = (ImageView) findViewById(R.id.img2);
		View regionView = this.findViewById(R.id.region);
		current = new WeakReference<ListTicketsActivity>(this);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Nothing happens while the list is empty. List positions run one ahead of the
				// data, so tapping position 1 opens list entry 0 and passes its team id to
				// TicketsUI as "id".
				int size = list.size();
				if (size != 0) {
					TicketsBean bean = (TicketsBean) list.get(position - 1);
					Intent ii = new Intent();
					ii.putExtra("id", bean.getTeamId());
					GOTO.execute(context, TicketsUI.class, ii);
				}

			}
		});

		Intent intent = context.getIntent();
		Bundle extra = intent.getExtras();
		// The current city is sent whatever the extras contain.
		this.params.put("city", CityContext.getCurrentCity());

		if (extra != null && extra.size() > 0) {
			if (extra.containsKey("keyword")) {
				this.params.put("keyword", extra.getString("keyword"));
				String keyword = extra.getString("keyword");
				// Only the label is shortened; params keep the full keyword. For example, a
				// 9-character keyword shows as its first 6 characters followed by "...".
				if (keyword.length() > 6) {
					keyword = keyword.substring(0, 6) + "...";
				}
				keywordTextView.setText(keyword);
			}

			if (extra.containsKey("cate")) {
				// The "cate" extra must be an ItemBean; its id goes into cate_id and its name onto
				// the type button.
				ItemBean bean = (ItemBean) extra.get("cate");
				this.params.put("cate_id", bean.getId());
				cateName.setText(bean.getName());
			}

			// The value of "discount" is not read; its presence alone sends discount=1.
			if (extra.containsKey("discount"))
				this.params.put("discount", "1");
		}

		regionView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// All three arrows go back to the default icon, then this button's arrow shows as
				// selected while the dialog is open; choosing an item resets them all again.
				resetIcons();
				img2.setImageResource(R.drawable.home_icon_select2);
				showFilter(regions, new FilterDialog.OnFilterItemClickListener() {
					@Override
					public void onClick(ItemBean bean) {
						resetIcons();
						// Picking a region ends any keyword search, and the search handler below
						// clears the filters in the same way.
						params.remove("keyword");

						// A null id is the "all" entry, so the parameter is removed rather than
						// sent.
						if (bean.getId() == null)
							params.remove("region_id");
						else
							params.put("region_id", bean.getId());

						regionName.setText(bean.getName());
						reload();
					}

					@Override
					public int getIcon() {
						return R.id.center;
					}

					@Override
					public int paddingTop() {
						return dalogPaddingTop;
					}

				});
			}
		});
		// 排序
		sortView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				resetIcons();
				img3.setImageResource(R.drawable.home_icon_select2);
				showFilter(sorts, new FilterDialog.OnFilterItemClickListener() {
					@Override
					public void onClick(ItemBean bean) {
						resetIcons();
						// 点击类别重置关键词
						params.remove("keyword");
						if (bean.getId() == null)
							params.remove("st");
						else
							params.put("st", bean.getId());
						sortText.setText(bean.getName());
						reload();
					}

					@Override
					public int getIcon() {
						return R.id.center;
					}

					@Override
					public int paddingTop() {
						return dalogPaddingTop;
					}
				});
			}
		});

		// 类型
		cateView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetIcons();
				img1.setImageResource(R.drawable.home_icon_select2);
				showFilter(cates, new FilterDialog.OnFilterItemClickListener() {
					@Override
					public void onClick(ItemBean bean) {
						resetIcons();
						// 点击类别重置关键词
						params.remove("keyword");
						if (bean.getId() == null)
							params.remove("cate_id");
						else
							params.put("cate_id", bean.getId());

						cateName.setText(bean.getName());
						reload();
					}

					@Override
					public int getIcon() {
						return R.id.center;
					}

					@Override
					public int paddingTop() {
						return dalogPaddingTop;
					}
				});
			}
		});

		searchView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SearchDialog dialog = new SearchDialog(context,
						new SearchDialog.OnSearchListener() {
							@Override
							public void onSearch(String keyword) {
								// A new search clears the region, type and sort parameters before
								// setting the keyword, mirroring what each filter choice does to
								// keyword.
								params.remove("region_id");
								params.remove("cate_id");
								params.remove("st");
								keywordTextView.setText(keyword);
								params.put("keyword", keyword);
								reload();
							}

							@Override
							public String getType() {
								return "tickets";
							}

						});
				dialog.show();

			}
		});
		top.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the back-to-top button and jumps the list to its first row.
				getTopview().setVisibility(View.GONE);
				listView.setSelection(0);
			}

		});

	}

	@Override
	public void init() {
		super.init();
	}

	/** 门票默认图片 **/
	public static void ticketsmoRen() {
		// Does nothing if no instance has run initView yet or if the last one has been collected.
		ListTicketsActivity a = current == null ? null : current.get();
		if (a != null)
			a.resetIcons();
	}

	/**
	 * Sets all three filter arrows to the unselected icon; initView must already have assigned
	 * img1 to img3.
	 */
	private void resetIcons() {

		img1.setImageResource(R.drawable.piaowu_icon_xia);

		img2.setImageResource(R.drawable.piaowu_icon_xia);

		img3.setImageResource(R.drawable.piaowu_icon_xia);

	}

	/**
	 * Builds and shows a new dialog on each tap, with the given options and listener.
	 */
	public void showFilter(List<ItemBean> list,
			FilterDialog.OnFilterItemClickListener itemClick) {

		FilterDialog dialog = new FilterDialog(context,
				R.layout.filter_3_dialog, list, itemClick, false, null,
				1);
		dialog.show();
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
	public JsonParser getInstanceBean() {
		// The item click casts list entries to TicketsBean, matching the type returned here.
		return (JsonParser) new TicketsBean();
	}

	@Override
	public BaseAdapter getAdapter() {
		// The adapter reads the inherited list, the same one the loader callbacks check for
		// emptiness.
		return (BaseAdapter) new ListTicketsAdapter(context, list);
	}

	@Override
	public String getUrl() {
		return SiteUrl.LIST_TICKETS;
	}

	@Override
	public ListView getListView() {
		// Looks the list up by id on each call rather than returning the listView field.
		return (ListView) this.findViewById(R.id.list);
	}

}
