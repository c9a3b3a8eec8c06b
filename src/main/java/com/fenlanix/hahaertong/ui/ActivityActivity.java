/*
 * Shows the detail screen for one activity. onCreate sets the layout, the status bar colour and
 * back handling, then loadData builds a request URL from the "id" intent extra, adding the encoded
 * token and username when a user is signed in. The JSON reply decides which share button is
 * visible, the cashback label and an optional promo strip. It is then parsed into an ActivityBean,
 * and init wires that bean to the call, group-buy, share and favourite buttons. initView must run
 * before init, because init writes to the post button that initView looks up. Favourite state
 * lives in isFavor and is exposed through the Favor interface.
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.tencent.stat.StatService;
import com.fenlanix.android.core.GOTO;
import com.fenlanix.android.core.data.JsonDataInvoker;
import com.fenlanix.android.core.security.authentication.AuthenticationContext;
import com.fenlanix.android.core.security.authentication.UserAuthentication;
import com.fenlanix.android.core.tools.ToastUtil;
import com.fenlanix.hahaertong.R;
import com.fenlanix.hahaertong.bean.ActivityBean;
import com.fenlanix.hahaertong.statusbareclipsedemo.utils.StatusBarUtil;
import com.fenlanix.hahaertong.utils.CommonUtil;
import com.fenlanix.hahaertong.utils.DataContext;
import com.fenlanix.hahaertong.utils.Favor;
import com.fenlanix.hahaertong.utils.ShareUtil;
import com.fenlanix.hahaertong.verticalslide.DragLayout;
import com.fenlanix.hahaertong.verticalslide.VerticalFragment1;
import com.fenlanix.hahaertong.verticalslide.VerticalFragment3;
import com.fenlanix.hahaertong.view.PreferencesUtil;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动详情页
 */
public class ActivityActivity extends FragmentActivity implements Favor {


    Activity context;
    EditText edt_content;
    ImageView img_cancel, img_save;
    View view;
    Button post;
    View manyi;

    private DragLayout draglayout;
    private VerticalFragment1 fragment1;
    private VerticalFragment3 fragment3;
    private GoogleApiClient client;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The platform requires window features to be requested before setContentView, or it
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        context = this;
        setContentView(R.layout.activity_activity);
        //设置状态栏颜色
        StatusBarUtil.setColor(this, getResources().getColor(R.color.daohanglan_e), 0);
        // Records a custom analytics event each time this screen is created.
        StatService.trackCustomEvent(context, "detailedID", "进入详情页");

        CommonUtil.back(this);

        loadData();



        // Builds a client for the app-indexing API and keeps it in client.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    /**
     * The intent extras are kept so onDestroy can read "if_try" later; loadData reads "id" from
     * them directly, so they are expected to be present.
     */
    Bundle data;

    /**
     * Views are looked up first so the reply handler and init can use post and the fragments. The
     * login check only sets the initial share-button choice, which the reply can still override.
     */
    public void loadData() {
        initView();
        data = this.getIntent().getExtras();
        String id = data.getString("id");
        String url = "https://www.kids-events.example/mobile/index.php?app=activity&act=get_json&id=" + id;
        if (AuthenticationContext.isAuthenticated()) {
            UserAuthentication userAuthentication = AuthenticationContext.getUserAuthentication();
            // Token and username are URI-encoded so characters such as "&" or spaces cannot break
            // up the query string.
            url = url + "&token=" + Uri.encode(userAuthentication.getToken()) + "&username=" + Uri.encode(userAuthentication.getUsername());
            // Signed-in users see the share button, whose link carries their user id; others see
            // img_share.
            findViewById(R.id.share).setVisibility(View.VISIBLE);
            findViewById(R.id.img_share).setVisibility(View.GONE);
        } else {
            findViewById(R.id.share).setVisibility(View.GONE);
            findViewById(R.id.img_share).setVisibility(View.VISIBLE);
        }
        // Fetches the JSON at url; the handler below receives the parsed object.
        DataContext.getJson(context, url, 600L, new JsonDataInvoker() {
            @Override
            public void invoke(JSONObject result) throws JSONException {
                try {
                    String store_id;
                    // A missing store_id becomes "0", so the equals check below never runs on
                    // null.
                    if (CommonUtil.getProString(result, "store_id") == null) {
                        store_id = "0";
                    } else {
                        store_id = CommonUtil.getProString(result, "store_id");
                    }
                    // One specific store id sets isusr to true.
                    if (store_id.equals("31813")) {
                        isusr = true;
                    }

                    fanxian = CommonUtil.getProString(result, "fanxian");
                    // The cashback label appears only for a non-empty value other than "0"; for
                    // example "12.50" parses to 12.5, "#.##" formats it as "12.5" and the label
                    // reads "赚12.5元". Otherwise signed-in users also fall back to img_share. A
                    // non-numeric value throws NumberFormatException, which the catch below
                    // handles.
                    if (fanxian != null && !fanxian.equals("0") && !fanxian.equals("")) {
                        TextView fanxianview = (TextView) findViewById(R.id.fanxian);
                        float fx = Float.parseFloat(fanxian);
                        NumberFormat nf = new DecimalFormat("#.##");
                        fanxianview.setText("赚" + nf.format(fx) + "元");
                    } else {
                        findViewById(R.id.share).setVisibility(View.GONE);
                        findViewById(R.id.img_share).setVisibility(View.VISIBLE);
                    }
                    // The promo strip appears only when the server sends is_yeard_user as "0" and
                    // the user has not dismissed it before. Dismissing it saves a local flag, so
                    // it stays hidden on later visits.
                    boolean is_yeard_user = PreferencesUtil.getPlay(context, "is_yeard_user");
                    if (CommonUtil.getProString(result, "is_yeard_user") != null && CommonUtil.getProString(result, "is_yeard_user").equals("0") && !is_yeard_user) {
                        findViewById(R.id.lin_nk).setVisibility(View.VISIBLE);
                        findViewById(R.id.img_dele).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                findViewById(R.id.lin_nk).setVisibility(View.GONE);
                                PreferencesUtil.savePlay(context, "is_yeard_user", true);
                            }
                        });
                        findViewById(R.id.txt_can).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens a new instance of this same screen for a fixed activity
                                // id.
                                Intent intent = new Intent();
                                intent.putExtra("id", "230067");
                                GOTO.execute(context, ActivityActivity.class, intent);
                            }
                        });

                    }

                    // Clears the shared data provider before parsing; the bean then reads the
                    // reply, and init binds its fields to the views.
                    DataContext.getDataProvider().clear();
                    ActivityBean bean = new ActivityBean();
                    bean.parseJson(result);
                    init(bean);
                } catch (Exception e) {
                    ToastUtil.show(context, "程序异常，建议重新打开", 1);

                }

            }
        });
    }

    boolean isusr = false;
    String fanxian = "";



    /**
     * Called from the reply handler with the parsed bean; it relies on initView having already set
     * post.
     */
    public void init(final ActivityBean bean) {
        findViewById(R.id.txt_dianhua).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.callTel(bean.getTel(), context);
            }
        });

        // The group-buy button appears for any tuan_status other than "" or "1"; otherwise it is
        // hidden and the main button text changes.
        if (!bean.getTuan_status().equals("") && !bean.getTuan_status().equals("1")) {
            findViewById(R.id.post_pintuan).setVisibility(View.VISIBLE);

        } else {
            findViewById(R.id.post_pintuan).setVisibility(View.GONE);
            post.setText("选择套餐");
        }
        // The listener is attached even when the button is hidden, so it is ready if visibility
        // changes.
        findViewById(R.id.post_pintuan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mintent = new Intent();
                mintent.putExtra("bean", bean);
                GOTO.execute(context, PinTuanActivity.class, mintent);
            }
        });
        // Hides the qi label for free, negotiable or zero prices; these are exact string matches
        // against the price text.
        if (bean.getPrice().equals("免费") || bean.getPrice().equals("面议") || bean.getPrice().equals("¥0")) {
            findViewById(R.id.qi).setVisibility(View.GONE);
        }
        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is checked again at click time because it may have changed since loading;
                // clicks while signed out do nothing. The link carries the user id as "s", and the
                // cashback amount is passed along.
                if (AuthenticationContext.isAuthenticated()) {
                    UserAuthentication userAuthentication = AuthenticationContext.getUserAuthentication();
                    ShareUtil.share(context, bean.getGoodsName(), bean.getActivityDescription(), "http://www.kids-events.example/goods/" + bean.getGoodsId() + "?s=" + userAuthentication.getUserId(), bean.getDefaultImage(), "act", fanxian);
                }
            }
        });
        findViewById(R.id.img_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The signed-out share link carries no user id.
                ShareUtil.share(context, bean.getGoodsName(), bean.getActivityDescription(), "http://www.kids-events.example/goods/" + bean.getGoodsId(), bean.getDefaultImage(), null);
            }
        });

        // Favourite state starts from the bean and is exposed through isFavor and setFavor to code
        // holding this activity as a Favor.
        isFavor = bean.isFavor();
        CommonUtil.favorIcon(context, isFavor);
        findViewById(R.id.favor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.doFavor(context, "activity", bean.getGoodsId());
            }
        });


    }


    /*
        初始化弹出框
     */
    private void initView() {
        // Inflates the comment popup without a parent, so its views are found on manyi rather than
        // on the activity.
        manyi = LayoutInflater.from(this).inflate(R.layout.popup_liuyan, null);

        view = manyi.findViewById(R.id.view);
        img_cancel = (ImageView) manyi.findViewById(R.id.img_cancel);
        img_save = (ImageView) manyi.findViewById(R.id.img_save);
        edt_content = (EditText) manyi.findViewById(R.id.edt_content);

        post = (Button) findViewById(R.id.post);
        draglayout = (DragLayout) findViewById(R.id.draglayout);
        fragment1 = new VerticalFragment1();
        // fragment1 gets the post button, the drag layout and the bottom bar; fragment3 gets the
        // comment text view. They are added to the containers first and second.
        fragment1.verticalValue(post, draglayout, findViewById(R.id.dibu));
        fragment3 = new VerticalFragment3();
        fragment3.verticalValue(findViewById(R.id.txt_liuyan));
        getSupportFragmentManager().beginTransaction()
                .add(R.id.first, fragment1, "fragment1")
                .add(R.id.second, fragment3, "fragment2").commitAllowingStateLoss();
    }

    boolean isFavor;


    @Override
    public boolean isFavor() {
        return isFavor;
    }

    @Override
    public void setFavor(boolean favor) {
        isFavor = favor;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // When the screen was launched with an "if_try" extra, closing it brings the main activity
        // forward. FLAG_ACTIVITY_REORDER_TO_FRONT reuses an existing instance in the task instead
        // of creating another.
        if (data.getString("if_try") != null) {
            Intent intent = new Intent(this, HaHaErTongActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        }
    }

}
