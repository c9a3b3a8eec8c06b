/*
 * Lists EditModel entries, showing each one's child name and type in the xuanze_item layout, with
 * a view holder so recycled rows skip the view lookups.
 */
package com.fenlanix.hahaertong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenlanix.hahaertong.modle.EditModel;
import com.fenlanix.hahaertong.ui.R;

import java.util.ArrayList;

public class XuanZeAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<EditModel> list;

    public XuanZeAdapter(Context context, ArrayList<EditModel> list) {
        super();
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The list must be non-null, since size is called on it directly.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        viewHoder hoder = null;
        // On a row's first use, both text views are looked up once and kept in a holder stored as
        // the view's tag.
        if (convertView == null) {
            hoder = new viewHoder();
            convertView = LayoutInflater.from(context).inflate(R.layout.xuanze_item, null);
            hoder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
            hoder.txt_type = (TextView) convertView.findViewById(R.id.type);
            convertView.setTag(hoder);
        } else {
            hoder = (viewHoder) convertView.getTag();
        }

        // Both fields are set on every call, so a reused row never keeps the previous entry's
        // text.
        hoder.txt_name.setText(list.get(position).getChild_name());
        hoder.txt_type.setText(list.get(position).getType());


        return convertView;
    }

    /**
     * Caches the two text views of one row; each inflated row carries its own instance as its tag.
     */
    private static class viewHoder {

        TextView txt_name;
        TextView txt_type;

    }

}
