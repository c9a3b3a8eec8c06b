/*
 * Screen for editing one stored person record, prefilled from intent extras: name, type, birth
 * date and card number. The JSON in the "url" extra decides which optional rows appear, through
 * twelve label slots held in list_childname, where a null slot hides its row. Saved values keyed
 * by childs_id, loaded through PreferencesUtil into XinXi, fill the other visible rows. A popup
 * picker sets the type text and a date dialog sets the birth text. On submit the visible rows are
 * checked in slot order, the values are stored locally and then posted as a form, and the num
 * counter blocks a second post until the first one ends.
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.fenlanix.android.core.data.JsonDataInvoker;
import com.fenlanix.android.core.http.Http;
import com.fenlanix.android.core.security.authentication.AuthenticationContext;
import com.fenlanix.android.core.tools.ToastUtil;
import com.fenlanix.hahaertong.adapter.PickerAdapter;
import com.fenlanix.hahaertong.modle.ActivityFalseModel;
import com.fenlanix.hahaertong.modle.ActivityModel;
import com.fenlanix.hahaertong.modle.EditModel;
import com.fenlanix.hahaertong.modle.Pickers;
import com.fenlanix.hahaertong.statusbareclipsedemo.utils.StatusBarUtil;
import com.fenlanix.hahaertong.utils.CommonUtil;
import com.fenlanix.hahaertong.view.PreferencesUtil;
import com.fenlanix.lgc.fastscroll.CustomProgressDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改出行人
 *
 */
public class UpdateChuXingRenActivity extends Activity {

	/**
	 * Input fields for the name row, the card row and the optional rows. Slots 2, 4 and 5 to 11 of
	 * list_childname map to edt_num, edt_che and edt_beizhu to edt_beizhu6 in that order.
	 */
	EditText edt_name, edt_card, edt_num, edt_che,edt_beizhu,edt_beizhu1,edt_beizhu2,edt_beizhu3,edt_beizhu4,edt_beizhu5,edt_beizhu6;
	/**
	 * Row labels, plus two text views that hold values: edt_time is a TextView filled only by the
	 * date dialog, and txt_type is filled only by the picker's save button.
	 */
	TextView  edt_time,txt_card,txt_name, txt_num, txt_time,
			txt_che,txt_beizhu,txt_beizhu1,txt_beizhu2,txt_beizhu3,txt_beizhu4,txt_beizhu5,txt_beizhu6,txt_type;
	Activity context;
	/**
	 * Label slots read by index, 1 to 11 in the shown code. Slot 0 is filled but never read, so
	 * the name row is always shown and always checked.
	 */
	ArrayList<ActivityModel.Ufield.Child_name> list_childname;
	/**
	 * Filled when ufield holds an object. falsemodel is filled instead when ufield is the string
	 * "false"; neither is read after parsing.
	 */
	ActivityModel model;
	ActivityFalseModel falsemodel;
	LinearLayout type, lrl_name, lrl_card, birthdayItem, lrl_num, lrl_che,lrl_beizhu
	,lrl_beizhu1,lrl_beizhu2,lrl_beizhu3,lrl_beizhu4,lrl_beizhu5,lrl_beizhu6;
	/**
	 * Full-screen popup that hosts the pickers layout. It is built once in onCreate and shown
	 * again on each tap of the type row.
	 */
	PopupWindow window;
	/**
	 * Display text of the picker item selected last. It reaches txt_type only when the save button
	 * is tapped.
	 */
	String sex_txt = null;
	/**
	 * Submit guard. 1 means idle and any other value means a request is in flight. Either
	 * request callback sets it back to 1.
	 */
	int num = 1;
	/**
	 * Record id from the intent. It keys both the PreferencesUtil reads and writes and is also
	 * sent as a form field.
	 */
	String childs_id;
	Intent intent;
	JSONObject result;
	View view_birthdayItem, view_lrl_card, view_lrl_num, view_lrl_che,view_type,view_lrl_beizhu
	,view_lrl_beizhu1,view_lrl_beizhu2,view_lrl_beizhu3,view_lrl_beizhu4,view_lrl_beizhu5,view_lrl_beizhu6;
	private ListView pickerscrlllview;

	/**
	 * Picker items backing pickeradapter. The list is emptied and rebuilt by initData on each
	 * open, and id and name are the parallel source arrays.
	 */
	private ArrayList<Pickers> list;
	private String[] id;
	private String[] name;

	PickerAdapter pickeradapter;

	/**
	 * Values keyed by row label text, not by slot index. Submit overwrites an entry for each
	 * visible slot, so labels that have vanished from the layout keep their old values when the
	 * map is saved back.
	 */
	Map<String, String> XinXi = new HashMap<String, String>();
	View pickers;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.updatechuxingren_activity);
		StatusBarUtil.setColor(this,getResources().getColor(R.color.daohanglan_e),0);
		context = this;
		CommonUtil.back(this);
		// Must be inflated before init(), because init() looks up pickerscrlllview inside this
		// view.
		pickers = LayoutInflater.from(context).inflate(
				R.layout.picker_layout, null);

		ImageView img_cancel = (ImageView) pickers.findViewById(R.id.img_cancel);
		ImageView img_save = (ImageView) pickers.findViewById(R.id.img_save);

		init();
		intent = getIntent();
		childs_id = intent.getStringExtra("childs_id");
		// Restores the values saved on the last submit for this record. The optional rows below
		// read them by label name.
		XinXi.putAll(PreferencesUtil.getInfo(context, childs_id));

		// Name, type, birth and card rows take their text from the intent, not from XinXi.
		edt_name.setText(intent.getStringExtra("child_name"));
		txt_type.setText(intent.getStringExtra("type"));
		edt_time.setText(intent.getStringExtra("birth"));
		edt_card.setText(intent.getStringExtra("card_num"));
		String url = intent.getStringExtra("url");
		// On a parse failure result stays null, and the ufield lookup below is reached with
		// nothing set.
		try {
			result = new JSONObject(url);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Gson gson = new Gson();
		list_childname = new ArrayList<ActivityModel.Ufield.Child_name>();
		try {
			// Chooses the layout: the literal string "false" means fixed labels, and anything else
			// is read as a field map.
			if (result.get("ufield").toString().equals("false")) {
				falsemodel = gson.fromJson(result.toString(),
						ActivityFalseModel.class);
				// Three fixed labels that go to slots 0, 3 and 5.
				ActivityModel.Ufield.Child_name child_name = new ActivityModel.Ufield.Child_name();
				child_name.setName("\u5b9d\u5b9d\u59d3\u540d");
				ActivityModel.Ufield.Child_name child_name1 = new ActivityModel.Ufield.Child_name();
				child_name1.setName("\u51fa\u751f\u65e5\u671f");
				ActivityModel.Ufield.Child_name child_name2 = new ActivityModel.Ufield.Child_name();
				child_name2.setName("\u5907\u6ce8");
				list_childname.add(child_name);
				// Slots are placed by index. This layout puts labels at 0, 3 and 5, leaving the
				// card row (1), the num row (2) and the che row (4) hidden. Six entries plus
				// eight nulls gives 14 slots, covering indexes up to 11.
				list_childname.add(null);
				list_childname.add(null);
				list_childname.add(child_name1);
				list_childname.add(null);
				list_childname.add(child_name2);
				for (int i = 0; i < 8;i++){
					list_childname.add(null);
				}
			} else {
				// Twelve slots in fixed order: child_name, idcard, mobile, month, field1 to
				// field8. Any field missing from the JSON leaves its slot null, which hides that
				// row.
				model = gson.fromJson(result.toString(), ActivityModel.class);
				list_childname.add(model.getUfield().getFields().getChild_name());
				list_childname.add(model.getUfield().getFields().getIdcard());
				list_childname.add(model.getUfield().getFields().getMobile());
				list_childname.add(model.getUfield().getFields().getMonth());
				list_childname.add(model.getUfield().getFields().getField1());
				list_childname.add(model.getUfield().getFields().getField2());
				list_childname.add(model.getUfield().getFields().getField3());
				list_childname.add(model.getUfield().getFields().getField4());
				list_childname.add(model.getUfield().getFields().getField5());
				list_childname.add(model.getUfield().getFields().getField6());
				list_childname.add(model.getUfield().getFields().getField7());
				list_childname.add(model.getUfield().getFields().getField8());
			}

		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		//1身份证
		if(list_childname.get(1) != null){
			txt_card.setText(list_childname.get(1).getName());
			edt_card.setHint("(\u8bf7\u586b\u5199" + list_childname.get(1).getName() + ")");
		}else{
			view_lrl_card.setVisibility(View.GONE);
			lrl_card.setVisibility(View.GONE);
		}
		// Example: if slot 2 is labelled L and XinXi maps L to a value V, edt_num shows V, and the
		// hint repeats L inside a fixed prefix and suffix.
		if(list_childname.get(2) != null){
			txt_num.setText(list_childname.get(2).getName());
			if(XinXi.containsKey(list_childname.get(2).getName())){
				edt_num.setText(XinXi.get(list_childname.get(2).getName()));
			}
			edt_num.setHint("(\u8bf7\u586b\u5199" + list_childname.get(2).getName() + ")");
		}else{
			view_lrl_num.setVisibility(View.GONE);
			lrl_num.setVisibility(View.GONE);
		}
		//3出生年月
		if(list_childname.get(3) != null){
			txt_time.setText(list_childname.get(3).getName());
			edt_time.setHint("(\u70b9\u51fb\u9009\u62e9\u51fa\u751f\u65e5\u671f)");
		}else{
			view_birthdayItem.setVisibility(View.GONE);
			birthdayItem.setVisibility(View.GONE);
		}
		if(list_childname.get(4) != null){
			txt_che.setText(list_childname.get(4).getName());
			if(XinXi.containsKey(list_childname.get(4).getName())){
				edt_che.setText(XinXi.get(list_childname.get(4).getName()));
			}
			edt_che.setHint("(\u8bf7\u586b\u5199" + list_childname.get(4).getName() + ")");
		}else{
			view_lrl_che.setVisibility(View.GONE);
			lrl_che.setVisibility(View.GONE);
		}
		// Slots 5 to 11 repeat the slot 2 pattern, with edt_beizhu to edt_beizhu6 and their rows.
		if(list_childname.get(5) != null){
			txt_beizhu.setText(list_childname.get(5).getName());
			if(XinXi.containsKey(list_childname.get(5).getName())){
				edt_beizhu.setText(XinXi.get(list_childname.get(5).getName()));
			}
			edt_beizhu.setHint("(\u8bf7\u586b\u5199" + list_childname.get(5).getName() + ")");
		}else{
			view_lrl_beizhu.setVisibility(View.GONE);
			lrl_beizhu.setVisibility(View.GONE);
		}
		if(list_childname.get(6) != null){
			txt_beizhu1.setText(list_childname.get(6).getName());
			if(XinXi.containsKey(list_childname.get(6).getName())){
				edt_beizhu1.setText(XinXi.get(list_childname.get(6).getName()));
			}
			edt_beizhu1.setHint("(\u8bf7\u586b\u5199" + list_childname.get(6).getName() + ")");
		}else{
			view_lrl_beizhu1.setVisibility(View.GONE);
			lrl_beizhu1.setVisibility(View.GONE);
		}
		if(list_childname.get(7) != null){
			txt_beizhu2.setText(list_childname.get(7).getName());
			if(XinXi.containsKey(list_childname.get(7).getName())){
				edt_beizhu2.setText(XinXi.get(list_childname.get(7).getName()));
			}
			edt_beizhu2.setHint("(\u8bf7\u586b\u5199" + list_childname.get(7).getName() + ")");
		}else{
			view_lrl_beizhu2.setVisibility(View.GONE);
			lrl_beizhu2.setVisibility(View.GONE);
		}
		if(list_childname.get(8) != null){
			txt_beizhu3.setText(list_childname.get(8).getName());
			if(XinXi.containsKey(list_childname.get(8).getName())){
				edt_beizhu3.setText(XinXi.get(list_childname.get(8).getName()));
			}
			edt_beizhu3.setHint("(\u8bf7\u586b\u5199" + list_childname.get(8).getName() + ")");
		}else{
			view_lrl_beizhu3.setVisibility(View.GONE);
			lrl_beizhu3.setVisibility(View.GONE);
		}
		if(list_childname.get(9) != null){
			txt_beizhu4.setText(list_childname.get(9).getName());
			if(XinXi.containsKey(list_childname.get(9).getName())){
				edt_beizhu4.setText(XinXi.get(list_childname.get(9).getName()));
			}
			edt_beizhu4.setHint("(\u8bf7\u586b\u5199" + list_childname.get(9).getName() + ")");
		}else{
			view_lrl_beizhu4.setVisibility(View.GONE);
			lrl_beizhu4.setVisibility(View.GONE);
		}
		if(list_childname.get(10) != null){
			txt_beizhu5.setText(list_childname.get(10).getName());
			if(XinXi.containsKey(list_childname.get(10).getName())){
				edt_beizhu5.setText(XinXi.get(list_childname.get(10).getName()));
			}
			edt_beizhu5.setHint("(\u8bf7\u586b\u5199" + list_childname.get(10).getName() + ")");
		}else{
			view_lrl_beizhu5.setVisibility(View.GONE);
			lrl_beizhu5.setVisibility(View.GONE);
		}
		if(list_childname.get(11) != null){
			txt_beizhu6.setText(list_childname.get(11).getName());
			if(XinXi.containsKey(list_childname.get(11).getName())){
				edt_beizhu6.setText(XinXi.get(list_childname.get(11).getName()));
			}
			edt_beizhu6.setHint("(\u8bf7\u586b\u5199" + list_childname.get(11).getName() + ")");
		}else{
			view_lrl_beizhu6.setVisibility(View.GONE);
			lrl_beizhu6.setVisibility(View.GONE);
		}


		// Stays empty until the first tap on the type row calls initData.
		list = new ArrayList<Pickers>();
		pickeradapter = new PickerAdapter(context, list);

		pickerscrlllview.setAdapter(pickeradapter);
		window = new PopupWindow(pickers, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		// With focus the popup receives key and touch events first; outside touches are allowed
		// through the flag set next.
		window.setFocusable(true);
		window.setOutsideTouchable(true);

		// ARGB 0x000000 has zero alpha, so the drawable is fully transparent and the screen behind
		// the picker stays visible.
		ColorDrawable cd = new ColorDrawable(0x000000);
		window.setBackgroundDrawable(cd);

		// dismiss the picker when touching outside its content area
		pickers.findViewById(R.id.lrlt).setOnTouchListener(
				new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Hit-tests in raw screen coordinates against the lrl panel. Example: a
						// panel at (0, 800) that is 600 tall, with a touch at rawY 500, gives 500
						// < 800, so the popup is dismissed.
						int[] location = new int[2];
						LinearLayout view = (LinearLayout) pickers
								.findViewById(R.id.lrl);
						view.getLocationOnScreen(location);
						int x = location[0];
						int y = location[1];
						if (event.getRawX() < x || event.getRawX() > x + view.getWidth()
								|| event.getRawY() < y
								|| event.getRawY() > y + view.getHeight()) {
							window.dismiss();
						}
						// Returning false lets the touch reach the inner views, so list item
						// clicks still work.
						return false;
					}
				});
		img_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});
		img_save.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// sex_txt is never null here: the popup opens only through the type tap, and that
				// tap runs initData first.
				txt_type.setText(sex_txt);
				window.dismiss();
			}
		});
		type.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Runs before each show, so a reopened picker starts again on the first item
				// whatever was chosen before.
				initData();
				window.showAtLocation(type, Gravity.CENTER, 0, 0);
			}
		});
		pickerscrlllview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
									long arg3) {
				// Single selection: all flags are cleared and then only the tapped row is marked,
				// and the adapter is refreshed to draw the change.
				for (int i = 0; i < list.size(); i++) {
					list.get(i).setXuanZhong(false);
				}
				list.get(arg2).setXuanZhong(true);
				sex_txt = list.get(arg2).getShowConetnt();
				pickeradapter.notifyDataSetChanged();
			}

		});
		findViewById(R.id.btn_post).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				EditModel editModel = new EditModel();

				// addedt_time starts empty because it goes into the form even when the birth row
				// is hidden and never read.
				String addedt_card,addedt_num,addedt_time = "",addedt_che,addedt_beizhu ,addedt_beizhu1,
				addedt_beizhu2,addedt_beizhu3,addedt_beizhu4,addedt_beizhu5,addedt_beizhu6;
				// Checks run in slot order, 1 to 11, and the first empty visible field stops
				// submit with a toast naming its label. Each field that passes is written to XinXi
				// and editModel at once, so a later failure leaves the earlier entries updated in
				// memory but not saved.
				if(list_childname.get(1) != null){
					addedt_card = edt_card.getText().toString().trim();
					if (addedt_card.equals("")) {
						ToastUtil.show(context, "\u8bf7\u586b\u5199" + list_childname.get(1).getName(), Toast.LENGTH_LONG);
						return;
					}
					XinXi.put(list_childname.get(1).getName(), addedt_card);
					editModel.setIdcard(addedt_card);
				}
				if(list_childname.get(2) != null){
					addedt_num = edt_num.getText().toString().trim();
					if (addedt_num.equals("")) {
						ToastUtil.show(context, "\u8bf7\u586b\u5199" + list_childname.get(2).getName(), Toast.LENGTH_LONG);
						return;
					}
					XinXi.put(list_childname.get(2).getName(), addedt_num);
					editModel.setMobile(addedt_num);
				}
				if(list_childname.get(3) != null){
					addedt_time = edt_time.getText().toString().trim();
					if (addedt_time.equals("")) {
						ToastUtil.show(context, "\u8bf7\u9009\u62e9\u51fa\u751f\u65e5\u671f", Toast.LENGTH_LONG);
						return;
					}
					editModel.setMonth(addedt_time);
					XinXi.put(list_childname.get(3).getName(), addedt_time);
				}
				if(list_childname.get(4) != null){
					addedt_che = edt_che.getText().toString().trim();
					if (addedt_che.equals("")) {
						ToastUtil.show(context, "\u8bf7\u586b\u5199" + list_childname.get(4).getName(), Toast.LENGTH_LONG);
						return;
					}
					editModel.setField1(addedt_che);
					XinXi.put(list_childname.get(4).getName(), addedt_che);
				}
				if(list_childname.get(5) != null){
					addedt_beizhu = edt_beizhu.getText().toString().trim();
					if (addedt_beizhu.equals("")) {
						ToastUtil.show(context, "\u8bf7\u586b\u5199" + list_childname.get(5).getName(), Toast.LENGTH_LONG);
						return;
					}
					editModel.setField2(addedt_beizhu);
					XinXi.put(list_childname.get(5).getName(), addedt_beizhu);
				}
				if(list_childname.get(6) != null){
					addedt_beizhu1 = edt_beizhu1.getText().toString().trim();
					if (addedt_beizhu1.equals("")) {
						ToastUtil.show(context, "\u8bf7\u586b\u5199" + list_childname.get(6).getName(), Toast.LENGTH_LONG);
						return;
					}
					editModel.setField3(addedt_beizhu1);
					XinXi.put(list_childname.get(6).getName(), addedt_beizhu1);
				}
				if(list_childname.get(7) != null){
					addedt_beizhu2 = edt_beizhu2.getText().toString().trim();
					if (addedt_beizhu2.equals("")) {
						ToastUtil.show(context, "\u8bf7\u586b\u5199" + list_childname.get(7).getName(), Toast.LENGTH_LONG);
						return;
					}
					editModel.setField4(addedt_beizhu2);
					XinXi.put(list_childname.get(7).getName(), addedt_beizhu2);
				}
				if(list_childname.get(8) != null){
					addedt_beizhu3 = edt_beizhu3.getText().toString().trim();
					if (edt_beizhu3.getText().toString().trim().equals("")) {
						ToastUtil.show(context, "\u8bf7\u586b\u5199" + list_childname.get(8).getName(), Toast.LENGTH_LONG);
						return;
					}
					editModel.setField5(addedt_beizhu3);
					XinXi.put(list_childname.get(8).getName(), addedt_beizhu3);
				}
				if(list_childname.get(9) != null){
					addedt_beizhu4 = edt_beizhu4.getText().toString().trim();
					if (addedt_beizhu4.equals("")) {
						ToastUtil.show(context, "\u8bf7\u586b\u5199" + list_childname.get(9).getName(), Toast.LENGTH_LONG);
						return;
					}
					editModel.setField6(addedt_beizhu4);
					XinXi.put(list_childname.get(9).getName(), addedt_beizhu4);
				}
				if(list_childname.get(10) != null){
					addedt_beizhu5 = edt_beizhu5.getText().toString().trim();
					if (addedt_beizhu5.equals("")) {
						ToastUtil.show(context, "\u8bf7\u586b\u5199" + list_childname.get(10).getName(), Toast.LENGTH_LONG);
						return;
					}
					editModel.setField7(addedt_beizhu5);
					XinXi.put(list_childname.get(10).getName(), addedt_beizhu5);
				}
				if(list_childname.get(11) != null){
					addedt_beizhu6 = edt_beizhu6.getText().toString().trim();
					if (addedt_beizhu6.equals("")) {
						ToastUtil.show(context, "\u8bf7\u586b\u5199" + list_childname.get(11).getName(), Toast.LENGTH_LONG);
						return;
					}
					editModel.setField8(addedt_beizhu6);
					XinXi.put(list_childname.get(11).getName(), addedt_beizhu6);
				}

				// The name is checked only after every optional row has passed.
				String addname = edt_name.getText().toString().trim();
				if (addname.equals("") || addname == null) {
					ToastUtil.show(context, "\u8bf7\u586b\u5199\u59d3\u540d", Toast.LENGTH_LONG);
					return;
				}
				editModel.setChild_name(addname);

				String addtype = txt_type.getText().toString().trim();
				// Submit is blocked while the type text still equals the fixed placeholder
				// compared here, that is, until a type has been saved from the picker.
				if (addtype.equals("\u70b9\u51fb\u9009\u62e9\u8eab\u4efd\u7c7b\u578b") || addtype == null) {
					ToastUtil.show(context, "\u8bf7\u9009\u62e9\u7c7b\u578b", Toast.LENGTH_LONG);
					return;
				}
				editModel.setType(addtype);

				// The card text is read whatever slot 1 holds, so the setIdcard below replaces any
				// value set during the slot checks.
				String addnum = edt_card.getText().toString().trim();

				editModel.setId(childs_id);
				editModel.setIdcard(addnum);

				// num guards against submitting twice while a request is pending
				if (num == 1) {

					final CustomProgressDialog dialog = new CustomProgressDialog(UpdateChuXingRenActivity.this,
							"\u52a0\u8f7d\u4e2d...", R.anim.hei_loading);
					dialog.show();

					// Local saves happen before the request and are not undone if it fails.
					PreferencesUtil.saveInfo(context, childs_id, editModel);
					Gson gson = new Gson();
					gson.toJson(editModel);
					PreferencesUtil.saveMapInfo(context, childs_id, XinXi);

					// The form starts from the token parameters supplied by the authentication
					// context, and the record fields are added to it.
					FormBody.Builder body = AuthenticationContext.getUserAuthentication().getTokenBodyParams();
					body.add("child_name",addname);
					body.add("type",addtype);
					body.add("birth",addedt_time);
					body.add("card_num",addnum);
					body.add("user_id",AuthenticationContext.getUserAuthentication().getUserId());
					// childs_id is added only when the intent supplied it.
					if (intent.getStringExtra("childs_id") != null){
						body.add("childs_id", intent.getStringExtra("childs_id"));
					}

					// Raised before Http.post so that a second tap during the request is ignored.
					// Both callbacks reset it once the request has ended.
					num += 1;
					Http.post(context, "https://www.shop.example/index.php?app=shop_api&act=app_add_child&client_type=APP", body, new JsonDataInvoker() {

						@Override
						public void onError(Context context) {
							// Network failure: the dialog closes and num returns to 1 so the user
							// can submit again.
							ToastUtil.show(context, "\u7f51\u7edc\u4e2d\u65ad\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5", Toast.LENGTH_LONG);
							dialog.dismiss();
							num = 1;
						}

						@Override
						public void invoke(JSONObject result) throws JSONException {
							dialog.dismiss();
							num = 1;
							// Only an "error" value whose text is "1" ends the screen, returning
							// result code 102 to the caller.
							if (result.get("error").toString().equals("1")) {
								setResult(102);
								finish();
							} else {
								// On an error result the screen stays open and the user is told.
								ToastUtil.show(context, "\u4fee\u6539\u5931\u8d25", Toast.LENGTH_LONG);
							}
						}
					});
				}

			}
		});
		findViewById(R.id.birthdayItem).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDatePicker();
			}
		});
	}

	/**
	 * Two fixed entries with ids "1" and "2". The first is preselected and its text becomes
	 * sex_txt, so save works without a tap.
	 */
	private void initData() {

		list.clear();
		id = new String[] { "1", "2" };
		name = new String[] { "\u5927\u4eba", "\u513f\u7ae5" };
		for (int i = 0; i < name.length; i++) {
			list.add(new Pickers(name[i], id[i]));
		}
		sex_txt = list.get(0).getShowConetnt();
		list.get(0).setXuanZhong(true);
		pickeradapter.notifyDataSetChanged();
	}

	/**
	 * Binds every view once from the layout. pickerscrlllview comes from the inflated pickers
	 * view, not from the content view.
	 */
	private void init() {
		view_lrl_card = findViewById(R.id.view_lrl_card);
		view_lrl_num = findViewById(R.id.view_lrl_num);
		view_lrl_che = findViewById(R.id.view_lrl_che);
		view_lrl_beizhu = findViewById(R.id.view_lrl_beizhu);
		view_birthdayItem = findViewById(R.id.view_birthdayItem);
		view_type = findViewById(R.id.view_type);
		view_lrl_beizhu1 = findViewById(R.id.view_lrl_beizhu1);
		view_lrl_beizhu2 = findViewById(R.id.view_lrl_beizhu2);
		view_lrl_beizhu3 = findViewById(R.id.view_lrl_beizhu3);
		view_lrl_beizhu4 = findViewById(R.id.view_lrl_beizhu4);
		view_lrl_beizhu5 = findViewById(R.id.view_lrl_beizhu5);
		view_lrl_beizhu6 = findViewById(R.id.view_lrl_beizhu6);
		pickerscrlllview = (ListView) pickers.findViewById(R.id.pickerscrlllview);
		edt_name = (EditText) findViewById(R.id.edt_name);
		txt_name = (TextView) findViewById(R.id.txt_name);
		lrl_name = (LinearLayout) findViewById(R.id.lrl_name);
		txt_type = (TextView) findViewById(R.id.txt_type);
		type = (LinearLayout) findViewById(R.id.type);
		birthdayItem = (LinearLayout) findViewById(R.id.birthdayItem);
		lrl_card = (LinearLayout) findViewById(R.id.lrl_card);
		edt_card = (EditText) findViewById(R.id.edt_card);
		txt_card = (TextView) findViewById(R.id.txt_card);
		edt_time = (TextView) findViewById(R.id.edt_time);
		txt_time = (TextView) findViewById(R.id.txt_time);
		edt_num = (EditText) findViewById(R.id.edt_num);
		txt_num = (TextView) findViewById(R.id.txt_num);
		lrl_num = (LinearLayout) findViewById(R.id.lrl_num);
		edt_che = (EditText) findViewById(R.id.edt_che);
		txt_che = (TextView) findViewById(R.id.txt_che);
		lrl_che = (LinearLayout) findViewById(R.id.lrl_che);
		edt_beizhu = (EditText) findViewById(R.id.edt_beizhu);
		txt_beizhu = (TextView) findViewById(R.id.txt_beizhu);
		lrl_beizhu = (LinearLayout) findViewById(R.id.lrl_beizhu);
		edt_beizhu1 = (EditText) findViewById(R.id.edt_beizhu1);
		txt_beizhu1 = (TextView) findViewById(R.id.txt_beizhu1);
		lrl_beizhu1 = (LinearLayout) findViewById(R.id.lrl_beizhu1);
		edt_beizhu2 = (EditText) findViewById(R.id.edt_beizhu2);
		txt_beizhu2 = (TextView) findViewById(R.id.txt_beizhu2);
		lrl_beizhu2 = (LinearLayout) findViewById(R.id.lrl_beizhu2);
		edt_beizhu3 = (EditText) findViewById(R.id.edt_beizhu3);
		txt_beizhu3 = (TextView) findViewById(R.id.txt_beizhu3);
		lrl_beizhu3 = (LinearLayout) findViewById(R.id.lrl_beizhu3);
		edt_beizhu4 = (EditText) findViewById(R.id.edt_beizhu4);
		txt_beizhu4 = (TextView) findViewById(R.id.txt_beizhu4);
		lrl_beizhu4 = (LinearLayout) findViewById(R.id.lrl_beizhu4);
		edt_beizhu5 = (EditText) findViewById(R.id.edt_beizhu5);
		txt_beizhu5 = (TextView) findViewById(R.id.txt_beizhu5);
		lrl_beizhu5 = (LinearLayout) findViewById(R.id.lrl_beizhu5);
		edt_beizhu6 = (EditText) findViewById(R.id.edt_beizhu6);
		txt_beizhu6 = (TextView) findViewById(R.id.txt_beizhu6);
		lrl_beizhu6 = (LinearLayout) findViewById(R.id.lrl_beizhu6);
	}


	/**
	 * Opens on today's date each time, not on the date already in edt_time.
	 */
	public void showDatePicker() {
		Calendar caladar = Calendar.getInstance();
		int year = caladar.get(Calendar.YEAR);
		int iMonth = caladar.get(Calendar.MONTH);;
		int iDay = caladar.get(Calendar.DAY_OF_MONTH);;

		DatePickerDialog datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int selectedYear, int monthOfYear, int dayOfMonth) {
				StringBuffer sb=new StringBuffer();
				// DatePicker months run from 0, hence the +1. Example: year Y, monthOfYear 0 and
				// dayOfMonth 7 give "Y-01-07" after zero-padding.
				sb.append(String.format("%d-%02d-%02d", selectedYear, monthOfYear +1,dayOfMonth));
				edt_time.setText(sb.toString());
			}
		},year,iMonth,iDay);
		datePickerDialog.show();
	}
}
