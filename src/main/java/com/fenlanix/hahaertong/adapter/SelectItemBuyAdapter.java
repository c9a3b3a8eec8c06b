/*
 * Fills each list row with one TicketsSpecBean's spec name and price, inflating the
 * select_item_buy_row layout only when the list supplies no recycled row to reuse.
 */
package com.fenlanix.hahaertong.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlanix.hahaertong.bean.TicketsSpecBean;
import com.fenlanix.hahaertong.ui.R;

import java.util.List;

public class SelectItemBuyAdapter extends ArrayAdapter<TicketsSpecBean> {
    LinearLayout view;
    Activity context;

    public SelectItemBuyAdapter(Activity context, List<TicketsSpecBean> objects) {
        super(context, 0, objects);
        this.context = context;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled row is reused as it is; both text fields are overwritten below, so no text
        // from the row's previous position survives.
        View rowView = view;
        if (view == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            rowView = inflater.inflate(R.layout.select_item_buy_row, null);
        }
        TicketsSpecBean bean = getItem(i);
        TextView spec_name = (TextView) rowView.findViewById(R.id.spec_name);
        spec_name.setText(bean.getSpecName());
        TextView price = (TextView) rowView.findViewById(R.id.price);
        price.setText(bean.getPrice());
        return rowView;
    }
}
