/*
 * Pages through activity records for one activity in one sort order and shows them in a GridView
 * backed by dataBabys. onCreateView builds a base URL with login params, wires an AutoLoadListener
 * and calls initPage, which appends order, id and an empty page value and then loads the first
 * batch. Each later idle stop at the bottom raises this tab's page counter and requests that page.
 * Responses append beans to the shared list, an empty one marks the end, and a failed page request
 * rolls its counter back. onResume applies a like recorded under the babyTab preference to one
 * item.
 */
package com.fenlanix.hahaertong.view.baby;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lzy.okhttputils.OkHttpUtils;
import com.fenlanix.android.core.security.authentication.AuthenticationContext;
import com.fenlanix.android.core.tools.ToastUtil;
import com.fenlanix.hahaertong.adapter.RecordListAdapter;
import com.fenlanix.hahaertong.modle.BabyDataBean;
import com.fenlanix.hahaertong.ui.R;
import com.fenlanix.hahaertong.view.PreferencesUtil;
import com.fenlanix.lgc.fastscroll.CustomProgressDialog;
import com.fenlanix.lgc.view.BeanCallBack;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabFragment extends Fragment {

	private int pageNum = -1;
	String babyurl;
	RecordListAdapter reAdapter;
	/**
	 * Set once a response holds no items; it stops further page requests for this tab.
	 */
	boolean pagemax = false;
	/**
	 * True while a request is in flight, so repeated bottom events don't send overlapping
	 * requests.
	 */
	boolean isLoading = false;
	LinearLayout loading;
	private GridView mListView;
	CustomProgressDialog cpdialog;
	AutoLoadListener.AutoLoadCallBack callBack = new AutoLoadListener.AutoLoadCallBack() {
        @Override
        public void execute() {
            if(!pagemax && !isLoading) {
            	loading.setVisibility(View.VISIBLE);
            	// Counters start at 1 and are raised before use, so the first scroll asks for page
            	// 2: kudosPage 1 becomes 2 and the URL ends in page=2. A pageNum outside 0 to 2
            	// passes 1.
            	int page = 1 ;
            	if(pageNum==0){
            		kudosPage++ ;
            		page = kudosPage ;
            		
            	}else if(pageNum==1){
            		playsPage++ ;
            		page = playsPage ;
            	}else if(pageNum==2){
            		add_timePage++ ;
            		page = add_timePage ;
            		
            	}
            	
            	loadSpareItems(page);
            }
        }
    };
    private int kudosPage = 1;
    private  int playsPage =  1;
    private  int add_timePage =  1;

    public TabFragment(int page,String ActivityId) {
    	this.pageNum = page;
    	this.ActivityId = ActivityId;
    }
    String ActivityId;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab,container, false);
        // Clears any leftover babyTab value so onResume doesn't apply it to this fresh list.
        PreferencesUtil.saveClear(getActivity(),"babyTab");
        loading=(LinearLayout) view.findViewById(R.id.loading);
        cpdialog =  new CustomProgressDialog(getActivity(), "加载中...", R.anim.hei_loading);
        cpdialog.show();
        babyurl = "https://xue.site.example/index.php?app=record&act=get_activity_record";//宝贝们列表
        if(AuthenticationContext.isAuthenticated()){
            babyurl +="&username="+ Uri.encode(AuthenticationContext.getUserAuthentication().getUsername());
            babyurl +="&token="+ AuthenticationContext.getUserAuthentication().getToken();
            babyurl +="&click=aaa";
            

        }
        mListView = (GridView) view.findViewById(R.id.id_stickynavlayout_innerscrollview);
        AutoLoadListener autoLoadListener = new AutoLoadListener(callBack);
        mListView.setOnScrollListener(autoLoadListener);
        // The adapter is given this same list, so items added later show after
        // notifyDataSetChanged.
        dataBabys=new ArrayList<>();
        reAdapter = new RecordListAdapter(getActivity(),dataBabys);
        mListView.setAdapter(reAdapter);
       
        initPage();
        return view;
    }
    @Override
	public void onResume() {
		super.onResume();
		String babyTab = PreferencesUtil.getbaby(getActivity(),"babyTab","babyTab");
		// The value is skipped when it is "null" or "no", or when the list is empty. Otherwise it
		// is an item index: "3" marks the fourth item liked and raises its kudos from "12" to
		// "13", then the value is cleared so it applies once.
		if(!babyTab.equals("null")&&dataBabys.size()!=0&&!babyTab.equals("no")){
			PreferencesUtil.saveClear(getActivity(),"babyTab");
			BabyDataBean bean = dataBabys.get(Integer.parseInt(babyTab));
			bean.setLike("1");
			bean.setKudos(Integer.parseInt(bean.getKudos())+1+"");
			dataBabys.set(Integer.parseInt(babyTab), bean);
			reAdapter.notifyDataSetChanged();
		}
	}
    List<BabyDataBean> dataBabys;
    private void initPage() {
		switch (pageNum) {
    	case 0:
    		// The URL now ends in "&page=", so the first load sends an empty page value and
    		// loadSpareItems appends a page number.
    		babyurl += ("&order=kudos"+"&id="+ActivityId+"&page=");
    		dataBabys.clear();
    		pagemax = false ;
    		loadingdata(babyurl);
    		break;
    	case 1:
    		babyurl += ("&order=plays"+"&id="+ActivityId+"&page=");
    		dataBabys.clear();
    		pagemax = false ;
    		loadingdata(babyurl);
    		break;
    	case 2:
    		babyurl += ("&order=add_time"+"&id="+ActivityId+"&page=");
    		dataBabys.clear();
    		pagemax = false ;
    		loadingdata(babyurl);
    		break;
    	default:
    		break;
    	}
	}
	private void loadSpareItems(int i) {
    	loadingdata(babyurl+i);
	}
	private void loadingdata(final String bababurl) {
		isLoading = true;
		OkHttpUtils.get(bababurl).execute(new BeanCallBack<String>() {
			public void onSuccess(String sss, Call okcall, Response response) {
				loading.setVisibility(View.GONE);
				cpdialog.dismiss();
				isLoading = false;
				try {
					JSONObject result = new JSONObject(sss);
					// A reply without data shows a please-log-in-again toast and leaves the list
					// unchanged.
					if (!result.has("data")){
						Toast.makeText(getActivity(), "登录未授权，请重新登录！", Toast.LENGTH_LONG).show() ;
					}else{
						JSONArray data = result.getJSONArray("data");
						int count = data.length();
						if(count<=0){
							pagemax = true ;
							Toast.makeText(getActivity(), "没有更多数据啦", Toast.LENGTH_LONG).show() ;
						}
						for(int i=0;i<count;i++) {
							JSONObject item = data.getJSONObject(i);
							BabyDataBean babyDataBean = new BabyDataBean();
							babyDataBean.parseJson(item);
							dataBabys.add(babyDataBean);
						}
						reAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					// Parse errors are only printed; isLoading and the dialog were already reset
					// above.
					e.printStackTrace();
				}

			}

			@Override
			public void onError(Call call, Response response, Exception e) {
				loading.setVisibility(View.GONE);
				cpdialog.dismiss();
				isLoading = false;
				// Only a later page request differs from the base URL. Its counter is lowered so
				// the next scroll retries it: kudosPage 3 fails, falls to 2, and the next scroll
				// asks for page 3 again.
				if(!bababurl.equals(babyurl)){
					if(pageNum==0){
						kudosPage-- ;
					}else if(pageNum==1){
						playsPage-- ;
					}else if(pageNum==2){
						add_timePage-- ;
					}
				}
				ToastUtil.show(getActivity(),"网络中断，请稍后再试",1);
			}
		});
	}

}
