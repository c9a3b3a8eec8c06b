/*
 * Lets the user pick travellers for an order from the list saved on their account. The intent
 * extras carry a JSON form definition (confusingly named "url"), earlier picks as a JSON list of
 * EditModel ("child"), and the adult, child and total counts. The form definition becomes a list
 * of field names that is passed to ChuXingRenAdapter together with the shared chuxinglist and the
 * submit button. notifyData() reloads the traveller list from the server and ticks those whose ids
 * match earlier picks. notifyData() runs at start and after every returned activity. Submitting
 * sends the ticked travellers back as JSON with result code 1006.
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenlanix.android.core.data.JsonDataInvoker;
import com.fenlanix.android.core.http.Http;
import com.fenlanix.android.core.security.authentication.AuthenticationContext;
import com.fenlanix.android.core.tools.ToastUtil;
import com.fenlanix.hahaertong.R;
import com.fenlanix.hahaertong.adapter.ChuXingRenAdapter;
import com.fenlanix.hahaertong.modle.ActivityFalseModel;
import com.fenlanix.hahaertong.modle.ActivityModel;
import com.fenlanix.hahaertong.modle.ChuXingRenModel;
import com.fenlanix.hahaertong.modle.EditModel;
import com.fenlanix.hahaertong.statusbareclipsedemo.utils.StatusBarUtil;
import com.fenlanix.hahaertong.utils.CommonUtil;
import com.fenlanix.hahaertong.view.PreferencesUtil;
import com.fenlanix.lgc.fastscroll.CustomProgressDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderInfoChuXingRenActivity extends Activity {
	
	Activity content;
	
	Button btn_post;
	
	TextView txt_add,txt_taocan;
	
	/**
	 * This static flag is shared by all instances and gates submission. This class only resets it
	 * to false after a submit and never sets it to true.
	 */
	public static boolean SHOWss=false;
	
	ListView list_ren,chuxingrenlist;
	
	ArrayList<EditModel> listmode,list;
	
	ChuXingRenAdapter adapter;
	
	ArrayList<ActivityModel.Childs> mDatasjoin;
	
	ScrollView sc;
	
	ActivityFalseModel falsemodel;
	
	/**
	 * url holds a JSON document, not an address; it is parsed below and also passed on to the
	 * adapter and the edit screen.
	 */
	String url,child="";
	
	int adult_num,child_num,num;
	
	ArrayList<ChuXingRenModel> chuxinglist;
	
	ActivityModel model;
	
	ArrayList<ActivityModel.Ufield.Child_name> list_childname;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chuxingren_activity);
		StatusBarUtil.setColor(OrderInfoChuXingRenActivity.this,
				getResources().getColor(R.color.daohanglan_e), 0);
		CommonUtil.back(this);
		content=this;
		list=new ArrayList<EditModel>();
		btn_post=(Button)findViewById(R.id.btn_post);
		txt_add=(TextView)findViewById(R.id.txt_add);
		list_ren=(ListView)findViewById(R.id.list_ren);
		txt_taocan=(TextView)findViewById(R.id.txt_taocan);
		chuxingrenlist=(ListView)findViewById(R.id.chuxingren_list);
		sc=(ScrollView)findViewById(R.id.sc);

		Bundle data=getIntent().getExtras();
		url=data.getString("url");
		child=data.getString("child");
		sc.setVisibility(View.GONE);
		chuxingrenlist.setVisibility(View.VISIBLE);
		txt_add.setVisibility(View.VISIBLE);

		txt_add.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(content,AddChuXingRenActivity.class);
				startActivityForResult(intent, 1001);
			}
		});
		chuxinglist=new ArrayList<ChuXingRenModel>();
		listmode=new ArrayList<EditModel>();
		// listmode stays an empty list when no earlier picks are passed, so notifyData then ticks
		// nothing.
		if(child!=null && !child.equals("")){
			Gson gson=new Gson();
			listmode=gson.fromJson(child, new TypeToken<List<EditModel>>(){}.getType());
		}
		
		// All three counts must be present as numeric strings, or parseInt throws.
		adult_num=Integer.parseInt(data.getString("adult_num"));
		child_num=Integer.parseInt(data.getString("child_num"));
		num=Integer.parseInt(data.getString("num"));
		
		// For example, 2 adults and 1 child give "请选择2大1小"; if both counts are 0, a total of 3
		// gives "请选择3人".
		if((adult_num+child_num)!=0){//有大小的时候
			txt_taocan.setText("请选择"+adult_num+"大"+child_num+"小");
		}else{
			txt_taocan.setText("请选择"+num+"人");
		}
		
		//处理条目
		ArrayList<String> date_ufield_fields=new ArrayList<String>();
		try {
			JSONObject date=new JSONObject(url);
			Gson gson=new Gson();
			// A ufield of false gives the two default fields, birth date and remarks. Otherwise
			// the key names of ufield.fields are used, in JSONObject iteration order. A parse
			// error is only logged, which can leave the list partial or empty.
			if(date.get("ufield").toString().equals("false")){
				date_ufield_fields.add("出生日期");
				date_ufield_fields.add("备注");
			}else{
				JSONObject ufield=(JSONObject)date.get("ufield");//获取ufield的fields
				JSONObject  fields=(JSONObject)ufield.get("fields");
				String key;
				if(fields!=null && !fields.equals("")){
					Iterator iterator = fields.keys();//获得fields里面键到底几个
					 while(iterator.hasNext()){
						   key="" + iterator.next();
						   date_ufield_fields.add(key);
					   }
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// The adapter holds the same chuxinglist object, so the clear and addAll in notifyData
		// show up after notifyDataSetChanged.
		adapter=new ChuXingRenAdapter(OrderInfoChuXingRenActivity.this,
						chuxinglist,"order",btn_post,adult_num,child_num,url,num,date_ufield_fields);
		chuxingrenlist.setAdapter(adapter);
		notifyData();
		
		btn_post.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(SHOWss){
					// For each ticked row, the full EditModel is loaded from PreferencesUtil by
					// childs_id and appended to list in display order.
					for(int i=0;i<chuxinglist.size();i++){
						if(chuxinglist.get(i).isXuanzhong()){
							EditModel ed=PreferencesUtil.getmodel(content, chuxinglist.get(i).getChilds_id());
							list.add(ed);
							Gson gson=new Gson();
							gson.toJson(ed);
						}
					}
					
					// The static flag is reset before finishing so the next instance starts with
					// submission blocked.
					SHOWss=false;
					Gson gson=new Gson();
					// Encodes with the same List<EditModel> type used to decode "child", so the
					// caller can hand the string back in unchanged.
					String child=gson.toJson(list,new TypeToken<List<EditModel>>(){}.getType());
					Intent intent=new Intent();
					intent.putExtra("child", child);
					setResult(1006, intent);
					finish();
				}else{
					ToastUtil.show(OrderInfoChuXingRenActivity.this, "请选择指定的"+txt_taocan.getText().toString(), 1);
				}
			}
		});
		
		chuxingrenlist.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The visibility of the row's txt_zhiding view picks the action: hidden toggles
				// the tick in place, visible opens the edit screen for that traveller.
				TextView txt=(TextView)arg1.findViewById(R.id.txt_zhiding);
				if(txt.getVisibility()==View.GONE){
					chuxinglist.get(arg2).setXuanzhong(!chuxinglist.get(arg2).isXuanzhong());
					adapter.notifyDataSetChanged();
				}else{
					Intent intent=new Intent(content,UpdateChuXingRenActivity.class);
					intent.putExtra("child_name", chuxinglist.get(arg2).getChild_name());
					intent.putExtra("sex", chuxinglist.get(arg2).getSex());
					intent.putExtra("type", chuxinglist.get(arg2).getType());
					intent.putExtra("birth", chuxinglist.get(arg2).getBirth());
					intent.putExtra("card_num", chuxinglist.get(arg2).getCard_num());
					intent.putExtra("user_id", chuxinglist.get(arg2).getUser_id());
					intent.putExtra("childs_id", chuxinglist.get(arg2).getChilds_id());
					intent.putExtra("url", url);
					startActivityForResult(intent, 10011);
				}
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the rows on return, because tick state lives in the shared list objects.
		adapter.notifyDataSetChanged();
	}
	
	private void notifyData() {
		final CustomProgressDialog dialog = new CustomProgressDialog(OrderInfoChuXingRenActivity.this,
				"加载中...", R.anim.hei_loading);
		dialog.show();
		// 获取该用户的信息
		Http.get(
				OrderInfoChuXingRenActivity.this,
				"http://www.kids-shop.example/index.php?app=shop_api&act=app_list_child&client_type=APP&user_id="
						+ AuthenticationContext.getUserAuthentication()
								.getUserId(), new JsonDataInvoker() {
					@Override
					public void onError(Context context) {
						ToastUtil.show(context, "网络中断，请稍后再试", 1);
						dialog.dismiss();
					}

					@Override
					public void invoke(JSONObject result) throws JSONException {
						dialog.dismiss();
						// Here error "1" means success. The list is replaced, then rows whose
						// childs_id equals an earlier pick's id are ticked. This works because
						// addAll shares the same model objects.
						if (result.get("error").toString().equals("1")) {
							ChuXingRenModel model=new ChuXingRenModel();
							model.parseJson(result);
							chuxinglist.clear();
							chuxinglist.addAll(model.getCxrs());
							
							// Each fetched traveller is compared with every earlier pick; for
							// example, 5 travellers and 2 picks make 10 comparisons.
							for(int i=0;i<model.getCxrs().size();i++){
								for(int j=0;j<listmode.size();j++){
									if(model.getCxrs().get(i).getChilds_id().equals(listmode.get(j).getId())){
										model.getCxrs().get(i).setXuanzhong(true);
									}
								}
							}
							adapter.notifyDataSetChanged();
						} else {
							ToastUtil.show(OrderInfoChuXingRenActivity.this, result.get("errorinfo").toString(), 1);
						}
					}
				});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The list is reloaded after any returned activity, whatever the request or result code,
		// including a cancelled add or edit.
		super.onActivityResult(requestCode, resultCode, data);
		notifyData();
	}
}
