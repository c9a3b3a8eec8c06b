/*
 * Hosts the app's main screen: a bottom bar of four tabs that switch among four fragments in one
 * container, plus one entry that opens a separate screen. onCreate asks for location permission,
 * records the version code, binds views and shows the home fragment, then applies intent extras
 * and may start an update check. Tab taps and the numpage extra both go through moRen to reset the
 * bar, highlight one tab, then frist, which calls switchContent only when the index changes.
 * numfragment and mContent hold the current index and fragment. extras and onResume both ask the
 * server whether to show the red dot.
 */
package com.fenlanix.hahaertong.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.stat.StatService;
import com.fenlanix.android.core.BackTo;
import com.fenlanix.android.core.GOTO;
import com.fenlanix.android.core.data.JsonDataInvoker;
import com.fenlanix.android.core.http.Http;
import com.fenlanix.android.core.security.authentication.AuthenticationContext;
import com.fenlanix.android.core.tools.Setting;
import com.fenlanix.android.core.tools.ToastUtil;
import com.fenlanix.hahaertong.fragment.CalendarFragment;
import com.fenlanix.hahaertong.fragment.CardFragment;
import com.fenlanix.hahaertong.fragment.HomePageFragment;
import com.fenlanix.hahaertong.fragment.MyFragment;
import com.fenlanix.hahaertong.utils.CommonUtil;
import com.fenlanix.hahaertong.utils.Location;
import com.fenlanix.hahaertong.utils.UpdateManager;

import java.util.ArrayList;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class HaHaErTongActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Set to this in onCreate and used as the Context for HTTP posts, toasts and permission
     * requests.
     */
    Activity context;

    ImageView img_wode, img_shouye, img_rili, img_nianka;

    LinearLayout lrl_rili, lrl_shouye, lrl_nianka, lrl_baby;
    TextView txt_wode, txt_shouye, txt_rili, txt_nianka;

    RelativeLayout lrl_wode;

    /**
     * Index into listfragment of the shown tab; it starts at 0 to match the home fragment that
     * init shows, so frist(0) right after start does nothing.
     */
    int numfragment = 0;

    ArrayList<Fragment> listfragment;

    FragmentManager mFragmentMan;

    /**
     * Fragment currently shown in content_frame; this initial MyFragment instance is not in
     * listfragment, so the first switchContent call from init takes the hide-and-add branch.
     */
    Fragment mContent = new MyFragment();

    int numpage = 0;

    String type, id;

    FragmentTransaction transaction;
    /**
     * Tags indexed by the same position as listfragment; switchContent attaches tags[position]
     * when it first adds a fragment.
     */
    String[] tags = {"sy", "bb", "my", "ca"};

    public static int NUM = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);

        context = this;
        requestPermission();
        setGuided();
        // Must be set before init, whose switchContent call begins a transaction on it.
        mFragmentMan = getSupportFragmentManager();// 获取Fragment管理器
        // init binds the tab views and builds listfragment; extras runs after it because it
        // recolours those views and calls frist.
        init();
        extras();

        // Any exception from the network check or checkUpdate, including a non-numeric stored
        // version, is caught here and shown as a network error toast.
        try {
            if (BootUI.isNetworkAvailable(context)) {
                checkUpdate();
            }
        } catch (Exception e) {
            ToastUtil.show(context, "网络异常!", Toast.LENGTH_LONG);
        }

    }

    /*
    第一次启动标志
     */
    private void setGuided() {
        // Writes the current version code under isFirst in private prefs on every launch; commit
        // writes synchronously.
        SharedPreferences settings;
        settings = getSharedPreferences("first_pref", 0);
        SharedPreferences.Editor editor = settings.edit();
        int codes = CommonUtil.getVersionCode(this);
        editor.putInt("isFirst", codes);
        editor.commit();
    }

    /**
     * Refreshes the red dot, selects the tab named by the numpage extra and opens a detail screen
     * for a pending deep link; onNewIntent runs it again.
     */
    private void extras() {
        if (AuthenticationContext.isAuthenticated()) {
            final FormBody.Builder body = AuthenticationContext.getUserAuthentication().getTokenBodyParams();
            Http.post(context, "https://www.app.example/index.php?app=balance&act=myred_point&client_type=APP", body, new JsonDataInvoker() {
                @Override
                public void invoke(JSONObject obj) throws JSONException {
                    Log.e(">>>>>>>>>", obj.toString());
                    // The dot shows only when status is present and its string form is "1"; any
                    // other reply hides it.
                    if (obj.has("status") && obj.get("status").toString().equals("1")) {
                        findViewById(R.id.dian).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.dian).setVisibility(View.GONE);
                    }
                }
            });
        } else {
            findViewById(R.id.dian).setVisibility(View.GONE);
        }

        // numpage 1 selects the card tab and 3 the My tab; the default 0 or any other value leaves
        // the current tab.
        numpage = getIntent().getIntExtra("numpage", 0);
        // type and id come from static fields on BootUI, not from this intent.
        type = BootUI.date_type;
        id = BootUI.date_id;


        if (numpage == 1) {
            moRen();
            txt_nianka.setTextColor(getResources().getColor(R.color.zhuse2));
            img_nianka.setBackgroundResource(R.drawable.nianka_light);
            frist(1);
        } else if (numpage == 3) {
            moRen();
            txt_wode.setTextColor(getResources().getColor(R.color.zhuse2));
            img_wode.setBackgroundResource(R.drawable.wode_light);
            frist(3);
        }

        // Each known type opens one screen with id passed as an extra; the course screen takes it
        // as goods_id. An unknown type or a null id opens nothing. E.g. type "tickets" with id
        // "42" starts TicketsUI with extra id="42".
        if (type != null) {
            Intent intents = new Intent();
            if (type.equals("activity")) {
                if (id != null) {
                    intents.putExtra("id", id);
                    GOTO.execute(this, ActivityActivity.class, intents);
                }

            } else if (type.equals("tickets")) {
                if (id != null) {
                    intents.putExtra("id", id);
                    GOTO.execute(this, TicketsUI.class, intents);
                }

            } else if (type.equals("course")) {
                if (id != null) {
                    intents.putExtra("goods_id", id);
                    GOTO.execute(this, NearbysCourseXiangQingActivity.class, intents);
                }

            } else if (type.equals("holiday")) {
                if (id != null) {
                    intents.putExtra("id", id);
                    GOTO.execute(this, ZhuanTiActivity.class, intents);
                }

            }

        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent, so extras reads its numpage.
        setIntent(intent);
        getIntent().putExtras(intent);
        extras();
    }


    public static final int EXTERNAL_STORAGE_REQ_CODE = 10;

    /*
         动态获取定位权限
     */
    public void requestPermission(){
        //判断当前Activity是否已经获得了该权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)!=
                PackageManager.PERMISSION_GRANTED){
            // Both branches send the same request; the answer arrives in
            // onRequestPermissionsResult under EXTERNAL_STORAGE_REQ_CODE.
            if (ActivityCompat.shouldShowRequestPermissionRationale(HaHaErTongActivity.this,
                    Manifest.permission.ACCESS_FINE_LOCATION)){
                ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},EXTERNAL_STORAGE_REQ_CODE);
            }else {
                //进行权限请求
                ActivityCompat.requestPermissions(context,new String[]{Manifest.permission.ACCESS_FINE_LOCATION},EXTERNAL_STORAGE_REQ_CODE);
            }
        }else {
            // Location is built only once the permission is held, either here or after a grant.
            new Location(this);
        }

    }

    /*
          动态获取权限后返回的结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            case EXTERNAL_STORAGE_REQ_CODE:
                // Only one permission is requested, so grantResults[0] is its result; an empty
                // array, as when the request is cancelled, falls to the toast.
                if (grantResults.length>0&&grantResults[0]==PackageManager.PERMISSION_GRANTED){
                    new Location(this);
                }else {
                    Toast.makeText(this,"定位权限已关闭",Toast.LENGTH_SHORT).show();
                }
        }
    }

    public void init() {
        img_wode = (ImageView) findViewById(R.id.img_wode);
        img_shouye = (ImageView) findViewById(R.id.img_shouye);
        img_rili = (ImageView) findViewById(R.id.img_rili);
        img_nianka = (ImageView) findViewById(R.id.img_nianka);
        lrl_baby = (LinearLayout) findViewById(R.id.lrl_baby);

        txt_wode = (TextView) findViewById(R.id.txt_wode);
        txt_shouye = (TextView) findViewById(R.id.txt_shouye);
        txt_rili = (TextView) findViewById(R.id.txt_rili);
        txt_nianka = (TextView) findViewById(R.id.txt_nianka);

        lrl_wode = (RelativeLayout) findViewById(R.id.lrl_wode);
        lrl_shouye = (LinearLayout) findViewById(R.id.lrl_shouye);
        lrl_rili = (LinearLayout) findViewById(R.id.lrl_rili);
        lrl_nianka = (LinearLayout) findViewById(R.id.lrl_nianka);
        //初始化状态
        txt_shouye.setTextColor(getResources().getColor(R.color.zhuse2));
        img_shouye.setBackgroundResource(R.drawable.shouye_light);
        //点击监听
        lrl_wode.setOnClickListener(this);
        lrl_shouye.setOnClickListener(this);
        lrl_rili.setOnClickListener(this);
        lrl_nianka.setOnClickListener(this);
        lrl_baby.setOnClickListener(this);

        // Positions 0 to 3 are home, card, calendar and My; onClick and extras pass these indices
        // to frist.
        listfragment = new ArrayList<Fragment>();
        // The home fragment is given the xinongneng layout from this activity's own view.
        listfragment.add(new HomePageFragment((RelativeLayout) findViewById(R.id.xinongneng)));
        listfragment.add(new CardFragment());
        listfragment.add(new CalendarFragment());
        listfragment.add(new MyFragment());
        // Adds the home fragment with tag sy and makes it mContent.
        switchContent(R.id.content_frame,listfragment.get(0),0);


    }

    @Override
    public void onClick(View v) {
        // Each tab case logs a StatService custom event, greys all tabs with moRen, highlights its
        // own, then switches; moRen must run first or it would grey the new highlight.
        switch (v.getId()) {
            case R.id.lrl_shouye:
                StatService.trackCustomEvent(this, "homeID", "首页");
                moRen();
                txt_shouye.setTextColor(getResources().getColor(R.color.zhuse2));
                img_shouye.setBackgroundResource(R.drawable.shouye_light);
                frist(0);
                break;
            case R.id.lrl_nianka:
                StatService.trackCustomEvent(this, "niankaID", "年卡");
                moRen();
                txt_nianka.setTextColor(getResources().getColor(R.color.zhuse2));
                img_nianka.setBackgroundResource(R.drawable.nianka_light);
                frist(1);
                break;
            // The baby entry opens its own screen and leaves the selected tab and its highlight
            // unchanged.
            case R.id.lrl_baby:
                StatService.trackCustomEvent(this, "playerID", "宝贝秀首页入口");
                GOTO.execute(this, BabyActivity.class, new Intent());
                break;
            case R.id.lrl_rili:
                StatService.trackCustomEvent(context, "calendarID", "日历");
                moRen();
                txt_rili.setTextColor(getResources().getColor(R.color.zhuse2));
                img_rili.setBackgroundResource(R.drawable.rili_light);
                frist(2);
                break;
            case R.id.lrl_wode:
                StatService.trackCustomEvent(context, "myID", "我的");
                moRen();
                txt_wode.setTextColor(getResources().getColor(R.color.zhuse2));
                img_wode.setBackgroundResource(R.drawable.wode_light);
                frist(3);
                break;
            default:
                break;
        }
    }

    /*
        切换到第cishu个页面
     */
    public void frist(int cishu) {
        // Skips repeat taps on the selected tab, so this path never switches a fragment to itself.
        if (numfragment != cishu) {
            numfragment = cishu;
            switchContent(R.id.content_frame, listfragment.get(cishu), cishu);
        }

    }

    /*
    将所有标签恢复为未选中状态
     */
    public void moRen() {
        txt_wode.setTextColor(Color.parseColor("#999999"));
        txt_shouye.setTextColor(Color.parseColor("#999999"));
        txt_rili.setTextColor(Color.parseColor("#999999"));
        txt_nianka.setTextColor(Color.parseColor("#999999"));
        img_wode.setBackgroundResource(R.drawable.wode_dark);
        img_rili.setBackgroundResource(R.drawable.rili_dark);
        img_shouye.setBackgroundResource(R.drawable.shouye_dark);
        img_nianka.setBackgroundResource(R.drawable.nianka_dark);
    }

    // 检查版本更新
    private void checkUpdate() {
        // Runs only when all three keys are stored; apk_version is parsed as an int and passed to
        // UpdateManager along with false.
        if (Setting.containsKey("url") && Setting.containsKey("name") && Setting.containsKey("apk_version")) {
            String url = Setting.get("url");
            String name = Setting.get("name");
            String version_str = Setting.get("apk_version");
            UpdateManager updateManager = new UpdateManager(context, url, name);
            updateManager.checkUpdate(Integer.parseInt(version_str), false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key handling is delegated to BackTo.onBackKey; the exit callback given here does
        // nothing.
        return BackTo.onBackKey(keyCode, event, this, new BackTo.OnExit() {
            @Override
            public void execute() {
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Repeats the red dot query on every resume, so the dot is refreshed whenever this screen
        // returns to the front; on first launch it runs alongside the query from extras.
        if (AuthenticationContext.isAuthenticated()) {
            final FormBody.Builder body = AuthenticationContext.getUserAuthentication().getTokenBodyParams();
            Http.post(context, "https://www.app.example/index.php?app=balance&act=myred_point&client_type=APP", body, new JsonDataInvoker() {
                @Override
                public void invoke(JSONObject obj) throws JSONException {
                    Log.e(">>>>>>>>>", obj.toString());
                    if (obj.has("status") && obj.get("status").toString().equals("1")) {
                        findViewById(R.id.dian).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.dian).setVisibility(View.GONE);
                    }
                }
            });
        } else {
            findViewById(R.id.dian).setVisibility(View.GONE);
        }

    }

    /**
     * Fragments are hidden and shown rather than replaced, so each tab's fragment stays in the
     * manager with its state once added. E.g. from home, frist(2) hides home and adds the calendar
     * fragment with tag tags[2]; a later frist(0) hides calendar and shows the existing home. buju
     * is used only when to is already mContent, where the container is replaced by a new
     * HomePageFragment.
     */
    public void switchContent( int buju,Fragment to,int position) {
        if (mContent != to) {
            transaction = mFragmentMan.beginTransaction();
            if (!to.isAdded()) {    // 先判断是否被add过
                transaction.hide(mContent).add(R.id.content_frame, to,tags[position]).commit(); // 隐藏当前的fragment，add下一个到Activity中
            } else {
                transaction.hide(mContent).show(to).commit(); // 隐藏当前的fragment，显示下一个
            }
            // Recording the new fragment here is what the next call hides.
            mContent = to;
        }
        else {
            android.support.v4.app.FragmentTransaction fragmentTransaction = mFragmentMan
                    .beginTransaction();
            fragmentTransaction.replace(buju, new HomePageFragment(
                    (RelativeLayout) findViewById(R.id.xinongneng)));
            fragmentTransaction.commit();
        }
    }
}
