/*
 * Renders ItemBean names as cells whose background and text colour follow each bean's selected
 * flag, and moves that flag to the cell the user taps. The click handler reports the tapped bean
 * to the supplied callback, clears the flag on the bean remembered in currentBean, sets it on the
 * tapped bean and calls notifyDataSetChanged, so every visible cell is drawn again with the new
 * state.
 */
package com.fenlanix.hahaertong.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenlanix.hahaertong.bean.ItemBean;
import com.fenlanix.hahaertong.ui.R;

import java.util.List;

public class ShowTimeAdapter extends BaseAdapter {

    List<ItemBean> list;
    Activity context;

    OnShowTimeItemClick mOnGridItemClick;

    public interface OnShowTimeItemClick {
        public void click(ItemBean bean);
    }

    /**
     * Last bean seen as selected, either while drawing or on a tap; the click handler clears its
     * flag before marking the new one. It stays null until a selected bean is drawn or a cell is
     * tapped.
     */
    ItemBean currentBean;

    public ShowTimeAdapter(Activity context, List<ItemBean> list,
                           OnShowTimeItemClick onShowTimeItemClick) {
        super();
        this.mOnGridItemClick = onShowTimeItemClick;
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int arg0) {
        return list.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int arg0, View view, ViewGroup arg2) {
        View rowView = view;
        if (view == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            rowView = inflater.inflate(R.layout.show_time_item, null);
        }
        TextView text = (TextView) rowView.findViewById(R.id.text);
        final ItemBean bean = list.get(arg0);
        // A null name shows as empty text, and such a cell also ignores taps, because the click
        // handler tests the same null.
        text.setText(bean.getName() == null ? "" : bean.getName());
        if (bean.isSelected()) {
            // Remembering the bean while drawing lets the first tap deselect a bean that was
            // already marked in the list before any click.
            currentBean = bean;
            rowView.setBackgroundResource(R.xml.item_border_radius_10_hover);
            text.setTextColor(Color.parseColor("#FFFFFF"));
        } else {
            rowView.setBackgroundResource(R.xml.item_border_radius_10_selector);
            text.setTextColor(Color.parseColor("#333333"));
        }
        rowView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Taps on a cell whose name is null do nothing: the callback is not called and the
                // selection does not move.
                if (bean.getName() != null) {
                    // The callback runs before the flags move, so while it runs the previous bean
                    // is still marked selected.
                    mOnGridItemClick.click(bean);
                    if (currentBean != null)
                        currentBean.setSelected(false);
                    currentBean = bean;
                    bean.setSelected(true);
                    // Only flags changed, so a redraw is needed; getView then gives the old cell
                    // its normal background and colour and the new cell the hover look.
                    notifyDataSetChanged();
                }

            }
        });
        return rowView;
    }
}
