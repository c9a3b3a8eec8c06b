/*
 * Shows a row of title strings and marks the one at index num (passed in as xuanzeId) by giving
 * its text and bottom bar a fixed highlight colour and making the second bar visible. Every other
 * cell gets back the text colours and bottom background captured from the layout when its view was
 * first inflated, so a recycled cell drops any earlier highlight.
 */
package com.fenlanix.hahaertong.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenlanix.hahaertong.ui.R;

import java.util.List;

public class TitleGridAdapter extends BaseAdapter {
    private final List<String> list;
    private final Activity context;
    /**
     * Index of the highlighted title, set only in the constructor. A value outside 0 to count-1
     * highlights nothing.
     */
    int num = 0;

    public TitleGridAdapter(Activity context, List<String> list, int xuanzeId) {
        this.context = context;
        this.list = list;
        this.num = xuanzeId;

    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int ids) {
        return ids;
    }

    @Override
    public View getView(final int ids, View convertView, ViewGroup arg2) {
        viewHoder hoder = null;
        if (convertView == null) {
            hoder = new viewHoder();
            convertView = LayoutInflater.from(context).inflate(R.layout.shouye_grid_title, null);
            hoder.textView = (TextView) convertView.findViewById(R.id.text);
            hoder.bottom = (TextView) convertView.findViewById(R.id.bottom);
            hoder.bottom1 = (TextView) convertView.findViewById(R.id.bottom1);
            // The layout's own colours and background are saved before any highlight is applied,
            // so they can be put back when this view is reused for an unselected title.
            hoder.textColors = hoder.textView.getTextColors();
            hoder.bottomBackground = hoder.bottom.getBackground();
            convertView.setTag(hoder);
        } else {
            hoder = (viewHoder) convertView.getTag();
        }

        // highlight the selected title
        if (ids == num) {
            hoder.bottom1.setVisibility(View.VISIBLE);
            hoder.textView.setTextColor(Color.parseColor("#4fc3f7"));
            hoder.bottom.setBackgroundColor(Color.parseColor("#4fc3f7"));
        } else {
            hoder.bottom1.setVisibility(View.GONE);
            hoder.textView.setTextColor(hoder.textColors);
            // Puts back the saved drawable, replacing the solid colour set when this cell last
            // showed the selected title.
            hoder.bottom.setBackgroundDrawable(hoder.bottomBackground);
        }
        hoder.textView.setText(list.get(ids));


        return convertView;
    }

    private static class viewHoder {
        TextView textView;
        TextView bottom;
        TextView bottom1;
        ColorStateList textColors;
        Drawable bottomBackground;
    }

}
