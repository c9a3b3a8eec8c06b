/*
 * Binds a list of Shop_act entries, one row each, showing name, image, price, category and an age
 * range. A tap is handled by relOnclick, which reads the entry's type. "act" opens
 * ActivityActivity with the goods id. "kecheng" opens NearbysCourseXiangQingActivity with the shop
 * and goods ids plus the isnearbysxiangqing value given to the constructor. Any other type makes
 * the tap do nothing.
 */
package com.fenlanix.hahaertong.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenlanix.android.core.GOTO;
import com.fenlanix.hahaertong.modle.NearbysXiangQingModel;
import com.fenlanix.hahaertong.ui.ActivityActivity;
import com.fenlanix.hahaertong.ui.NearbysCourseXiangQingActivity;
import com.fenlanix.hahaertong.ui.R;

import java.util.List;

/**
 * 附近 更多展示adapter
 *
 */
public class NearbysGengDuoAdapter extends BaseAdapter{

    Activity context;
    private List<NearbysXiangQingModel.Shop_act> list;
    /**
     * Passed through unchanged to the course detail screen, and only for "kecheng" entries.
     */
    int isnearbysxiangqing=0;

    /**
     * Accepts a raw List and assigns it unchecked, so each element must be a Shop_act or a
     * ClassCastException occurs when a row reads it.
     */
    public NearbysGengDuoAdapter(Activity context,List list,int isnearbysxiangqing) {
        super();

        this.context = context;
        this.list=list;
        this.isnearbysxiangqing=isnearbysxiangqing;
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
        CacheView holder=null;
        LayoutInflater inflater = context.getLayoutInflater();

        // A holder is created once per inflated view and stored as its tag, so recycled views skip
        // the findViewById lookups.
        if (convertView==null) {
            convertView=inflater.inflate(R.layout.nearbysxiangqing_list_item,null);
            holder=new CacheView(convertView);
            convertView.setTag(holder);
        } else {
            holder=(CacheView) convertView.getTag();
        }
        // A new listener is built on each bind so the position it stores matches the row's current
        // position.
        holder.rel.setOnClickListener(new relOnclick(position));
        holder.shopName.setText(list.get(position).getGoods_name());
        // 连接网络请求图片


        ImageLoader.getInstance().displayImage(list.get(position).getDefault_image(), holder.img_title);
        holder.txt_price.setText("¥"+list.get(position).getPrice());
        holder.txt_shangqu.setText(list.get(position).getCate_name());

        // The age text is hidden only when min age is null; e.g. min 3 and max 6 give 3岁——6岁.
        if (list.get(position).getMin_age()==null) {
            holder.ji.setVisibility(View.GONE);

        }else{
            holder.ji.setVisibility(View.VISIBLE);
            holder.ji.setText(list.get(position).getMin_age()+"岁——"+list.get(position).getMax_age()+"岁");
        }

        return convertView;
    }

    private class CacheView
    {
        public RelativeLayout rel;
        public TextView shopName;
        public ImageView img_title;
        public TextView txt_shangqu;
        public TextView ji;
        public TextView txt_price;

        CacheView(View root)
        {
            shopName = (TextView) root.findViewById(R.id.shopName);
            img_title = (ImageView) root.findViewById(R.id.img_title);
            txt_shangqu = (TextView) root.findViewById(R.id.txt_shangqu);
            ji = (TextView) root.findViewById(R.id.ji);
            rel = (RelativeLayout) root.findViewById(R.id.rel);
            txt_price = (TextView) root.findViewById(R.id.txt_price);
        }
    }
    private class relOnclick implements View.OnClickListener{
        /**
         * Index into list captured at bind time and read again on click to fetch the entry.
         */
        int num;

        public relOnclick(int num) {
            super();
            this.num = num;
        }
        @Override
        public void onClick(View v) {
            if (list.get(num).getType().equals("act")) {
                Intent intent =new Intent();
                intent.putExtra("id", list.get(num).getGoods_id());
                GOTO.execute(context, ActivityActivity.class, intent);
            }else if(list.get(num).getType().equals("kecheng")){

                Intent intent=new Intent();
                intent.putExtra("shop_id", list.get(num).getShop_id());
                intent.putExtra("goods_id", list.get(num).getGoods_id());
                intent.putExtra("isnearbysxiangqing",isnearbysxiangqing);//区分是不是附近 更多界面进来的。
                GOTO.execute(context,NearbysCourseXiangQingActivity.class,intent);
            }
        }
    }
}
