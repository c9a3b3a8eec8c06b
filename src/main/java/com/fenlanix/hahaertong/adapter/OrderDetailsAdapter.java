/*
 * Renders one detail block per traveler (EditModel) of an order. Each block shows a numbered
 * heading, four fixed fields (name, ID number, birth date, phone) and up to eight custom fields.
 * Each field section is hidden when the entry's value is null. For custom fields, the label comes
 * from the OrderModel's getFieldN and the value from the entry's getFieldN with the same number,
 * so the two objects are paired field by field. Every row is inflated fresh, and its child views
 * are written into adapter fields that are overwritten on each call.
 */
package com.fenlanix.hahaertong.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlanix.hahaertong.modle.EditModel;
import com.fenlanix.hahaertong.modle.OrderModel;
import com.fenlanix.hahaertong.ui.R;

import java.util.ArrayList;

public class OrderDetailsAdapter extends BaseAdapter {
    /**
     * Must be non-null: getCount calls size() on it directly.
     */
    private ArrayList<EditModel> list;
    private Context context;
    /**
     * Supplies the labels of the custom fields. Any of its getField1 to getField8 is read only
     * when the current entry has a non-null value for that field.
     */
    OrderModel model;


    public OrderDetailsAdapter(Context context, ArrayList<EditModel> list, OrderModel model) {
        this.context = context;
        this.list = list;
        this.model = model;
    }

    @Override
    public int getCount() {
        // The row count equals the number of travelers; an empty list shows no rows.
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

    /**
     * Lint's ViewHolder warning is suppressed because this method ignores convertView and inflates
     * every time.
     */
    @SuppressLint("ViewHolder")
    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        // A newly inflated view starts with every section visible, so the code below only ever
        // hides sections and never has to make one visible again.
        convertView = LayoutInflater.from(context).inflate(R.layout.orderdetails_item, null);
        // These lookups assign instance fields rather than locals. They refer to the current row
        // only until the next getView call replaces them, so no other method can rely on them.
        num = (TextView) convertView.findViewById(R.id.num);
        edt_name = (TextView) convertView.findViewById(R.id.edt_name);
        txt_name = (TextView) convertView.findViewById(R.id.txt_name);
        lrl_name = (RelativeLayout) convertView.findViewById(R.id.lrl_name);
        lrl_card = (RelativeLayout) convertView.findViewById(R.id.lrl_card);
        edt_card = (TextView) convertView.findViewById(R.id.edt_card);
        txt_card = (TextView) convertView.findViewById(R.id.txt_card);
        edt_time = (TextView) convertView.findViewById(R.id.edt_time);
        txt_time = (TextView) convertView.findViewById(R.id.txt_time);
        lrl_time = (RelativeLayout) convertView.findViewById(R.id.lrl_time);
        edt_num = (TextView) convertView.findViewById(R.id.edt_num);
        txt_num = (TextView) convertView.findViewById(R.id.txt_num);
        lrl_num = (RelativeLayout) convertView.findViewById(R.id.lrl_num);
        edt_che = (TextView) convertView.findViewById(R.id.edt_che);
        txt_che = (TextView) convertView.findViewById(R.id.txt_che);
        lrl_che = (RelativeLayout) convertView.findViewById(R.id.lrl_che);
        edt_beizhu = (TextView) convertView.findViewById(R.id.edt_beizhu);
        txt_beizhu = (TextView) convertView.findViewById(R.id.txt_beizhu);
        lrl_beizhu = (RelativeLayout) convertView.findViewById(R.id.lrl_beizhu);
        edt_beizhu1 = (TextView) convertView.findViewById(R.id.edt_beizhu1);
        txt_beizhu1 = (TextView) convertView.findViewById(R.id.txt_beizhu1);
        lrl_beizhu1 = (RelativeLayout) convertView.findViewById(R.id.lrl_beizhu1);
        edt_beizhu2 = (TextView) convertView.findViewById(R.id.edt_beizhu2);
        txt_beizhu2 = (TextView) convertView.findViewById(R.id.txt_beizhu2);
        lrl_beizhu2 = (RelativeLayout) convertView.findViewById(R.id.lrl_beizhu2);
        edt_beizhu3 = (TextView) convertView.findViewById(R.id.edt_beizhu3);
        txt_beizhu3 = (TextView) convertView.findViewById(R.id.txt_beizhu3);
        lrl_beizhu3 = (RelativeLayout) convertView.findViewById(R.id.lrl_beizhu3);
        edt_beizhu4 = (TextView) convertView.findViewById(R.id.edt_beizhu4);
        txt_beizhu4 = (TextView) convertView.findViewById(R.id.txt_beizhu4);
        lrl_beizhu4 = (RelativeLayout) convertView.findViewById(R.id.lrl_beizhu4);
        edt_beizhu5 = (TextView) convertView.findViewById(R.id.edt_beizhu5);
        txt_beizhu5 = (TextView) convertView.findViewById(R.id.txt_beizhu5);
        lrl_beizhu5 = (RelativeLayout) convertView.findViewById(R.id.lrl_beizhu5);
        edt_beizhu6 = (TextView) convertView.findViewById(R.id.edt_beizhu6);
        txt_beizhu6 = (TextView) convertView.findViewById(R.id.txt_beizhu6);
        lrl_beizhu6 = (RelativeLayout) convertView.findViewById(R.id.lrl_beizhu6);
        // The heading is 1-based: position 0 shows "出行人1", position 2 shows "出行人3".
        num.setText("出行人" + (position + 1));
        // Only null hides a section; an empty string keeps the section visible with a blank value.
        if (list.get(position).getChild_name() != null) {
            txt_name.setText("姓名");
            edt_name.setText(list.get(position).getChild_name());
        } else {
            lrl_name.setVisibility(View.GONE);
        }
        if (list.get(position).getIdcard() != null) {
            txt_card.setText("证件号码");
            edt_card.setText(list.get(position).getIdcard());
        } else {
            lrl_card.setVisibility(View.GONE);
        }
        if (list.get(position).getMonth() != null) {
            txt_time.setText("出生日期");
            edt_time.setText(list.get(position).getMonth());
        } else {
            lrl_time.setVisibility(View.GONE);
        }
        if (list.get(position).getMobile() != null) {
            txt_num.setText("手机号");
            edt_num.setText(list.get(position).getMobile());
        } else {
            lrl_num.setVisibility(View.GONE);
        }

        // Custom field 1 takes its label from the OrderModel and its value from this entry. If the
        // entry's field1 is null, the whole lrl_che section is hidden.
        if (list.get(position).getField1() != null) {
            txt_che.setText(model.getField1());
            edt_che.setText(list.get(position).getField1());
        } else {
            lrl_che.setVisibility(View.GONE);
        }

        // From here on the layout suffix is the field number minus two: field2 maps to lrl_beizhu,
        // field3 to lrl_beizhu1, and so on up to field8 in lrl_beizhu6.
        if (list.get(position).getField2() != null) {
            txt_beizhu.setText(model.getField2());
            edt_beizhu.setText(list.get(position).getField2());
        } else {
            lrl_beizhu.setVisibility(View.GONE);
        }
        // Same label/value pairing as above, with field3 in the beizhu1 group.
        if (list.get(position).getField3() != null) {
            txt_beizhu1.setText(model.getField3());
            edt_beizhu1.setText(list.get(position).getField3());

        } else {
            lrl_beizhu1.setVisibility(View.GONE);
        }
        // field4 fills the beizhu2 group.
        if (list.get(position).getField4() != null) {
            txt_beizhu2.setText(model.getField4());
            edt_beizhu2.setText(list.get(position).getField4());
        } else {
            lrl_beizhu2.setVisibility(View.GONE);
        }
        // field5 fills the beizhu3 group.
        if (list.get(position).getField5() != null) {
            txt_beizhu3.setText(model.getField5());
            edt_beizhu3.setText(list.get(position).getField5());

        } else {
            lrl_beizhu3.setVisibility(View.GONE);
        }
        // field6 fills the beizhu4 group.
        if (list.get(position).getField6() != null) {
            txt_beizhu4.setText(model.getField6());
            edt_beizhu4.setText(list.get(position).getField6());
        } else {
            lrl_beizhu4.setVisibility(View.GONE);
        }
        // field7 fills the beizhu5 group.
        if (list.get(position).getField7() != null) {
            txt_beizhu5.setText(model.getField7());
            edt_beizhu5.setText(list.get(position).getField7());

        } else {
            lrl_beizhu5.setVisibility(View.GONE);
        }
        // field8, the last custom field, fills the beizhu6 group.
        if (list.get(position).getField8() != null) {
            txt_beizhu6.setText(model.getField8());
            edt_beizhu6.setText(list.get(position).getField8());
        } else {
            lrl_beizhu6.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Views of the row most recently built by getView. They are shared by every call, so they hold
     * nothing about earlier rows.
     */
    TextView num;
    TextView edt_name;
    TextView txt_name;
    RelativeLayout lrl_name;
    TextView edt_card;
    TextView txt_card;
    RelativeLayout lrl_card;
    TextView edt_time;
    TextView txt_time;
    TextView edt_num;
    TextView txt_num;
    RelativeLayout lrl_time;
    TextView edt_che;
    TextView txt_che;
    RelativeLayout lrl_che;
    TextView edt_beizhu;
    TextView txt_beizhu;
    RelativeLayout lrl_beizhu;
    TextView edt_beizhu1;
    TextView txt_beizhu1;
    RelativeLayout lrl_beizhu1;

    TextView edt_beizhu2;
    TextView txt_beizhu2;
    RelativeLayout lrl_beizhu2;

    TextView edt_beizhu3;
    TextView txt_beizhu3;
    RelativeLayout lrl_beizhu3;

    TextView edt_beizhu4;
    TextView txt_beizhu4;
    RelativeLayout lrl_beizhu4;

    TextView edt_beizhu5;
    TextView txt_beizhu5;
    RelativeLayout lrl_beizhu5;

    TextView edt_beizhu6;
    TextView txt_beizhu6;
    RelativeLayout lrl_beizhu6;


    RelativeLayout lrl_num;
}
