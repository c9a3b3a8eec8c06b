/*
 * Lists year-card options from YearCardScpeModel, each with a name, price, detail line and buy
 * button, and opens XuanZeShuLiangActivity when the row or the button is tapped. The goods id,
 * isusr flag and isyouhuiquan value from the constructor are the same for every row. They go into
 * the launch intent together with the tapped card's id, amount, name and valid days. Click stores
 * only the row position and reads the card from list at tap time, so the list must still hold that
 * entry then.
 */
package com.fenlanix.hahaertong.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlanix.android.core.GOTO;
import com.fenlanix.hahaertong.bean.ActivityBean;
import com.fenlanix.hahaertong.modle.YearCardScpeModel;
import com.fenlanix.hahaertong.ui.R;
import com.fenlanix.hahaertong.ui.XuanZeShuLiangActivity;

import java.util.ArrayList;

public class YearCardAdapter extends BaseAdapter {
    private final ArrayList<YearCardScpeModel> list;
    Context context;
    String goods_id;
    boolean isusr;
    String title;
    ActivityBean bean;
    String isyouhuiquan;

    public YearCardAdapter(Context context, ArrayList<YearCardScpeModel> list, boolean isusr, String goods_id, String title, ActivityBean bean, String isyouhuiquan) {
        super();
        this.context = context;
        this.list = list;
        this.goods_id = goods_id;
        this.isusr = isusr;
        this.title = title;
        this.bean = bean;
        this.isyouhuiquan = isyouhuiquan;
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
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        viewHoder hoder = null;
        if (convertView == null) {
            hoder = new viewHoder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.activity_yearcard_item, null);
            hoder.package_name = (TextView) convertView
                    .findViewById(R.id.package_name);
            hoder.package_price = (TextView) convertView
                    .findViewById(R.id.package_price);
            hoder.rlr = (RelativeLayout) convertView.findViewById(R.id.rlr);
            hoder.pintuan = (ImageView) convertView.findViewById(R.id.pintuan);
            hoder.txt_chakan = (TextView) convertView.findViewById(R.id.txt_chakan);
            hoder.package_button = (Button) convertView
                    .findViewById(R.id.package_button);
            convertView.setTag(hoder);
        } else {
            hoder = (viewHoder) convertView.getTag();
        }


        // Colour, visibility and the pintuan icon are reset on every call, so recycled rows look
        // the same whatever they showed before.
        hoder.txt_chakan.setTextColor(context.getResources().getColor(R.color.dis_color));
        hoder.txt_chakan.setVisibility(View.VISIBLE);
        hoder.txt_chakan.setText(list.get(position).getDetail());
        hoder.pintuan.setVisibility(View.GONE);
        hoder.package_name.setText(list.get(position).getCard_name());
        // getAmount must hold a plain whole-number string such as "99", which is shown as 99. Text
        // with a decimal point, or empty text, makes parseInt throw NumberFormatException.
        hoder.package_price.setText(Integer.parseInt(list.get(position)
                .getAmount()) + "" + "");

        // Row and button share the same action. Each call creates new listeners bound to the
        // current position, replacing the ones left from the row's previous use.
        hoder.rlr.setOnClickListener(new Click(position));
        hoder.package_button.setText("立即购买");
        hoder.package_button.setOnClickListener(new Click(position));


        return convertView;
    }


    /**
     * Builds the intent for the card at the stored position and starts the quantity screen with
     * it.
     */
    private class Click implements View.OnClickListener {
        int position;

        public Click(int position) {
            super();
            this.position = position;
        }

        @Override
        public void onClick(View v) {

            Intent intent = new Intent();
            intent.putExtra("spec_id", list.get(position).getCard_id());
            intent.putExtra("price", list.get(position).getAmount());
            intent.putExtra("goodsId", goods_id);
            intent.putExtra("isusr", isusr);
            // isyear is sent as the int 1, while the adult and child counts are the strings "0",
            // so the receiver has to read each one with the matching getter type.
            intent.putExtra("isyear", 1);
            intent.putExtra("txt_yearcard", list.get(position).getCard_name());
            intent.putExtra("title", list.get(position).getCard_name());
            intent.putExtra("adult_num", "0");
            intent.putExtra("child_num", "0");
            intent.putExtra("date", "");
            // place holds a fixed label around getValid_time, which is read as a count of days.
            intent.putExtra("place", "有效期：" + list.get(position).getValid_time() + "天");
            // This second put under the same key replaces the card name stored a few lines
            // earlier. The intent therefore carries the fixed prompt text under txt_yearcard, and
            // the card name still travels under title.
            intent.putExtra("txt_yearcard", "请选择数量");
            intent.putExtra("isyouhuiquan", isyouhuiquan);
            // The cast requires the adapter to be built with an Activity as its context, not an
            // application context.
            GOTO.execute((Activity) context, XuanZeShuLiangActivity.class, intent);
        }

    }

    private static class viewHoder {
        RelativeLayout rlr;
        TextView package_name;
        TextView package_price;
        ImageView pintuan;
        TextView txt_chakan;
        Button package_button;
    }

}
