/*
 * Shows one shop's detail page. onCreate binds the top-level views and calls jiazai, which fetches
 * the shop JSON for the "id" extra, parses it into a NearbysXiangQingModel, then fills a header
 * view, review, gift, activity/course and recommendation lists and wires click handlers that open
 * other screens. Gift clicks and the post button go through yuyue, which requires login, prefills
 * a booking popup from the member profile and posts the form. yuyue relies on the popup view and
 * EditTexts that jiazai inflates, so it only works after a successful load. onActivityResult
 * reloads through jiazai, reusing the cached header.
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.request.PostRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenlanix.android.core.GOTO;
import com.fenlanix.android.core.HistoryActivityStack;
import com.fenlanix.android.core.data.JsonDataInvoker;
import com.fenlanix.android.core.http.Http;
import com.fenlanix.android.core.security.authentication.AuthenticationContext;
import com.fenlanix.android.core.security.authentication.UserAuthentication;
import com.fenlanix.android.core.tools.ToastUtil;
import com.fenlanix.hahaertong.adapter.CousultAdapter;
import com.fenlanix.hahaertong.adapter.GiftAdapter;
import com.fenlanix.hahaertong.adapter.NearbysXiangQingAdapter;
import com.fenlanix.hahaertong.modle.CousultModle;
import com.fenlanix.hahaertong.modle.NearbysXiangQingModel;
import com.fenlanix.hahaertong.statusbareclipsedemo.utils.StatusBarUtil;
import com.fenlanix.hahaertong.utils.CommonUtil;
import com.fenlanix.hahaertong.utils.ShareUtil;
import com.fenlanix.hahaertong.utils.SiteUrl;
import com.fenlanix.lgc.fastscroll.CustomProgressDialog;
import com.fenlanix.lgc.view.BeanCallBack;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class NearbysXiangQingActivity extends Activity {

    /**
     * Reset to the top after every load so the page starts at the header.
     */
    ScrollView scroll;
    ListView xiangqing_list;//活动列表
    TextView textView1;//标题
    TextView shopName;//店名
    ImageView img_logo;//图片
    RatingBar ratingbarId;//分数
    ListView listview;//评论列表
    TextView txt_num;//评论总数
    TextView img_guanzhu;//关注
    TextView txt_adrres;//地址
    TextView txt_liulan;//流览
    /**
     * Besides showing allreservation, the follow toggle parses this text as an integer and
     * rewrites it one higher or lower.
     */
    TextView txt_yuyue;//预约
    ListView list_gift;//礼物列表
    TextView shopadress;//分店名
    ListView tuijian_list;//推荐列表
    TextView txt_pingfen;

    /**
     * Both live inside the booking popup; yuyue's profile request fills them and the submit
     * handler reads them.
     */
    EditText name, tel;
    /**
     * Booking popup content, inflated again on every jiazai run, so each reload replaces it and
     * the EditTexts above.
     */
    View nearby_list_diqu;
    /**
     * A new PopupWindow is built on each yuyue call; the close view or a submit reply dismisses
     * it.
     */
    PopupWindow window;
    /**
     * Set to this in onCreate so the anonymous callbacks can launch screens and show toasts.
     */
    Activity context;
    /**
     * 1 on the first load; onActivityResult sets it to 2 so the header is not added to
     * xiangqing_list again.
     */
    int first = 1;
    /**
     * Inflated once and reused across reloads, so adding it as a list header only once keeps a
     * single header.
     */
    View headView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Must run before setContentView; Android throws if a window feature is requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.nearbys_xiangqing_activity);
        StatusBarUtil.setColor(NearbysXiangQingActivity.this, getResources().getColor(R.color.daohanglan_e), 0);
        //返回上一级
        CommonUtil.back(this);

        textView1 = (TextView) findViewById(R.id.textView1);
        xiangqing_list = (ListView) findViewById(R.id.xiangqing_list);
        scroll = (ScrollView) findViewById(R.id.scroll);
        tuijian_list = (ListView) findViewById(R.id.tuijian_list);

        jiazai();
    }

    /**
     * Loads the shop, rebuilds the page from the reply, and can run more than once; later runs
     * reuse headView but replace adapters, listeners and the popup view.
     */
    private void jiazai() {
        Bundle extras = getIntent().getExtras();
        // Requires the launching intent to carry a string extra named "id".
        String id = extras.getString("id");
        String url = "https://www.shop-service.example/index.php?app=store_api&act=get_shopact&client_type=APP&shop_id=" + id;
        // user_id is appended only for a logged-in user; anonymous requests omit it.
        if (AuthenticationContext.isAuthenticated()) {
            UserAuthentication au = AuthenticationContext.getUserAuthentication();
            url += "&user_id=" + au.getUserId();

        }
        // Dismissed in both onError and invoke, so the spinner closes whether or not the request
        // succeeds.
        final CustomProgressDialog dialog = new CustomProgressDialog(this, "加载中", R.anim.hei_loading);
        dialog.show();
        Http.get(context, url, new JsonDataInvoker() {
            @Override
            public void onError(Context context) {
                ToastUtil.show(context, "网络中断，请稍后再试", 1);
                dialog.dismiss();
            }

            @Override
            public void invoke(JSONObject obj) throws JSONException {
                final JSONObject result = obj;
                // Only the first load inflates; later loads bind fields to the same header views.
                if (headView == null) {
                    headView = LayoutInflater.from(context).inflate(R.layout.nearbys_xiangqing_activity_head, null);
                }
                View head = headView;
                shopadress = (TextView) head.findViewById(R.id.shopadress);
                img_logo = (ImageView) head.findViewById(R.id.img_logo);
                shopName = (TextView) head.findViewById(R.id.shopName);
                // This lookup and the ones for listview, txt_num and txt_pingfen search the
                // activity layout, not the header view.
                ratingbarId = (RatingBar) findViewById(R.id.ratingbarId);
                listview = (ListView) findViewById(R.id.list);
                txt_num = (TextView) findViewById(R.id.txt_num);
                img_guanzhu = (TextView) head.findViewById(R.id.img_guanzhu);
                txt_adrres = (TextView) head.findViewById(R.id.txt_adrres);
                txt_liulan = (TextView) head.findViewById(R.id.txt_liulan);
                txt_yuyue = (TextView) head.findViewById(R.id.txt_yuyue);
                txt_pingfen = (TextView) findViewById(R.id.txt_pingfen);
                list_gift = (ListView) head.findViewById(R.id.list_gift);
                // Dismissed before parsing, so a parse error below still leaves the spinner
                // closed.
                dialog.dismiss();

                final NearbysXiangQingModel model = new NearbysXiangQingModel();
                model.parseJson(result);

                //评论列表
                if (model.getShopreview() != null) {
                    // The count label changes only for a non-empty list, e.g. 5 reviews gives
                    // "店铺评价(5)".
                    if (model.getShopreview().size() != 0) {
                        txt_num.setText("店铺评价(" + model.getShopreview().size() + ")");
                    }

                    ArrayList<CousultModle> list_s = new ArrayList<CousultModle>();
                    // With more than two reviews only the first two are listed and the block opens
                    // NearbysGengDuoActivity with the whole model; e.g. 5 reviews shows rows 0 and
                    // 1.
                    if (model.getShopreview().size() > 2) {
                        list_s.add(model.getShopreview().get(0));
                        list_s.add(model.getShopreview().get(1));
                        findViewById(R.id.rel_pinglun).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.putExtra("gengduo", model);
                                intent.putExtra("title", "评论详情");
                                intent.putExtra("type", "pinglun");
                                GOTO.execute(context, NearbysGengDuoActivity.class, intent);
                            }
                        });
                    } else {
                        // With two or fewer reviews everything is already listed, so the "more"
                        // view is hidden and no click listener is attached.
                        findViewById(R.id.txt_genduo).setVisibility(View.GONE);
                        list_s.addAll(model.getShopreview());
                    }
                    CousultAdapter adapter_plun = new CousultAdapter(context, list_s);
                    listview.setAdapter(adapter_plun);
                } else {
                    findViewById(R.id.rel_pinglun).setVisibility(View.GONE);
                }

                //礼物
                if (model.getGifts() != null) {

                    GiftAdapter adapter_gift = new GiftAdapter(context, model.getGifts());
                    list_gift.setAdapter(adapter_gift);

                    list_gift.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            yuyue(model.getShop_id());
                        }
                    });
                }

                //关注加载
                if (model.getFavor() != null) {
                    // Only the exact string "false" means not followed; any other non-null value
                    // shows the followed label, and null leaves the text untouched.
                    if (model.getFavor().equals("false")) {
                        img_guanzhu.setText("加关注");
                    } else {
                        img_guanzhu.setText("已关注");
                    }
                }
                // Views are capped for display: 99999 shows "99999", 100000 or more shows
                // "100000+".
                int page = Integer.parseInt(model.getPageviews());
                if (page < 100000) {
                    txt_liulan.setText("" + page);
                } else {
                    txt_liulan.setText("100000+");
                }

                txt_yuyue.setText(model.getAllreservation());
                txt_adrres.setText(model.getAddress());
                //图片加载
                @SuppressWarnings("deprecation") DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.brand_img_default).showImageOnFail(R.drawable.brand_img_default).build();
                ImageLoader.getInstance(). displayImage(model.getStore_logo(),img_logo,options);

                //预约弹框
                nearby_list_diqu = LayoutInflater.from(context).inflate(R.layout.nearbys_xiangqing_tankuang, null);
                name = (EditText) nearby_list_diqu.findViewById(R.id.parent_name);
                tel = (EditText) nearby_list_diqu.findViewById(R.id.tel);
                LinearLayout lin_region = (LinearLayout) nearby_list_diqu.findViewById(R.id.lin_region);
                lin_region.setVisibility(View.GONE);
                findViewById(R.id.post).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        yuyue(model.getShop_id());
                    }
                });

                findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Shares a title built as store name with the shop name in parentheses,
                        // the address, a web link keyed by shop_id and the logo.
                        ShareUtil.share(context, "这个店铺不错：" + model.getStore_name() + "(" + model.getShop_name() + ")", model.getAddress(), "http://www.shop-service.example/mobile/index.php?app=shopinfo&shop_id=" + model.getShop_id(), model.getStore_logo(), null);
                    }
                });

                findViewById(R.id.txt_pinglun).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Intent intent = new Intent(context, NearbysPingJiaActivity.class);
                        intent.putExtra("shop_id", model.getShop_id());
                        intent.putExtra("title", "店铺评价");
                        // Opens the review screen for a result; whatever it returns,
                        // onActivityResult reloads the page so new reviews appear.
                        startActivityForResult(intent, 10086);
                    }
                });

                findViewById(R.id.txt_dianhua).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // 拨打电话
                        CommonUtil.callTel(model.getTel(), context);
                    }
                });
                // Same dial action as the call button above, attached to the header's call view.
                head.findViewById(R.id.call).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 拨打电话
                        CommonUtil.callTel(model.getTel(), context);
                    }
                });

                // A store_id of "0" or empty means no store introduction: the label is changed,
                // the arrow image hidden and lin_jieshao gets no click listener.
                if (model.getStore_id().equals("0") || model.getStore_id().equals("")) {
                    txt_pingfen.setText("店铺评分");
                    findViewById(R.id.img_gen).setVisibility(View.INVISIBLE);
                } else {
                    findViewById(R.id.lin_jieshao).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            Intent intent = new Intent();
                            intent.putExtra("id", model.getStore_id());
                            GOTO.execute(context, NearbysIntroduceActivity.class, intent);
                        }
                    });

                }

                // Shows the photo count, e.g. 7 images give "7张"; tapping opens
                // NearbysPhotoActivity with the model. A null list hides the album row.
                if (model.getShopimage() != null) {
                    TextView img_num = (TextView) findViewById(R.id.img_num);
                    img_num.setText(model.getShopimage().size() + "张");

                    findViewById(R.id.lin_xiangce).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            Intent intent = new Intent();
                            intent.putExtra("gengduo", model);
                            GOTO.execute(context, NearbysPhotoActivity.class, intent);

                        }
                    });
                } else {
                    findViewById(R.id.lin_xiangce).setVisibility(View.GONE);
                }


                // Tapping the address geocodes it and opens PositionMapUI at the returned
                // coordinates.
                head.findViewById(R.id.txt_adrres).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // This local dialog shadows the outer one and belongs only to the geocode
                        // request.
                        final CustomProgressDialog dialog = new CustomProgressDialog(context, "加载中", R.anim.hei_loading);
                        dialog.show();

                        try {
                            // The address is URL-encoded because it is appended raw to the
                            // geocoder query string.
                            String adress = URLEncoder.encode(model.getAddress(), "UTF-8");
                            String ss = SiteUrl.BAIDU_GEOCODER + adress;


                            Http.get(context, ss, new JsonDataInvoker() {
                                @Override
                                public void onError(Context context) {
                                    ToastUtil.show(context, "网络中断，请稍后再试", 1);
                                    dialog.dismiss();
                                }

                                @Override
                                public void invoke(JSONObject obj) throws JSONException {
                                    dialog.dismiss();
                                    Intent intent = new Intent();
                                    JSONObject jobject = obj;
                                    // status is compared through toString, so a numeric 0 and the
                                    // string "0" both count as success; any other value shows a
                                    // toast and opens no map.
                                    if (jobject.get("status").toString().equals("0")) {
                                        JSONObject resultlist = (JSONObject) jobject.get("result");
                                        JSONObject diqu_dian = (JSONObject) resultlist.get("location");
                                        // lat and lng are read from result.location and converted
                                        // to doubles through their string form.
                                        intent.putExtra("lat", Double.parseDouble(diqu_dian.get("lat").toString()));
                                        intent.putExtra("lng", Double.parseDouble(diqu_dian.get("lng").toString()));
                                        intent.putExtra("address", model.getAddress());
                                        GOTO.execute(context, PositionMapUI.class, intent);
                                    } else {
                                        ToastUtil.show(context, "此地址可能不在地球上！", 1);

                                    }
                                }
                            });

                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                });
                // 点击关注/取消关注
                img_guanzhu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {

                        // Anonymous users go to ShouJiUI after recording this class as the screen
                        // to return to after login.
                        if (!AuthenticationContext.isAuthenticated()) {
                            // 跳转登录
                            HistoryActivityStack.setLoginBack(NearbysXiangQingActivity.class);
                            GOTO.execute(context, ShouJiUI.class, new Intent(), true);
                        } else {
                            // One endpoint both follows and unfollows; the server's status text
                            // tells which happened.
                            String url = "https://www.shop-service.example/index.php?app=store_api&act=add_shop";
                            UserAuthentication au = AuthenticationContext.getUserAuthentication();
                            // The username is URI-encoded because it can contain characters unsafe
                            // in a query string.
                            url += "&user_id=" + au.getUserId() + "&username=" + Uri.encode(au.getUsername());
                            url += "&id=" + model.getShop_id() + "&token=" + au.getToken();
                            Http.get(context, url, new JsonDataInvoker() {
                                @Override
                                public void invoke(JSONObject obj) throws JSONException {
                                    JSONObject jo = obj;
                                    if (jo.has("status")) {
                                        String st = CommonUtil.getProString(jo, "status");
                                        // The status text is matched exactly; e.g. a follow
                                        // success turns a displayed "12" into "13", and an
                                        // unfollow success turns it into "11".
                                        if (st.equals("关注成功")) {
                                            img_guanzhu.setText("已关注");
                                            int i = Integer.parseInt(txt_yuyue.getText().toString()) + 1;
                                            txt_yuyue.setText(i + "");
                                        } else if (st.equals("取消关注成功")) {
                                            img_guanzhu.setText("加关注");
                                            int i = Integer.parseInt(txt_yuyue.getText().toString()) - 1;
                                            txt_yuyue.setText(i + "");
                                        }
                                        // Any status text is toasted, even one matching neither
                                        // branch, in which case the label and count stay
                                        // unchanged.
                                        ToastUtil.show(context, st, 1);
                                    } else {
                                        // A reply without status is treated as a failure and its
                                        // error field is shown.
                                        ToastUtil.show(context, CommonUtil.getProString(jo, "error"), 1);
                                    }
                                }
                            });
                        }
                    }
                });

                // 五颗星
                int bfenshu = 0;
                if (model.getAvgsort() != null) {
                    // The score is halved and truncated: "9.0" gives 4.5 and then 4 stars, "7.8"
                    // gives 3.9 and then 3.
                    bfenshu = (int) (Float.parseFloat(model.getAvgsort()) / 2);
                }
                ratingbarId.setRating(bfenshu);

                // An empty shop_name gives a title of just the store name; otherwise the shop name
                // follows in parentheses.
                if (model.getShop_name().equals("")) {
                    textView1.setText(model.getStore_name());
                } else {
                    textView1.setText(model.getStore_name() + "(" + model.getShop_name() + ")");

                }
                shopName.setText(model.getStore_name());
                // The branch name line is hidden when shop_name is empty; otherwise it is shown in
                // parentheses.
                if (model.getShop_name().equals("") || model.getShop_name() == null) {
                    shopadress.setVisibility(View.GONE);
                } else {
                    shopadress.setText("(" + model.getShop_name() + ")");
                }

                // Only the first load adds the header, and it happens before setAdapter below,
                // which older ListView versions require.
                if (first == 1) {
                    xiangqing_list.addHeaderView(head);
                }

                //活动课程列表
                ArrayList<NearbysXiangQingModel.Shop_act> list = new ArrayList<NearbysXiangQingModel.Shop_act>();
                if (model.getShop_act() != null) {
                    NearbysXiangQingModel.Shop_act act = new NearbysXiangQingModel.Shop_act();
                    act.setGoods_name("活动");
                    act.setType("真他妈是sb");
                    // More than two items set isnum "1" and keep only the first two; otherwise
                    // isnum "0" and all items follow. E.g. 5 activities and 1 course give act
                    // header, act 0, act 1, course header, course 0.
                    if (model.getShop_act().size() > 2) {
                        act.setIsnum("1");
                        list.add(act);
                        list.add(model.getShop_act().get(0));
                        list.add(model.getShop_act().get(1));

                    } else {
                        act.setIsnum("0");
                        list.add(act);
                        list.addAll(model.getShop_act());

                    }
                }

                // Courses follow the same header and two-item rule as activities; either section
                // is left out when its list is null.
                if (model.getShop_edu() != null) {
                    NearbysXiangQingModel.Shop_act kc = new NearbysXiangQingModel.Shop_act();
                    kc.setGoods_name("课程/服务");
                    kc.setType("真他妈是sb");
                    if (model.getShop_edu().size() > 2) {
                        kc.setIsnum("1");
                        list.add(kc);
                        list.add(model.getShop_edu().get(0));
                        list.add(model.getShop_edu().get(1));
                    } else {
                        kc.setIsnum("0");
                        list.add(kc);
                        list.addAll(model.getShop_edu());
                    }
                }

                // The title string passed to the adapter always includes the parentheses, even
                // when shop_name is empty.
                NearbysXiangQingAdapter adapter = new NearbysXiangQingAdapter(context, list, model, model.getStore_name() + "(" + model.getShop_name() + ")", 0);
                xiangqing_list.setAdapter(adapter);

                //推荐
                ArrayList<NearbysXiangQingModel.Shop_act> list_tj = new ArrayList<NearbysXiangQingModel.Shop_act>();
                if (model.getShopstuijian() != null) {
                    NearbysXiangQingModel.Shop_act tj = new NearbysXiangQingModel.Shop_act();
                    tj.setGoods_name("你可能还感兴趣");
                    tj.setType("真他妈是sb");

                    list_tj.add(tj);
                    list_tj.addAll(model.getShopstuijian());
                }
                NearbysXiangQingAdapter tuijianadapter = new NearbysXiangQingAdapter(context, list_tj, model, model.getStore_name() + "(" + model.getShop_name() + ")", 0);
                tuijian_list.setAdapter(tuijianadapter);

                // Called after the adapters change so the page ends at the top instead of wherever
                // the list layout moved it.
                scroll.scrollTo(0, 0);
                scroll.smoothScrollTo(0, 0);

            }
        });
    }

    /**
     * Starts a booking for the given shop id, sending anonymous users to login first.
     */
    private void yuyue(final String id) {
        if (!AuthenticationContext.isAuthenticated()) {
            // 跳转登录
            HistoryActivityStack.setLoginBack(NearbysXiangQingActivity.class);
            GOTO.execute(context, ShouJiUI.class, new Intent(), true);
        } else {
            // The profile request runs while the popup is already shown, so the fields fill in
            // once the reply arrives.
            FormBody.Builder body = AuthenticationContext.getUserAuthentication().getTokenBodyParams();
            Http.post(context, "https://www.shop-service.example/index.php?app=mmember&act=load_member_info", body, new JsonDataInvoker() {
                @Override
                public void invoke(JSONObject obj) throws JSONException {
                    JSONObject j = (JSONObject) obj;
                    String txtname = CommonUtil.getProString(j, "real_name");
                    String txtphone_mob = CommonUtil.getProString(j, "phone_mob");
                    String phone = CommonUtil.getProString(j, "phone_tel");
                    // A non-empty phone_tel is preferred; phone_mob is used only when phone_tel is
                    // null or empty; an empty name leaves the name field as is.
                    if (phone != null && !phone.equals("")) {
                        tel.setText(phone);
                    } else if (txtphone_mob != null && !txtphone_mob.equals("")) {
                        tel.setText(txtphone_mob);
                    }
                    if (txtname != null && !txtname.equals("")) {
                        name.setText(txtname);
                    }
                }
            });

            // Full-screen and focusable so the EditTexts can take keyboard input.
            window = new PopupWindow(nearby_list_diqu, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            window.setFocusable(true);
            window.setOutsideTouchable(true);
            // 0x000000 has an alpha of zero, giving a fully transparent background; a background
            // is set so touches outside and the back key can dismiss the popup.
            ColorDrawable cd = new ColorDrawable(0x000000);
            window.setBackgroundDrawable(cd);
            window.showAtLocation(nearby_list_diqu, Gravity.BOTTOM, 0, 0);
            // 关闭弹框
            nearby_list_diqu.findViewById(R.id.view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    window.dismiss();
                }
            });

            // 提交预约
            nearby_list_diqu.findViewById(R.id.txtpost).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    String txtname = name.getText().toString();
                    String txttel = tel.getText().toString();

                    if (txtname.equals("")) {
                        ToastUtil.show(context, "请填写姓名", 1);
                    } else if (txttel.length() != 11) {
                        ToastUtil.show(context, "请输入11手机号", 1);
                    } else {

                        UserAuthentication au = AuthenticationContext.getUserAuthentication();
                        // The form is the token parameters plus user_id, parent_name and tel,
                        // posted to the booking endpoint with the shop id in the URL.
                        FormBody.Builder body = AuthenticationContext.getUserAuthentication().getTokenBodyParams();
                        body.add("user_id", au.getUserId());
                        body.add("parent_name", txtname);
                        body.add("tel", txttel);

                        final CustomProgressDialog dialog1 = new CustomProgressDialog(context, "提交中", R.anim.hei_loading);
                        dialog1.show();

                        String url = "https://www.shop-service.example/index.php?app=mreservation&act=shopreser&client_type=APP&id=" + id;
                        ((PostRequest) OkHttpUtils.post(url).tag(this).requestBody(body.build())).execute(new BeanCallBack<String>() {
                            @Override
                            public void onSuccess(String bean, Call call, Response response) {
                                // The popup is closed on any successful response, before its body
                                // is checked.
                                window.dismiss();
                                try {
                                    JSONObject obj = new JSONObject(bean);
                                    if (obj.has("status")) {
                                        // Only the string "success" opens JoinSuccessActivity with
                                        // the course field; any other status shows the msg field,
                                        // and a reply without status shows nothing.
                                        if (obj.get("status").equals("success")) {
                                            Intent intent = new Intent();
                                            intent.putExtra("successlist", CommonUtil.getProString(obj, "course"));
                                            GOTO.execute(context, JoinSuccessActivity.class, intent);
                                        } else {
                                            ToastUtil.show(context, CommonUtil.getProString(obj, "msg"), 1);
                                        }
                                    }
                                    // The spinner is dismissed both after normal parsing and in
                                    // the JSON error branch.
                                    dialog1.dismiss();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    dialog1.dismiss();
                                }
                            }
                        });
                    }
                }


            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning activity triggers a full reload; setting first to 2 stops jiazai from
        // adding the cached header a second time.
        first = 2;
        jiazai();
    }
}
