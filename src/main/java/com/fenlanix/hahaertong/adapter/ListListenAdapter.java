/*
 * Binds ListenBean entries into list_listen_listview rows. Each bean writes its own fields into
 * the row through toView, while the adapter loads the default image using the shared ImageConfig
 * options and first-display listener. The list can be replaced through setList.
 */
package com.fenlanix.hahaertong.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenlanix.hahaertong.bean.ListenBean;
import com.fenlanix.hahaertong.ui.R;
import com.fenlanix.hahaertong.utils.ImageConfig;

import java.util.List;

/**
 * 边听边学列表的适配器
 */
public class ListListenAdapter extends BaseAdapter {
    List<ListenBean> list;
    Activity context;

    public ListListenAdapter(Activity context, List list) {
        this.list = list;
        this.context = context;
    }

    public List<ListenBean> getList() {
        return list;
    }

    /**
     * Only swaps the reference; the adapter does not notify the view here.
     */
    public void setList(List<ListenBean> list) {
        this.list = list;
    }

    /**
     * Requires a non-null list; unlike the other adapters there is no null guard.
     */
    public int getCount() {
        return list.size();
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
            convertView = context.getLayoutInflater().inflate(R.layout.list_listen_listview, null);
            cacheView = new CacheView(convertView);
            convertView.setTag(cacheView);
        }else{
            cacheView = (CacheView)convertView.getTag();
        }
        ListenBean bean = list.get(position);
        bean.toView(convertView);
        ImageLoader loader = ImageLoader.getInstance();
        // The image load is started on every bind, so a recycled row's ImageView is pointed at the
        // current bean's image.
        loader.displayImage(bean.getDefaultImage(), cacheView.defaultImage, ImageConfig.radio10Options, ImageConfig.animateFirstListener);
        return convertView;
    }
    private static class CacheView {
        ImageView defaultImage;
        CacheView(View root) {
            defaultImage = (ImageView)root.findViewById(R.id.defaultImage);
        }
    }
}
