/*
 * Shows the signed-in user's ChuXingRenModel entries from the server and lets the user add or edit
 * one in AddChuXingRenActivity, or remove selected ones in a delete mode. If the user is not
 * authenticated, this screen is recorded as the login return target and ShouJiUI opens, and no
 * layout is set. notifyData replaces the contents of lists with the server's list and refreshes
 * the adapter. It runs once on create and again after every activity result, so coming back from
 * the editor reloads the list. The static ISSHOW flag decides whether a row tap toggles selection
 * or opens the editor.
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlanix.android.core.GOTO;
import com.fenlanix.android.core.HistoryActivityStack;
import com.fenlanix.android.core.data.JsonDataInvoker;
import com.fenlanix.android.core.http.Http;
import com.fenlanix.android.core.security.authentication.AuthenticationContext;
import com.fenlanix.android.core.tools.ToastUtil;
import com.fenlanix.hahaertong.adapter.ChuXingRenAdapter;
import com.fenlanix.hahaertong.modle.ChuXingRenModel;
import com.fenlanix.hahaertong.statusbareclipsedemo.utils.StatusBarUtil;
import com.fenlanix.hahaertong.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MyChuXingRenActivity extends Activity {

    ListView chuxingrenlist;

    /**
     * Backing list handed to the adapter at construction; notifyData clears and refills this same
     * instance rather than assigning a new list.
     */
    ArrayList<ChuXingRenModel> lists;

    ChuXingRenAdapter adapter;
    Button btn_delete;

    /**
     * Delete-mode flag, static, so it outlives a single instance; onCreate resets it so each new
     * screen starts outside delete mode.
     */
    public static boolean ISSHOW = false;

    TextView txt_delete;

    ChuXingRenModel model;

    TextView zero;

    /**
     * Loop index of the delete-request loop in the delete button listener.
     */
    int biao = 0;

    /**
     * Activity reference used inside the anonymous listeners and HTTP callbacks.
     */
    Activity content;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Returns before setContentView, so none of the view lookups below run for a signed-out
        // user.
        if (!AuthenticationContext.isAuthenticated()) {
            HistoryActivityStack.setLoginBack(MyChuXingRenActivity.class, getIntent());
            GOTO.execute(this, ShouJiUI.class, new Intent(), true);
        } else {

            setContentView(R.layout.my_changyong_activity);

            StatusBarUtil.setColor(this, getResources().getColor(R.color.daohanglan_e), 0);

            this.content=this;

            ISSHOW = false;

            CommonUtil.back(this);

            btn_delete = (Button) findViewById(R.id.btn_delete);

            txt_delete = (TextView) findViewById(R.id.txt_delete);

            zero = (TextView) findViewById(R.id.zero);

            chuxingrenlist = (ListView) findViewById(R.id.list);

            lists = new ArrayList<ChuXingRenModel>();

            adapter = new ChuXingRenAdapter(this, lists, "my");

            chuxingrenlist.setAdapter(adapter);

            // First load; the list stays empty until the response arrives.
            notifyData();

            //切换删除模式
            txt_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Leaving delete mode clears every selection flag, so entering it again starts
                    // with nothing selected.
                    ISSHOW = !ISSHOW;

                    if (ISSHOW) {
                        txt_delete.setText("取消");
                        btn_delete.setVisibility(View.VISIBLE);
                    } else {
                        txt_delete.setText("删除");
                        btn_delete.setVisibility(View.GONE);
                        for (int i = 0; i < lists.size(); i++) {
                            lists.get(i).setXuanzhong(false);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            });

            chuxingrenlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                	//选中
                    if (ISSHOW) {

                        // In delete mode a tap flips that entry's selection flag instead of
                        // opening the editor.
                        lists.get(position).setXuanzhong(!lists.get(position).isXuanzhong());

                        adapter.notifyDataSetChanged();
                        
                    } else {

                    	//编辑
                        Intent in = new Intent(MyChuXingRenActivity.this, AddChuXingRenActivity.class);

                        in.putExtra("child_name",lists.get(position).getChild_name());
                        in.putExtra("sex",lists.get(position).getSex());
                        in.putExtra("type",lists.get(position).getType());
                        in.putExtra("birth",lists.get(position).getBirth());
                        in.putExtra("card_num",lists.get(position).getCard_num());
                        in.putExtra("user_id",lists.get(position).getUser_id());
                        in.putExtra("childs_id",lists.get(position).getChilds_id());
                        // The entry's fields go to the editor as extras; onActivityResult does not
                        // check the request code and reloads either way.
                        startActivityForResult(in,1001);
                    }
                }
            });

            btn_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    // Sends one asynchronous GET per selected entry, with its childs_id in the
                    // query string read at the moment the call is made. The local removal below
                    // runs at once without waiting for the replies. If a reply's error field is
                    // not "1", a toast is shown and notifyData reloads from the server, which
                    // brings back entries the server still holds.
                    for (biao = 0; biao < lists.size(); biao++) {

                        if (lists.get(biao).isXuanzhong()) {

                            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                            nameValuePairs.add(new BasicNameValuePair("childs_id", lists.get(biao).getChilds_id()));

                            Http.get(content, "http://www.site.example/index.php?app=shop_api&act=app_delete_child&client_type=APP&childs_id=" + lists.get(biao).getChilds_id(), new JsonDataInvoker() {
                                @Override
                                public void invoke(JSONObject result) throws JSONException {
                                    if(!result.get("error").toString().equals("1")){
                                    	ToastUtil.show(content, "删除出行人失败", 1);
                                    	notifyData();
                                    }
                                }
                            });
                        }
                    }

                    // Removes selected entries in place; i-- re-checks the slot that the next
                    // element shifted into. For example, with entries 2 and 3 selected, removing 2
                    // moves the old 3 to index 2, and i-- then i++ lands on 2 again.
                    for (int i = 0; i < lists.size(); i++) {

                        if (lists.get(i).isXuanzhong()) {

                            lists.remove(i);

                            i--;
                        }
                    }

                    adapter.notifyDataSetChanged();

                    // Deleting also ends delete mode and restores the toggle label and hidden
                    // button, matching the toggle's off branch.
                    ISSHOW = false;

                    txt_delete.setText("删除");

                    btn_delete.setVisibility(View.GONE);
                }
            });

            // Opens the editor with no extras under the same request code, so the reload in
            // onActivityResult covers adding too.
            findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MyChuXingRenActivity.this, AddChuXingRenActivity.class);
                    startActivityForResult(intent,1001);
                }
            });
        }
    }

    /**
     * Fetches the list for the current user id. When error is "1", the whole response is parsed
     * into a fresh ChuXingRenModel and its getCxrs() replaces the list contents. Otherwise the
     * server's errorinfo text is shown and the list is left unchanged.
     */
    private void notifyData() {
        Http.get(this, "http://www.site.example/index.php?app=shop_api&act=app_list_child&client_type=APP&user_id=" + AuthenticationContext.getUserAuthentication().getUserId(), new JsonDataInvoker() {
            @Override
            public void invoke(JSONObject result) throws JSONException {

                if (result.get("error").toString().equals("1")) {
                    ChuXingRenModel model = new ChuXingRenModel();
                    model.parseJson(result);
                    lists.clear();
                    lists.addAll(model.getCxrs());
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtil.show(MyChuXingRenActivity.this, result.get("errorinfo").toString(), 1);
                }

            }
        });

    }

    /**
     * Any result, including a cancel, triggers a full reload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        notifyData();
    }
}
