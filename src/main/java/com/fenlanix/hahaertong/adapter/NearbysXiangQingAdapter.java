/*
 * Renders a mixed list of Shop_act entries in three view types chosen by getItemViewType: plain
 * goods rows, group header rows and recommended-shop rows. Headers are ordinary list entries whose
 * goods name equals one of three fixed labels. Recommended-shop entries have a type ending in
 * tuijian. getView inflates and tags a matching holder for each type, then binds the row. Taps go
 * through relOnclick, which dispatches on the entry's type first and on a header's goods name
 * second. Its targets are the activity, course, shop-detail and "more" screens; the "more" screens
 * receive the model and title stored by the constructor.
 */
package com.fenlanix.hahaertong.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenlanix.android.core.GOTO;
import com.fenlanix.hahaertong.modle.NearbysXiangQingModel;
import com.fenlanix.hahaertong.ui.ActivityActivity;
import com.fenlanix.hahaertong.ui.NearbysCourseXiangQingActivity;
import com.fenlanix.hahaertong.ui.NearbysGengDuoActivity;
import com.fenlanix.hahaertong.ui.NearbysXiangQingActivity;
import com.fenlanix.hahaertong.ui.R;
import com.fenlanix.hahaertong.utils.CommonUtil;
import com.fenlanix.hahaertong.utils.DataCache;

import java.util.ArrayList;

/**
 * 附近商品详情展示
 *
 */
public class NearbysXiangQingAdapter extends BaseAdapter{

	Activity context;
	private ArrayList<NearbysXiangQingModel.Shop_act> list;
    NearbysXiangQingModel model;
    String title;
    /**
     * Header labels filled in the constructor; getItemViewType and relOnclick compare goods names
     * against these exact strings.
     */
    private ArrayList<String>groupkey=new ArrayList<String>();
    int isnearbysxiangqing = 0;

	public NearbysXiangQingAdapter(Activity context,ArrayList<NearbysXiangQingModel.Shop_act>list,NearbysXiangQingModel model,String title,int isnearbysxiangqing) {
		super();

		this.context = context;
		this.list=list;
        this.model=model;
        this.title=title;
        groupkey.add("活动");
        groupkey.add("课程/服务");
        groupkey.add("你可能还感兴趣");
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

    // 0: item, 1: group header, 2: recommended shop
    @Override
    public int getItemViewType(int position) {
        // The type check runs first, so a tuijian entry is a shop row even if its goods name
        // equals a header label. For example, type "tuijian" gives 2, type "act" with goods name
        // 活动 gives 1, and anything else gives 0.
        int isTrue=0;
        if (list.get(position).getType().endsWith("tuijian")) {
            isTrue=2;
        }else if (groupkey.contains(list.get(position).getGoods_name())) {
            isTrue =1;
        }

        return isTrue;
    }

    @Override
    public int getViewTypeCount() {
        // ListView requires every value from getItemViewType to lie in 0 to this count minus 1, so
        // adding a view type means raising this to match.
        return 3;
    }

    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
        int type=this.getItemViewType(position);
        CacheView holder=null;
        HolderView holder1=null;
        TuiView holder2=null;
        LayoutInflater inflater = context.getLayoutInflater();
        // ListView pools recycled views by view type, so a non-null convertView always comes from
        // the same type and its tag can be cast to that type's holder.
        if (convertView==null) {
            switch (type) {
                case 0:
                    convertView=inflater.inflate(R.layout.nearbysxiangqing_list_item,null);
                    holder=new CacheView(convertView);
                    convertView.setTag(holder);
                    break;
                case 1:
                    // Header holders are filled inline here, unlike the other two types, which use
                    // holder constructors.
                    convertView=inflater.inflate(R.layout.nearbysxiangqing_list_item2,parent,false);
                    holder1=new HolderView();
                    holder1.txt_genduo= (TextView) convertView.findViewById(R.id.txt_genduo);
                    holder1.shopName= (TextView) convertView.findViewById(R.id.shopName);
                    holder1.img_gengduo= (ImageView) convertView.findViewById(R.id.img_gengduo);

                    convertView.setTag(holder1);
                    break;
                case 2:
                    convertView=inflater.inflate(R.layout.list_course_listview,parent,false);
                    holder2=new TuiView(convertView);
                    convertView.setTag(holder2);
                    break;
            }
        } else {
            switch (type) {
                case 0:
                    holder=(CacheView) convertView.getTag();
                    break;
                case 1:
                    holder1= (HolderView) convertView.getTag();
                    break;
                case 2:
                    holder2= (TuiView) convertView.getTag();
                    break;
            }
        }
        switch (type) {
            case 0:
                holder.rel.setOnClickListener(new relOnclick(position));
                holder.shopName.setText(list.get(position).getGoods_name());
                // 连接网络请求图片

                ImageLoader.getInstance().displayImage(list.get(position).getDefault_image(), holder.img_title);
                holder.txt_price.setText("¥"+list.get(position).getPrice());
                holder.txt_shangqu.setText(list.get(position).getCate_name());
                // Unlike the plain goods rows, the age range here is always shown, even when
                // either bound is null.
                holder.ji.setText(list.get(position).getMin_age()+"岁—" + list.get(position).getMax_age()+"岁");

                break;
            case 1:
                holder1.shopName.setText(list.get(position).getGoods_name());

                // An isnum of "0" marks a header with nothing more to show. Its listener is
                // cleared and the view made non-clickable, so a recycled clickable header keeps no
                // stale handler. The 你可能还感兴趣 header still shows a fixed label in place of the more
                // link.
                if (list.get(position).getIsnum().equals("0")) {
                    convertView.setOnClickListener(null);
                    convertView.setClickable(false);
                    holder1.img_gengduo.setVisibility(View.GONE);
                    holder1.txt_genduo.setVisibility(View.GONE);
                    if (list.get(position).getGoods_name().equals("你可能还感兴趣")) {
                        holder1.txt_genduo.setVisibility(View.VISIBLE);
                        holder1.img_gengduo.setVisibility(View.GONE);
                        holder1.txt_genduo.setText("推广");
                    }
                } else {
                    // Any other isnum shows the more text and arrow and makes the whole header
                    // open the more screen through relOnclick.
                    holder1.txt_genduo.setVisibility(View.VISIBLE);
                    holder1.txt_genduo.setText("查看更多");
                    holder1.img_gengduo.setVisibility(View.VISIBLE);
                    convertView.setOnClickListener(new relOnclick(position));
                }
                break;
            case 2:
                NearbysXiangQingModel.Shop_act item = list.get(position);
                holder2.shopName.setText(item.getStore_name()+"("+item.getShop_name()+")");
                // avgsort is parsed, halved and truncated: 9.0 gives 4 stars and 7.5 gives 3; a
                // non-numeric string throws NumberFormatException.
                float shu=Float.parseFloat(item.getAvgsort());
                int rating=(int)(shu/2);
                holder2.ratingbarId.setRating(rating);
                holder2.txt_shangqu.setText(item.getRegion_name());

                holder2.ji.setText(item.getCate_name());
                ImageLoader.getInstance().displayImage(item.getDefault_image(), holder2.img_title);
                // Distance is computed only when DataCache.location is set. It runs from the
                // cached longitude and latitude to the shop's map_lng and map_lat, parsed as
                // doubles and then formatted by parseDistance.
                if(DataCache.location!=null){
                Double juli = CommonUtil.getDistance(
                        DataCache.location.getLongitude(),
                        DataCache.location.getLatitude(),
                        Double.parseDouble(item.getMap_lng()),
                        Double.parseDouble(item.getMap_lat()));//计算距离
                String faraway = CommonUtil.parseDistance(juli);
                    holder2.txt_juli.setText(faraway);
                }
                // The whole row is clickable; relOnclick sends tuijian entries to the shop detail
                // screen using the shop id.
                convertView.setOnClickListener(new relOnclick(position));
                break;
        }
		return convertView;
	}

    /**
     * Holder for type 0 goods rows, built from the same layout the "more" list adapter uses.
     */
    private static class CacheView {
        public RelativeLayout rel;
        public TextView shopName;
        public ImageView img_title;
        public TextView txt_shangqu;
        public TextView ji;
        public TextView txt_price;

        CacheView(View root) {
            shopName = (TextView) root.findViewById(R.id.shopName);
            img_title = (ImageView) root.findViewById(R.id.img_title);
            txt_shangqu = (TextView) root.findViewById(R.id.txt_shangqu);
            ji = (TextView) root.findViewById(R.id.ji);
            rel = (RelativeLayout) root.findViewById(R.id.rel);
            txt_price = (TextView) root.findViewById(R.id.txt_price);
        }
    }

    /**
     * Holder for type 1 group headers: the label plus the more text and arrow.
     */
    private static class HolderView {
        TextView shopName;
        TextView txt_genduo;
        ImageView img_gengduo;
    }

    /**
     * Holder for type 2 recommended-shop rows, including the rating bar and distance text.
     */
    private static class TuiView {
        public ImageView img_title;
        public RatingBar ratingbarId;
        public TextView shopName;
        public TextView txt_shangqu;
        public TextView ji;
        public TextView txt_juli;

        TuiView(View root) {
            shopName = (TextView) root.findViewById(R.id.shopName);
            ratingbarId = (RatingBar) root.findViewById(R.id.ratingbarId);
            img_title = (ImageView) root.findViewById(R.id.img_title);
            txt_shangqu = (TextView) root.findViewById(R.id.txt_shangqu);
            ji = (TextView) root.findViewById(R.id.ji);
            txt_juli= (TextView) root.findViewById(R.id.txt_juli);
        }
    }

    private class relOnclick implements View.OnClickListener {
        int num;

        public relOnclick(int num) {
            super();
            this.num = num;
        }

        @Override
        public void onClick(View v) {
            // Type checks come first, so the header-name branches are reached only when an entry's
            // type is none of act, kecheng or tuijian.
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
            }else if (list.get(num).getType().equals("tuijian")) {
                Intent intent=new Intent();
                intent.putExtra("id",list.get(num).getShop_id());
                GOTO.execute(context,NearbysXiangQingActivity.class,intent);

            }else if(list.get(num).getGoods_name().equals("活动")){
                Intent intent=new Intent();
                intent.putExtra("gengduo",model);
                intent.putExtra("title",title);
                intent.putExtra("type","act");
                GOTO.execute(context,NearbysGengDuoActivity.class,intent);
            }else if (list.get(num).getGoods_name().equals("课程/服务")) {
                Intent intent=new Intent();
                intent.putExtra("gengduo",model);
                intent.putExtra("title",title);
                intent.putExtra("type","kecheng");
                intent.putExtra("isnearbysxiangqing",isnearbysxiangqing);
                GOTO.execute(context,NearbysGengDuoActivity.class,intent);
            }
        }
    }

}
