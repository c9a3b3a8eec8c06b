/*
 * Lists saved contacts as radio buttons and keeps one of them marked; picking a contact copies its
 * name, address, phone and email into the form fields passed to the constructor. Selection lives
 * in each Reservationists' mark flag: Clicklisten clears every mark, sets the tapped one, records
 * its rm_id and calls notifyDataSetChanged so that getView checks only that row. The entry
 * labelled 使用新联系人 ("use new contact") stands for entering a new contact: it leaves the name field
 * empty and, when marked, sets rm_id to "0".
 */
package com.fenlanix.hahaertong.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenlanix.hahaertong.modle.ActivityFalseModel.Reservationists;
import com.fenlanix.hahaertong.ui.R;

import java.util.ArrayList;

public class FalsePostInfoGalleryAdapter extends BaseAdapter
{
	private ArrayList<Reservationists> Reserva;
	EditText edit_mailbox,edit_phone,edit_name,edit_remarks;
	private LayoutInflater mInflater;
	TextView txt_address;
	private String rm_id;
	/**
	 * The form views belong to the hosting screen; this adapter only writes into them on clicks.
	 * The list is kept by reference, so mark changes show up in the caller's list.
	 */
	public FalsePostInfoGalleryAdapter(Context context,ArrayList<Reservationists> Reserva,
			EditText edit_mailbox,EditText edit_phone,EditText edit_name,TextView txt_address
			,EditText edit_remarks)
	{
		this.edit_mailbox = edit_mailbox;
		this.edit_phone = edit_phone;
		this.edit_name = edit_name;		
		mInflater = LayoutInflater.from(context);
		this.Reserva = Reserva;
		this.txt_address = txt_address;
		this.edit_remarks = edit_remarks;
	}
	

	@Override
	public int getCount()
	{
		return Reserva.size();
	}

	@Override
	public Object getItem(int position)
	{
		return Reserva.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{

		viewHoder holder;
		if (convertView == null)
		{
			holder = new viewHoder();
			convertView = mInflater.inflate(R.layout.activity_post_contacts_item,null);
			holder.radio_name = (RadioButton) convertView.findViewById(R.id.radio_name);
			convertView.setTag(holder);
		} else
		{
			holder = (viewHoder) convertView.getTag();
		}

		// The checked state is set on every bind because a recycled row still carries the previous
		// row's state.
		if (Reserva.get(position).isMark())
		{
			if(Reserva.get(position).getLinkman().equals("使用新联系人")){
				rm_id = "0";
			}
			holder.radio_name.setChecked(true);
		}else{
			holder.radio_name.setChecked(false);
		}
		holder.radio_name.setText(Reserva.get(position).getLinkman());
		// A fresh listener per bind ties the button to the row's current position.
		holder.radio_name.setOnClickListener(new Clicklisten(position));
		
		return convertView;
	}

	private static class viewHoder
	{
		RadioButton radio_name;
	}
	
	public class Clicklisten implements View.OnClickListener{

		int position;
		public Clicklisten(int position){
			this.position = position;
		}
		@Override
		public void onClick(View arg0)
		{
			for(int i = 0; i <Reserva.size(); i++){
				Reserva.get(i).setMark(false);
			}
			if(Reserva.get(position).getLinkman().equals("使用新联系人")){
				edit_name.setText("");
			}else{
				edit_name.setText(Reserva.get(position).getLinkman());	
			}
			
			// The address text colour is set on each pick, so the field always shows in the normal
			// text colour after a contact is chosen.
			txt_address.setTextColor(Color.parseColor("#3a3a3a"));
			txt_address.setText(Reserva.get(position).getAddress());
			edit_phone.setText(Reserva.get(position).getPhone_mob());
			edit_mailbox.setText(Reserva.get(position).getEmail());
			edit_remarks.setText("");
			Reservationists activityModels =Reserva.get(position);
			rm_id = activityModels.getRm_id();
			activityModels.setMark(true);
			notifyDataSetChanged();
		}
		
	}
	
}
