/*
 * Lists coupon codes (OrderSNBean) with the item name, the spec name and the code. A time line
 * below them depends on the status string. Status "0" shows a remaining-time badge, status "1"
 * shows the use time under "已使用", and every other status, "0" included, shows the expiration under
 * "过期". Rows are recycled through a CacheView kept in the view tag.
 */
package com.fenlanix.hahaertong.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenlanix.hahaertong.bean.OrderSNBean;
import com.fenlanix.hahaertong.ui.R;

import java.util.List;

public class OrderSNAdapter extends BaseAdapter {
    Activity context;
    int resourceId;
    private List<OrderSNBean> list;

    public OrderSNAdapter(Activity context, List list) {
        this.context = context;
        this.list = list;

    }

    @Override
    public int getCount() {
        // The list must be non-null; unlike OrderAdapter, there is no null guard here.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        // 我们为什么要这么做呢？因为当ListView要绘制每列时，都会调到getView。
        CacheView viewCache;
        // Only a fresh row is inflated and gets a new CacheView; a recycled row reuses the holder
        // from its tag.
        if (rowView == null) { // 如果rowView没有绘制过，再new一个
            rowView = context.getLayoutInflater().inflate(R.layout.ordersn_item, null);
            viewCache = new CacheView(rowView);
            rowView.setTag(viewCache); // 实现对象的整体保存与读取。
        } else {
            viewCache = (CacheView) rowView.getTag();
        }
        OrderSNBean bean = (OrderSNBean) getItem(position);
        // Name and spec are joined with a single space, e.g. "A" and "B" give "A B";
        // getOrderTeam() must be non-null.
        viewCache.itemName.setText(bean.getOrderTeam().getTeamName() + " " + bean.getOrderTeam().getSpecName());
        viewCache.couponSN.setText(bean.getCouponSn());
        // The badge is hidden again for every other status, so a recycled row that showed a
        // countdown does not keep it. The "\n" puts the remaining time on its own line.
        if (bean.getStatus().equals("0")) {
            viewCache.leftTime.setVisibility(View.VISIBLE);
            viewCache.leftTime.setText("距离过期\n" + bean.getLeftTime());
        } else {
            viewCache.leftTime.setVisibility(View.GONE);
        }
        // This check is independent of the one above. A status "0" coupon falls into the else
        // branch, so it shows both the countdown and "过期" with its expiration. Status "2" shows
        // only "过期" with the expiration.
        if (bean.getStatus().equals("1")) {
            viewCache.timeText.setText("已使用");
            viewCache.expiration.setText(bean.getUseTime());
        } else {
            viewCache.timeText.setText("过期");
            viewCache.expiration.setText(bean.getExpiration());
        }

        return rowView;
    }

    /**
     * Holds the row's TextViews so the lookups happen once per inflated row.
     */
    static class CacheView {
        private TextView couponSN, leftTime;
        private TextView timeText;
        public TextView itemName, expiration;

        CacheView(View view) {
            itemName = (TextView) view.findViewById(R.id.item_name);
            expiration = (TextView) view.findViewById(R.id.expiration);
            couponSN = (TextView) view.findViewById(R.id.coupon_sn);
            leftTime = (TextView) view.findViewById(R.id.left_time);
            timeText = (TextView) view.findViewById(R.id.time_text);
        }
    }

}
