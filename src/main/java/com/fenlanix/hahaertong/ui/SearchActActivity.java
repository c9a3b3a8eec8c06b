/*
 * Runs the keyword search screen for four categories: activities, tickets, courses and training.
 * Each category keeps its own search history in the local history_all_keywords table. Hot keywords
 * for every category are fetched once from the server and then filtered for the selected tab.
 * Typing a keyword or tapping a tag stores the keyword in the history and opens ListActivityUI
 * with the keyword and category. Switching tabs changes search_type and hot_type together and
 * reloads both tag lists.
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okhttputils.OkHttpUtils;
import com.tencent.stat.StatService;
import com.fenlanix.android.core.GOTO;
import com.fenlanix.android.core.db.SQLiteClient;
import com.fenlanix.android.core.db.SQLiteClientFactory;
import com.fenlanix.android.core.tools.ToastUtil;
import com.fenlanix.hahaertong.bean.HistoryAllKeywordBean;
import com.fenlanix.hahaertong.statusbareclipsedemo.utils.StatusBarUtil;
import com.fenlanix.hahaertong.utils.CommonUtil;
import com.fenlanix.lgc.tag.FlowTagLayout;
import com.fenlanix.lgc.tag.OnInitSelectedPosition;
import com.fenlanix.lgc.tag.OnTagClickListener;
import com.fenlanix.lgc.view.BeanCallBack;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActActivity extends Activity {

    Activity content;
    FlowTagLayout mHistoryFlowTagLayout;
    FlowTagLayout mHotFlowTagLayout;
    EditText keyword;
    TextView doSearch;
    TextView txt_hot;
    TagAdapter mHistoryTagAdapter;
    TagAdapter mHotTagAdapter;
    /**
     * Holds the history rows of the current category as loaded from the database.
     */
    List listHistory;
    /**
     * Holds the subset of listdata whose type equals hot_type, and is the list that backs the hot
     * tags.
     */
    List listhot;
    /**
     * Holds the hot keywords of every category from the last server response.
     */
    List<HistoryAllKeywordBean> listdata;
    RelativeLayout rel_history;
    /**
     * search_type and hot_type always change together: activity pairs with 1, tickets with 2,
     * course with 3, and training with 4.
     */
    String search_type = "activity";
    String hot_type = "1";

    @Override
    protected void onCreate(Bundle savedState){
        super.onCreate(savedState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.search_act_activity);
        content = this;
        StatusBarUtil.setColor(this, getResources().getColor(R.color.daohanglan_e), 0);
        CommonUtil.back(content);

        mHistoryFlowTagLayout = (FlowTagLayout) findViewById(R.id.history_flow_layout);
        mHotFlowTagLayout = (FlowTagLayout) findViewById(R.id.hot_flow_layout);
        keyword = (EditText) findViewById(R.id.keyword);
        doSearch = (TextView) findViewById(R.id.doSearch);
        txt_hot=(TextView) findViewById(R.id.txt_hot);
        rel_history=(RelativeLayout)findViewById(R.id.rel_history);

        doSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSearch();
            }
        });

        //设置热门搜索
        mHotTagAdapter = new TagAdapter<>(this);
        mHotFlowTagLayout.setAdapter(mHotTagAdapter);
        mHotFlowTagLayout.setOnTagClickListener(tagclick);
        listhot= new ArrayList();
        // listhot is still empty here, so the hot tags stay blank until initData's response calls
        // initHotData.
        mHotTagAdapter.onlyAddAll(listhot);

        //给历史的标签设置适配器
        mHistoryTagAdapter = new TagAdapter<>(this);
        mHistoryFlowTagLayout.setAdapter(mHistoryTagAdapter);
        mHistoryFlowTagLayout.setOnTagClickListener(tagclick);
        initHistoryData();
        // listdata must exist before initData runs, because its callback clears and refills it.
        listdata = new ArrayList<HistoryAllKeywordBean>();
        initData();

        keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The event is null when the soft keyboard's action button fires. Filtering on
                // ACTION_DOWN keeps a hardware Enter from searching twice, once on key down and
                // once on key up.
                if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                    doSearch();
                }
                return true;
            }
        });

        //自动弹出软键盘
        keyword.setFocusable(true);
        keyword.setFocusableInTouchMode(true);
        keyword.requestFocus();
        // The task runs once after 100 ms, so the keyboard opens after the field has taken focus,
        // and it cancels its own timer so the thread ends.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask()
        {
            public void run()
            {
                timer.cancel();
                InputMethodManager inputManager =
                        (InputMethodManager)keyword.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(keyword, 0);
            }

        }, 100);


        RadioGroup group = (RadioGroup)this.findViewById(R.id.group);
        RadioButton radioButton = (RadioButton)findViewById(R.id.search_act);
        // The default tab is checked before the listener is attached, so its text colour is set
        // here by hand.
        radioButton.setChecked(true);
        radioButton.setTextColor(getResources().getColor(R.color.zhuse2));
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == R.id.search_act){
                    search_type = "activity";
                    hot_type = "1";
                    initHistoryData();
                    initHotData();
                }else if(checkedId == R.id.search_pw){
                    search_type = "tickets";
                    hot_type = "2";
                    initHistoryData();
                    initHotData();
                }else if(checkedId == R.id.search_jg){
                    search_type = "course";
                    hot_type = "3";
                    initHistoryData();
                    initHotData();
                }else if(checkedId == R.id.search_kc){
                    search_type = "training";
                    hot_type = "4";
                    initHistoryData();
                    initHotData();
                }
                ((RadioButton)findViewById(R.id.search_act)).setTextColor(getResources().getColor(R.color.slave_text));
                ((RadioButton)findViewById(R.id.search_jg)).setTextColor(getResources().getColor(R.color.slave_text));
                ((RadioButton)findViewById(R.id.search_kc)).setTextColor(getResources().getColor(R.color.slave_text));
                ((RadioButton)findViewById(R.id.search_pw)).setTextColor(getResources().getColor(R.color.slave_text));
                RadioButton checked = ((RadioButton) findViewById(checkedId));
                checked.setTextColor(getResources().getColor(R.color.zhuse2));
            }
        });
        Bundle data = getIntent().getExtras();
        // The "tab" extra must be the view ID of one of the four radio buttons. Checking it fires
        // the listener above, which switches the category and reloads both tag lists.
        if(data != null && data.containsKey("tab")) {
            int tab = (int) data.getInt("tab");
            RadioButton initRadion = (RadioButton) findViewById(tab);
            initRadion.setChecked(true);
        }
    }


    /**
     * Reloads the current category's history, newest first, and shows the history section only
     * when there is at least one row. Each call registers a new listener on the remove button that
     * replaces the previous one. That listener reads search_type when clicked, so it deletes the
     * rows of the category shown at that time.
     */
    private void initHistoryData() {
        SQLiteClient client = SQLiteClientFactory.getClient(content);
        listHistory  = client.queryForList("select name,add_time as addTime from history_all_keywords where type='"+search_type+"' order by add_time desc", HistoryAllKeywordBean.class,10);
        findViewById(R.id.remove).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                SQLiteClient client = SQLiteClientFactory.getClient(content);
                client.delete("history_all_keywords","type='"+search_type+"'");
                listHistory.clear();
                mHistoryTagAdapter.clearAndAddAll(listHistory);
            }
        });
        if(listHistory.size()==0){
            rel_history.setVisibility(View.GONE);
        }else{
            rel_history.setVisibility(View.VISIBLE);
        }

        mHistoryTagAdapter.clearAndAddAll(listHistory);
    }

    /**
     * Rebuilds the hot tags by filtering the cached server list, so switching tabs needs no new
     * request.
     */
    private void initHotData() {
        listhot.clear();
        for(int i=0;i<listdata.size();i++) {
            if(listdata.get(i).getType().equals(hot_type)) {
                listhot.add(listdata.get(i));
            }
        }
        if(listhot.size()==0){
            txt_hot.setVisibility(View.GONE);
        }else{
            txt_hot.setVisibility(View.VISIBLE);
        }
        mHotTagAdapter.clearAndAddAll(listhot);
    }

    private void doSearch() {
        StatService.trackCustomEvent(content, "searchID", "点击搜索框");
        String keywordStr = keyword.getText().toString();
        // toString never returns null, and a whitespace-only keyword is rejected. The untrimmed
        // text is what gets stored and sent.
        if(keywordStr != null && !keywordStr.trim().equals("")){

            search(keywordStr);
            Intent intent = new Intent();
            intent.putExtra("keyword",keywordStr);
            if(search_type.equals("activity")) {
                intent.putExtra("type", "activity");
            }else if(search_type.equals("tickets")){
                intent.putExtra("type", "tickets");
            }else if(search_type.equals("course")) {
                intent.putExtra("type", "course");
            }else if(search_type.equals("training")) {
                intent.putExtra("type", "training");
            }
            GOTO.execute(content, ListActivityUI.class, intent);
            // The history is refreshed after navigating, so the new keyword is already at the top
            // when the user comes back.
            initHistoryData();
        }else{
            ToastUtil.show(content, "请输入关键字",Toast.LENGTH_LONG);
        }
    }

    /**
     * Both tag layouts share this listener, because items from the history and from the hot list
     * are both HistoryAllKeywordBean.
     */
    OnTagClickListener tagclick = new OnTagClickListener() {
        @Override
        public void onItemClick(FlowTagLayout parent, View view, int position) {
            HistoryAllKeywordBean item = (HistoryAllKeywordBean)parent.getAdapter().getItem(position);
            keyword.setText(item.getName());
            doSearch();
        }
    };

    //查询热门搜索关键词
    private void initData() {

        String url ="http://www.app.example/index.php?app=nums&act=hot_search";
        OkHttpUtils.get(url).execute(new BeanCallBack<String>() {
            @Override
            public void onError(Call call, Response response, Exception e) {
                ToastUtil.show(content, "网络中断，请稍后再试", Toast.LENGTH_LONG);
            }

            @Override
            public void onSuccess(String o, Call call, Response response) {
                listdata.clear();
                try {
                    JSONArray hotarray = new JSONObject(o).getJSONArray("hot_search");
                    for( int i=0; i<hotarray.length(); i++){
                        HistoryAllKeywordBean model = new HistoryAllKeywordBean();
                        JSONObject item = hotarray.getJSONObject(i);
                        model.parseJson(item);
                        listdata.add(model);
                    }
                    initHotData();

                }catch(JSONException json) {
                    json.printStackTrace();
                }
            }
        });

    }

    /**
     * Stores a keyword in the current category's history. The duplicate check only looks at the
     * rows loaded into listHistory, and names must match exactly. A repeated keyword is deleted
     * and inserted again with the current time so that it moves to the top. For example, with
     * history [b, a], searching "a" produces [a, b].
     */
    private void search(String keywordStr){
        SQLiteClient client = SQLiteClientFactory.getClient(content);
        HistoryAllKeywordBean bean = new HistoryAllKeywordBean();
        bean.setAddTime(System.currentTimeMillis());
        bean.setName(keywordStr);
        bean.setType(search_type);
        boolean isInsert = true;
        for(int i=0; i<listHistory.size(); i++){
            HistoryAllKeywordBean item = (HistoryAllKeywordBean) listHistory.get(i);
            if(item.getName().equals(keywordStr)){
                isInsert = false;
            }
        }
        if(isInsert){
            client.insert("history_all_keywords", bean);
        }else{
            // quotes in the keyword are doubled so they stay inside the SQL literal
            client.delete("history_all_keywords","name='"+bean.getName().replace("'", "''")+"' and type=?", new String[]{search_type});
            client.insert("history_all_keywords", bean);
        }
    }

    /**
     * T is in practice always HistoryAllKeywordBean, because getView casts every item to that
     * type.
     */
    class TagAdapter<T> extends BaseAdapter implements OnInitSelectedPosition {


        private final List<T> mDataList;
        private final Context mContext;

        public TagAdapter(Context context) {
            mContext = context;
            mDataList = new ArrayList<>();
        }

        @Override
        public int getCount() {
            return mDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return mDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call, and convertView is not reused.
            View view = LayoutInflater.from(mContext).inflate(R.layout.tag_item, null);
            TextView textView = (TextView) view.findViewById(R.id.tv_tag);
            HistoryAllKeywordBean t = (HistoryAllKeywordBean) mDataList.get(position);

            textView.setText(t.getName());

            return view;
        }


        public void onlyAddAll(List<T> datas) {
            mDataList.addAll(datas);
            notifyDataSetChanged();
        }

        public void clearAndAddAll(List<T> datas) {
            mDataList.clear();
            onlyAddAll(datas);
        }

        @Override
        public boolean isSelectedPosition(int position) {
            // Even positions (0, 2, 4, ...) report themselves as initially selected.
            if (position % 2 == 0) {
                return true;
            } else {
                return false;
            }
        }
    }
}
