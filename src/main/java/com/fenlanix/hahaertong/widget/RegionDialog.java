/*
 * Walks the user through province, city and zone by opening a new RegionDialog for each level, all
 * sharing one RegionBean that gathers the choices. load() picks the list URL by deep and parentId,
 * fills list through parseList and binds it. A tap stores the item on the bean and opens the next
 * level with the item's id as parentId, until a zone tap hands the complete bean to
 * OnRegionSelectListner. Going back rebuilds the previous level from what the bean holds.
 */
package com.fenlanix.hahaertong.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlanix.android.core.data.JsonDataInvoker;
import com.fenlanix.android.core.tools.ToastUtil;
import com.fenlanix.hahaertong.bean.ItemBean;
import com.fenlanix.hahaertong.bean.RegionBean;
import com.fenlanix.hahaertong.ui.R;
import com.fenlanix.hahaertong.utils.DataContext;
import com.fenlanix.hahaertong.utils.SiteUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegionDialog extends Dialog {

	Activity context;
	ListView listView;
	List<ItemBean> list;
	/**
	 * Id of the item picked at the previous level; it must be set before show() for deep 1 and 2,
	 * since onCreate loads at once.
	 */
	String parentId;
	/**
	 * Passed on to every following level, so one bean ends up holding province, city and zone.
	 */
	RegionBean regionBean;
	int deep = 0;
	
	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
	
	OnRegionSelectListner mOnRegionSelectListner;

	/**
	 * deep: 0 province, 1 city, 2 zone
	 */
	public RegionDialog(Activity contexts, OnRegionSelectListner onRegionSelectListner, int deep, RegionBean bean) {
		super(contexts, R.style.MyDialog);
		this.context = contexts;
		this.deep = deep;
		this.regionBean = bean;
		this.mOnRegionSelectListner = onRegionSelectListner;
		this.list = new ArrayList<ItemBean>();
	}
	
	public RegionDialog(Activity contexts, OnRegionSelectListner onRegionSelectListner) {
		// Starts a fresh selection at province level with an empty RegionBean.
		this(contexts, onRegionSelectListner, 0, new RegionBean());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.region_dialog);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The on-screen back closes this dialog, then onBack opens the previous level.
				dismiss();
				onBack();
			}
		});
		
		listView = (ListView) findViewById(R.id.list);
		
		load();
	}
	
	@Override
	public void onBackPressed(){
		// onBack runs before the default back handling closes this dialog.
		onBack();
		super.onBackPressed();
	}
	
	public void onBack(){
		// Province level has nothing before it, so back only closes; city level goes back to a new
		// province list.
		if(deep !=0){
			if(deep==1)
					new RegionDialog(context, mOnRegionSelectListner).show();
			
			if(deep==2){
				// An empty city name marks a city level that was skipped because it had one entry,
				// so back skips it too and returns to provinces; otherwise the city list is
				// rebuilt for the stored province id.
				if (regionBean.getCity().getName().equals(""))
					new RegionDialog(context, mOnRegionSelectListner).show();
				else{
					RegionDialog d=new RegionDialog(context, mOnRegionSelectListner,1,regionBean);
					d.setParentId(regionBean.getProvince().getId());
					d.show();
				}
			}

		}
	}

	public void load() {

		// A deep outside 0 to 2 leaves the URL empty.
		String url = "";

		if (deep == 0)
			url = SiteUrl.REGION_PROVINCES;

		if (deep == 1)
			url = SiteUrl.REGION_CITY + "&province_id=" + parentId;

		if (deep == 2)
			url = SiteUrl.REGION_ZONE + "&city_id=" + parentId;

		DataContext.getJson(context, url, 60 * 60 * 24 * 365, new JsonDataInvoker(){
			@Override
			public void invoke(JSONObject result) throws JSONException {
				parseList(result);
				// A single entry is stored as the city with its name blanked, and a zone dialog
				// opens for its id. This happens only at city level, and the adapter is still set on this
				// dismissed dialog.
				if(list.size() == 1 && deep == 1){
					RegionDialog.this.dismiss();
					ItemBean city = list.get(0);
					city.setName("");
					regionBean.setCity(city);
					RegionDialog dialog = new RegionDialog(context, mOnRegionSelectListner, 2, regionBean);
					dialog.setParentId(city.getId());
					dialog.show();
				}
				// The adapter wraps the same list object that parseList filled.
				MyAdapter a = new MyAdapter(list);
				listView.setAdapter(a);
			}
		});
		
		// The listener is set before the data arrives; positions index straight into list.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Each tap closes this level first; deep 0 and 1 open the next level, and deep 2
				// finishes by calling the listener.
				dismiss();
				
				ItemBean selectItemBean = list.get(position);
				
				if (deep == 0) {
					regionBean.setProvince(selectItemBean);
					RegionDialog r1 = new RegionDialog(context, mOnRegionSelectListner, 1, regionBean);
					r1.setParentId(selectItemBean.getId());
					r1.show();
				}
				
				if (deep == 1) {
					regionBean.setCity(selectItemBean);
					RegionDialog r2 = new RegionDialog(context, mOnRegionSelectListner, 2, regionBean);
					r2.setParentId(selectItemBean.getId());
					r2.show();
				}
				
				if (deep == 2) {
					regionBean.setZone(selectItemBean);
					mOnRegionSelectListner.onSelect(regionBean);
				}
			}
		});
	}

	public class MyAdapter extends BaseAdapter {

		private List<ItemBean> list;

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

		public MyAdapter(List list) {
			this.list = list;
		}

		@Override
		public View getView(int position, View view, ViewGroup arg2) {
			LayoutInflater inflater = context.getLayoutInflater();
			View rowView = inflater.inflate(R.layout.filter_dialog_listview,
					null);

			TextView textView = (TextView) rowView.findViewById(R.id.text);
			ItemBean itemBean = list.get(position);
			textView.setText(itemBean.getName());

			return rowView;
		}

		public void setData(List<ItemBean> list) {
			this.list = list;
		}
	}

	public void parseList(JSONObject result) throws JSONException {
		// Without a done key the server's msg is shown and list stays empty.
		if (result.has("done")) {
			JSONArray array = result.getJSONArray("retval");

			int size = array.length();

			for (int i = 0; i < size; i++) {

				try {
					JSONObject json = array.getJSONObject(i);
					ItemBean convert = new ItemBean();
					convert.setName(json.getString("name"));
					convert.setId(json.getString("id"));
					list.add(convert);
				} catch (JSONException e) {
					e.printStackTrace();
					return;
				}

			}
		} else
			ToastUtil.show(context, result.getString("msg"), 1);
	}

	public interface OnRegionSelectListner {
		public void onSelect(RegionBean regionBean);
	}
}
