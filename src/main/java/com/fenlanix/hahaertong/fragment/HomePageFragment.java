/*
 * Builds the home tab: a list header with an advert carousel, channel entry buttons and themed
 * topics sits above a paged activity list. onActivityCreated inflates the header, wires each entry
 * and the search and top-bar clicks, then calls init, loadHome and saveRegions. The overridden
 * getters supply the paged list's URL, adapter, item bean and views. refresh fetches the header
 * data again, so loadHome runs repeatedly on the same header view, which entry and loadHome both
 * reach into.
 */
package com.fenlanix.hahaertong.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenlanix.android.core.GOTO;
import com.fenlanix.android.core.data.JsonDataInvoker;
import com.fenlanix.android.core.http.Http;
import com.fenlanix.hahaertong.R;
import com.fenlanix.hahaertong.adapter.HomeZhuanTiAdapter;
import com.fenlanix.hahaertong.adapter.ListActivityAdapter;
import com.fenlanix.hahaertong.bean.ActivityBean;
import com.fenlanix.hahaertong.bean.JsonParser;
import com.fenlanix.hahaertong.modle.GuangGaoModel;
import com.fenlanix.hahaertong.modle.ZuanTiModle;
import com.fenlanix.hahaertong.ui.HomeActivityActivity;
import com.fenlanix.hahaertong.ui.ListTicketsActivity;
import com.fenlanix.hahaertong.ui.NearbysActivity;
import com.fenlanix.hahaertong.ui.SearchActActivity;
import com.fenlanix.hahaertong.ui.ShouYeXia_QinActivity;
import com.fenlanix.hahaertong.ui.StudyActivity;
import com.fenlanix.hahaertong.ui.TrainingActivity;
import com.fenlanix.hahaertong.utils.CityContext;
import com.fenlanix.hahaertong.utils.SiteUrl;
import com.fenlanix.hahaertong.view.PreferencesUtil;
import com.fenlanix.lgc.carousel.ViewFlow;
import com.fenlanix.lgc.fastscroll.CustomProgressDialog;
import com.fenlanix.lgc.fastscroll.ImageAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页：轮播广告、频道入口、专题，下面分页列出亲子活动。
 * xinongneng 为主界面上的新功能引导层，首次运行时显示。
 */
@SuppressLint("ValidFragment")
public class HomePageFragment extends PageLoaderFragment {

	/**
	 * Returns the adverts and holiday arrays that loadHome reads in one request, separate from the
	 * paged list URL in getUrl.
	 */
	private static final String HOME_URL = "http://www.kidsapp.example/mobile/index.php?app=index&act=get_json";

	/**
	 * Set by the constructor and handed back unchanged through getXingNengView.
	 */
	RelativeLayout xinongneng;
	/**
	 * Inflated once in onActivityCreated and added to the list; entry and loadHome find their
	 * views inside it, so both need it set first.
	 */
	View header;

	public HomePageFragment(RelativeLayout xinongneng) {
		this.xinongneng = xinongneng;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.home_page, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The header must exist before the entry calls below, which look up their buttons in it.
		header = LayoutInflater.from(getActivity()).inflate(R.layout.home_page_header, null);
		getListView().addHeaderView(header);
		// Each entry opens its screen with a fresh Intent, except the annual-card entry, whose
		// Intent carries a name extra for ShouYeXia_QinActivity.
		entry(R.id.entry_huodong, HomeActivityActivity.class, new Intent());
		entry(R.id.entry_study, StudyActivity.class, new Intent());
		entry(R.id.entry_nearby, NearbysActivity.class, new Intent());
		entry(R.id.entry_training, TrainingActivity.class, new Intent());
		entry(R.id.entry_tickets, ListTicketsActivity.class, new Intent());
		Intent nianka = new Intent();
		nianka.putExtra("name", "年卡可用活动");
		entry(R.id.entry_nianka, ShouYeXia_QinActivity.class, nianka);
		getView().findViewById(R.id.sousuo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GOTO.execute(getActivity(), SearchActActivity.class);
			}
		});
		// Tapping the top bar jumps the list back to position 0, which is the header.
		getTopview().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getListView().setSelection(0);
			}
		});
		// Header data and regions load only after all click wiring is done; loadHome and
		// saveRegions each start their own request.
		init();
		loadHome();
		saveRegions();
	}

	/**
	 * 当前城市的各区，存为 diqu/regions（ItemBean 的 id、value），门票列表的地区筛选读取它
	 */
	void saveRegions() {
		// With no current city the city_id parameter is left off entirely.
		String city = CityContext.getCurrentCity();
		Http.get(getActivity(), SiteUrl.REGION_ZONE + (city == null ? "" : "&city_id=" + city), new JsonDataInvoker() {
			@Override
			public void invoke(JSONObject result) throws JSONException {
				JSONArray zones = result.getJSONArray("retval");
				JSONArray regions = new JSONArray();
				for (int i = 0; i < zones.length(); i++) {
					JSONObject zone = zones.getJSONObject(i);
					// Each zone becomes an id/value pair, e.g. {id:"5",name:"A"} becomes
					// {id:"5",value:"A"}.
					regions.put(new JSONObject().put("id", zone.getString("id")).put("value", zone.getString("name")));
				}
				// The whole array is stored as a single JSON string, not item by item.
				PreferencesUtil.saveString(getActivity(), "regions", regions.toString(), "diqu");
			}
		});
	}

	/**
	 * The same Intent object is reused on every click of that entry, so extras put on it before
	 * the call stay on it.
	 */
	private void entry(int id, final Class target, final Intent intent) {
		header.findViewById(id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GOTO.execute(getActivity(), target, intent);
			}
		});
	}

	/**
	 * 轮播广告（adverts）和专题（holiday）
	 */
	void loadHome() {
		Http.get(getActivity(), HOME_URL, new JsonDataInvoker() {
			@Override
			public void invoke(JSONObject result) throws JSONException {
				// Gson builds the advert list straight from the array text; the TypeToken keeps
				// the element type GuangGaoModel.
				ArrayList<GuangGaoModel> adverts = new Gson().fromJson(result.getJSONArray("adverts").toString(),
						new TypeToken<ArrayList<GuangGaoModel>>() {
						}.getType());
				ViewFlow viewFlow = (ViewFlow) header.findViewById(R.id.viewflow);
				if (adverts.size() > 0) {
					// The timer is stopped before the adapter is replaced, since refresh calls
					// loadHome again on the same carousel; it restarts only after the first slide
					// is selected.
					viewFlow.stopAutoFlowTimer();
					viewFlow.setAdapter(new ImageAdapter(getActivity(), adverts));
					viewFlow.setmSideBuffer(adverts.size());
					viewFlow.setTimeSpan(3000);
					viewFlow.setSelection(0);
					viewFlow.startAutoFlowTimer();
				} else {
					// With no adverts the carousel is hidden rather than left empty.
					viewFlow.setVisibility(View.GONE);
				}

				JSONArray holiday = result.getJSONArray("holiday");
				ArrayList<ZuanTiModle> zhuanti = new ArrayList<ZuanTiModle>();
				for (int i = 0; i < holiday.length(); i++) {
					ZuanTiModle modle = new ZuanTiModle();
					// Each topic item fills itself through its own parseJson.
					modle.parseJson(holiday.getJSONObject(i));
					zhuanti.add(modle);
				}
				LinearLayout linZhuanti = (LinearLayout) header.findViewById(R.id.lin_zhuanti);
				// Clearing first keeps a refresh from stacking a second set of topic views under
				// the first.
				linZhuanti.removeAllViews();
				HomeZhuanTiAdapter adapter = new HomeZhuanTiAdapter(getActivity(), zhuanti);
				// The adapter only builds views here: each getView call gets a null convertView,
				// so every topic row is a new view added straight into the layout instead of a
				// scrolling list.
				for (int i = 0; i < adapter.getCount(); i++) {
					linZhuanti.addView(adapter.getView(i, null, linZhuanti));
				}
			}
		});
	}

	@Override
	protected void refresh() {
		// The base refresh runs first, then the header's carousel and topics are fetched again.
		super.refresh();
		loadHome();
	}

	@Override
	public String getUrl() {
		return "http://www.kidsapp.example/mobile/index.php?app=listactivity&act=get_json";
	}

	@Override
	public ListView getListView() {
		// Looked up from the fragment view on each call, so it is only valid once onCreateView has
		// returned a view.
		return (ListView) getView().findViewById(R.id.list);
	}

	@Override
	public RelativeLayout getXingNengView() {
		return xinongneng;
	}

	@Override
	public BaseAdapter getAdapter() {
		// A new adapter over the inherited list field on each call.
		return new ListActivityAdapter(getActivity(), list, null);
	}

	@Override
	public JsonParser getInstanceBean() {
		return new ActivityBean();
	}

	@Override
	public View getTopview() {
		return getView().findViewById(R.id.top);
	}

	@Override
	public SwipeRefreshLayout getRefreshView() {
		return (SwipeRefreshLayout) getView().findViewById(R.id.swiprefresh);
	}

	@Override
	public CustomProgressDialog getDialog() {
		return null;
	}
}
