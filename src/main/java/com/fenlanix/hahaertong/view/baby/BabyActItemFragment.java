/*
 * Shows activity records for one activity in a ListView, handing the inherited page loader its
 * URL, a BabyDataBean parser, a RecordListAdapter and the list view. Request params are filled in
 * onActivityCreated, after the layout is inflated, and init() is called only once they are all
 * set. The scroll callback is empty, so reaching the bottom of the list triggers nothing here.
 */
package com.fenlanix.hahaertong.view.baby;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.fenlanix.android.core.security.authentication.AuthenticationContext;
import com.fenlanix.hahaertong.adapter.RecordListAdapter;
import com.fenlanix.hahaertong.bean.JsonParser;
import com.fenlanix.hahaertong.fragment.PageLoaderFragment;
import com.fenlanix.hahaertong.modle.BabyDataBean;
import com.fenlanix.hahaertong.ui.R;
import com.fenlanix.lgc.fastscroll.CustomProgressDialog;

public class BabyActItemFragment extends PageLoaderFragment {
	/**
	 * Tab index from the constructor: 0 sorts by kudos, 1 by plays and 2 by add_time; any other
	 * value sends no order param.
	 */
	private int pageNum = -1;
	String babyurl = "https://xue.site.example/index.php?app=record&act=get_activity_record";//宝贝们列表
	RecordListAdapter reAdapter;
	/**
	 * Empty body, so idle-at-bottom events from AutoLoadListener are ignored.
	 */
	AutoLoadListener.AutoLoadCallBack callBack = new AutoLoadListener.AutoLoadCallBack() {
        @Override
        public void execute() {
        }
    };
   

    public BabyActItemFragment(int page,String ActivityId) {
    	this.pageNum = page;
    	this.ActivityId = ActivityId;
    }
    String ActivityId;
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Username, token and click are sent only for a signed-in user; id and order are added
        // either way.
        if (AuthenticationContext.isAuthenticated()) {
        	params.put("username", AuthenticationContext.getUserAuthentication().getUsername())  ;
        	params.put("token", AuthenticationContext.getUserAuthentication().getToken())  ;
        	params.put("click", "aaa")  ;
        }
        params.put("id", ActivityId)  ;
        switch (pageNum) {
    	case 0:
    		params.put("order", "kudos")  ;
    		break;
    	case 1:
    		params.put("order", "plays")  ;
    		break;
    	case 2:
    		params.put("order", "add_time")  ;
    		break;
    	default:
    		break;
    	}
        
        // getView() returns the layout from onCreateView, which runs before onActivityCreated, so
        // the lookup finds the list.
        ListView mListView = (ListView) getView().findViewById(R.id.id_stickynavlayout_innerscrollview);
        AutoLoadListener autoLoadListener = new AutoLoadListener(callBack);
        mListView.setOnScrollListener(autoLoadListener);
        init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_baby_act_item,container, false);
       

        return view;
    }


    @Override
    public JsonParser getInstanceBean() {
        return new BabyDataBean();
    }

    @Override
    public BaseAdapter getAdapter() {
        // Builds a new adapter over the inherited list on each call.
        return new RecordListAdapter (getActivity(),list);
    }

    @Override
    public View getTopview() {
        // No top view, refresh view, dialog or extra view is supplied; each of these getters
        // returns null.
        return null;
    }

    @Override
    public String getUrl() {
        return babyurl;
    }

    @Override
    public ListView getListView() {
        return (ListView) getView().findViewById(R.id.id_stickynavlayout_innerscrollview);
    }

    @Override
    public SwipeRefreshLayout getRefreshView() {
        return null;
    }

    @Override
    public CustomProgressDialog getDialog() {
        return null;
    }

    @Override
    public RelativeLayout getXingNengView() {
        return null;
    }
  
}
