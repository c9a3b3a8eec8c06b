/*
 * Shows topic rows where position 0 is a large image item and later positions are compact items
 * with a comment count. Every call inflates a fresh row and ignores convertView, so the two
 * layouts never get mixed through recycling. The image path and the CacheView setup both depend on
 * whether the position is 0.
 */
package com.fenlanix.hahaertong.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenlanix.hahaertong.bean.TopicBean;
import com.fenlanix.hahaertong.ui.R;
import com.fenlanix.hahaertong.utils.CommonUtil;
import com.fenlanix.hahaertong.utils.ImageConfig;

import java.util.List;

/**
 * 首页顶部话题的适配器
 */
public class ListTopicAdapter extends BaseAdapter {

	int resourceId;
    ImageLoader imageLoader = ImageLoader.getInstance();
	Activity context;
	private final List<TopicBean> list;
	public ListTopicAdapter(Activity context, List<TopicBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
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
        LayoutInflater inflater = context.getLayoutInflater();
        View rowView;
        // Choosing the layout by position works only because no view is reused.
        if(position==0){
            rowView = inflater.inflate(R.layout.list_topic_image_item, null);
        }else{
            rowView = inflater.inflate(R.layout.list_topic_item, null);
        }
        CacheView cacheView = new CacheView(rowView, position>0);
        rowView.setTag(cacheView);
        TopicBean item = (TopicBean)getItem(position);
        String imageUrl = "http://www.kidsevents.example/";
        // Row 0 uses the R cover path and other rows the S cover path, each appended to the host
        // prefix.
        imageUrl += position==0 ? item.getRcoverPath() : item.getScoverpath();
        imageLoader.displayImage(imageUrl, cacheView.thumb, ImageConfig.options, ImageConfig.animateFirstListener);
        // Titles are cut with CommonUtil.subString at a limit of 28.
        cacheView.title.setText(CommonUtil.subString(item.getTitle(), 28));
        if(position>0){
            cacheView.comments.setText("评论  " + item.getComments());
        }

		return rowView;
	}
	static class CacheView {
		public TextView title,comments;
		public ImageView thumb;

        /**
         * Only compact rows have a comment view. On the image row the title's background alpha is
         * set to 140 of 255, about 55% opaque, so the image shows through. That title must have a
         * background, or getBackground returns null and the call throws.
         */
        CacheView(View root, boolean hasComments){
            title = (TextView)root.findViewById(R.id.title);
            thumb = (ImageView)root.findViewById(R.id.thumb);
            if(hasComments){
                comments = (TextView)root.findViewById(R.id.comments);
            }else{
                title.getBackground().setAlpha(140);
            }
		}
	}

}
