/*
 * Builds a product or activity detail page from one server response. onActivityCreated clears two
 * preference files, reads the intent extras and a stored goods id, binds views, and then calls
 * loadData. loadData fetches JSON and, in its callback, fills in the store header, group-buy
 * rules, buyers, image carousel, gifts and an optional lottery-code section. It then calls init to
 * fill the package list and wire the purchase button. The fields isusr, title, isyouhuiquan and
 * jifen are written during loading and read later by init, the adapters and the outgoing intents,
 * so init must run after the response is parsed.
 */
package com.fenlanix.hahaertong.verticalslide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.request.GetRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenlanix.android.core.GOTO;
import com.fenlanix.android.core.data.JsonDataInvoker;
import com.fenlanix.android.core.http.Http;
import com.fenlanix.android.core.security.authentication.AuthenticationContext;
import com.fenlanix.android.core.security.authentication.UserAuthentication;
import com.fenlanix.android.core.tools.ToastUtil;
import com.fenlanix.hahaertong.adapter.GiftAdapter;
import com.fenlanix.hahaertong.adapter.PackageAdapter;
import com.fenlanix.hahaertong.adapter.YearCardAdapter;
import com.fenlanix.hahaertong.bean.ActivityBean;
import com.fenlanix.hahaertong.bean.CodeInfoBean;
import com.fenlanix.hahaertong.bean.SpecBean;
import com.fenlanix.hahaertong.modle.YearCardScpeModel;
import com.fenlanix.hahaertong.ui.NearbysIntroduceActivity;
import com.fenlanix.hahaertong.ui.PinTuanActivity;
import com.fenlanix.hahaertong.ui.R;
import com.fenlanix.hahaertong.ui.SampleTimesSquareActivity;
import com.fenlanix.hahaertong.ui.XuanZeShuLiangActivity;
import com.fenlanix.hahaertong.ui.ZhiDingUI;
import com.fenlanix.hahaertong.utils.CommonUtil;
import com.fenlanix.hahaertong.utils.DataContext;
import com.fenlanix.hahaertong.utils.ShareUtil;
import com.fenlanix.hahaertong.view.PreferencesUtil;
import com.fenlanix.lgc.carousel.ViewFlow;
import com.fenlanix.lgc.fastscroll.CustomProgressDialog;
import com.fenlanix.lgc.fastscroll.ImageAdapter2;
import com.fenlanix.lgc.view.BeanCallBack;
import com.fenlanix.lgc.view.MyLBaseAdapter;
import com.fenlanix.lgc.view.TextViewDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields hold the views and values shared between onActivityCreated, the asynchronous loadData
 * callback, init and the click listeners created inside them.
 */
public class VerticalFragment1 extends Fragment{
	View rootView;
	Activity context;
	/**
	 * 取文本的id
	 */
	String id;
	Button post;
	ViewFlow viewFlow;
	ListView list_gift;
	TextView txt_num;
	/**
	 * Becomes true only when the response's store_id equals one fixed value. It is passed
	 * unchanged to the package adapters and to every purchase intent.
	 */
	boolean isusr=false;
	/**
	 * Read from the "touxiang" preferences with a fixed default. init compares it with the loaded
	 * goods id to choose between the year-card path and the ordinary spec path.
	 */
	String goodsid;
	String title;
	CustScrollView custScrollView;
	View dibu;
	TextView date;
	/**
	 * Starts as "0", is replaced by the "isyouhuiquan" intent extra when present, and is finally
	 * replaced by the bean's use_coupon value when that is non-null.
	 */
	String isyouhuiquan="0";
	ListView list_tuan;
	TextView txt_tuan;
	GridView join_act;
	DragLayout draglayout;
	/**
	 * Comes from the "jifencome" extra, defaulting to an empty string, and is forwarded to
	 * PackageAdapter and the purchase intents.
	 */
	String jifen="";
	String share_content;
	String share_code;
	/**
	 * Built only when the response contains both is_vote_user and codeinfo; it backs the
	 * CodeAdapter grid.
	 */
	List<CodeInfoBean> codeslist;
	GridView gridview_num;

	/**
	 * Stores views owned by the host screen. loadData's callback uses dibu and draglayout without
	 * a null check, so this must be called before the response arrives; post is checked for null
	 * in init.
	 */
	public void verticalValue(Button post,DragLayout draglayout,View dibu){
		this.post=post;
		this.draglayout=draglayout;
		this.dibu=dibu;
	}
	
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
        // Inflating with a null parent means the layout's root layout_* attributes are not
        // resolved against the container.
        rootView = inflater.inflate(R.layout.vertical_fragment1, null);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context=getActivity();
		
		// Both preference files are emptied each time the fragment's activity is created, before
		// any data is loaded.
		PreferencesUtil.saveClear(context, "info");
		PreferencesUtil.saveClear(context, "finals");
		// "id" selects the record that loadData requests and that the ding button forwards to
		// ZhiDingUI.
		Bundle data=getActivity().getIntent().getExtras();
		id=data.getString("id");
		// The default "0" is overwritten only when the extra is present, so a missing extra keeps
		// the previous value.
		if(data.getString("isyouhuiquan")!=null)
		isyouhuiquan=data.getString("isyouhuiquan");
		jifen=data.getString("jifencome","");
		goodsid=context.getSharedPreferences("touxiang", Context.MODE_PRIVATE).getString("goodsid","230067");
		
		date=(TextView) rootView.findViewById(R.id.date);
		txt_tuan=(TextView) rootView.findViewById(R.id.txt_tuan);
		list_tuan=(ListView) rootView.findViewById(R.id.list_tuan);
		join_act=(GridView) rootView.findViewById(R.id.join_act);
		custScrollView=(CustScrollView) rootView.findViewById(R.id.custScrollView);
		gridview_num=(GridView) rootView.findViewById(R.id.gridview_num);
		// Opens ZhiDingUI carrying the same id that was read from the extras.
		rootView.findViewById(R.id.ding).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent();
				intent.putExtra("id", id);
				GOTO.execute(context, ZhiDingUI.class,intent);
			}
		});
		
		txt_num=(TextView) rootView.findViewById(R.id.txt_num);
		// Called last because its callback writes into the views bound above.
		loadData();
	}
	
	/**
	 * 请求数据
	 */
	public void loadData(){
		// The token and an encoded username are appended only for an authenticated user; without a
		// login the request carries the id alone.
		String url="http://www.kids-portal.example/mobile/index.php?app=activity&act=get_json&id="+id;
		Log.e(">>>>>url", url);
		if(AuthenticationContext.isAuthenticated())
		{	
		   UserAuthentication userAuthentication=AuthenticationContext.getUserAuthentication();
		   url=url+"&token="+userAuthentication.getToken()+"&username="+Uri.encode(userAuthentication.getUsername());
		}
		// The dialog is dismissed either in onError or partway through invoke, once the store
		// header has been filled.
		final CustomProgressDialog dialog = new CustomProgressDialog(getActivity(), "加载中", R.anim.hei_loading);
		dialog.show();
		Http.get(context, url, new JsonDataInvoker(){
			
			@Override
			public void onError(Context context) {
				dialog.dismiss();
				Toast.makeText(context,"网络中断，请稍后再试", Toast.LENGTH_LONG).show();
			}
			
			@SuppressWarnings("unchecked")
			@Override
			public void invoke(JSONObject result) throws JSONException {
				Log.e(">>>>>", result.toString());
				
				// storeinfo is taken as a string and parsed again into its own object before its
				// fields are read.
				JSONObject giftjosn = new JSONObject(result.get("storeinfo").toString());
				String store_logo="http://www.kids-portal.example/"+CommonUtil.getProString(giftjosn, "store_logo");
				String store_name=CommonUtil.getProString(giftjosn, "store_name");
				String allreservation=CommonUtil.getProString(giftjosn, "allreservation");
				String age=CommonUtil.getProString(giftjosn, "age");
				String view=CommonUtil.getProString(giftjosn, "view");
				String allgoods=CommonUtil.getProString(giftjosn, "allgoods");
				//认证
				ImageView img_renzheng=(ImageView) rootView.findViewById(R.id.img_renzheng);
				//育儿帮第
				final TextView txt_yuer=(TextView) rootView.findViewById(R.id.txt_yuer);
				//标题
				TextView title_act=(TextView) rootView.findViewById(R.id.title_act);
				title_act.setText(store_name);
				//头像
				ImageView hatongimg=(ImageView) rootView.findViewById(R.id.hatongimg);
				DisplayImageOptions option=new DisplayImageOptions.Builder()
						.showImageForEmptyUri(R.drawable.brand_img_default)
						.showImageOnFail(R.drawable.brand_img_default)
						.build();
				ImageLoader.getInstance().displayImage(store_logo, hatongimg, option);
				//显示育儿帮第
				if (age!=null&&age.equals("0")) {
					img_renzheng.setVisibility(View.GONE);
					txt_yuer.setText("未认证");
				}else {
					txt_yuer.setText("育儿帮第"+age+"年");
				}
				//浏览量
				TextView txt_liulan=(TextView) rootView.findViewById(R.id.txt_liulan);
                // The view count is capped for display. For example "2500" shows 2500, "150000"
                // shows "100000+", and a non-numeric or null value falls into the catch and shows
                // "0".
                try {
                	int page=Integer.parseInt(view);
                	if (page<100000) {
                		 txt_liulan.setText(page+"");
					}else {
						txt_liulan.setText("100000+");
					}
				} catch (NumberFormatException e) {
					txt_liulan.setText("0");
				}
                //总预约
				TextView txt_yuyue=(TextView) rootView.findViewById(R.id.txt_yuyue);
				txt_yuyue.setText(allreservation);
				// Held in a final local so the store-panel click listener can pass it to
				// NearbysIntroduceActivity.
				final String store_tiaozhuan=CommonUtil.getProString(giftjosn, "store_id");
				//商品数量
				TextView txt_good=(TextView) rootView.findViewById(R.id.allgoods);
				txt_good.setText(allgoods);
				//点击事件
				rootView.findViewById(R.id.rel_dianpu).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent mint=new Intent();
						mint.putExtra("id", store_tiaozhuan);
						GOTO.execute(context, NearbysIntroduceActivity.class, mint);
					}
				});
				// title stays at its earlier value (null on first load) when goods_name is absent,
				// and it is forwarded to both adapters and to the purchase intents.
				if (result.has("goods_name")) 
				   title=result.get("goods_name").toString();
				//关闭进度条对话框
				dialog.dismiss();
				
				// A missing store_id raises JSONException, which is caught here so that parsing
				// continues; isusr then keeps its previous value.
				try {
				String store_id=result.get("store_id").toString()	;
				if(store_id.equals("31813")){
					isusr=true;
				}
				} catch (Exception e) {
					ToastUtil.show(context,"程序异常，建议重新打开", Toast.LENGTH_LONG);

				}
				
				// The shared data provider is emptied before the new bean parses the response and
				// pushes its values to the screen through toView.
				DataContext.getDataProvider().clear();
				final ActivityBean bean=new ActivityBean();
				bean.parseJson(result);//解析json数据
				bean.toView(context);
				//拼团
				if(bean.getTuan_status().equals("")||bean.getTuan_status().equals("1"))
				{
					rootView.findViewById(R.id.view_fengexian_pintuan).setVisibility(View.GONE);
					rootView.findViewById(R.id.pingtuan).setVisibility(View.GONE);
				}else {
					String str_tuan=bean.getPeople_num()+"份拼团成功后，每份返 "+bean.getTuan_price();
					Spannable WordtoSpan = new SpannableString(str_tuan);
					// Colors the text from the first "¥" through the end of the string, which
					// covers the price portion of the message.
					int num=str_tuan.indexOf("¥");
					WordtoSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5722")), num, WordtoSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					txt_tuan.setText(WordtoSpan);
					// The rules list gets an adapter only when there is at least one rule;
					// otherwise it is left as it was.
					if (bean.getTuan_ruls()!=null&&bean.getTuan_ruls().size()!=0) {
						TuanAdapter mAdapter=new TuanAdapter(getActivity(), bean.getTuan_ruls(), R.layout.pintuan_listview_item);
						list_tuan.setAdapter(mAdapter);
					}
					rootView.findViewById(R.id.pingtuan).setVisibility(View.VISIBLE);
				}
				//销售
				TextView reservations=(TextView) rootView.findViewById(R.id.reservations);
				reservations.setText("累计已售"+bean.getReservations()+"份");
				// With buyers, the avatar grid is filled; with a null or empty list, the whole
				// sales section is hidden.
				if (bean.getBuyers()!=null&&bean.getBuyers().size()!=0) {
				TouXiangAdapter mAdapter=new TouXiangAdapter(getActivity(), bean.getBuyers(), R.layout.activity_kudos);
				join_act.setAdapter(mAdapter);
				}else {
					rootView.findViewById(R.id.lin_xiaoshou).setVisibility(View.GONE);
				}
				// The listener is attached whether or not the block is visible. It passes the
				// whole bean as an extra, which putExtra allows only for Serializable or
				// Parcelable values.
				rootView.findViewById(R.id.pingtuan).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent mintent=new Intent();
						mintent.putExtra("bean", bean);
						GOTO.execute(context, PinTuanActivity.class, mintent);
					}
				});
				
				//预约说明
				TextView txt_chakan=(TextView) rootView.findViewById(R.id.txt_chakan);
				// The instructions link is shown only when the description is non-null, non-empty
				// and not the literal text "null".
				if (bean.getSpec_description()!=null&&!bean.getSpec_description().equals("")&&!bean.getSpec_description().equals("null"))  {
					txt_chakan.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							showText(bean.getSpec_description());
						}
					});
					txt_chakan.setVisibility(View.VISIBLE);
				}else {
					txt_chakan.setVisibility(View.GONE);
				}
				date.setText(bean.getDate());
				// A non-null use_coupon from the bean takes priority over the value from the
				// intent.
				if(bean.getUse_coupon()!=null)
					isyouhuiquan=bean.getUse_coupon();
				//图片
				viewFlow = (ViewFlow)rootView.findViewById(R.id.viewflow);
				viewFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// The position is reduced modulo the image count for the "n/total" label.
						// For example, with 3 images and position 7, 7 % 3 + 1 = 2, so the label
						// reads "2/3".
						txt_num.setText(position%bean.getImagesUrl().size()+1+"/"+bean.getImagesUrl().size());
					}
				});
				// Auto-play is stopped before the adapter is swapped and restarted afterwards with
				// a 3000 ms interval. The side buffer is set to the real image count.
				if (bean.getImagesUrl()!=null&&bean.getImagesUrl().size()!=0) {
					viewFlow.stopAutoFlowTimer();
					viewFlow.setAdapter(new ImageAdapter2(context,bean.getImagesUrl(),txt_num));
					viewFlow.setmSideBuffer(bean.getImagesUrl().size()); // 实际图片张数
					viewFlow.setTimeSpan(3000);
					viewFlow.setSelection(0); // 设置初始位置
					viewFlow.startAutoFlowTimer(); // 启动自动播放
				}
				//礼品
				list_gift=(ListView) rootView.findViewById(R.id.list_gift);
				// Tapping a gift scrolls down to the package list. The offset is twice the
				// group-buy block height, plus 400, plus the height of lrl_hight2; for example
				// 150*2 + 400 + 200 = 900.
				if (bean.getGifts()!=null) {
					GiftAdapter giftadapter=new GiftAdapter(context, bean.getGifts());
					list_gift.setAdapter(giftadapter);
					list_gift.setOnItemClickListener(new AdapterView.OnItemClickListener(){
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
							// Heights are read at tap time because the views have been laid out by
							// then; a GONE group-buy block contributes 0.
							LinearLayout layout=(LinearLayout) rootView.findViewById(R.id.pingtuan);
							int pt=layout.getHeight()*2;
							LinearLayout lrl_hight2=(LinearLayout) rootView.findViewById(R.id.lrl_hight2);
							int lh=lrl_hight2.getHeight();
							draglayout.animTopOrBottom(null, 0);
							custScrollView.scrollTo(0, pt+400+lh);
							custScrollView.smoothScrollTo(0, pt+400+lh);
							ToastUtil.show(context, "请选择套餐", 1);
						}
					});	
				}
				// Only an if_try value of exactly "1" relabels the host's post button; other
				// values leave the label alone.
				if(result.has("if_try"))
				{
					String if_try=result.get("if_try").toString();
					if(if_try.equals("1"))
					{
						post.setText("免费申请");
					}
				}
		 // For voting users, the host's bottom bar and the package section are hidden. If codeinfo
		 // is present, the codes grid and the lit panel are shown; otherwise the not-lit panel
		 // with its share button is shown. A missing share_code or share_content throws
		 // JSONException out of invoke.
		 if(result.has("is_vote_user"))	
		   {
			 if(result.has("codeinfo"))
			  {
				 share_code=result.get("share_code").toString();
				 share_content=result.get("share_content").toString();
				//隐藏底下bar
				 dibu.setVisibility(View.GONE);
				 rootView.findViewById(R.id.lin_taocan).setVisibility(View.GONE);
				 rootView.findViewById(R.id.rel_dianliang).setVisibility(View.VISIBLE);
				 
				 codeslist=new ArrayList<CodeInfoBean>();
				 // Each array element is parsed into its own CodeInfoBean, and the prompt text
				 // shows how many codes were collected.
				 JSONArray codeArray = new JSONArray(result.get("codeinfo").toString());
				 for(int i=0;i<codeArray.length();i++){
						JSONObject itemJson= codeArray.getJSONObject(i);
						CodeInfoBean codebean=new CodeInfoBean();
						codebean.parseJson(itemJson);
						codeslist.add(codebean);
					}
				 TextView tishi=(TextView) rootView.findViewById(R.id.txt_tishi);
				 tishi.setText("你已获取"+codeslist.size()+"个抽奖码");
				 CodeAdapter codeAdapter=new CodeAdapter(context, codeslist);
				 gridview_num.setAdapter(codeAdapter);
				 rootView.findViewById(R.id.txt_ligh).setOnClickListener(new View.OnClickListener(){
					 @Override
					 public void onClick(View v) {
						 ShareUtil.share(context, share_content,"戳我，立即点灯！",share_code, bean.getDefaultImage(), null);
					 }
				 });
			   }else {
				   share_code=result.get("share_code").toString();
					 share_content=result.get("share_content").toString();
					 dibu.setVisibility(View.GONE);
					 rootView.findViewById(R.id.lin_taocan).setVisibility(View.GONE);
					 rootView.findViewById(R.id.rel_on_dianliang).setVisibility(View.VISIBLE);
					 rootView.findViewById(R.id.txt_no_dianliang).setOnClickListener(new View.OnClickListener(){

						@Override
						public void onClick(View v) {
							ShareUtil.share(context, share_content,"戳我，立即点灯！",share_code, bean.getDefaultImage(), null);
						}
						 
					 });
			  }
		   }
				// Runs last so that title, isusr and isyouhuiquan already hold the values from
				// this response.
				init(bean);
			}
		});
	}
	
	/**
	 * 显示详情
	 */
	public void showText(String spec){
		TextViewDialog dialog = new TextViewDialog(context, R.layout.textview_dialog_layout, 
				"预约说明", spec, "我知道了");
		dialog.show();
	}
	//显示套餐
	ListView package_list;
	/**
	 * Fills the package list and wires the purchase button. It relies on loadData having already
	 * set title, isusr, isyouhuiquan and jifen.
	 */
	public void init(final ActivityBean bean){
		package_list = (ListView) rootView.findViewById(R.id.package_list);
		// When the stored goods id matches, packages come from a second request: its body is
		// parsed by Gson as a list of YearCardScpeModel and shown through YearCardAdapter.
		if (goodsid.equals(bean.getGoodsId())) {
			String yearcard="http://www.kids-portal.example/index.php?app=yearcard&act=get_yearcardmould&client_type=APP";
		((GetRequest)OkHttpUtils.get(yearcard).tag(this))
        .execute(new BeanCallBack<String>() {
                     @Override
                     public void onSuccess(String response, Call call, Response s) {
                    	 Gson gson=new Gson();
                    	 ArrayList<YearCardScpeModel> ss= gson.fromJson(response, new TypeToken<List<YearCardScpeModel>>() {
                         }.getType());
                    	 YearCardAdapter myadapter = new YearCardAdapter(context, ss,isusr,goodsid,title,bean,isyouhuiquan);
             			 package_list.setAdapter(myadapter);
             			 // After the adapter is set the scroll view returns to the top; scrollTo
             			 // jumps there at once and smoothScrollTo then animates to the same spot.
             			 custScrollView.scrollTo(0, 0);
             			 custScrollView.smoothScrollTo(0, 0);
                     }
                 }
        );
		}else {
			// Specs are copied into a new list for PackageAdapter. When getSpec is null, no
			// adapter is set and the list stays empty.
			ArrayList<ActivityBean.Spec> ss=new ArrayList<ActivityBean.Spec>();
			if (bean.getSpec()!=null) {
				ss.addAll(bean.getSpec());
				PackageAdapter myadapter = new PackageAdapter(context, ss, isusr,goodsid, title,bean,isyouhuiquan,jifen);
				package_list.setAdapter(myadapter);
				custScrollView.scrollTo(0, 0);
				custScrollView.smoothScrollTo(0, 0);
			}	
		}
		
		// post is null if verticalValue was never called, and in that case no purchase handler is
		// installed.
		if(post!=null){
			post.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final Intent intent = new Intent();
					// The spec list counts as empty when it is null or when its toString is "[]";
					// only then does the no-spec branch below run.
					if(bean.getSpec()!=null&&!bean.getSpec().toString().equals("[]"))
					{
						final ArrayList<ActivityBean.Spec> ss= (ArrayList<ActivityBean.Spec>) bean.getSpec();
						// With exactly one spec, its fields fill the intent and the item list is
						// fetched. With several specs, the user is scrolled to the package list
						// and asked to choose one.
						if(ss.size()==1){
							intent.putExtra("spec_id", ss.get(0).getSpec_id());   //规格ID
							intent.putExtra("price",ss.get(0).getPrice());        //价格
							intent.putExtra("goodsId", ss.get(0).getGoods_id());  //商品id
							intent.putExtra("txt_yearcard",ss.get(0).getSpec_name());//套餐名称
							intent.putExtra("isusr", isusr);
							// The value 0 is sent for the year-card flag on this path.
							intent.putExtra("isyear", 0);                         //是否是一年卡
							intent.putExtra("title", title); 
							intent.putExtra("date","活动时间："+bean.getDate());                           
							intent.putExtra("place",bean.getPlace());                    
							intent.putExtra("adult_num", ss.get(0).getAdult_num());
							intent.putExtra("child_num", ss.get(0).getChild_num());
							intent.putExtra("isyouhuiquan",isyouhuiquan);  
							intent.putExtra("jifencome",jifen);  
							final CustomProgressDialog dialog = new CustomProgressDialog(context, "跳转中", R.anim.hei_loading);
							dialog.show();
							// Asks the server for the item list of the single spec.
							String url="http://www.kids-portal.example/index.php?app=postinfo&act=get_itemlist&spec_id="+ss.get(0).getSpec_id();
							((GetRequest)OkHttpUtils.get(url).tag(this))
					        .execute(new BeanCallBack<String>() 
							{
									@Override
									public void onError(Call call, okhttp3.Response response, Exception e) {
										dialog.dismiss();
										ToastUtil.show(context,"网络中断，请稍后再试", Toast.LENGTH_LONG);
									}

									@Override
									public void onSuccess(String response, Call call, okhttp3.Response s) {
										dialog.dismiss();
										JSONObject object;
										// A JSON object reply is treated as a message: its content
										// is shown and no screen opens. Any other reply fails as
										// an object, so it is parsed as a SpecBean list instead. A
										// single item opens the quantity screen with its item_id;
										// any other count opens the calendar screen without one.
										try {
											object = new JSONObject(response);
											if(object.has("content")){
												ToastUtil.show(context, ""+object.getString("content"), Toast.LENGTH_LONG);												
											}
										} catch (JSONException e) {
											// 返回的不是对象时按规格项列表解析
											Gson gson=new Gson();
											ArrayList<SpecBean> specBeans= gson.fromJson(response, new TypeToken<List<SpecBean>>() {
												}.getType());
											if(specBeans.size()==1){
												intent.putExtra("item_id", specBeans.get(0).getItem_id());
												GOTO.execute(context, XuanZeShuLiangActivity.class, intent);
											}else{
												GOTO.execute(context, SampleTimesSquareActivity.class, intent);
											}										
										}
									}
							});		            	  											
						}else{
							// Uses the same offset as the gift tap: twice the group-buy height,
							// plus 400, plus the height of lrl_hight2.
							LinearLayout layout=(LinearLayout) rootView.findViewById(R.id.pingtuan);
							int pt=layout.getHeight()*2;
							LinearLayout lrl_hight2=(LinearLayout) rootView.findViewById(R.id.lrl_hight2);
							int lh=lrl_hight2.getHeight();
							draglayout.animTopOrBottom(null, 0);
							custScrollView.scrollTo(0, pt+400+lh);
							custScrollView.smoothScrollTo(0, pt+400+lh);
							ToastUtil.show(context, "请选择套餐", 1);
						}	
					}else {	
						// With no specs, the bean's own goods id and price are used. The spec_id
						// and item_id are set to "wu", both counts are "0", and the quantity
						// screen opens directly with no extra request.
						intent.putExtra("goodsId", bean.getGoodsId());  //商品id
						intent.putExtra("price",bean.getPrice());       //价格
						intent.putExtra("spec_id", "wu");               //规格ID
						intent.putExtra("item_id", "wu");
						intent.putExtra("isusr", isusr);
						intent.putExtra("title", title);   
						intent.putExtra("date","活动时间："+bean.getDate());                           
						intent.putExtra("place",bean.getPlace());  
						intent.putExtra("txt_yearcard","请选择数量");
						intent.putExtra("adult_num", "0");
						intent.putExtra("child_num","0");
						intent.putExtra("isyouhuiquan",isyouhuiquan); 
						intent.putExtra("jifencome",jifen);  
						GOTO.execute(context, XuanZeShuLiangActivity.class, intent);
					}
				}
				
			});
		}
	}

	
	//----------------拼团------------
	class TuanAdapter extends MyLBaseAdapter<ActivityBean.TuanRuls>{
		/**
		 * Kept so that convert can recognize the last row.
		 */
		List<ActivityBean.TuanRuls> lists;
		public TuanAdapter(Context context, List<ActivityBean.TuanRuls> list,int layout) {
			super(context, list, layout);
			lists=list;
		}
         private TextView txt_content;
		@Override
		public void convert(MyLBaseAdapter.ViewHolder holder,ActivityBean.TuanRuls person,int position) {
			txt_content=(TextView) holder.findViewById(R.id.text);
			String str_tuan=person.getPeople_num()+"份拼团成功后，每份返 "+person.getTuan_price();
			txt_content.setText(str_tuan);
			// The last rule is drawn in zhuse2 and every other rule in slave_text. Both branches
			// set the color because rows are reused.
			if (position==lists.size()-1) {
				txt_content.setTextColor(getResources().getColor(R.color.zhuse2));
			}else{
				txt_content.setTextColor(getResources().getColor(R.color.slave_text));
			}
		}
	}

	//--------------头像-----------------
	class TouXiangAdapter extends MyLBaseAdapter<String> {
		public TouXiangAdapter(Context context, List<String> list,int layout) {
			super(context, list, layout);
		}
		private ImageView img_touxiang;
		@Override
		public void convert(MyLBaseAdapter.ViewHolder holder, String person,int position) {
			img_touxiang=(ImageView) holder.findViewById(R.id.headerIcon);
			// The avatar URL is built by get_face with "big". It is cached neither in memory nor
			// on disk, and the default avatar shows while loading, for an empty URI and on
			// failure.
			String icon=CommonUtil.get_face(person, "big");
				DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
						.showImageForEmptyUri(R.drawable.touxiangmoren)
						.showImageOnFail(R.drawable.touxiangmoren) 
						.showImageOnLoading(R.drawable.touxiangmoren)
						.cacheInMemory(false)
						.cacheOnDisk(false)
						.build();
			ImageLoader.getInstance().displayImage(icon, img_touxiang,defaultOptions);
		}
	}
	
	//------------------抽奖码-----------------------------------------------------
	public class CodeAdapter extends BaseAdapter{
		/**
		 * Lays out lottery codes one per cell, reusing address_listview_item, and colors each code
		 * by its status.
		 */
		private Context context;
		private List<CodeInfoBean> list;

		public CodeAdapter(Context context,List list) {
			this.context=context;
			this.list=list;
		}
		
		@Override
		public int getCount() {
			return list.size();
		}
		
		@Override
		public Object getItem(int arg0) {
			return list.get(arg0);
		}
		
		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			viewHoder hoder;
			// A new row is inflated only when there is no view to recycle; recycled rows get their
			// holder back from the view tag.
			if (convertView==null) {
				hoder=new viewHoder();
				convertView = LayoutInflater.from(context).inflate(R.layout.address_listview_item, null);
				hoder.txt_type=(TextView) convertView.findViewById(R.id.text);
				convertView.setTag(hoder);
			}else {
				hoder=(viewHoder) convertView.getTag();
			}
			hoder.txt_type.setText(list.get(position).getCode());
				// A status of "1" turns the code red and any other status turns it gray. The color
				// is set on every bind because views are recycled.
				if (list.get(position).getSta().equals("1")) {
					hoder.txt_type.setTextColor(Color.parseColor("#ff0000"));
					
				}else {
					hoder.txt_type.setTextColor(Color.parseColor("#666666"));
				}
			 return  convertView;
		}
		
		private class viewHoder{
			TextView txt_type;
		}
	}
}
