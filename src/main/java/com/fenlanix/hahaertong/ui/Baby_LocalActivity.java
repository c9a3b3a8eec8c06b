/*
 * Shows the user's recordings as one list that merges rows from the local SQLite record table
 * with, for a signed-in user, the records the server lists for that user, and lets each row be
 * uploaded or shared. loadData rebuilds the shared lists field on every call. It is run on create,
 * on pull-to-refresh and after each successful upload. Every one of its paths ends by building a
 * new BabyLocalAdapter and stopping the refresh spinner. Both row listeners set the inherited bean
 * field before calling the inherited doUpload, and on success they pass the server reply to update
 * before reloading.
 */
package com.fenlanix.hahaertong.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.lzy.okhttputils.OkHttpUtils;
import com.tencent.stat.StatService;
import com.fenlanix.android.core.GOTO;
import com.fenlanix.android.core.db.SQLiteClient;
import com.fenlanix.android.core.db.SQLiteClientFactory;
import com.fenlanix.android.core.security.authentication.AuthenticationContext;
import com.fenlanix.android.core.tools.ToastUtil;
import com.fenlanix.hahaertong.adapter.BabyLocalAdapter;
import com.fenlanix.hahaertong.bean.RecordDataBean;
import com.fenlanix.hahaertong.utils.CommonUtil;
import com.fenlanix.hahaertong.utils.HttpMultipartPost;
import com.fenlanix.hahaertong.utils.ShareUtil;
import com.fenlanix.lgc.view.BeanCallBack;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Baby_LocalActivity extends RecordUploadUI{
     /**
      * Replaced by a new adapter on every load instead of being notified, so it always wraps the
      * current contents of lists.
      */
     BabyLocalAdapter adapter;
    ListView listView;
    SwipeRefreshLayout swiprefresh;
    /**
     * Shared by the local query, the server merge and the adapter; loadData clears it first, so it
     * must be created before the first load.
     */
    List<RecordDataBean> lists;
    SwipeRefreshLayout.OnRefreshListener refreshListener=new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            loadData();
        }
    };
      /**
       * Upload action: a row whose isUpload is 1 only gets a toast; any other row is sent through
       * doUpload.
       */
      BabyLocalAdapter.UploadClickListener mUploadClickListener = new BabyLocalAdapter.UploadClickListener() {
        @Override
        public void onUploadClick(RecordDataBean beans) {
             bean = beans;
            if (bean.getIsUpload() == 1) {
                ToastUtil.show(context, "\u5df2\u4e0a\u4f20", 1);

            } else {
                doUpload(new HttpMultipartPost.OnPostExecuteListener() {

                               @Override
                               public void onPostExecute(String result) {

                                   try {

                                      // jsonObject is null exactly when result is null or the text
                                      // "null"; the next line repeats those checks first, so
                                      // has("error") is never called on null. A reply such as
                                      // {"error":...} counts as a failure, and text that is not
                                      // JSON throws and also shows the failure toast.
                                      JSONObject  jsonObject = (null != result && !result.equals("null")) ? new JSONObject(result) : null;
                                       if (null != result && !result.equals("null") && !jsonObject.has("error")) {
                                           // On success the reply goes to the inherited update,
                                           // then loadData re-reads local and server data so the
                                           // list reflects the upload.
                                           update(result);

                                           ToastUtil.show(context, "\u4e0a\u4f20\u6210\u529f", 1);
                                           loadData();

                                       } else {

                                           ToastUtil.show(context, "\u4e0a\u4f20\u5931\u8d25", 1);
                                       }
                                   } catch (JSONException e) {
                                       e.printStackTrace();
                                       ToastUtil.show(context, "\u4e0a\u4f20\u5931\u8d25", 1);
                                   }
                    }


                });
            }
        }
    };
    BabyLocalAdapter.UploadClickListener mShareClickListener=new BabyLocalAdapter.UploadClickListener() {
        @Override
        public void onUploadClick(RecordDataBean beans) {
             // The success callback below reads bean's item name and record id to build the share,
             // so it must be set before doUpload.
             bean = beans;
            if (bean.getIsUpload() == 1) {
                // Already uploaded: shares at once, with a link built from the record id and the
                // image from CommonUtil.get_face("big").
                ShareUtil.share(context,bean.getItemName(),"我在#示例应用#里听到个很赞的录音，赶快去听下~","http://xue.sample-app.example/record/" + bean.getRecordId(), CommonUtil.get_face("big") , null);


            } else {
                // Not yet uploaded: it uploads first and shares only on the success branch, after
                // update(result) has run.
                doUpload(new HttpMultipartPost.OnPostExecuteListener() {

                               @Override
                    public void onPostExecute(String result) {


                                   try {

                                       JSONObject  jsonObject = (null != result && !result.equals("null")) ? new JSONObject(result) : null;
                                       if (null != result && !result.equals("null") && !jsonObject.has("error")) {
                                           update(result);
                                           ShareUtil.share(context,bean.getItemName(),"我在#示例应用#里听到个很赞的录音，赶快去听下~","http://xue.sample-app.example/record/" + bean.getRecordId(), CommonUtil.get_face("big") , null);



                                           ToastUtil.show(context, "\u4e0a\u4f20\u6210\u529f", 1);
                            loadData();
                                       } else {

                                           ToastUtil.show(context, "\u4e0a\u4f20\u5931\u8d25", 1);
                                       }
                                   } catch (JSONException e) {
                                       e.printStackTrace();
                                       ToastUtil.show(context, "\u4e0a\u4f20\u5931\u8d25", 1);
                                   }


                               }
                });
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.baby_fragment);
           // context is set before loadData because the adapter, toasts and click handlers all use
           // it.
           context=this;
        listView = (ListView) findViewById(R.id.list);
        swiprefresh= (SwipeRefreshLayout) findViewById(R.id.swiprefresh);
        swiprefresh.setColorSchemeColors(Color.parseColor("#ff6634"), Color.parseColor("#ff6634"));
        swiprefresh.setOnRefreshListener(refreshListener);
        // Must exist before loadData, which starts by clearing it.
        lists = new ArrayList<>();

        loadData();
        findViewById(R.id.img_luyin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs a custom analytics event, then opens the recording screen with an empty
                // intent.
                StatService.trackCustomEvent(context, "recordID", "录音");
                Intent intent = new Intent();

                GOTO.execute(context, RecordUI.class, intent);
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Back closes this screen directly; other keys fall through to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }


    public void loadData() {
        lists.clear();
        SQLiteClient client = SQLiteClientFactory.getClient(this);
        RecordDataBean recordDataBean = new RecordDataBean();
        // Local rows come first, newest add_time first, using the column list from
        // RecordDataBean.toSelect().
        lists.addAll(client.queryForList("select " + recordDataBean.toSelect() + " from record order by add_time desc", RecordDataBean.class, 10000));


        // Signed-out users get only the local rows; the server is never asked.
        if (AuthenticationContext.isAuthenticated()) {

            // Requests the signed-in user's server records, passing the user id as a query
            // parameter.
            OkHttpUtils.get("http://xue.sample-app.example/index.php?app=record" + "&act=user_record" +
                    "&user_id=" + AuthenticationContext.getUserAuthentication().getUserId())
                    .execute(new BeanCallBack<String>() {
                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            // On a network error the local rows are still shown before the toast.
                            adapter = new BabyLocalAdapter(context, lists, mUploadClickListener, mShareClickListener);
                            listView.setAdapter(adapter);
                            swiprefresh.setRefreshing(false);

                            ToastUtil.show(context, "网络中断，请稍后再试", 1);
                        }

                        @Override
                        public void onSuccess(String s, Call call, Response response) {


                            JSONObject json;
                            JSONArray myJsonArray;
                            try {
                                json = new JSONObject(s);
                                myJsonArray = json.getJSONArray("data");

                                // Each server entry is parsed and marked as uploaded. It is
                                // appended only if no entry already in lists has an equal non-null
                                // record id. For example, a local row with id "42" makes a server
                                // entry with id "42" get skipped. Local rows with a null id never
                                // match.
                                for (int i = 0; i < myJsonArray.length(); i++) {
                                    RecordDataBean bean = new RecordDataBean();
                                    JSONObject item = myJsonArray.getJSONObject(i);
                                    bean.parseJson(item);
                                    bean.setIsUpload(1);
                                    boolean isrecor = false;
                                    // The scan also covers server entries added earlier in this
                                    // loop, so repeated ids in the server data are added once.
                                    for (int j = 0; j < lists.size(); j++) {
                                        if (lists.get(j).getRecordId() != null && lists.get(j).getRecordId().equals(bean.getRecordId())) {
                                            isrecor = true;
                                            break;
                                        }
                                    }

                                    if (!isrecor) {
                                        lists.add(bean);
                                    }

                                }
                                // Server-only entries end up after all local rows.
                                adapter = new BabyLocalAdapter(context, lists, mUploadClickListener, mShareClickListener);
                                listView.setAdapter(adapter);

                                swiprefresh.setRefreshing(false);
                            } catch (JSONException json1) {
                                json1.printStackTrace();
                                adapter = new BabyLocalAdapter(context, lists, mUploadClickListener, mShareClickListener);
                                listView.setAdapter(adapter);
                                swiprefresh.setRefreshing(false);
                            }

                        }
                    });
        } else {
            // Signed-out path: the spinner is stopped and the local rows are shown.
            swiprefresh.setRefreshing(false);

            adapter = new BabyLocalAdapter(context, lists, mUploadClickListener, mShareClickListener);
            listView.setAdapter(adapter);


        }


    }


}
