/*
 * Shows the specs of one ActivityBean as a list in a dialog as tall as the screen minus the status
 * bar, and turns a tap on a spec into navigation to a booking screen. The constructor keeps the
 * bean, the isusr flag, the isyouhuiquan string and the person for later use. onCreate sizes the
 * window and binds TuanDialogAdapter, which decides for each spec which labels to show from the
 * bean's flags and isusr. A tap fills an Intent from the spec and the bean, shows a progress
 * dialog and fetches the spec's items. The reply then leads to a toast, XuanZeShuLiangActivity or
 * SampleTimesSquareActivity.
 */
package com.fenlanix.hahaertong.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okhttputils.OkHttpUtils;
import com.fenlanix.android.core.GOTO;
import com.fenlanix.android.core.tools.ToastUtil;
import com.fenlanix.hahaertong.bean.ActivityBean;
import com.fenlanix.hahaertong.bean.PinTuanUserBean;
import com.fenlanix.hahaertong.bean.SpecBean;
import com.fenlanix.hahaertong.ui.R;
import com.fenlanix.hahaertong.ui.SampleTimesSquareActivity;
import com.fenlanix.hahaertong.ui.XuanZeShuLiangActivity;
import com.fenlanix.lgc.fastscroll.CustomProgressDialog;
import com.fenlanix.lgc.view.BeanCallBack;
import com.fenlanix.lgc.view.MyLBaseAdapter;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PinTuanDialog  extends Dialog {
    protected Activity context;
    ListView listView;
    ActivityBean bean;
    /**
     * Passed through unchanged as the isyouhuiquan extra of every Intent built on a tap.
     */
    String isyouhuiquan;
    /**
     * Gates the coupon and count labels in each row and is forwarded as the isusr extra.
     */
    boolean isusr;
    /**
     * Forwarded as the person extra; the dialog does not read it otherwise.
     */
    PinTuanUserBean person;
    public PinTuanDialog(Activity contexts, ActivityBean activityBean,boolean is,String this_is_youhuiquan_come,PinTuanUserBean person) {
        super(contexts, R.style.MyDialog);
        this.context=contexts;
        this.bean=activityBean;
        this.isusr=is;
        this.isyouhuiquan=this_is_youhuiquan_come;
        this.person=person;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pintuandialog);
        int StatusBarHeight = getStatusBarHeight(context);//状态栏高度
        int ScreenHeight = getScreenHeight(context);
        // Height is the screen's pixel height less the status bar, e.g. 1920 - 72 = 1848; a zero
        // result falls back to FILL_PARENT, which the width always uses.
        int dialogHeight =ScreenHeight - StatusBarHeight;
        getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT, dialogHeight!=0? dialogHeight:WindowManager.LayoutParams.FILL_PARENT);
        getWindow().setWindowAnimations(R.style.PopupAnimation);
        setCanceledOnTouchOutside(true);
        // Both the dismiss view and the dismiss_out view close the dialog in the same way.
        findViewById(R.id.dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.dismiss_out).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        listView=(ListView)findViewById(R.id.pintuan_dialog_list);
        ArrayList<ActivityBean.Spec> ss=new ArrayList<>();
        // Without specs no adapter is set and the list stays empty; the specs are copied into a
        // new list, so the adapter does not hold the bean's own list object.
        if(bean.getSpec()!=null){
            ss.addAll(bean.getSpec());
            TuanDialogAdapter myadapter=new TuanDialogAdapter(context, ss,R.layout.pintuan_dialog_item);
            listView.setAdapter(myadapter);


        }
    }

    /**
     * Binds each ActivityBean.Spec to a pintuan_dialog_item row and attaches a PinTuanClick for
     * that spec to the row's rlr view.
     */
    class  TuanDialogAdapter extends MyLBaseAdapter<ActivityBean.Spec>{
        /**
         * 通用的构造函数
         *
         * @param context
         * @param datas
         * @param layoutId
         */
        public TuanDialogAdapter(Context context, List<ActivityBean.Spec> datas, int layoutId) {
            super(context, datas, layoutId);
        }
        /**
         * These hold the views of the row bound most recently; each convert call reassigns all of
         * them before it uses them.
         */
        TextView package_name,package_price,txt_coupons,txt_num,txt_fuhao;
        ImageView pintuan;
        @Override
        public void convert(ViewHolder holder, ActivityBean.Spec spec, int position) {
            package_name=(TextView) holder.findViewById(R.id.package_name);
            package_price=(TextView) holder.findViewById(R.id.package_price);
            pintuan= (ImageView) holder.findViewById(R.id.pintuan);
            txt_coupons=(TextView) holder.findViewById(R.id.txt_coupons);
            txt_num=(TextView) holder.findViewById(R.id.txt_num);
            txt_fuhao = (TextView) holder.findViewById(R.id.txt_fuhao);

            // The pintuan icon needs both a non-empty tuan price on this spec and a tuan status of
            // "0" on the whole bean; if either fails it is set to GONE, so it takes no space.
            if(!spec.getTuan_price().equals("")&&bean.getTuan_status().equals("0")){
                pintuan.setVisibility(View.VISIBLE);
            }else {
                pintuan.setVisibility(View.GONE);
            }

            // The coupon and count labels show only when the bean's flag is "1" and isusr is true;
            // a null flag counts as off.
            if(bean.getUse_coupon()!=null&&bean.getUse_coupon().equals("1")&&isusr){
                txt_coupons.setVisibility(View.VISIBLE);
            }else {
                txt_coupons.setVisibility(View.GONE);
            }

            if(bean.getUse_nums()!=null&&bean.getUse_nums().equals("1")&&isusr){
                txt_num.setText("用卡消耗"+spec.getNums()+"次");
                txt_num.setVisibility(View.VISIBLE);
            }else {
                txt_num.setVisibility(View.GONE);
            }

            package_name.setText(spec.getSpec_name());
            package_price.setText(spec.getPrice());
            // A new listener per bind captures this row's spec, so a tap acts on the spec shown in
            // that row.
            holder.findViewById(R.id.rlr).setOnClickListener(new PinTuanClick(spec));
        }
        /**
         * Handles a tap on one spec row: builds the booking Intent, then asks the server for the
         * spec's items to choose the next screen.
         */
        private class PinTuanClick implements View.OnClickListener{
            Intent mintents;
            ActivityBean.Spec personss;
            public PinTuanClick(ActivityBean.Spec personss){
                this.personss=personss;
            }
            @Override
            public void onClick(View view) {
                // The Intent is kept in a field because the asynchronous callback adds item_id to
                // it and passes it on; a new tap on the same row replaces it.
                mintents = new Intent();
                mintents.putExtra("spec_id", personss.getSpec_id());
                mintents.putExtra("price", personss.getPrice());
                mintents.putExtra("goodsId", personss.getGoods_id());
                mintents.putExtra("txt_yearcard", personss.getSpec_name());
                mintents.putExtra("isusr", isusr);
                // isyear is fixed at 0 and jifencome at an empty string for every tap from this
                // dialog.
                mintents.putExtra("isyear", 0);
                mintents.putExtra("title", bean.getGoodsName());
                mintents.putExtra("date", bean.getDate());
                mintents.putExtra("place", bean.getPlace());
                mintents.putExtra("adult_num", personss.getAdult_num());
                mintents.putExtra("child_num", personss.getChild_num());
                mintents.putExtra("isyouhuiquan", isyouhuiquan);
                mintents.putExtra("jifencome","");
                mintents.putExtra("person",person);

                // The progress dialog is closed in both the success and the error callback before
                // anything else is shown.
                final CustomProgressDialog dialog = new CustomProgressDialog(PinTuanDialog.this.context, "跳转中", R.anim.hei_loading);
                dialog.show();
                // The request sends only spec_id in its query and is tagged with this listener.
                OkHttpUtils
                        .get("http://www.kidsapp.example/index.php?app=postinfo&act=get_itemlist&spec_id=" + personss.getSpec_id())
                        .tag(this)
                        .execute(new BeanCallBack<String>() {
                            @Override
                            public void onSuccess(String response, Call call, Response response1) {
                                dialog.dismiss();
                                try {
                                    // A body that parses as a JSON object is a message: its
                                    // content, if present, is shown as a toast and no screen
                                    // opens; an object without content does nothing more.
                                    JSONObject object = new JSONObject(response);
                                    if (object.has("content")) {
                                        ToastUtil.show(PinTuanDialog.this.context, object.getString("content"),1);
                                    }
                                } catch (JSONException e) {
                                    // not an object: the response is the item list of the spec
                                    Gson gson = new Gson();
                                    // Gson reads the array into SpecBean objects; the TypeToken
                                    // supplies the generic list type that a plain class could not
                                    // express.
                                    ArrayList<SpecBean> date_boolean = gson.fromJson(response, new TypeToken<List<SpecBean>>() {}.getType());
                                    // Exactly one item sends the user to XuanZeShuLiangActivity
                                    // with that item's item_id added; zero or several items go to
                                    // SampleTimesSquareActivity without item_id.
                                    if (date_boolean.size() == 1) {
                                        mintents.putExtra("item_id", date_boolean.get(0).getItem_id());
                                        GOTO.execute(PinTuanDialog.this.context, XuanZeShuLiangActivity.class, mintents);
                                    } else {
                                        GOTO.execute(PinTuanDialog.this.context, SampleTimesSquareActivity.class, mintents);
                                    }

                                }
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                // A failed request shows a network-interrupted toast and opens
                                // nothing.
                                ToastUtil.show(PinTuanDialog.this.context,"网络中断，请稍后再试",1);
                                dialog.dismiss();
                            }
                        });
            }
        }
    }
    /**
     * Reads the default display's full pixel height through the activity's window manager.
     */
    private static int getScreenHeight(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * Looks up the platform's status_bar_height dimension by name; if the resource id is not found
     * (0), the height is 0 and the dialog takes the full screen height.
     */
    private static int getStatusBarHeight(Context context) {
        int result = 0;
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId);
        }
        return result;
    }
}
