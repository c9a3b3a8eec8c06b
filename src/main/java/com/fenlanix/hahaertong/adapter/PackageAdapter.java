/*
 * Shows the purchasable specs of one activity and sends a tap to quantity selection or to a date
 * picker. getView reads the shared ActivityBean and the isusr flag to set the button label, the
 * group-buy icon and the coupon and card-use badges. In points mode (jifen equal to "积分") it hides
 * those and shows a points price. A click builds an Intent with spec and activity extras. If the
 * spec belongs to the goods id given to the adapter, it opens XuanZeShuLiangActivity at once.
 * Otherwise it fetches the spec's item list over HTTP and picks the screen from the reply. The
 * context is cast to Activity for navigation.
 */
package com.fenlanix.hahaertong.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.request.GetRequest;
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

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PackageAdapter extends BaseAdapter {
    Context context;
    /**
     * Activity details shared by every row; getView dereferences it on each call, so it must be
     * non-null.
     */
    ActivityBean bean;
    boolean isusr;
    String isyouhuiquan, title, goodsid, jifen;
    PinTuanUserBean person;

    private final ArrayList<ActivityBean.Spec> list;

    /**
     * goodsId is later compared with each spec's goods id, and jifencome must be non-null because
     * getView calls equals on it.
     */
    public PackageAdapter(Context context, ArrayList<ActivityBean.Spec> list, boolean isusr, String goodsId, String title,
                          ActivityBean goodsDetails, String isyouhuiquan, String jifencome) {
        super();
        this.context = context;
        this.list = list;
        this.isusr = isusr;
        this.bean = goodsDetails;
        this.isyouhuiquan = isyouhuiquan;
        this.title = title;
        this.goodsid = goodsId;
        this.jifen = jifencome;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int index) {
        return list.get(index);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(final int index, View convertView, ViewGroup parent) {
        viewHoder hoder;
        if (convertView == null) {
            hoder = new viewHoder();
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_package_item, null);
            hoder.package_name = (TextView) convertView.findViewById(R.id.package_name);
            hoder.rlr = (RelativeLayout) convertView.findViewById(R.id.rlr);
            hoder.package_price = (TextView) convertView.findViewById(R.id.package_price);
            hoder.package_button = (Button) convertView.findViewById(R.id.package_button);
            hoder.pintuan = (ImageView) convertView.findViewById(R.id.pintuan);
            hoder.txt_coupons = (TextView) convertView.findViewById(R.id.txt_coupons);
            hoder.txt_num = (TextView) convertView.findViewById(R.id.txt_num);
            hoder.txt_fuhao = (TextView) convertView.findViewById(R.id.txt_fuhao);
            convertView.setTag(hoder);

        } else {
            hoder = (viewHoder) convertView.getTag();
        }
        // The group-buy icon appears only when the spec has a non-empty tuan price and the
        // activity's tuan_status is "0". The button then reads "直接购买"; otherwise it reads "立即购买".
        // getTuan_price() must be non-null.
        if (list.get(index).getTuan_price().equals("") || !bean.getTuan_status().equals("0")) {
            hoder.package_button.setText("立即购买");
            hoder.pintuan.setVisibility(View.GONE);
        } else {
            hoder.pintuan.setVisibility(View.VISIBLE);
            hoder.package_button.setText("直接购买");
        }
        // The coupon hint needs use_coupon equal to "1" and isusr true. The null check comes
        // first, so a missing flag hides the hint instead of throwing.
        if (bean.getUse_coupon() != null && bean.getUse_coupon().equals("1") && isusr) {
            hoder.txt_coupons.setVisibility(View.VISIBLE);
        } else {
            hoder.txt_coupons.setVisibility(View.GONE);
        }
        // Card-use hint, e.g. nums "2" shows "用卡消耗2次"; it has the same two conditions as the
        // coupon hint.
        if (bean.getUse_nums() != null && bean.getUse_nums().equals("1") && isusr) {
            hoder.txt_num.setText("用卡消耗" + list.get(index).getNums() + "次");
            hoder.txt_num.setVisibility(View.VISIBLE);
        } else {
            hoder.txt_num.setVisibility(View.GONE);
        }
        hoder.package_name.setText(list.get(index).getSpec_name());
        hoder.package_price.setText(list.get(index).getPrice());
        // A new Click is attached on every bind, replacing the listener of a recycled row so taps
        // use this row's index.
        hoder.rlr.setOnClickListener(new Click(index));
        hoder.package_button.setOnClickListener(new Click(index));
        // Runs last, so it overrides the visibilities set above. Because jifen is fixed for the
        // adapter's lifetime, every row takes this branch or none does, and txt_fuhao never needs
        // restoring. Marks "300" show "300积分".
        if (jifen.equals("积分")) {
            hoder.txt_fuhao.setVisibility(View.GONE);
            hoder.pintuan.setVisibility(View.GONE);
            hoder.txt_coupons.setVisibility(View.GONE);
            hoder.txt_num.setVisibility(View.GONE);
            hoder.package_price.setText(list.get(index).getMarks() + "积分");
        }

        return convertView;
    }

    /**
     * Captures the row index and reads the list and adapter fields only when tapped.
     */
    private class Click implements View.OnClickListener {//这是一个点击事件

        int position;

        public Click(int position) {

            super();
            this.position = position;

        }

        @Override
        public void onClick(View view) {
            // Final so the asynchronous callback can add extras and start the activity with the
            // same Intent.
            final Intent intent = new Intent();
            intent.putExtra("spec_id", list.get(position).getSpec_id());
            intent.putExtra("price", list.get(position).getPrice());
            intent.putExtra("goodsId", list.get(position).getGoods_id());
            intent.putExtra("txt_yearcard", list.get(position).getSpec_name());
            intent.putExtra("isusr", isusr);
            intent.putExtra("isyear", 0);
            intent.putExtra("title", title);
            intent.putExtra("date", bean.getDate());
            intent.putExtra("place", bean.getPlace());

            intent.putExtra("adult_num", list.get(position).getAdult_num());
            intent.putExtra("child_num", list.get(position).getChild_num());
            intent.putExtra("isyouhuiquan", isyouhuiquan);
            intent.putExtra("jifencome", jifen);
            intent.putExtra("person", person);
            // A spec of the same goods skips the network request and goes straight to quantity
            // selection with the extras gathered above.
            if (goodsid.equals(list.get(position).getGoods_id())) {
                GOTO.execute((Activity) context, XuanZeShuLiangActivity.class, intent);
                return;
            }
            // The dialog is dismissed in both onError and onSuccess, so it closes on every
            // completed request.
            final CustomProgressDialog mCustomProgressDialog
                    = new CustomProgressDialog(context, "跳转中", R.anim.hei_loading);
            mCustomProgressDialog.show();

            // Asks the server for the item list of this spec_id; the request is tagged with this
            // listener.
            String url = "http://www.shop.example/index.php?app=postinfo&act=get_itemlist&spec_id="
                    + list.get(position).getSpec_id();
            ((GetRequest) OkHttpUtils.get(url).tag(this)).execute(new BeanCallBack<String>() {

                @Override
                public void onError(Call call, Response response, Exception e) {
                    ToastUtil.show(context, "网络中断，请稍后再试", 1);
                    mCustomProgressDialog.dismiss();
                }

                @Override
                public void onSuccess(String d, Call call, Response response) {
                    mCustomProgressDialog.dismiss();

                    // An object reply carrying "content" is a server message shown as a toast. An
                    // object reply without it ends here with no navigation.
                    try {
                        JSONObject json = new JSONObject(d);
                        if (json.has("content")) {
                            ToastUtil.show(context, json.getString("content"), 1);
                            return;
                        }
                    } catch (JSONException e2) {
                        // not a JSON object: the response is the list of dates for this spec
                        Gson gson = new Gson();
                        // A top-level JSON array makes the JSONObject constructor throw, so the
                        // array of dates is parsed here as SpecBean items.
                        ArrayList<SpecBean> datas = gson.fromJson(d, new TypeToken<List<SpecBean>>() {
                        }.getType());
                        // With exactly one date, the calendar is skipped: item_id is added, and
                        // "place" and "date" are replaced with prefixed texts, since putExtra
                        // overwrites existing keys.
                        if (datas.size() == 1) {
                            intent.putExtra("item_id", datas.get(0).getItem_id());
                            intent.putExtra("place", "活动地点：" + bean.getPlace());
                            intent.putExtra("date", "活动时间：" + datas.get(0).getDate());
                            GOTO.execute((Activity) context, XuanZeShuLiangActivity.class, intent);
                            return;
                        }
                        // With zero or several dates, the date picker opens without an item_id
                        // extra.
                        GOTO.execute((Activity) context, SampleTimesSquareActivity.class, intent);
                    }
                }
            });
        }
    }

    /**
     * Holds the row's views so the lookups happen once per inflated row.
     */
    private static class viewHoder {//这里定义了一个试图容器，我们把要绑定数据的视图放入容器里
        Button package_button;
        TextView package_name, package_price, txt_coupons, txt_num, txt_fuhao;
        ImageView pintuan;
        RelativeLayout rlr;
    }

}
