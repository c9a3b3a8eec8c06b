/*
 * Lists topic goods from ZuanTiModle.Data, each with its name, price text and an image loaded
 * through Universal Image Loader. Tapping either the pay button or the row opens ActivityActivity
 * with the goods id. Only the row tap also forwards use_coupon as isyouhuiquan, and only when that
 * value is non-null.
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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenlanix.android.core.GOTO;
import com.fenlanix.hahaertong.modle.ZuanTiModle;
import com.fenlanix.hahaertong.ui.ActivityActivity;
import com.fenlanix.hahaertong.ui.R;

import java.util.ArrayList;

public class ZhuanTiAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ZuanTiModle.Data> list;

    public ZhuanTiAdapter(Context context, ArrayList<ZuanTiModle.Data> list) {
        super();
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list is shown as an empty list.
        return list == null ? 0 : list.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        viewHoder hoder = null;
        if (convertView == null) {
            hoder = new viewHoder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.zhuanti_activity_item_item, null);
            hoder.txt_title = (TextView) convertView
                    .findViewById(R.id.txt_title);
            hoder.txt_price = (TextView) convertView
                    .findViewById(R.id.txt_price);
            hoder.btn_pay = (Button) convertView.findViewById(R.id.btn_pay);
            hoder.img_title = (ImageView) convertView
                    .findViewById(R.id.img_title);
            hoder.rel = (RelativeLayout) convertView.findViewById(R.id.rel);
            convertView.setTag(hoder);
        } else {
            hoder = (viewHoder) convertView.getTag();
        }

        hoder.txt_title.setText(list.get(position).getGoods_name());
        // The price must be non-null. Only the exact text "0.00" gets the free label; any other
        // text, even "0", is shown between a currency sign and a fixed suffix, so "25.00" becomes
        // ¥25.00 plus the suffix.
        if (list.get(position).getPrice().equals("0.00")) {
            hoder.txt_price.setText("免费");
        } else {
            hoder.txt_price.setText("¥" + list.get(position).getPrice() + "元起");
        }
        // The loader fills the holder's ImageView asynchronously from the goods image path joined
        // to a fixed host prefix.
        ImageLoader
                .getInstance()
                .displayImage("http://www.kidshop.example/" + list.get(position).getGoods_img(), hoder.img_title);
        // New listeners are created on each call and capture the final position, so a tap opens
        // the goods this row shows now rather than whatever the recycled view showed before.
        hoder.btn_pay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("id", list.get(position).getGoods_id());

                GOTO.execute((Activity) context, ActivityActivity.class, intent);
            }
        });
        hoder.rel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("id", list.get(position).getGoods_id());
                // The extra is added only when present, so the receiving activity sees no
                // isyouhuiquan extra at all when the model has no coupon value.
                if (list.get(position).getUse_coupon() != null) {
                    intent.putExtra("isyouhuiquan", list.get(position).getUse_coupon());
                }

                GOTO.execute((Activity) context, ActivityActivity.class, intent);
            }
        });
        return convertView;
    }

    /**
     * Holds the five views looked up once when a row is inflated and stored as that row's tag.
     */
    private static class viewHoder {
        TextView txt_title;
        TextView txt_price;
        Button btn_pay;
        ImageView img_title;
        RelativeLayout rel;
    }
}
