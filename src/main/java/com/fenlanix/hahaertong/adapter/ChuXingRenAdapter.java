/*
 * Lists travellers (ChuXingRenModel) in two modes chosen by type. In "my" mode, each row shows a
 * check icon or a more icon depending on the static MyChuXingRenActivity.ISSHOW flag. In any other
 * mode, every bind first recounts the selected travellers in isVisib, which sets the static
 * OrderInfoChuXingRenActivity.SHOWss flag and recolours btn_post. It then decides from
 * date_ufield_fields and a saved EditModel whether to show the row's txt_zhiding hint. Rows that
 * pass are written back through PreferencesUtil, so getView has storage side effects, and the edit
 * icon opens UpdateChuXingRenActivity for a result.
 */
package com.fenlanix.hahaertong.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlanix.hahaertong.modle.ChuXingRenModel;
import com.fenlanix.hahaertong.modle.EditModel;
import com.fenlanix.hahaertong.ui.MyChuXingRenActivity;
import com.fenlanix.hahaertong.ui.OrderInfoChuXingRenActivity;
import com.fenlanix.hahaertong.ui.R;
import com.fenlanix.hahaertong.ui.UpdateChuXingRenActivity;
import com.fenlanix.hahaertong.view.PreferencesUtil;

import java.util.ArrayList;

public class ChuXingRenAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ChuXingRenModel> chuxinglist;
	String type = "order";
	Button btn_post;
	String url;
	/**
	 * da and xiao are the required counts of selected travellers of type 大人 and of every other
	 * type. num is the required total when both are zero.
	 */
	int da, xiao, num;
	ArrayList<String> date_ufield_fields;

	/**
	 * This constructor leaves btn_post, date_ufield_fields and the counts unset. It therefore fits
	 * only "my" mode, where getView never reads them.
	 */
	public ChuXingRenAdapter(Context context, ArrayList<ChuXingRenModel> chuxinglist, String type) {
		this.context = context;
		this.chuxinglist = chuxinglist;
		this.type = type;
	}

	public ChuXingRenAdapter(Context context, ArrayList<ChuXingRenModel> chuxinglist, String type, Button btn_post, int da,
			int xiao, String url, int num, ArrayList<String> date_ufield_fields) {
		this.date_ufield_fields = date_ufield_fields;
		this.context = context;
		this.chuxinglist = chuxinglist;
		this.type = type;
		this.btn_post = btn_post;
		this.da = da;
		this.xiao = xiao;
		this.url = url;
		this.num = num;
	}

	@Override
	public int getCount() {
		return chuxinglist != null ? chuxinglist.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return chuxinglist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		viewHoder hoder;
		if (convertView == null) {
			hoder = new viewHoder();
			convertView = LayoutInflater.from(context).inflate(R.layout.chuxingren_activity_item, null);
			hoder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
			hoder.txt_type = (TextView) convertView.findViewById(R.id.txt_type);
			hoder.img_bianji = (ImageView) convertView.findViewById(R.id.img_bianji);
			hoder.img_gouxuan = (ImageView) convertView.findViewById(R.id.img_gouxuan);
			hoder.txt_zhiding = (TextView) convertView.findViewById(R.id.txt_zhiding);
			convertView.setTag(hoder);
		} else {
			hoder = (viewHoder) convertView.getTag();
		}
		hoder.txt_name.setText(chuxinglist.get(position).getChild_name());
		hoder.txt_type.setText(chuxinglist.get(position).getType());
		if (type.equals("my")) {
			hoder.img_bianji.setVisibility(View.GONE);
			hoder.txt_zhiding.setVisibility(View.GONE);
			if (MyChuXingRenActivity.ISSHOW) {
				if (chuxinglist.get(position).isXuanzhong()) {
					hoder.img_gouxuan.setImageResource(R.drawable.xuanzechuxingren_icon_gouxuan);
				} else {
					hoder.img_gouxuan.setImageResource(R.drawable.xuanzechuxingren_icon_weigouxuan);
				}
			} else {
				hoder.img_gouxuan.setImageResource(R.drawable.huodong_icon_gengduo);
			}
		} else {
			// isVisib scans the whole list on every bind, so the button state follows the latest
			// selection whenever the list redraws.
			isVisib();
			hoder.img_bianji.setVisibility(View.VISIBLE);
			hoder.img_bianji.setOnClickListener(new OnClick(position));
			boolean b = false;
			// The EditModel is looked up by childs_id. A null result counts as missing data in the
			// required-field checks below.
			EditModel model = PreferencesUtil.getmodel(context, chuxinglist.get(position).getChilds_id());
			// idcard counts as missing only when it is required and card_num is null or empty.
			if (date_ufield_fields.contains("idcard")){
				if(chuxinglist.get(position).getCard_num()!=null){
					if (chuxinglist.get(position).getCard_num().equals("")) {
						b = true;
					}
				}else{
					b=true;
				}
			}
			
			// Each of these checks overwrites b. When any of them is required, the presence of a
			// saved EditModel decides, and a missing idcard is added back afterwards.
			boolean idcardMissing = b;
			if (date_ufield_fields.contains("备注")){
				b=true;
				if(model!=null){
					b=false;
				}
			}
			if (date_ufield_fields.contains("field1")){
				b=true;
				if(model!=null){
					b=false;
				}
			}
			if (date_ufield_fields.contains("mobile")){
				b=true;
				if(model!=null){
					b=false;
				}
			}
			
			b = b || idcardMissing;
			// Example: with fields idcard and mobile, a non-empty card_num and a saved model, b
			// ends false, so the model is refreshed from the row, saved again under childs_id and
			// the hint is hidden. With an empty card_num the hint shows no matter what model
			// exists. With no listed field required, b stays false and a model is always created
			// or refreshed and then saved.
			if (!b) {
				if(model ==null){
					model = new EditModel();
				}
				model.setIdcard(chuxinglist.get(position).getCard_num());
				model.setMonth(chuxinglist.get(position).getBirth_month());
				model.setChild_name(chuxinglist.get(position).getChild_name());
				model.setType(chuxinglist.get(position).getType());
				model.setId(chuxinglist.get(position).getChilds_id());
				PreferencesUtil.saveInfo(context, chuxinglist.get(position).getChilds_id(), model);
				
				hoder.txt_zhiding.setVisibility(View.GONE);
			}else{
				hoder.txt_zhiding.setVisibility(View.VISIBLE);
			}
			
			if (chuxinglist.get(position).isXuanzhong()) {
				hoder.img_gouxuan.setImageResource(R.drawable.xuanzechuxingren_icon_gouxuan);
			} else {
				hoder.img_gouxuan.setImageResource(R.drawable.xuanzechuxingren_icon_weigouxuan);
			}
		}

		return convertView;
	}

	private void isVisib() {
		int chengren = 0, xiaohai = 0;
		for (int i = 0, size = chuxinglist.size(); i < size; i++) {
			if (chuxinglist.get(i).isXuanzhong()) {
				if (chuxinglist.get(i).getType().equals("大人")) {
					chengren++;
				} else {
					xiaohai++;
				}
			}
		}
		// When da and xiao are both zero, only the total matters: with num 3, any three selected
		// travellers enable the button. Otherwise each type must match exactly: with da 2 and xiao
		// 1, two selected 大人 and one other are needed, and a third 大人 leaves the button at
		// #999999.
		if (da + xiao == 0) {
			if (chengren + xiaohai == num) {
				OrderInfoChuXingRenActivity.SHOWss = true;
				btn_post.setBackgroundColor(Color.parseColor("#4fc3f7"));
			} else {
				OrderInfoChuXingRenActivity.SHOWss = false;
				btn_post.setBackgroundColor(Color.parseColor("#999999"));
			}
		} else {
			if (chengren == da && xiao == xiaohai) {
				OrderInfoChuXingRenActivity.SHOWss = true;
				btn_post.setBackgroundColor(Color.parseColor("#4fc3f7"));
			} else {
				OrderInfoChuXingRenActivity.SHOWss = false;
				btn_post.setBackgroundColor(Color.parseColor("#999999"));
			}
		}
	}

	private static class viewHoder {
		TextView txt_name, txt_type, txt_zhiding;
		ImageView img_gouxuan, img_bianji;
	}

	class OnClick implements View.OnClickListener {
		int position;

		public OnClick(int position) {
			this.position = position;
		}

		/**
		 * The row is read from chuxinglist at click time, so the extras reflect whatever the list
		 * holds at that position then. The result returns to the hosting Activity with request
		 * code 1001.
		 */
		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent(context, UpdateChuXingRenActivity.class);
			intent.putExtra("child_name", chuxinglist.get(position).getChild_name());
			intent.putExtra("sex", chuxinglist.get(position).getSex());
			intent.putExtra("type", chuxinglist.get(position).getType());
			intent.putExtra("birth", chuxinglist.get(position).getBirth());
			intent.putExtra("card_num", chuxinglist.get(position).getCard_num());
			intent.putExtra("user_id", chuxinglist.get(position).getUser_id());
			intent.putExtra("childs_id", chuxinglist.get(position).getChilds_id());
			intent.putExtra("url", url);
			((Activity) context).startActivityForResult(intent, 1001);
		}
	}
}
