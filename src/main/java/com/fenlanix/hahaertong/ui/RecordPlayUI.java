/*
 * Shows one recording's detail page: the record and its flower senders are fetched by the intent's
 * "id" extra, then the header, an audio player for the record's file and a comment list are built.
 * onCreate adds the header row and calls loadData, whose success callback fills bean and kudoList
 * and only then calls init. init wires the views and calls super.init(true), which loads comments
 * through getUrl, getAdapter and getInstanceBean. bean, data and kudoList are shared by init,
 * send, getUrl and both adapters, so none of these may run before loadData succeeds. Playback
 * recorded in preferences is paused on open and resumed in onDestroy.
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.stat.StatService;
import com.fenlanix.android.core.GOTO;
import com.fenlanix.android.core.HistoryActivityStack;
import com.fenlanix.android.core.data.JsonDataInvoker;
import com.fenlanix.android.core.http.Http;
import com.fenlanix.android.core.security.authentication.AuthenticationContext;
import com.fenlanix.hahaertong.R;
import com.fenlanix.hahaertong.bean.FlowerBean;
import com.fenlanix.hahaertong.bean.JsonParser;
import com.fenlanix.hahaertong.bean.RecordCommentBean;
import com.fenlanix.hahaertong.bean.RecordDataBean;
import com.fenlanix.hahaertong.statusbareclipsedemo.utils.StatusBarUtil;
import com.fenlanix.hahaertong.utils.CommonUtil;
import com.fenlanix.hahaertong.utils.MediaPlayerHelper;
import com.fenlanix.hahaertong.utils.ShareUtil;
import com.fenlanix.hahaertong.view.PreferencesUtil;
import com.fenlanix.hahaertong.widget.MedeaPlayerView;
import com.fenlanix.hahaertong.widget.MediaPlayerWrapper;
import com.fenlanix.hahaertong.widget.RecordCommentModel;
import com.fenlanix.lgc.fastscroll.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordPlayUI extends PageLoaderActivity {

    /**
     * Activity reference used by callbacks and adapters for inflating rows, toasts and navigation.
     */
    Activity context;

    TextView txt_zan;

    /**
     * Null until loadData succeeds; init, send and getUrl dereference it.
     */
    RecordDataBean bean;

    /**
     * Flower senders parsed in loadData; KudoAdapter reads it directly.
     */
    List<FlowerBean> kudoList;

    MedeaPlayerView ui;

    ListView listView;

    View headerView;

    MediaPlayerWrapper player;

    RecordCommentModel mRecordCommentModel;

    /**
     * Intent extras, read for "id", "like" and "baby".
     */
    Bundle data;

    ImageView img_zan;

    /**
     * Holds the "isplay" preference from init; when true, onDestroy resumes playback through
     * MediaPlayerHelper.
     */
    boolean isplay = false;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_play);
        StatusBarUtil.setColor(RecordPlayUI.this, Color.parseColor("#180e8b"), 1);
        context = this;
        StatService.trackCustomEvent(context, "babyPlayID", "宝贝秀详情播放");
        CommonUtil.back(context);
        listView = (ListView) findViewById(R.id.list);
        // Inflated with no parent and added as a list header, so it scrolls with the comments;
        // init removes it again when there are no flower senders.
        headerView = getLayoutInflater().inflate(R.layout.record_play_header, null);
        listView.addHeaderView(headerView);
        loadData();
    }

    @Override
    public void init() {
        ImageView headerIcon = (ImageView) findViewById(R.id.headerIcon);
        TextView itemName = (TextView) findViewById(R.id.itemName);
        TextView txt_title = (TextView) findViewById(R.id.txt_title);
        TextView shouting = (TextView) findViewById(R.id.shouting);
        txt_zan = (TextView) findViewById(R.id.txt_zan);
        TextView pinlun = (TextView) findViewById(R.id.pinlun);
        LinearLayout share = (LinearLayout) findViewById(R.id.share);
        // The senders grid sits inside headerView, so with a null or empty kudoList the whole
        // header row is dropped instead of showing an empty grid.
        if (kudoList != null && kudoList.size() > 0) {
            GridView senders = (GridView) findViewById(R.id.senders);
            senders.setAdapter(new KudoAdapter());
        } else {
            listView.removeHeaderView(headerView);
        }
        final String icon = CommonUtil.get_face(bean.getUserId(), "big");
        // The default avatar covers an empty URI, a failed load and the loading state; memory and
        // disk caching are off, so the avatar is fetched again each time.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.touxiangmoren)
                .showImageOnFail(R.drawable.touxiangmoren).showImageOnLoading(R.drawable.touxiangmoren).cacheInMemory(false)
                .cacheOnDisk(false).build();
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(icon, headerIcon, defaultOptions);
        itemName.setText(bean.getUsername());
        txt_title.setText(bean.getItemName());
        // Appending "" turns the count into text; passing an int to setText would be read as a
        // string resource id.
        shouting.setText(bean.getPlays() + "");
        pinlun.setText(bean.getComments());
        txt_zan.setText(bean.getKudos() + "");
        // Only the exact value "1" shows the liked icon zan_l; a missing or any other value shows
        // zan_a.
        String like = data.getString("like");
        img_zan = (ImageView) findViewById(R.id.img_zan);
        if (like != null && like.equals("1")) {
            img_zan.setBackgroundResource(R.drawable.zan_l);
        } else {
            img_zan.setBackgroundResource(R.drawable.zan_a);
        }

        // When the preference says background audio is playing, it is paused so it does not
        // overlap this page's player, and the flag is stored as true again so onDestroy knows to
        // resume it.
        isplay = PreferencesUtil.getPlay(this, "isplay");
        if (isplay) {
            MediaPlayerHelper.pause(this);
            PreferencesUtil.savePlay(this, "isplay", true);
        }
        // The view is bound to the whole window; the wrapper drives the SeekBar and this view, and
        // init loads the record's audio path.
        ui = new MedeaPlayerView(getWindow().getDecorView(), this, true);
        player = new MediaPlayerWrapper(context, (SeekBar) findViewById(R.id.progress), ui);
        player.init(bean.getFilePath());
        ui.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                player.playOrPause();
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                StatService.trackCustomEvent(context, "detailsShareID", "录音详情分享");
                // The share link is built from the record id, and the large avatar URL is passed
                // as the share image.
                ShareUtil.share(context, bean.getItemName(), "我在#哈哈儿童#里听到个很赞的录音，赶快去听下~",
                        "http://app.example/record/" + bean.getRecordId(), icon, null);
            }
        });
        findViewById(R.id.zan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                send();
            }
        });
        // After a comment is posted, the callback calls refresh so the list shows the new entry.
        mRecordCommentModel = new RecordCommentModel(this, bean, new RecordCommentModel.PostComplete() {
            @Override
            public void onSuccess() {
                refresh();
            }
        });
        // Starts comment loading; it must come after bean is set because getUrl reads the record
        // id.
        super.init(true);
        // Replaces the inherited nodataView with a gray, padded prompt inviting a comment.
        nodataView = new TextView(context);
        nodataView.setPadding(20, 20, 20, 20);
        ((TextView) nodataView).setTextColor(Color.parseColor("#999999"));
        ((TextView) nodataView).setText("给个评论吧!");

        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (list.size() == 0) {
                    return;
                }
                // position includes list header rows; subtracting the current header count maps the
                // tapped row to its comment index. The size check above ignores taps while no
                // comments are loaded.
                int index = position - getListView().getHeaderViewsCount();
                if (index < 0 || index >= list.size()) {
                    return;
                }
                RecordCommentBean recordCommentBean = (RecordCommentBean) list.get(index);
                // A logged-in user tapping their own comment gets no reply target; when no one is
                // logged in, any tapped comment becomes the reply parent.
                if (AuthenticationContext.isAuthenticated()) {
                    String userId = AuthenticationContext.getUserAuthentication().getUserId();
                    if (recordCommentBean.getUserId().equals(userId))
                        return;
                }
                mRecordCommentModel.setParent(recordCommentBean);
            }
        });
    }

    @Override
    public JsonParser getInstanceBean() {
        return new RecordCommentBean();

    }

    @Override
    public BaseAdapter getAdapter() {
        return new RecordCommentAdapter();
    }

    /**
     * Binds entries of the inherited list, each a RecordCommentBean, to comment rows.
     */
    public class RecordCommentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View rowView, ViewGroup arg2) {
            Object itemData = getItem(position);
            RecordCommentBean item = (RecordCommentBean) itemData;
            if (rowView == null) {
                // Inflates only when no recycled row is given; otherwise every field below is
                // overwritten so reused rows show no stale data.
                rowView = context.getLayoutInflater().inflate(R.layout.record_play_comments, null);
            }
            ImageView imageView = (ImageView) rowView.findViewById(R.id.headerIcon);
            TextView content = (TextView) rowView.findViewById(R.id.content);
            TextView username = (TextView) rowView.findViewById(R.id.user_name);
            TextView addTime = (TextView) rowView.findViewById(R.id.addTime);

            String icon = CommonUtil.get_face(item.getUserId(), "middle");
            username.setText(item.getUsername());
            addTime.setText(item.getAddTime());
            String Contents;
            if (item.getReplyUserName() != null && !item.getReplyUserName().equals("")) {
                Contents = "回复@" + item.getReplyUserName() + ":" + item.getContent();
            } else {
                Contents = item.getContent();
            }
            // Colors the "@name" part orange. For reply name "Ann", length is 6 and the text
            // starts "回复@Ann:"; indices 2 to 5 hold "@Ann", so the span [2,6) leaves "回复" and the
            // colon uncolored. Flag 33 is SPAN_EXCLUSIVE_INCLUSIVE.
            if (item.getReplyUserName() != null && !item.getReplyUserName().equals("")) {
                int length = item.getReplyUserName().length() + 3;
                SpannableStringBuilder spannable = new SpannableStringBuilder(Contents);
                spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5722")), 2, length, 33);
                content.setText(spannable);
            } else {
                content.setText(Contents);
            }

            // Comment avatars use the loader's default options, with no placeholder images, unlike
            // the header and kudo avatars.
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(icon, imageView);

            return rowView;
        }

    }

    @Override
    public String getUrl() {
        // Comment endpoint for this record; valid only once bean is loaded.
        String url = "http://app.example/index.php?app=record&act=load_comment&id=" + bean.getRecordId();
        return url;
    }

    @Override
    public ListView getListView() {
        // Looked up on each call rather than cached, returning the same view onCreate used for the
        // header.
        return (ListView) findViewById(R.id.list);
    }

    public void loadData() {
        data = getIntent().getExtras();
        String id = data.getString("id");
        String url = "http://app.example/index.php?app=record&act=get_json&id=" + id;
        // Shown until the request either errors or finishes parsing.
        final CustomProgressDialog dialog = new CustomProgressDialog(context, "加载中", R.anim.hei_loading);
        dialog.show();
        Http.get(context, url, new JsonDataInvoker() {
            @Override
            public void onError(Context context) {
                Toast.makeText(context, "网络中断，请稍后再试", Toast.LENGTH_LONG).show();
                dialog.dismiss();
            }

            @Override
            public void invoke(JSONObject result) throws JSONException {
                // The response must carry a "record" object and a "flowers" array; a missing key
                // makes getJSONObject or getJSONArray throw before init runs.
                JSONObject resordJson = result.getJSONObject("record");
                bean = new RecordDataBean();
                bean.parseJson(resordJson);

                JSONArray flowersJson = result.getJSONArray("flowers");
                kudoList = new ArrayList<FlowerBean>();
                int count = flowersJson.length();
                for (int i = 0; i < count; i++) {
                    JSONObject flowerJson = flowersJson.getJSONObject(i);
                    FlowerBean flowerBean = new FlowerBean();
                    flowerBean.parseJson(flowerJson);
                    kudoList.add(flowerBean);
                }
                // init runs only after bean and kudoList are both set, because it reads both.
                init();
                dialog.dismiss();
            }
        });
    }

    public void send() {
        // A guest is sent to ShouJiUI, with BabyActivity set as the screen to return to after
        // login.
        if (!AuthenticationContext.isAuthenticated()) {
            HistoryActivityStack.setLoginBack(BabyActivity.class);
            GOTO.execute(context, ShouJiUI.class, new Intent(), false);
        } else {
            String url = "http://app.example/index.php?app=record&act=flower";
            // The auth token form fields plus record_id identify who gives the flower and to which
            // record.
            FormBody.Builder body = AuthenticationContext.getUserAuthentication().getTokenBodyParams();
            body.add("record_id", bean.getRecordId());
            final CustomProgressDialog cpdialog = new CustomProgressDialog(context);
            cpdialog.show();
            Http.post(context, url, body, new JsonDataInvoker() {
                @Override
                public void onError(Context context) {
                    cpdialog.dismiss();
                    Toast.makeText(context, "网络中断，请稍后再试", Toast.LENGTH_LONG).show();
                }

                @Override
                public void invoke(JSONObject result) throws JSONException {
                    cpdialog.dismiss();
                    // Success is matched on the exact status text "点赞成功"; any other status is
                    // shown to the user as-is.
                    if (result.has("status") && result.getString("status").equals("点赞成功")) {
                        // The count is the loaded value plus one, not a stored counter: with 5
                        // kudos loaded, every later success shows 6.
                        txt_zan.setText((bean.getKudos() + 1) + "");
                        img_zan.setBackgroundResource(R.drawable.zan_l);
                        // Stores the "baby" extra under "babyTab"; appending "" turns a missing
                        // extra into "null".
                        PreferencesUtil.saveString(context, "babyTab", data.getString("baby") + "", "babyTab");
                        // Result code 112 with the original intent tells the caller a like was
                        // added.
                        setResult(112, getIntent());
                        Toast.makeText(context, "点赞成功！", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(context, result.getString("status"), Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // player is null if loadData never succeeded, because only init creates it.
        if (player != null) {
            player.release();
        }
        if (isplay) {
            MediaPlayerHelper.play(this);
        }
        super.onDestroy();
    }

    @Override
    public View getTopview() {
        // Base-class hook: this page has no top view.
        return null;
    }

    /**
     * Supplies one avatar per flower sender to the header grid; init attaches it only when
     * kudoList is non-empty.
     */
    public class KudoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return kudoList.size();
        }

        @Override
        public Object getItem(int position) {
            return kudoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View rowView, ViewGroup arg2) {
            Object itemData = getItem(position);
            FlowerBean item = (FlowerBean) itemData;
            if (rowView == null) {
                rowView = context.getLayoutInflater().inflate(R.layout.record_play_kudos, null);
            }
            ImageView imageView = (ImageView) rowView.findViewById(R.id.headerIcon);

            String icon = CommonUtil.get_face(item.getUserId(), "middle");
            DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.touxiangmoren)
                    .showImageOnFail(R.drawable.touxiangmoren).showImageOnLoading(R.drawable.touxiangmoren).cacheInMemory(false)
                    .cacheOnDisk(false).build();
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(icon, imageView, defaultOptions);

            return rowView;
        }

    }

    @Override
    public SwipeRefreshLayout getRefreshView() {
        return null;
    }

}
