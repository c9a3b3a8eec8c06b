/*
 * Shows one listening course as a scrollable page of chapters and items, with a favorite toggle, a
 * list of items still to download and a shortcut that resumes the last saved playback. loadData
 * chooses the source. With no connection, or when the "bendi" extra is set, it rebuilds the course
 * from the SQLite tables listen_data and listen_item_data. Online, it takes the bean from the
 * intent extras (id "-1") or fetches JSON. Every successful path ends in initSelf, which binds the
 * adapter and fills playList; only the online path first marks downloaded items and collects the
 * rest into downItems and downList. Item clicks highlight a row and open ListenPalyUI with the
 * item's position in playList; the static chatpers and currentItem are shared with other classes
 * and cleared on destroy only when they belong to this instance.
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okhttputils.OkHttpUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenlanix.android.core.GOTO;
import com.fenlanix.android.core.HistoryActivityStack;
import com.fenlanix.android.core.data.JsonDataInvoker;
import com.fenlanix.android.core.db.SQLiteClient;
import com.fenlanix.android.core.db.SQLiteClientFactory;
import com.fenlanix.android.core.security.authentication.AuthenticationContext;
import com.fenlanix.android.core.security.authentication.UserAuthentication;
import com.fenlanix.android.core.tools.ToastUtil;
import com.fenlanix.hahaertong.R;
import com.fenlanix.hahaertong.adapter.ListenChapterAdapter;
import com.fenlanix.hahaertong.adapter.ListenItemAdapter;
import com.fenlanix.hahaertong.bean.ListenBean;
import com.fenlanix.hahaertong.bean.ListenChapterBean;
import com.fenlanix.hahaertong.bean.ListenDataBean;
import com.fenlanix.hahaertong.bean.ListenItemBean;
import com.fenlanix.hahaertong.bean.ListenItemDataBean;
import com.fenlanix.hahaertong.statusbareclipsedemo.utils.StatusBarUtil;
import com.fenlanix.hahaertong.utils.CommonUtil;
import com.fenlanix.hahaertong.utils.DataContext;
import com.fenlanix.hahaertong.utils.Favor;
import com.fenlanix.hahaertong.utils.ImageConfig;
import com.fenlanix.hahaertong.utils.ListenHistoryUtil;
import com.fenlanix.hahaertong.utils.MediaPlayerHelper;
import com.fenlanix.hahaertong.utils.SiteUrl;
import com.fenlanix.hahaertong.view.PreferencesUtil;
import com.fenlanix.hahaertong.widget.ListenDownListDialog;
import com.fenlanix.lgc.fastscroll.CustomProgressDialog;
import com.fenlanix.lgc.view.BeanCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Favor so other code can read and set the favorite flag; setFavor also repaints the
 * favorite icon and label.
 */
public class ListenStudyUI extends Activity implements Favor {
    ListenBean bean;
    /**
     * Non-video items with no matching row in listen_item_data, keyed by item id; filled only by
     * parseLocalData, so it stays empty in local mode.
     */
    Map<String, ListenItemBean> downItems;
    /**
     * The same not-yet-downloaded items in chapter order, handed to ListenDownListDialog;
     * recreated on every loadData call.
     */
    List<ListenItemBean> downList;
    ListenChapterAdapter adapter;

    /**
     * Static so other classes can reach the chapter list; onDestroy nulls it only if its context
     * is this activity, so a newer instance's view survives.
     */
    public static ListView chatpers;

    /**
     * Row view of the last clicked item; a second click on this same view reopens the player with
     * "jixun" set to "1" instead of re-highlighting.
     */
    public static View currentItem;

    Activity context;

    boolean isFavor;
    /**
     * Position of the last clicked item in playList; stays 0 until a row is clicked.
     */
    int index = 0;
    /**
     * Every item of every chapter in chapter order, appended by initSelf; index values refer to
     * positions in this list.
     */
    List<ListenItemBean> playList = new ArrayList<>();

    ListenItemBean currentBean;
    RelativeLayout txt_stop;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.listenstudy);

        StatusBarUtil.setColor(this, getResources().getColor(R.color.tongzhilan), 1);

        CommonUtil.back(context);
        txt_stop = (RelativeLayout) findViewById(R.id.txt_stop);
        txt_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getindex returns -1 when nothing was saved; otherwise the saved item, course and
                // index reopen the player, with "jixun" "2" marking a resume.
                if (PreferencesUtil.getindex(context) != -1) {//有播放记录

                    Intent intent = new Intent();
                    intent.putExtra("listenitenbean", PreferencesUtil.getListenItemBean(context));
                    intent.putExtra("listenbean", PreferencesUtil.getListenBean(context));
                    intent.putExtra("index", PreferencesUtil.getindex(context));
                    intent.putExtra("jixun", "2");
                    GOTO.execute(context,ListenPalyUI.class,intent);
                } else {

                    ToastUtil.show(context,"暂无播放记录!",Toast.LENGTH_LONG);
                }
            }
        });


        findViewById(R.id.lrl_downloads).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the downList filled during loading; in local mode the dialog gets an
                // empty list because parseLocalData is skipped.
                new ListenDownListDialog(ListenStudyUI.this, downList, bean).show();
            }
        });

        // Runs last so the click listeners above are in place before data binding starts.
        loadData();
    }



    @Override
    protected void onResume() {
        super.onResume();

        // Read on every resume so the spinning disc and play icon match playback state changed on
        // the player screen.
        boolean isplay = PreferencesUtil.getPlay(this,"isplay");
        ImageView img_sudty_play = (ImageView) findViewById(R.id.img_sudty_play);
        if (isplay){

            Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.xuanzhuan);
            // A linear interpolator keeps the rotation at constant speed instead of easing at each
            // cycle.
            LinearInterpolator lin = new LinearInterpolator();
            operatingAnim.setInterpolator(lin);
            findViewById(R.id.img_sudty_bg).startAnimation(operatingAnim);


            img_sudty_play.setImageResource(R.drawable.play_bofang);
            img_sudty_play.setPadding(0,0,0,0);
        }else {
            findViewById(R.id.img_sudty_bg).clearAnimation();
            img_sudty_play.setImageResource(R.drawable.play_zhanting);
            img_sudty_play.setPadding(6,0,0,0);
        }

    }

    //非网络加载本地数据
    public void loadLocalData(ListenDataBean local) {
        // Builds a course from the cached listen_data row, with one synthetic chapter, id "1" and
        // sort order "1", holding every downloaded item.
        bean = new ListenBean();
        bean.setCourseId(local.getCourseId());
        bean.setCourseName(local.getCourseName());
        bean.setDefaultImage(local.getDefaultImage());

        List<ListenChapterBean> chapters = new ArrayList<ListenChapterBean>();
        ListenChapterBean chapter = new ListenChapterBean();
        chapter.setChapterId("1");
        chapter.setSortOrder("1");
        chapter.setChapterName("本地课文");

        // Rows come newest first, so sort orders follow download time: three downloads, newest
        // first, get "1", "2" and "3".
        List<ListenItemDataBean> list = getLocalData(bean.getCourseId());

        // On a null result the chapter is still added, but with no items.
        if (list != null) {
            String SDPATH = Environment.getExternalStorageDirectory() + "/";
            int i = 1;
            List<ListenItemBean> items = new ArrayList<ListenItemBean>();
            for (ListenItemDataBean itemData : list) {
                ListenItemBean item = new ListenItemBean();
                item.setLocal(true);
                item.setCourseId(itemData.getCourseId());
                // Stored file paths are relative, so the external storage root plus "/" is
                // prefixed to make a full path.
                item.setLocalPath(SDPATH + itemData.getFilePath());
                item.setItemId(itemData.getItemId());
                item.setItemName(itemData.getItemName());
                item.setSortOrder(String.valueOf(i));
                items.add(item);
                i++;
            }
            chapter.setItems(items);
        }
        chapters.add(chapter);
        bean.setChapters(chapters);
        // Passes true so initSelf skips parseLocalData, since every item here is already local.
        initSelf(true);
    }

    public void disConnectDoExecute(String id) {
        SQLiteClient client = SQLiteClientFactory.getClient(context);
        // Doubling single quotes keeps the id inside the SQL string literal; a null id becomes the
        // text "null" through String.valueOf.
        ListenDataBean local = (ListenDataBean) client.queryForObject("select " + new ListenDataBean().toSelect() + " from listen_data " +
                "where course_id='" + String.valueOf(id).replace("'", "''") + "'", ListenDataBean.class);
        if (local != null) {
            loadLocalData(local);
        } else {
            ToastUtil.show(context, "网络连接不可用，请检查网络。", Toast.LENGTH_LONG);
        }
    }

    public void loadData() {
        // Fresh collections on each load, so items from an earlier load are not kept.
        downItems = new HashMap<String, ListenItemBean>();
        downList = new ArrayList<ListenItemBean>();

        // -1 here means no connection, the same value the "bendi" override sets below.
        int type = CommonUtil.getConnectedType(context);


        // getExtras is used without a null check, so the intent must carry an "id" extra.
        final Bundle data = getIntent().getExtras();
        String id = data.getString("id");

        // Any "bendi" extra forces the offline path even when a network is up.
        if (data.getString("bendi") != null) {
            type = -1;
        }

        if (type == -1) {
            disConnectDoExecute(id);
        } else if (type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_MOBILE) {
            final CustomProgressDialog dialog = new CustomProgressDialog(context, "加载中", R.anim.hei_loading);
            dialog.show();
            SiteUrl.url();
            String url = "http://learn.kidsapp.example/index.php?app=course&act=listen&id=" + id;
            // A signed-in user's id is appended to the request, so the response can carry per-user
            // state such as the favorite flag read in initSelf.
            if (AuthenticationContext.isAuthenticated()) {
                UserAuthentication userAuthentication = AuthenticationContext.getUserAuthentication();
                url += ("&userid=" + userAuthentication.getUserId());
            }
            // The id "-1" means the whole bean arrived in the intent under "bean", so no request
            // is made and the dialog is dismissed at once.
            if (id.equals("-1")) {
                bean = (ListenBean) data.getSerializable("bean");
                bean.toView(context);
                TextView playernum = (TextView) findViewById(R.id.playernum);
                playernum.setText("播放：" + bean.getViews() + "次");
                TextView txt_num = (TextView) findViewById(R.id.txt_num);
                txt_num.setText("共" + bean.getCount());
                ScrollView custScrollView = (ScrollView) findViewById(R.id.custScrollView);
                // Jumps to the top, then also issues a smooth scroll to the same point, so the
                // page opens at its header.
                custScrollView.scrollTo(0, 0);
                custScrollView.smoothScrollTo(0, 0);
                // false makes initSelf match items against local downloads before binding.
                initSelf(false);
                dialog.dismiss();
            } else {
                DataContext.getJson(context, url, 0L, new JsonDataInvoker() {

                    @Override
                    public void onError(Context context) {
                        dialog.dismiss();
                    }

                    @Override
                    public void invoke(JSONObject jsonObject) throws JSONException {
                        bean = new ListenBean();
                        bean.parseJson(jsonObject);
                        bean.toView(context);

                        TextView playernum = (TextView) findViewById(R.id.playernum);
                        playernum.setText("播放：" + bean.getViews() + "次");
                        TextView txt_num = (TextView) findViewById(R.id.txt_num);
                        txt_num.setText("共" + bean.getCount());
                        ScrollView custScrollView = (ScrollView) findViewById(R.id.custScrollView);
                        custScrollView.scrollTo(0, 0);
                        custScrollView.smoothScrollTo(0, 0);
                        initSelf(false);
                        dialog.dismiss();
                    }
                });
            }
        } else {
            ToastUtil.show(context, "网络连接不可用，请检查网络。", Toast.LENGTH_LONG);
        }
    }

    /**
     * Returns the downloaded item rows for one course, newest first; callers guard against a null
     * result.
     */
    List<ListenItemDataBean> getLocalData(String courseId) {
        ListenItemDataBean listenItemData = new ListenItemDataBean();
        SQLiteClient client = SQLiteClientFactory.getClient(context);
        List<ListenItemDataBean> list = client.queryForList("select " + listenItemData.toSelect() + " from listen_item_data " +
                "where course_id='" + String.valueOf(courseId).replace("'", "''") + "' order by add_time desc", ListenItemDataBean.class);
        return list;
    }

    /**
     * Each non-video item (a null type counts as non-video) with a downloaded row of the same item
     * id gets marked local with a full path. Each other non-video item goes into downItems and
     * downList. Each item scans the whole row list, so the cost is items times rows.
     */
    void parseLocalData(ListenBean bean) {
        List<ListenItemDataBean> list = getLocalData(bean.getCourseId());
        String SDPATH = Environment.getExternalStorageDirectory() + "/";
        if (bean.getChapters() != null) {
            for (ListenChapterBean chapter : bean.getChapters()) {
                if (chapter.getItems() != null) {

                    for (ListenItemBean item : chapter.getItems()) {
                        if (!"video".equals(item.getType())) {
                            // With no downloaded rows, every non-video item can be downloaded, so
                            // the row search is skipped.
                            if (list == null || list.size() == 0) {
                                downItems.put(item.getItemId(), item);
                                downList.add(item);
                                continue;
                            }

                            boolean exits = false;
                            for (ListenItemDataBean dataItem : list) {
                                if (dataItem.getItemId().equals(item.getItemId())) {
                                    item.setLocal(true);
                                    item.setLocalPath(SDPATH + dataItem.getFilePath());
                                    exits = true;
                                    break;
                                }
                            }

                            // Only items with no matching row are offered for download; video
                            // items are never offered.
                            if (!exits) {
                                downItems.put(item.getItemId(), item);
                                downList.add(item);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Binds the course to the views; local is true only when bean was built from the database,
     * whose items are already marked local.
     */
    public void initSelf(boolean local) {
        if (!local) {
            parseLocalData(bean);
        }


        if (bean.getChapters() != null) {
            for (ListenChapterBean chapter : bean.getChapters()) {
                if (chapter.getItems() != null) {

                    // Video items are included too, so positions in playList count them.
                    for (ListenItemBean item : chapter.getItems()) {

                        playList.add(item);

                    }
                }
            }
        }





        bean.toView(this);

        ImageView defaultImage = (ImageView) findViewById(R.id.defaultImage);
        ImageLoader.getInstance().displayImage(bean.getDefaultImage(), defaultImage, ImageConfig.radio10Options);

        // Stored in the static field so other classes can reach the list.
        chatpers = (ListView) findViewById(R.id.chapters);
        adapter = new ListenChapterAdapter("no",this, bean, mOnListenItemClickListener);
        chatpers.setAdapter(adapter);
        adapter.setList(bean.getChapters());
        adapter.notifyDataSetChanged();

        // The initial favorite state comes from the bean, which is per-user only when a user id
        // went into the request.
        isFavor = bean.isFavor();
        CommonUtil.favorIcons(context, isFavor, R.id.favor, R.id.txt_favor);

        findViewById(R.id.lrl_favor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The course id "-1" is the user's own audio album, so favoriting is refused for
                // it.
                if (!bean.getCourseId().equals("-1")) {
                    if (!AuthenticationContext.isAuthenticated()) {
                        // A guest is sent to ShouJiUI first; the null argument is passed to
                        // setLoginBack before leaving.
                        HistoryActivityStack.setLoginBack(null);
                        GOTO.execute(context, ShouJiUI.class);
                    } else {
                        //收藏逻辑
                        String user_id = AuthenticationContext.getUserAuthentication().getUserId();
                        // One endpoint serves both adding and removing; the client flips its own
                        // flag on any success without reading the response body.
                        String url = "http://learn.kidsapp.example/index.php?app=course&act=add_course&course_id=" + bean.getCourseId() + "&user_id=" + user_id;
                        OkHttpUtils.get(url).tag(this).execute(new BeanCallBack<String>() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                if (isFavor) {
                                    isFavor = false;
                                    CommonUtil.favorIcons(context, isFavor, R.id.favor, R.id.txt_favor);
                                    ToastUtil.show(context, "取消收藏成功！", Toast.LENGTH_SHORT);
                                } else {
                                    isFavor = true;
                                    CommonUtil.favorIcons(context, isFavor, R.id.favor, R.id.txt_favor);
                                    ToastUtil.show(context, "收藏成功！", Toast.LENGTH_SHORT);
                                }
                            }
                        });

                    }
                } else {
                    ToastUtil.show(context, "我的音频专辑不支持取消", Toast.LENGTH_SHORT);
                }
            }
        });
    }

    public void play(ListenItemBean item) {

        // A null type counts as audio; a downloaded item plays from its local path, any other
        // audio plays from its file path.
        if (item.getType() == null || item.getType().equals("audio")) {
            if (item.isLocal()) {
                MediaPlayerHelper.start(this, item.getLocalPath());
            } else {
                MediaPlayerHelper.start(this, item.getFilePath());
            }
        } else if (item.getType().equals("video")) {

        }

        // Saved for every item type, after playback has been started.
        ListenHistoryUtil.save(context, bean, item);
    }

    ListenItemAdapter.OnListenItemClickListener mOnListenItemClickListener = new ListenItemAdapter.OnListenItemClickListener() {
        @Override
        public void onItemClick(ListenItemBean itembean, View v) {
            // Tapping the row that is already highlighted reopens the player with "jixun" "1" and
            // the index from the earlier click.
            if (currentItem == v) {
                Intent intent = new Intent();
                intent.putExtra("listenitenbean",itembean);
                intent.putExtra("listenbean",bean);
                intent.putExtra("index", index);
                intent.putExtra("jixun","1");
                GOTO.execute(context,ListenPalyUI.class,intent);
            } else {
                // Returns the previous row to its normal text color and hides its playing
                // indicator before the new row is highlighted.
                if (currentItem != null){
                    TextView textView = (TextView) currentItem.findViewById(R.id.itemName);
                    textView.setTextColor(Color.parseColor("#222222"));
                    currentItem.findViewById(R.id.bofangview).setVisibility(View.GONE);
                }
                currentItem = v;
                currentItem.findViewById(R.id.bofangview).setVisibility(View.VISIBLE);
                TextView textView = (TextView) currentItem.findViewById(R.id.itemName);
                textView.setTextColor(Color.parseColor("#ff6e40"));

                //获取当前位置的对象
                index = playList.indexOf(itembean);
                currentBean = itembean;
                Intent intent = new Intent();
                intent.putExtra("listenitenbean",itembean);
                intent.putExtra("listenbean",bean);
                intent.putExtra("index", index);
                // An empty "jixun" marks a fresh start, unlike the "1" for a repeat tap and the
                // "2" for a resume.
                intent.putExtra("jixun","");
                GOTO.execute(context,ListenPalyUI.class,intent);
            }

        }

        @Override
        public void onClose() {
            // Closing from the item list stops whatever MediaPlayerHelper is playing.
            MediaPlayerHelper.stop(context);
        }
    };


    @Override
    public boolean isFavor() {
        return isFavor;
    }

    @Override
    public void setFavor(boolean favor) {
        this.isFavor = favor;
        // Keeps the icons in step when another component changes the favorite state.
        CommonUtil.favorIcons(context, favor, R.id.favor, R.id.txt_favor);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the preference stored under the key "fovar" each time the screen is destroyed.
        PreferencesUtil.saveClear(context, "fovar");
        // The context check leaves the static references alone when they already belong to a newer
        // instance of this screen.
        if (chatpers != null && chatpers.getContext() == this) {
            chatpers = null;
        }
        if (currentItem != null && currentItem.getContext() == this) {
            currentItem = null;
        }
    }
}
