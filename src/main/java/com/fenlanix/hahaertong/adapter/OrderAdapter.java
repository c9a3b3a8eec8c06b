/*
 * Binds a list of OrderBean entries to order rows. Each row shows the team name, the total amount,
 * the place, the session date and time, and the team image, which is loaded through the shared
 * ImageLoader. Row views are recycled: the child views are looked up once and kept in a CacheView
 * stored in the view's tag. The status string picks the action label: "等待付款" gives a white "去付款"
 * on one background, and any other status gives a grey "查看订单" on another.
 */
package com.fenlanix.hahaertong.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenlanix.hahaertong.bean.OrderBean;
import com.fenlanix.hahaertong.ui.R;

import java.util.List;

public class OrderAdapter extends BaseAdapter {
    /**
     * Holds the caller's list by reference, so the caller's changes show up once the adapter is
     * told its data changed; the elements are cast to OrderBean in getView.
     */
    private final List<OrderBean> list;
    Activity context;
    int resourceId;
    /**
     * Uses the process-wide ImageLoader singleton, so images load with whatever configuration that
     * instance already has.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Takes a raw List, so the element type is not checked here; a non-OrderBean element fails
     * only when its row is cast in getView.
     */
    public OrderAdapter(Activity context, List list) {
        this.context = context;
        this.list = list;

    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so the ListView stays empty instead of throwing.
        return list != null ? list.size() : 0;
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
    public View getView(final int position, View view, ViewGroup parent) {
        CacheView hoder;
        // Inflation and view lookups happen only for a fresh row; a recycled row reuses the holder
        // from its tag.
        if (view == null) {
            hoder = new CacheView();
            // Inflated with a null parent, so the layout_* attributes on the layout's root are not
            // applied by the ListView.
            view = LayoutInflater.from(context).inflate(R.layout.payment_tickets_activity_list, null);
            hoder.price = (TextView) view.findViewById(R.id.price);
            hoder.txt_title = (TextView) view.findViewById(R.id.txt_title);
            hoder.changci = (TextView) view.findViewById(R.id.changci);
            hoder.address = (TextView) view.findViewById(R.id.address);
            hoder.img_title = (ImageView) view.findViewById(R.id.img_title);
            hoder.txt_qufukuan = (TextView) view.findViewById(R.id.txt_qufukuan);
            hoder.lrl_dianji = (RelativeLayout) view.findViewById(R.id.lrl_dianji);
            view.setTag(hoder);
        } else {
            hoder = (CacheView) view.getTag();
        }
        OrderBean bean = (OrderBean) getItem(position);
        // getOrderTeam() must be non-null; it is also read again for the image URL below.
        hoder.txt_title.setText(bean.getOrderTeam().getTeamName());
        hoder.price.setText("总价：¥" + bean.getOrderAmount());
        hoder.address.setText("地点：" + bean.getShow_place());
        hoder.changci.setText("场次：" + bean.getTeam_date() + " " + bean.getChangci());

        // Both branches set the text, color and background, so a recycled row never keeps the
        // previous row's styling. The status is compared by exact string and must be non-null.
        if (bean.getStatus().equals("等待付款")) {
            hoder.txt_qufukuan.setText("去付款");
            hoder.txt_qufukuan.setTextColor(Color.parseColor("#ffffff"));
            hoder.txt_qufukuan.setBackgroundResource(R.drawable.recharge3);
        } else {
            hoder.txt_qufukuan.setText("查看订单");
            hoder.txt_qufukuan.setTextColor(Color.parseColor("#666666"));
            hoder.txt_qufukuan.setBackgroundResource(R.drawable.recharge4);
        }
        // Loads the image asynchronously into this row's ImageView, which may be a recycled view.
        imageLoader.displayImage(bean.getOrderTeam().getTeamImage(), hoder.img_title);
        return view;
    }


    /**
     * Holds the row's child views so that findViewById runs only once per inflated row.
     */
    private static class CacheView { //缓存以优化性能
        RelativeLayout ret_details, lrl_dianji;
        TextView txt_title, address, changci, price, txt_qufukuan;
        ImageView img_title;

    }

}
