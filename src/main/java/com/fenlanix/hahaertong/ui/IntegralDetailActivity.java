/*
 * Shows a list of marks records for the signed-in user, each with a type, a time and a signed
 * amount. onCreate either sends an unauthenticated user to ShouJiUI, or builds a GET URL from the
 * first two token parameters and fetches the records through OkHttpUtils while a loading dialog is
 * shown. The success callback parses the "content" array into IntegralDetailBean items and binds
 * them to the list through JFDetailAdapter. The request is tagged with the activity so onDestroy
 * can cancel it, and the error callback of a cancelled call does nothing.
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.lzy.okhttputils.OkHttpUtils;
import com.fenlanix.android.core.GOTO;
import com.fenlanix.android.core.HistoryActivityStack;
import com.fenlanix.android.core.security.authentication.AuthenticationContext;
import com.fenlanix.android.core.tools.ToastUtil;
import com.fenlanix.hahaertong.bean.IntegralDetailBean;
import com.fenlanix.hahaertong.statusbareclipsedemo.utils.StatusBarUtil;
import com.fenlanix.hahaertong.utils.CommonUtil;
import com.fenlanix.lgc.fastscroll.CustomProgressDialog;
import com.fenlanix.lgc.view.BeanCallBack;
import com.fenlanix.lgc.view.MyLBaseAdapter;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class IntegralDetailActivity extends Activity {
	Activity context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.integral_detail_activity);
		StatusBarUtil.setColor(this,getResources().getColor(R.color.daohanglan_e),0);

		context = this;

		CommonUtil.back(context);

		if(!AuthenticationContext.isAuthenticated()){
			// The activity and its intent are recorded before the jump so the login flow can come
			// back here; no request is made in this branch.
			HistoryActivityStack.setLoginBack(IntegralDetailActivity.class, getIntent());
			GOTO.execute(context, ShouJiUI.class, new Intent(), true);
		}else{
			// At least two token parameters are expected, and only the first two are appended,
			// each as &name=value; with params [(a,1),(b,2)] the URL ends in &a=1&b=2.
			List<NameValuePair> params =  AuthenticationContext.getUserAuthentication().getTokenParams();
			String parmas0 = "&" + params.get(0).getName() + "=" + params.get(0).getValue();
			String parmas1 = "&" + params.get(1).getName() + "=" + params.get(1).getValue();
			// 构造参数列表
			String url = "https://www.app.example/index.php?app=marks_sign&act=marks_use_record&client_type=APP" + parmas0+parmas1;

            final CustomProgressDialog dialog = new CustomProgressDialog(this, "加载中", R.anim.hei_loading);
            dialog.show();
			// The tag ties this call to the activity, so cancelTag in onDestroy can drop it.
			OkHttpUtils.get(url)
					.tag(this)
					.execute(new BeanCallBack<String>() {//exectue()中指定要请求到的json数据需要被解析成什么
						@Override
						public void onError(Call call, Response response, Exception e) {
							// A call cancelled from onDestroy returns here with no toast and
							// without dismissing the dialog, since the activity is going away.
							if (call.isCanceled()) {
								return;
							}
							ToastUtil.show(IntegralDetailActivity.this, "网络中断，请稍后再试",
									1);
                            dialog.dismiss();
						}

						@Override
						public void onSuccess(String s, Call call,
								Response response) {
                            // The dialog is dismissed before parsing, so it closes whether parsing
                            // succeeds or throws.
                            dialog.dismiss();
							ArrayList<IntegralDetailBean> arrayInts = new ArrayList<IntegralDetailBean>();
							JSONObject result = null;
							try {
								result = new JSONObject(s);
                                if(result.has("content")){
                                    // Rebuilding the array from the value's string form accepts
                                    // content as a JSON array or as a string holding one; anything
                                    // else throws and ends in the catch below.
                                    JSONArray myJsonArray=new JSONArray(result.get("content").toString());
                                    IntegralDetailBean acc;
                                    for(int i=0;i<myJsonArray.length();i++){
                                        acc=new IntegralDetailBean();
                                        JSONObject item=myJsonArray.getJSONObject(i);
                                        acc.parseJson(item);
                                        arrayInts.add(acc);
                                    }
                                    // The adapter is created only after the whole array has
                                    // parsed, so a failing item leaves the list unbound and shows
                                    // the 数据异常 toast.
                                    ListView listview = (ListView) findViewById(R.id.list);
                                    JFDetailAdapter mAdapter = new JFDetailAdapter(context, arrayInts, R.layout.integral_detail_acticity_item);
                                    listview.setAdapter(mAdapter);
                                }else{
                                    // Without a content key, the toast text comes from
                                    // CommonUtil.getProString, which is given 数据异常 as its
                                    // fallback.
                                    ToastUtil.show(context, CommonUtil.getProString(result, "数据异常"), 1);
                                }
							} catch (Exception e) {
								e.printStackTrace();
								ToastUtil.show(context, "数据异常",
										1);
							}
						}
					});

		}
	}

	@Override
	protected void onDestroy() {
		OkHttpUtils.getInstance().cancelTag(this);
		super.onDestroy();
	}

	/**
	 * Binds one IntegralDetailBean to each row through MyLBaseAdapter's convert; the three
	 * TextView fields are reassigned on every call and hold the views of whichever row was bound
	 * last.
	 */
	public class JFDetailAdapter extends MyLBaseAdapter<IntegralDetailBean>{
        TextView txt_name,txt_time,txt_num;
		public JFDetailAdapter(Context context, List<IntegralDetailBean> list,
				int resId) {
			super(context, list, resId);
		}

		@Override
		public void convert(ViewHolder holder, IntegralDetailBean person, int position) {
            txt_name= (TextView) holder.findViewById(R.id.txt_name);
			txt_name.setText(person.getTypes());
			
			txt_time = (TextView) holder.findViewById(R.id.txt_time);
			txt_time.setText(person.getAdd_time());
			
			txt_num = (TextView) holder.findViewById(R.id.txt_num);
			
			String jifen = "";

				// Status "1" counts as a gain, shown with + in orange; any other status is shown
				// as a deduction, so status "2" with marks 30 gives "-30" in the slave_text
				// colour.
				if(person.getStatus().equals("1")){
					jifen = "+" + person.getMarks();
					txt_num.setTextColor(Color.parseColor("#fcaf1a"));
				}else{
					jifen = "-" + person.getMarks();
					txt_num.setTextColor(getResources().getColor(R.color.slave_text));
				}
			
			txt_num.setText(jifen);

		}
		
	}
}
