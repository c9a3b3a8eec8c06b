/*
 * Grid adapter for RecordDataBean items. It inflates record_grid_item, fills the row through
 * UIViewUtil.toView and loads the author's avatar into headerIcon. ArrayAdapter holds the list, so
 * getItem reads from it and each item is cast to RecordDataBean.
 */
package com.fenlanix.hahaertong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenlanix.android.anotation.UIViewUtil;
import com.fenlanix.hahaertong.bean.RecordDataBean;
import com.fenlanix.hahaertong.ui.R;
import com.fenlanix.hahaertong.utils.CommonUtil;

import java.util.List;

public class RecordGridAdapter extends ArrayAdapter{
    private LayoutInflater mInflater;
    public RecordGridAdapter(Context context,List objects) {
        super(context, R.layout.record_grid_item,objects);
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Inflating against the parent with attachToRoot false applies the parent's layout params
        // but leaves attaching to the grid. Recycled views skip inflation.
        if(view == null){
            view = mInflater.inflate(R.layout.record_grid_item,parent, false);
        }
        RecordDataBean bean = (RecordDataBean) getItem(position);
        UIViewUtil.toView(view,bean);
        ImageView imageView = (ImageView) view.findViewById(R.id.headerIcon);
        // The avatar URL is built from the item's user id at the "middle" size.
        String face = CommonUtil.get_face(bean.getUserId(),"middle");
        ImageLoader.getInstance().displayImage(face, imageView);
        return view;
    }
}
