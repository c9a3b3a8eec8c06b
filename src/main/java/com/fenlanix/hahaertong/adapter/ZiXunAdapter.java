/*
 * Lists ZiXunModle question records, each showing the asker's avatar and display name, the post
 * date, the question, the store name and an optional reply block. The display name falls back from
 * nick name to user name, and the reply block is hidden when there is no reply text. A holder
 * stored as each row's tag caches the seven looked-up views, so recycled rows skip the lookups.
 */
package com.fenlanix.hahaertong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenlanix.hahaertong.modle.ZiXunModle;
import com.fenlanix.hahaertong.ui.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ZiXunAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<ZiXunModle> list;

    public ZiXunAdapter(Context context, ArrayList<ZiXunModle> list) {
        super();
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The list must be non-null, since its size is read directly.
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
        viewHoder hoder = null;
        if (convertView == null) {
            hoder = new viewHoder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.zixun_activity_item, null);
            hoder.headerIcon = (ImageView) convertView
                    .findViewById(R.id.headerIcon);
            hoder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
            hoder.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
            hoder.txt_usercontent = (TextView) convertView
                    .findViewById(R.id.txt_usercontent);
            hoder.txt_storename = (TextView) convertView
                    .findViewById(R.id.txt_storename);
            hoder.txt_replycontent = (TextView) convertView
                    .findViewById(R.id.txt_replycontent);
            hoder.lrl = (LinearLayout) convertView.findViewById(R.id.lrl);
            convertView.setTag(hoder);
        } else {
            hoder = (viewHoder) convertView.getTag();
        }
        // The avatar loads asynchronously from the user_face address the model provides.
        ImageLoader.getInstance()
                .displayImage(list.get(position).getUser_face(),
                        hoder.headerIcon);
        // A new formatter is made for each row. It uses the device's default time zone, so the
        // same post can show a different day on devices set to other zones.
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd");
        // time_post is treated as seconds, and appending three zeros turns it into milliseconds as
        // text, so "1500000000" becomes 1500000000000. An empty value becomes "000" and parses as
        // 0, the start of the epoch. A null value becomes "null000", which makes parseLong throw.
        long yue = Long.parseLong(list.get(position).getTime_post() + "000");
        Date dateOld = new Date(yue); // 根据long型的毫秒数生成Date实体
        String timep = time.format(dateOld);

        hoder.txt_time.setText(timep);
        hoder.txt_usercontent.setText(list.get(position).getQuestion_content());
        hoder.txt_storename.setText(list.get(position).getStore_name());
        // A null or empty reply hides the reply layout. The reply text is still set below in both
        // cases, so a reused row never keeps an earlier reply behind the hidden layout.
        if ((list.get(position).getReply_content() == null || list.get(
                position).getReply_content().equals(""))) {
            hoder.lrl.setVisibility(View.GONE);
        } else {
            hoder.lrl.setVisibility(View.VISIBLE);
        }
        hoder.txt_replycontent.setText(list.get(position).getReply_content());
        String name;
        // A non-empty nick name wins; otherwise the user name is shown.
        if (list.get(position).getNick_name() == null
                || list.get(position).getNick_name().equals("")) {
            name = list.get(position).getUser_name();
        } else {
            name = list.get(position).getNick_name();
        }
        hoder.txt_name.setText(name);
        return convertView;
    }

    /**
     * Caches the seven views of one row; each inflated row carries its own instance as its tag.
     */
    private static class viewHoder {
        TextView txt_name;
        ImageView headerIcon;
        TextView txt_time;
        TextView txt_usercontent;
        TextView txt_storename;
        TextView txt_replycontent;
        LinearLayout lrl;
    }
}
