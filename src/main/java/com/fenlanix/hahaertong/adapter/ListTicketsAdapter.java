/*
 * Binds TicketsBean entries into list_tickets_listview rows. Each bean fills the row through
 * toView, then the adapter re-sets the price with a smaller first character and loads the default
 * image. The row's views are cached in a CacheView tag so recycled rows skip the lookups.
 */
package com.fenlanix.hahaertong.adapter;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenlanix.hahaertong.bean.TicketsBean;
import com.fenlanix.hahaertong.ui.R;
import com.fenlanix.hahaertong.utils.ImageConfig;

import java.util.List;

/**
 * 门票的列表页面的适配器
 */
public class ListTicketsAdapter extends BaseAdapter {
    List<TicketsBean> list;
    Activity context;

    public ListTicketsAdapter(Activity context, List list) {
        this.list = list;
        this.context = context;
    }

    public int getCount() {
        // A null list gives zero rows.
        return list!=null?list.size():0;
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CacheView cacheView = null;
        if(convertView==null){
            convertView = context.getLayoutInflater().inflate(R.layout.list_tickets_listview, null);
            cacheView = new CacheView(convertView);
            convertView.setTag(cacheView);
        }else{
            cacheView = (CacheView)convertView.getTag();
        }
        TicketsBean bean = list.get(position);
        bean.toView(convertView);
        // The span covers only the first character, which gets a fixed 13dp size while the rest
        // keeps the TextView's size; for a price written "¥58", only "¥" would shrink. The price
        // must have at least one character, or setSpan throws.
        Spannable WordtoSpan = new SpannableString(bean.getPrice());
        WordtoSpan.setSpan(new AbsoluteSizeSpan(13, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);   //括号内参数：（大小，是否为dip）
        // Runs after toView, so this styled text replaces whatever the bean set in the price view.
        cacheView.price.setText(WordtoSpan);
        ImageLoader loader = ImageLoader.getInstance();
        loader.displayImage(bean.getDefaultImage(), cacheView.defaultImage, ImageConfig.animateFirstListener);
        return convertView;
    }
    /**
     * Replaces the list without notifying; the caller decides when to refresh.
     */
    public void setList(List<TicketsBean> list) {
        this.list = list;
    }

    private static class CacheView {
        TextView price;
        ImageView defaultImage;
        CacheView(View root) {
            price = (TextView)root.findViewById(R.id.price);
            defaultImage = (ImageView)root.findViewById(R.id.defaultImage);
        }
    }


}
