/*
 * Lets a signed-in user pick a date, a session and a package for a ticket bundle, set a quantity,
 * and then passes the choice to the payment screen. onCreate reads the TicketsBean from the
 * launching intent and turns the top-level keys of its order_date JSON into the date list. init
 * binds the views and adapters, and initListener wires the clicks. order_date nests dates, then
 * sessions, then packages; each step clears and refills timelist or pricelist from one level down
 * and notifies the matching adapter. The fields modeltime and changci carry the current package
 * and session between the listeners and the pay button, which checks them before leaving.
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.stat.StatService;
import com.fenlanix.android.core.GOTO;
import com.fenlanix.android.core.HistoryActivityStack;
import com.fenlanix.android.core.security.authentication.AuthenticationContext;
import com.fenlanix.android.core.tools.ToastUtil;
import com.fenlanix.hahaertong.bean.ItemBean;
import com.fenlanix.hahaertong.bean.TicketsBean;
import com.fenlanix.hahaertong.modle.TicketsTimeModel;
import com.fenlanix.hahaertong.statusbareclipsedemo.utils.StatusBarUtil;
import com.fenlanix.hahaertong.utils.CommonUtil;
import com.fenlanix.hahaertong.widget.FilterDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 套票选择规格界面
 */
public class TicketsXuanZheActivity extends Activity {

	ImageView img_title, img_down, img_up, img_zhong;
	TextView txt_title, txt_time1, txt1, txt2, txt3, txt_time2, txt_now_price, edit_num,stock;
	GridView grid_time, grid_price;
	LinearLayout lin_shu;
	RelativeLayout rel_riqi;
	/**
	 * Key of the chosen session inside the selected date's JSON object. An empty string means no
	 * session is chosen, and the pay button rejects that.
	 */
	String changci = "";

	/**
	 * Currently selected package. It is replaced with an empty model whenever the date or session
	 * changes, so its id stays null until a package cell is tapped.
	 */
	TicketsTimeModel modeltime;
	/**
	 * timelist holds the sessions of the opened date and pricelist the packages of the chosen
	 * session. Both are read directly by the two adapters and are cleared and refilled in place.
	 */
	ArrayList<TicketsTimeModel> timelist, pricelist;
	TicketsBean ticketsBean;
	Activity context = null;
	/**
	 * Date choices for the filter dialog. Each ItemBean is named after one top-level key of
	 * order_date, or holds a single begin—end range when order_date is null or empty.
	 */
	List<ItemBean> timestring = new ArrayList<>();// 日期

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// The bean is read before the login check, so the extras must carry it even when the user
		// is sent to log in.
		ticketsBean = (TicketsBean) getIntent().getExtras().getSerializable("bean");
		// 设置当前窗口无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature above must run before setContentView; Android rejects window
		// features requested after the content is set.
		setContentView(R.layout.tickets_xuanzhe);
		StatusBarUtil.setColor(this, getResources().getColor(R.color.daohanglan_e), 0);
		// When not signed in, this intent is stored through HistoryActivityStack.setLoginBack and
		// the login screen is opened. In that branch no views are bound and no listeners are set.
		if (!AuthenticationContext.isAuthenticated()) {
			HistoryActivityStack.setLoginBack(TicketsXuanZheActivity.class, getIntent());
			GOTO.execute(context, ShouJiUI.class, new Intent(), true);
		} else {
			CommonUtil.back(context);
			timelist = new ArrayList<TicketsTimeModel>();
			pricelist = new ArrayList<TicketsTimeModel>();
			String json = ticketsBean.getOrder_date();

			if(json!=null&&!json.equals("")){//如果有票时-时间可以显示多个
				try {
					// 首先转化为json对象
					JSONObject joData = new JSONObject(json);
					// 遍历转接后的json对象，返回一个Iterator
					Iterator<String> it = joData.keys();
					while (it.hasNext()) {
						// Only the key names are kept here; the nested session data is parsed
						// again from the JSON when a date is opened.
						String key = "" + it.next();
						ItemBean bean = new ItemBean();

						bean.setName(key);
						timestring.add(bean);
					}
					// 存入数据源
				} catch (JSONException e) {
					// Only the JSONObject constructor can throw here, so a malformed order_date
					// leaves timestring empty and initListener shows no date.
					e.printStackTrace();
				}
			}else{//如果没票时-时间只显示begin_end
				ItemBean bean = new ItemBean();
				// This range text is not a key of order_date. Opening it through rel_riqi
				// therefore finds no sessions, and the time grid stays empty.
				bean.setName(CommonUtil.timeZuanHuan("yyyy.MM.dd", ticketsBean.getBegin_time()) + "—"
						+ CommonUtil.timeZuanHuan("yyyy.MM.dd", ticketsBean.getEnd_time()));
				timestring.add(bean);
			}
			
			// init must run before initListener, because the listeners and setText calls use the
			// views and adapters it assigns.
			init();
			initListener();
		}
	}

	protected void init() {
		stock=(TextView) findViewById(R.id.stock);
		txt_now_price = (TextView) findViewById(R.id.txt_now_price);
		txt_time2 = (TextView) findViewById(R.id.txt_time2);
		txt_time1 = (TextView) findViewById(R.id.txt_time1);
		txt_title = (TextView) findViewById(R.id.txt_title);
		img_title = (ImageView) findViewById(R.id.img_title);

		txt1 = (TextView) findViewById(R.id.txt1);
		txt2 = (TextView) findViewById(R.id.txt2);
		txt3 = (TextView) findViewById(R.id.txt3);
		lin_shu = (LinearLayout) findViewById(R.id.lin_shu);
		rel_riqi = (RelativeLayout) findViewById(R.id.rel_riqi);
		grid_time = (GridView) findViewById(R.id.grid_time);
		grid_price = (GridView) findViewById(R.id.grid_price);
		img_zhong = (ImageView) findViewById(R.id.img_zhong);
		edit_num = (TextView) findViewById(R.id.edit_num);
		img_up = (ImageView) findViewById(R.id.img_up);
		img_down = (ImageView) findViewById(R.id.img_down);
		timeadapter = new TimeAdapter();
		grid_time.setAdapter(timeadapter);
		priceadapter = new priceAdapter();
		grid_price.setAdapter(priceadapter);
	}

	protected void initListener() {
		txt_now_price.setText("0");
		// 设置data
		if (!timestring.isEmpty()) {
			// The first date is shown, but its sessions are not loaded until rel_riqi or the date
			// dialog is used.
			txt_time1.setText(timestring.get(0).getName());
		}
		txt_title.setText(ticketsBean.getTitle());
		ImageLoader.getInstance().displayImage(ticketsBean.getDefaultImage(), img_title);
		modeltime = new TicketsTimeModel();
		txt_time2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showFilter(timestring, new FilterDialog.OnFilterItemClickListener() {

					@Override
					public void onClick(ItemBean bean) {
						// Resetting modeltime and changci means a package chosen under the
						// previous date cannot be paid for under the new one.
						modeltime = new TicketsTimeModel();
						changci = "";
						timelist.clear();
						String time = bean.getName();
						if (ticketsBean.getOrder_date() != null) {
							String json = ticketsBean.getOrder_date();

							try {
								// 首先转化为json对象
								JSONObject joData = new JSONObject(json);
								// org.json get throws JSONException for a missing key, so an
								// unknown date ends in the catch below with timelist left empty.
								JSONObject time_date = (JSONObject) joData.get(time);
								if (time_date != null && !time_date.equals("")) {
									// 遍历转接后的json对象，返回一个Iterator
									Iterator<String> it = time_date.keys();
									while (it.hasNext()) {
										String key = "" + it.next();
										TicketsTimeModel model = new TicketsTimeModel();
										model.setTime(key);
										timelist.add(model);
									}
								}
								// 存入数据源
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// A visible img_zhong marks a date as opened, and the pay button treats a
						// hidden img_zhong as no date chosen. The price grid and quantity row stay
						// hidden until a session is picked again.
						rel_riqi.setBackgroundResource(R.drawable.kuanec7349);
						img_zhong.setVisibility(View.VISIBLE);
						txt1.setVisibility(View.VISIBLE);
						grid_time.setVisibility(View.VISIBLE);
						txt3.setVisibility(View.GONE);
						lin_shu.setVisibility(View.GONE);
						txt2.setVisibility(View.GONE);
						grid_price.setVisibility(View.GONE);
						// txt_time1 now holds the chosen date, which the session grid and the pay
						// button later read back as the JSON key.
						txt_time1.setText(bean.getName());
						timeadapter.notifyDataSetChanged();
					}

					@Override
					public int paddingTop() {
						return 0;
					}

					@Override
					public int getIcon() {
						return R.id.center;
					}
				});
			}
		});
		// Reopens the date already in txt_time1, using the same reset and reload steps as the
		// dialog callback but without changing the date.
		rel_riqi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				modeltime = new TicketsTimeModel();
				changci = "";
				timelist.clear();
				String time = txt_time1.getText().toString();
				if (ticketsBean.getOrder_date() != null) {
					String json = ticketsBean.getOrder_date();

					try {
						// 首先转化为json对象
						JSONObject joData = new JSONObject(json);
						JSONObject time_date = (JSONObject) joData.get(time);
						if (time_date != null && !time_date.equals("")) {
							// 遍历转接后的json对象，返回一个Iterator
							Iterator<String> it = time_date.keys();
							while (it.hasNext()) {
								String key = "" + it.next();
								key.replace("-", ".");
								TicketsTimeModel model = new TicketsTimeModel();
								model.setTime(key);
								timelist.add(model);
							}
						}
						// 存入数据源
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				rel_riqi.setBackgroundResource(R.drawable.kuanec7349);
				img_zhong.setVisibility(View.VISIBLE);
				txt1.setVisibility(View.VISIBLE);
				grid_time.setVisibility(View.VISIBLE);
				txt2.setVisibility(View.GONE);
				grid_price.setVisibility(View.GONE);
				txt3.setVisibility(View.GONE);
				lin_shu.setVisibility(View.GONE);
				timeadapter.notifyDataSetChanged();
			}
		});
		// 支付
		findViewById(R.id.post).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in the order date, session, package, and only the first missing
				// choice is reported. The intent reaches TicketsPayActivity only when all three
				// are set.
				Intent intent = new Intent();
				intent.putExtra("bean", ticketsBean);
				// The quantity is passed as the displayed text, not as a number.
				intent.putExtra("shuliang", edit_num.getText().toString());
				if (img_zhong.getVisibility() == View.GONE) {
					ToastUtil.show(context, "请选择日期", 1);
				} else {
					intent.putExtra("date", txt_time1.getText().toString());
					if (changci != null && !changci.equals("")) {// 默认是请选择时间
						// 场次
						intent.putExtra("changci", changci);
						if (modeltime.getId() == null) {
							ToastUtil.show(context, "请选择套餐", 1);
						} else {
							intent.putExtra("tickets", modeltime);
							// spec_id is sent both inside the tickets model and as a separate
							// extra.
							intent.putExtra("spec_id", modeltime.getId());
							StatService.trackCustomEvent(context, "payID", "点击去支付");
							GOTO.execute(context, TicketsPayActivity.class, intent); // 跳转到购票
						}
					} else {
						ToastUtil.show(context, "请选择时间", 1);
					}
				}
			}
		});
		// 选择场次
		grid_time.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				pricelist.clear();
				modeltime = new TicketsTimeModel();
				String time = txt_time1.getText().toString();
				// The tapped session key becomes changci and is combined with the date in
				// txt_time1 to reach that session's packages.
				changci = timelist.get(position).getTime();
				String json = ticketsBean.getOrder_date();
				try {
					JSONObject joData = new JSONObject(json);// 时间
					JSONObject time_date = (JSONObject) joData.get(time);// 场次
					// The lookup path is order_date[date][session][package key]. Each package
					// object needs spec_id, spec_name, app_price, stock and content; a missing one
					// makes get throw, and the remaining packages are skipped.
					JSONObject price_date = (JSONObject) time_date.get(changci);
					if (price_date != null && !price_date.equals("")) {
						// 遍历转接后的json对象，返回一个Iterator
						Iterator<String> it = price_date.keys();
						while (it.hasNext()) {
							String key = "" + it.next();
							JSONObject taocan = (JSONObject) price_date.get(key);// 套餐
							TicketsTimeModel model = new TicketsTimeModel();
							model.setId(taocan.get("spec_id").toString());
							model.setName(taocan.get("spec_name").toString());
							// TicketsTimeModel fields are reused: time holds app_price and riqi
							// holds stock. The price adapter, the quantity buttons and the stock
							// label read these fields back.
							model.setTime(taocan.get("app_price").toString());
							model.setRiqi(taocan.get("stock").toString());
							model.setContent(taocan.get("content").toString());
							pricelist.add(model);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				priceadapter.notifyDataSetChanged();
				// The quantity row stays hidden until a package of this session is tapped;
				// modeltime was already reset above.
				txt3.setVisibility(View.GONE);
				lin_shu.setVisibility(View.GONE);
				txt2.setVisibility(View.VISIBLE);
				grid_price.setVisibility(View.VISIBLE);
				// Every flag is cleared and only the tapped one is set, so at most one session
				// cell shows the check mark.
				for (int i = 0; i < timelist.size(); i++) {
					timelist.get(i).setXuanzhong(false);
				}
				timelist.get(position).setXuanzhong(true);
				timeadapter.notifyDataSetChanged();
			}
		});
		// 选择套餐
		grid_price.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A newly chosen package always restarts at quantity 1, so the total shown equals
				// its unit price.
				edit_num.setText("1");
				modeltime = pricelist.get(position);
				txt_now_price.setText(modeltime.getTime());
				stock.setText("(库存："+modeltime.getRiqi()+")");
				txt3.setVisibility(View.VISIBLE);
				lin_shu.setVisibility(View.VISIBLE);
				for (int i = 0; i < pricelist.size(); i++) {
					pricelist.get(i).setXuanzhong(false);
				}
				pricelist.get(position).setXuanzhong(true);
				priceadapter.notifyDataSetChanged();
			}
		});
		// 减少数量
		img_up.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int shu = 0;
				if (edit_num.getText().toString().equals("")) {
					shu = 1;
				} else {
					// Example: text 3 becomes 2, while text 1 becomes 0 and is raised to 1, so the
					// count never drops below 1. Empty text is treated as 1.
					shu = Integer.parseInt(edit_num.getText().toString().trim()) - 1;
					if (shu <= 1) {
						shu = 1;
					}
				}
				if (modeltime.getTime() != null && !modeltime.getTime().equals("")) {
					// The total is the unit price times the quantity, computed through
					// CommonUtil.multiply. With no unit price, the product is taken with 0
					// instead.
					txt_now_price.setText("" + CommonUtil.multiply(Double.valueOf(Double.parseDouble(modeltime.getTime())), Double.valueOf(shu)));
				} else {
					txt_now_price.setText("" + CommonUtil.multiply(Double.valueOf(Double.parseDouble("0")), Double.valueOf(shu)));
				}
				edit_num.setText("" + shu);
			}
		});
		// 增加数量
		img_down.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int shu = 0;
				if (edit_num.getText().toString().equals("")) {
					shu = 1;
				} else {
					shu = Integer.parseInt(edit_num.getText().toString().trim());
					// The count goes up only while stock is above it. With stock 5, a count of 4
					// becomes 5, but 5 stays 5.
					if (Integer.parseInt(modeltime.getRiqi()) > shu) {
						shu = shu + 1;
					}
				}
				if (modeltime.getTime() != null && !modeltime.getTime().equals("")) {
					txt_now_price.setText("" + CommonUtil.multiply(Double.valueOf(Double.parseDouble(modeltime.getTime())), Double.valueOf(shu)));
				} else {
					txt_now_price.setText("" + CommonUtil.multiply(Double.valueOf(Double.parseDouble("0")), Double.valueOf(shu)));
				}
				edit_num.setText("" + shu);
			}
		});
	}

	/**
	 * 日期选择
	 */
	public void showFilter(List<ItemBean> list, FilterDialog.OnFilterItemClickListener itemClick) {
		// A new FilterDialog is built with the tickets_list_date layout on every call and shown at
		// once; the picked item is reported through itemClick.
		FilterDialog dialogdate = new FilterDialog(this, R.layout.tickets_list_date, list, itemClick, false, null, 0);
		dialogdate.show();
	}

	/**
	 * Both adapters are created in init; the listeners call notifyDataSetChanged on them after
	 * refilling timelist or pricelist.
	 */
	TimeAdapter timeadapter;
	priceAdapter priceadapter;

	// 场次
	class TimeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Counts read the shared timelist directly, so every change to it must be followed by
			// notifyDataSetChanged.
			return timelist.size();
		}

		@Override
		public Object getItem(int position) {
			return timelist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			viewHoder hoder;
			// Rows are inflated once and recycled through the tag holder. The text, check mark and
			// background are set again on each call, so a recycled row never keeps another row's
			// selection.
			if (convertView == null) {
				hoder = new viewHoder();
				convertView = LayoutInflater.from(context).inflate(R.layout.tickets_xuanzhe_time, null);
				hoder.rel_riqi = (RelativeLayout) convertView.findViewById(R.id.rel_riqi);
				hoder.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
				hoder.img_gouxuan = (ImageView) convertView.findViewById(R.id.img_gouxuan);
				convertView.setTag(hoder);
			} else {
				hoder = (viewHoder) convertView.getTag();
			}
			// Session cells show the session key, and the selected style follows isXuanzhong.
			hoder.txt_time.setText(timelist.get(position).getTime());
			if (timelist.get(position).isXuanzhong()) {
				hoder.img_gouxuan.setVisibility(View.VISIBLE);
				hoder.rel_riqi.setBackgroundResource(R.drawable.kuanec7349);
			} else {
				hoder.img_gouxuan.setVisibility(View.GONE);
				hoder.rel_riqi.setBackgroundResource(R.drawable.f66666);
			}

			return convertView;
		}

	}

	// 套餐
	class priceAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return pricelist.size();
		}

		@Override
		public Object getItem(int position) {
			return pricelist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			viewHoder hoder;
			if (convertView == null) {
				hoder = new viewHoder();
				convertView = LayoutInflater.from(context).inflate(R.layout.tickets_xuanzhe_price, null);
				hoder.rel_riqi = (RelativeLayout) convertView.findViewById(R.id.rel_riqi);
				hoder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
				hoder.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
				hoder.img_gouxuan = (ImageView) convertView.findViewById(R.id.img_gouxuan);
				convertView.setTag(hoder);
			} else {
				hoder = (viewHoder) convertView.getTag();
			}
			// Package cells show the app_price text stored in time, prefixed with a yuan sign,
			// plus the package name.
			hoder.txt_time.setText("￥" + pricelist.get(position).getTime());
			hoder.txt_name.setText(pricelist.get(position).getName());
			if (pricelist.get(position).isXuanzhong()) {
				hoder.img_gouxuan.setVisibility(View.VISIBLE);
				hoder.rel_riqi.setBackgroundResource(R.drawable.kuanec7349);
			} else {
				hoder.img_gouxuan.setVisibility(View.GONE);
				hoder.rel_riqi.setBackgroundResource(R.drawable.f66666);
			}
			return convertView;
		}

	}

	/**
	 * Shared by both adapters; txt_name is bound only for package rows.
	 */
	static class viewHoder {
		RelativeLayout rel_riqi;
		TextView txt_time, txt_name;
		ImageView img_gouxuan;
	}
}
