/*
 * Shows a card page with the user's name and avatar, a count text, and up to four venues and four
 * activities loaded as JSON from the server, plus shortcuts to help pages and other screens.
 * onActivityCreated makes the status bar transparent, pads the top bar beneath it and binds every
 * view in initView. It then calls updateUser and loadingDate. onHiddenChanged repeats the same
 * setup and refresh each time the fragment is shown again. onActivityResult refreshes the page
 * after the login or cooperation screen returns. The view fields are null until initView runs, so
 * every later method depends on onActivityCreated having run first.
 */
package com.fenlanix.hahaertong.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.request.GetRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.fenlanix.android.core.GOTO;
import com.fenlanix.android.core.security.authentication.AuthenticationContext;
import com.fenlanix.android.core.security.authentication.UserAuthentication;
import com.fenlanix.android.core.tools.ToastUtil;
import com.fenlanix.hahaertong.adapter.CardGridAdapter;
import com.fenlanix.hahaertong.bean.ActivityBean;
import com.fenlanix.hahaertong.bean.UserBean;
import com.fenlanix.hahaertong.clander.Constants;
import com.fenlanix.hahaertong.ui.ActivityActivity;
import com.fenlanix.hahaertong.ui.CardActChangGuanActivity;
import com.fenlanix.hahaertong.ui.HeZuoActivity;
import com.fenlanix.hahaertong.ui.R;
import com.fenlanix.hahaertong.ui.ShouJiUI;
import com.fenlanix.hahaertong.ui.WebActivity;
import com.fenlanix.hahaertong.utils.CommonUtil;
import com.fenlanix.lgc.fastscroll.CustomProgressDialog;
import com.fenlanix.lgc.view.BeanCallBack;
import com.fenlanix.lgc.view.ToolUitl;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardFragment extends Fragment {
    /**
     * Both adapters are rebuilt from fresh lists on every successful load, not updated in place.
     */
    CardGridAdapter card_act,card_changguan;
    ImageView headerIcon;
    TextView txt_name, txt_num, btn_post,txt_changguan_genduo,txt_act_genduo;
    ScrollView scrollview;
    GridView grid_changguan, grid_act;
    RelativeLayout rel_duanwang,cooperation,operation,buy,rel_changguan;
    /**
     * Both lists are replaced on each successful load and hold at most four beans each.
     */
    ArrayList<ActivityBean> data_act, data_changguan;
    /**
     * Host activity captured in onActivityCreated and used as the Context for the progress dialog,
     * the adapters and the dip conversion.
     */
    Activity content;
    /**
     * Replaced on every loadingDate call, so the callbacks dismiss whichever dialog the latest
     * request created.
     */
    CustomProgressDialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the layout root's own layout_ attributes are not
        // resolved against the container.
        View view = inflater.inflate(R.layout.frgment_card, null);
        return view;
    }
@Override
public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    content=getActivity();
    // On API 19 and above the status bar becomes translucent, so the window content starts
    // underneath it.
    if (Build.VERSION.SDK_INT >= 19) {
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

    }
    // On API 21 and above the translucent flag is swapped for a full-screen layout that the window
    // draws itself. Status bar colour 0 makes the bar fully transparent.
    if (Build.VERSION.SDK_INT >= 21) {
        Window window = getActivity().getWindow();
        // 状态栏透明化
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(0);
    }
    RelativeLayout lrl_top = (RelativeLayout) getView().findViewById(R.id.lrl_top);
    // The content now begins under the status bar, so the top bar's fixed height of 68dp also
    // holds a top padding equal to the status bar height. This keeps its children below the bar.
    // The padding comes out of the 68dp rather than adding to it.
    if (Build.VERSION.SDK_INT >= 19) {
        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) lrl_top.getLayoutParams();
        linearParams.height = Constants.dip2px(content, 68);
        lrl_top.setPadding(0, ToolUitl.getStatusBarHeight(getActivity()),0, 0);
        lrl_top.setLayoutParams(linearParams);
    }
    // Must run before updateUser and loadingDate, which use the views bound here.
    initView();
    scrollview.scrollTo(0, 0);
    scrollview.smoothScrollTo(0, 0);
    updateUser();
    loadingDate();
}
/**
 * Runs only when the fragment becomes visible again (hidden is false). It repeats the window and
 * top bar setup from onActivityCreated, then reloads the user header and the card data.
 */
@Override
public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    if(!hidden){
        updateUser();
        scrollview.scrollTo(0, 0);
        scrollview.smoothScrollTo(0, 0);
        RelativeLayout lrl_top = (RelativeLayout) getView().findViewById(R.id.lrl_top);
        if (Build.VERSION.SDK_INT >= 19) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        }
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getActivity().getWindow();
            // 状态栏透明化
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(0);
        }
        if (Build.VERSION.SDK_INT >= 19) {
            RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) lrl_top.getLayoutParams();
            linearParams.height = Constants.dip2px(content, 68);
            lrl_top.setPadding(0, ToolUitl.getStatusBarHeight(getActivity()), 0, 0);
            lrl_top.setLayoutParams(linearParams);
        }
        loadingDate();
    }
}

    /**
     * A logged-in user sees the nickname, or the username when the nickname is null or empty, plus
     * an avatar. A logged-out user sees a login prompt and the default avatar, and tapping the
     * name opens ShouJiUI with request code 1003, which comes back through onActivityResult.
     */
    private void updateUser(){
        if(AuthenticationContext.isAuthenticated()){
            UserAuthentication user = AuthenticationContext.getUserAuthentication();
            UserBean userBean = UserBean.getBean();
            if (userBean.getNickname() != null && !userBean.getNickname().equals("")) {
                txt_name.setText(userBean.getNickname());
            } else {
                txt_name.setText(user.getUsername());
            }
            String icon = CommonUtil.get_face("big");
            // The avatar URL is evicted from both caches, and caching is turned off for this load.
            // An avatar changed at the same URL is therefore downloaded again instead of being
            // served stale.
            DiskCacheUtils.removeFromCache(icon, ImageLoader.getInstance().getDiskCache());
            MemoryCacheUtils.removeFromCache(icon, ImageLoader.getInstance().getMemoryCache());

            DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(false)
                    .cacheOnDisk(false)
                    .build();
            ImageLoader.getInstance().displayImage(icon, headerIcon, defaultOptions);
        }else{
            txt_name.setText("点击登录");
            headerIcon.setImageResource(R.drawable.touxiangmoren);
            // This listener stays attached after login. The check inside keeps it from doing
            // anything once the user is authenticated.
            txt_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (!AuthenticationContext.isAuthenticated()) {
                        Intent intent = new Intent(getActivity(), ShouJiUI.class);
                        startActivityForResult(intent,1003);
                    }
                }
            });
        }

    }
    /**
     * requestCode and resultCode are ignored. Returning from any screen started for a result,
     * including ShouJiUI and HeZuoActivity (both code 1003), refreshes the user and the data.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        updateUser();
        loadingDate();
    }

    /**
     * Each call shows a new progress dialog. Both the error and the success callback dismiss it
     * before doing anything else.
     */
    private void loadingDate() {
        dialog=new CustomProgressDialog(content,"提交中",R.anim.hei_loading);
        dialog.show();
        String url = "https://www.kidsapp.example/index.php?app=nums&client_type=APP&act=get_json";
        // The username (URI-encoded) and the token are appended only when authenticated. Anonymous
        // users get the same endpoint without them.
        if(AuthenticationContext.isAuthenticated()) {
            url += "&username=" + Uri.encode(AuthenticationContext.getUserAuthentication().getUsername()) + "&token=" + AuthenticationContext.getUserAuthentication().getToken();
        }
        ((GetRequest) OkHttpUtils.get(url).
                cacheKey("cardfragment").
                cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)).
                execute(new BeanCallBack<String>() {
            @Override
            public void onError(Call call, Response response, Exception e) {
                dialog.dismiss();
                scrollview.scrollTo(0, 0);
                scrollview.smoothScrollTo(0, 0);
                ToastUtil.show(getActivity(), "网络中断，请稍后再试", Toast.LENGTH_LONG);


            }

            @Override
            public void onSuccess(String body , Call call, Response response) {
                try {
                    dialog.dismiss();
                    JSONObject result = new JSONObject(body);
                    // The server reports failure with an "error" key whose text is shown as a
                    // toast. In that case no list is touched.
                    if (result.has("error")) {
                        ToastUtil.show(getActivity(), CommonUtil.getProString(result, "error"), Toast.LENGTH_LONG);
                    } else {
                        // The count text is replaced only when "show" is non-empty; otherwise the
                        // previous text stays.
                        String txt_n = CommonUtil.getProString(result, "show");
                        if (!txt_n.equals("")) {
                            txt_num.setText(txt_n);
                        }
                        data_changguan = new ArrayList<>();
                        // A missing "listhouse" or "listact" array throws JSONException, which
                        // ends in the failure toast below. The dialog has already been dismissed,
                        // so it is not left open.
                        JSONArray datahouse = result.getJSONArray("listhouse");
                        // 最多显示 4 个场馆
                        int houselen=0;
                        // The count is capped at four, the smaller of the array length and 4. For
                        // example, 6 entries gives 4 and 3 entries gives 3.
                        if ( datahouse.length()>4){
                             houselen=4;
                        } else {
                             houselen=datahouse.length();
                        }
                        for (int i = 0; i < houselen; i++) {
                            JSONObject item = datahouse.getJSONObject(i);
                            ActivityBean bean = new ActivityBean();
                            bean.parseJson(item);
                            data_changguan.add(bean);
                        }
                        // The venue section is hidden entirely when the server returns no venues.
                        // The activity section has no such toggle.
                        if(data_changguan.size()>0){
                            rel_changguan.setVisibility(View.VISIBLE);
                        }else{
                            rel_changguan.setVisibility(View.GONE);
                        }
                        card_changguan = new CardGridAdapter(content, data_changguan);
                        grid_changguan.setAdapter(card_changguan);
                        scrollview.scrollTo(0, 0);
                        scrollview.smoothScrollTo(0, 0);

                        data_act = new ArrayList<>();
                        JSONArray dataact = result.getJSONArray("listact");
                        // 最多显示 4 个活动
                        int actlen=0;
                        if (dataact.length()>4){
                             actlen=4;
                        }else{
                            actlen=dataact.length();
                        }
                        for (int i = 0; i < actlen; i++) {
                            JSONObject item = dataact.getJSONObject(i);
                            ActivityBean bean = new ActivityBean();
                            bean.parseJson(item);
                            data_act.add(bean);
                        }
                        card_act = new CardGridAdapter(content, data_act);
                        grid_act.setAdapter(card_act);
                        // The "more" links get their listeners only after a successful load. Both
                        // open CardActChangGuanActivity and differ only in the "type" extra.
                        txt_act_genduo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent =new Intent();
                                intent.putExtra("type","act");
                                GOTO.execute(getActivity(),CardActChangGuanActivity.class,intent);
                            }
                        });
                        txt_changguan_genduo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent =new Intent();
                                intent.putExtra("type","changguan");
                                GOTO.execute(getActivity(),CardActChangGuanActivity.class,intent);
                            }
                        });
                    }
                } catch (JSONException json) {
                    json.printStackTrace();
                    ToastUtil.show(getActivity(), "数据加载失败，请稍后再试", Toast.LENGTH_LONG);
                }
            }
        });

    }


    /**
     * Binds the views and wires the static shortcuts. Both grids are made non-focusable so they do
     * not take focus inside the scroll view.
     */
    private void initView() {
        rel_changguan=(RelativeLayout)getView().findViewById(R.id.rel_changguan);
        txt_changguan_genduo=(TextView)getView().findViewById(R.id.txt_changguan_genduo);
        txt_act_genduo=(TextView)getView().findViewById(R.id.txt_act_genduo);
        txt_name = (TextView) getView().findViewById(R.id.txt_name);
        txt_num = (TextView) getView().findViewById(R.id.txt_num);
        btn_post = (TextView) getView().findViewById(R.id.btn_post);
        headerIcon = (ImageView) getView().findViewById(R.id.headerIcon);
        scrollview = (ScrollView) getView().findViewById(R.id.scrollview);
        grid_changguan = (GridView) getView().findViewById(R.id.grid_changguan);
        grid_act = (GridView) getView().findViewById(R.id.grid_act);
        grid_changguan.setFocusable(false);
        grid_act.setFocusable(false);
        rel_duanwang=(RelativeLayout) getView().findViewById(R.id.rel_duanwang);
        cooperation=(RelativeLayout) getView().findViewById(R.id.cooperation);
        operation=(RelativeLayout) getView().findViewById(R.id.operation);
        buy=(RelativeLayout) getView().findViewById(R.id.buy);
        // The help and purchase shortcuts open WebActivity with a page address and a title passed
        // as extras.
        operation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.putExtra("url","http://www.kidsapp.example/mobile/templates/nums_use.html");
                intent.putExtra("title","畅玩卡操作说明");
                GOTO.execute(getActivity(),WebActivity.class,intent);
            }
        });
        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.putExtra("url","http://www.kidsapp.example/index.php?app=nums&act=goumai");
                intent.putExtra("title","购买说明");
                GOTO.execute(getActivity(),WebActivity.class,intent);

            }
        });


        // Opens ActivityActivity for one fixed activity id.
        btn_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.putExtra("id","230067");
                GOTO.execute(content,ActivityActivity.class,intent);
            }
        });
        // Uses the same request code, 1003, as the login screen, so returning from HeZuoActivity
        // also triggers the refresh in onActivityResult.
        cooperation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), HeZuoActivity.class);
                startActivityForResult(intent,1003);

            }
        });
    }
}
