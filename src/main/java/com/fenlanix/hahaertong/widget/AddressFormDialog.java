/*
 * Full-height dialog form that collects a new delivery address and posts it. Province, city and
 * zone are chosen in that order through list dialogs filled from region lookups. Each choice
 * clears the levels below it, and showCity and showZone refuse to open until the level above has
 * an id. save() checks the fields and posts them with the user's token params. On status 1 it
 * passes an AddressBean carrying the returned address_id to the OnAddressAdded callback and
 * closes. Pressing back starts TicketsPayActivity with the host activity's intent.
 */
package com.fenlanix.hahaertong.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlanix.android.core.GOTO;
import com.fenlanix.android.core.data.JsonDataInvoker;
import com.fenlanix.android.core.http.Http;
import com.fenlanix.android.core.security.authentication.AuthenticationContext;
import com.fenlanix.android.core.tools.ToastUtil;
import com.fenlanix.hahaertong.bean.AddressBean;
import com.fenlanix.hahaertong.ui.R;
import com.fenlanix.hahaertong.ui.TicketsPayActivity;
import com.fenlanix.hahaertong.utils.DataContext;
import com.fenlanix.hahaertong.utils.SiteUrl;
import com.fenlanix.lgc.fastscroll.CustomProgressDialog;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressFormDialog extends Dialog {
	/**
	 * The host activity, used for screen metrics, toasts, progress and list dialogs, and for its
	 * intent on back.
	 */
	Activity context ;
	OnAddressAdded mOnAddressAdded ;
	/**
	 * Either "0" or "1", flipped by the is_default icon and sent unchanged as is_default.
	 */
	String isdefault = "0" ;
	 
	
	public AddressFormDialog(Activity context, AddressFormDialog.OnAddressAdded mOnAddressAdded) {
		super(context, R.style.MyDialog);
		this.context = context ;
		this.mOnAddressAdded = mOnAddressAdded;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.address_form);
		
		// 获取屏幕高度  
        int screenHeight = AddressFormDialog.getScreenHeight(context);  
          
        // 获取状态栏高度  
        int statusBarHeight = AddressFormDialog.getStatusBarHeight(context);  
          
        // 对话框高度为屏幕高度减去状态栏高度，为0时铺满 
        int dialogHeight = screenHeight - statusBarHeight;
        Window window = this.getWindow();  
        // A height of 0 falls back to FILL_PARENT. Otherwise a 1920-pixel screen with a 72-pixel
        // status bar gives a 1848-pixel dialog.
        window.setLayout(LayoutParams.FILL_PARENT, dialogHeight == 0 ? LayoutParams.FILL_PARENT:dialogHeight);  
		
		// UI must be built after setContentView, because its field initializers look up views in
		// this layout and would find none before it.
		this.ui = new UI();
		
		this.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AddressFormDialog.this.dismiss();
			}
		});
	}
	private static int getScreenHeight(Activity activity) {  
        DisplayMetrics displaymetrics = new DisplayMetrics();  
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);  
        return displaymetrics.heightPixels;  
    }  
      
    private static int getStatusBarHeight(Context context) {  
        int result = 0;  
        Resources res = context.getResources();  
        // getIdentifier returns 0 when the dimension isn't found, leaving the height at 0.
        int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");  
        if (resourceId > 0) {  
            result = res.getDimensionPixelSize(resourceId);  
        }  
        return result;  
    }  

	UI ui ;
	/**
	 * Field initializers run before the constructor body, so every view is looked up before its
	 * listener is attached.
	 */
	class UI {
		EditText mobile = (EditText)AddressFormDialog.this.findViewById(R.id.mobile);
		EditText consignee = (EditText)AddressFormDialog.this.findViewById(R.id.consignee);
		EditText address = (EditText)AddressFormDialog.this.findViewById(R.id.address);
		TextView province = (TextView)AddressFormDialog.this.findViewById(R.id.province);
		TextView city = (TextView)AddressFormDialog.this.findViewById(R.id.city);
		TextView zone = (TextView)AddressFormDialog.this.findViewById(R.id.zone);
		ImageView isDefault = (ImageView)AddressFormDialog.this.findViewById(R.id.is_default);
		
		/**
		 * Ids of the chosen regions, null until picked or after a higher level changes; only
		 * zoneId is sent on save.
		 */
		String provinceId;
		String cityId;
		String zoneId;
		UI() {
			this.isDefault.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {

					if (isdefault.equals("0")) {
						isdefault = "1" ;
						isDefault.setImageResource(R.drawable.xuanzechuxingren_icon_gouxuan);
					}else{
						isdefault = "0" ;
						isDefault.setImageResource(R.drawable.xuanzechuxingren_icon_weigouxuan);
					}
				}
			});
			AddressFormDialog.this.findViewById(R.id.provinceWrapper).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showProvince();
				}
			});
			AddressFormDialog.this.findViewById(R.id.cityWrapper).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showCity();
				}
			});
			AddressFormDialog.this.findViewById(R.id.zoneWrapper).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showZone();
				}
			});
			AddressFormDialog.this.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					AddressFormDialog.this.save();
				}
			});
		}
		void showProvince()	{
			final CustomProgressDialog dialog =  new CustomProgressDialog(context, "加载中",R.anim.hei_loading);
			dialog.show();
			
			DataContext.getJson(context, SiteUrl.REGION_PROVINCES, 31536000L, new JsonDataInvoker() {
				public void invoke(JSONObject result) throws JSONException {
					// The progress dialog is closed before showSelector runs, whether or not parse
					// finds any items.
					dialog.dismiss();
					
					AddressFormDialog.this.showSelector("请选择省份", result, new SelectorCall() {
						public void call(String id, String name) {
							// A new province clears city and zone, so save rejects the form until
							// a zone under the new city is picked.
							provinceId = id;
							province.setText(name);
							cityId = null;
							city.setText("");
							zoneId = null;
							zone.setText("");
						}
					});
				}
			});
		}
		void showCity()	{
			// Cities are fetched for the chosen province id, so one must exist first.
			if (provinceId == null) {
				ToastUtil.show(context, "请先选择省份", 1);
				return ;
			}
			
			final CustomProgressDialog dialog =  new CustomProgressDialog(context, "加载中",R.anim.hei_loading);
			dialog.show();
			
			DataContext.getJson(context, SiteUrl.REGION_CITY + "&province_id=" + provinceId, 31536000L, new JsonDataInvoker() {
				public void invoke(JSONObject result) throws JSONException {
					dialog.dismiss();
					
					AddressFormDialog.this.showSelector("请选择城市", result, new SelectorCall() {
						public void call(String id, String name) {
							// A new city clears only the zone.
							cityId = id;
							city.setText(name);
							zoneId = null;
							zone.setText("");
						}
					});
				}
			});
		}
		void showZone()	{
			if (cityId == null) {
				ToastUtil.show(context, "请先选择城市", 1);
				return ;
			}
			
			final CustomProgressDialog dialog =  new CustomProgressDialog(context, "加载中",R.anim.hei_loading);
			dialog.show();
			
			DataContext.getJson(context,SiteUrl.REGION_ZONE + "&city_id=" + cityId, 31536000L, new JsonDataInvoker() {
				public void invoke(JSONObject result) throws JSONException {
					dialog.dismiss();
					
					AddressFormDialog.this.showSelector("请选择区", result, new SelectorCall() {
						public void call(String id, String name) {
							zoneId = id;
							zone.setText(name);
						}
					});
				}
			});
		}
	}
	/**
	 * Checks run in the order mobile, zone, consignee, address, and only the first failure is
	 * shown. The mobile must be exactly 11 characters, so a 10-character entry stops here.
	 * Province and city names are used only for the bean's region text.
	 */
	public void save()	{
		String mobile = ui.mobile.getText().toString();
		String consignee = ui.consignee.getText().toString();
		String zone = ui.zoneId;
		String address = ui.address.getText().toString();
		String province = ui.province.getText().toString();
		String zone_name = ui.zone.getText().toString();
		String city = ui.city.getText().toString();
	if (mobile == null || mobile.equals("")||mobile.length()!=11) {
			ToastUtil.show(context, "请填写电话", 1);
		}
		else	{
		if (zone == null || zone.equals("")) {
			ToastUtil.show(context, "请选择地区", 1);
		}else if (consignee == null || consignee.equals("")) {
			ToastUtil.show(context, "请填写收货人", 1);
		}
		else if (address == null || address.equals("")) {
			ToastUtil.show(context, "请填写地址", 1);
			
		}
		else	{
			FormBody.Builder body = AuthenticationContext.getUserAuthentication().getTokenBodyParams();
			body.add("consignee", consignee);
			body.add("zone", zone);
			body.add("address", address);
			body.add("phone_mob", mobile);
			body.add("is_default", isdefault);
			
			// The bean is built from the form values before the request so the callback can add
			// the server's address_id to it.
			final AddressBean bean = new AddressBean();
			bean.setRegionName(province + " " + city+" " + zone_name);
			bean.setAddress(address);
			bean.setMobile(mobile);
			bean.setConsignee(consignee);
			bean.setIsDefault(isdefault);
			
			final CustomProgressDialog dialog =  new CustomProgressDialog(context, "保存中",R.anim.hei_loading);
			dialog.show();
			
			Http.post(context, "http://www.site.example/index.php?app=mmember&act=add_address", body, new JsonDataInvoker() {
				public void invoke(JSONObject result) throws JSONException {
					dialog.dismiss();
					// Only status "1" counts as saved; any other status keeps the form open with a
					// please-check toast.
					if (result.getString("status").equals("1")) {
						String addressId = result.getString("address_id");
						bean.setAddressId(addressId);
						mOnAddressAdded.onAdded(bean);
						AddressFormDialog.this.dismiss();
					}
					else	{
						ToastUtil.show(context, "信息填写错误，请检查", 0);
					}
				}
			});
		}
	}
	}
	/**
	 * On the first back press (repeat count 0) this starts TicketsPayActivity with the host's
	 * intent; the method returns false in every case.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			Intent intent = context.getIntent();
			GOTO.execute(context, TicketsPayActivity.class, intent, true);
		}
		return false;
	}
	public interface OnAddressAdded {
		public void onAdded(AddressBean bean);
		
	}
	/**
	 * parse returns ids in row 0 and names in row 1, so the tapped index picks matching entries
	 * from both.
	 */
	public void showSelector(String title, JSONObject result, final SelectorCall selectorCall) throws JSONException {
		String[][] p = parse(result);
		// parse has already shown the server message when it returns null
		if (p == null) {
			return;
		}
		final String[] values = p[1];
		final String[] ids = p[0];

		Dialog alertDialog = new AlertDialog.Builder(context)
		.setTitle(title)
		.setIcon(android.R.drawable.ic_dialog_info)
		.setItems(values, new Dialog.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				selectorCall.call(ids[which], values[which]);
			}
		})
		.create();
		alertDialog.show();
	}
	interface SelectorCall {
		public void call(String id, String value);
	}
	/**
	 * With a done key, each retval item gives its name and id at the same index. A bad item stops
	 * the loop, so for 5 items with the third malformed, entries 2 to 4 stay null. Without done,
	 * the msg text is shown as a toast and null is returned.
	 */
	public String[][] parse(JSONObject result) throws JSONException {
		if (result.has("done")) {
			JSONArray data = result.getJSONArray("retval");
			int count = data.length();
			String[] values = new String[count];
			String[] ids = new String[count];

			for(int i=0;i<count;i++)
			{
				JSONObject item;
				try {
					item = data.getJSONObject(i);
					String name = item.getString("name");
					values[i] = name;
					String id = item.getString("id");
					ids[i] = id;
					
				} catch (JSONException e) {
					e.printStackTrace();
					break;
				}
			}
			
			return new String[][] { ids, values };
		}
		else	{
			ToastUtil.show(context, result.getString("msg"), 1);
		}
		return null;
	}
	
}
