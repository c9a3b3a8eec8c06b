/*
 * Lists saved contacts as radio buttons. When one is tapped, its name, address, phone and email
 * are copied into form fields owned by the caller, and the remarks field is cleared. Selection
 * lives in each Reservationists mark flag. A click clears every flag, sets the tapped one, records
 * its rm_id and refreshes the list, and getView then checks only the marked row. The entry
 * labelled as the new contact leaves the name field empty, and when it is drawn as marked it sets
 * rm_id to "0".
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

import com.fenlanix.hahaertong.modle.ActivityModel;
import com.fenlanix.hahaertong.ui.R;

import java.util.ArrayList;

public class PostInfoGalleryAdapter extends BaseAdapter {

	Context context;
	private ArrayList<ActivityModel.Reservationists> Reserva;
	EditText edit_mailbox;
	EditText edit_phone;
	EditText edit_name;
	TextView txt_address;
	/**
	 * Id of the last chosen contact. A click sets it from the tapped entry, and a bind of the
	 * marked new-contact entry sets it to "0".
	 */
	private String rm_id;
	EditText edit_remarks;// 备注
	public PostInfoGalleryAdapter(Context context,
			ArrayList<ActivityModel.Reservationists> Reserva, EditText edit_mailbox,
			EditText edit_phone, EditText edit_name, TextView txt_address, EditText edit_remarks) {
		this.edit_mailbox = edit_mailbox;
		this.edit_phone = edit_phone;
		this.edit_name = edit_name;
		this.Reserva = Reserva;
		this.txt_address = txt_address;
		this.context = context;
		this.edit_remarks = edit_remarks;
	}
	
	@Override
	public int getCount() {
		return Reserva.size();
	}

	@Override
	public Object getItem(int position) {
		return Reserva.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		viewHoder hoder;
		if (convertView == null) {
			hoder = new viewHoder();
			convertView = LayoutInflater.from(context)
					.inflate(R.layout.activity_post_contacts_item, null);
			hoder.radio_name = (RadioButton) convertView
					.findViewById(R.id.radio_name);
			convertView.setTag(hoder);
		} else {
			hoder = (viewHoder) convertView.getTag();
		}
		
		// setChecked runs in both branches so a recycled button never keeps the checked state of
		// the row it showed before.
		if(Reserva.get(position).isMark()) {
			if(Reserva.get(position).getLinkman().equals("使用新联系人")) {
				rm_id = "0";
			}
			hoder.radio_name.setChecked(true);
		} else {
			hoder.radio_name.setChecked(false);
		}
		
		hoder.radio_name.setText(Reserva.get(position).getLinkman());
		// A new listener is attached on every bind, so the position it captures always matches the
		// row now shown.
		hoder.radio_name.setOnClickListener(new Clicklisten(position));
		
		return convertView;
	}

	private static class viewHoder {
		RadioButton radio_name;
	}
	
	public class Clicklisten implements View.OnClickListener {
		int position;
		public Clicklisten(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Clearing every mark before setting one keeps at most one entry marked, so after the
			// refresh only one radio button is checked.
			for(int i=0;i<Reserva.size();i++) {
				Reserva.get(i).setMark(false);
			}
			if(Reserva.get(position).getLinkman().equals("使用新联系人")) {
				edit_name.setText("");
			} else {
				edit_name.setText(Reserva.get(position).getLinkman());
			}
			// The address text color is reset to the filled-in shade whenever a contact is chosen.
			txt_address.setTextColor(Color.parseColor("#3a3a3a"));
			txt_address.setText(Reserva.get(position).getAddress());
			edit_phone.setText(Reserva.get(position).getPhone_mob());
			edit_mailbox.setText(Reserva.get(position).getEmail());
			edit_remarks.setText("");
			
			ActivityModel.Reservationists temp =  Reserva.get(position);
			rm_id = temp.getRm_id();
			temp.setMark(true);
			// The refresh rebinds all rows, which moves the checked state to the tapped entry.
			PostInfoGalleryAdapter.this.notifyDataSetChanged();
		}
		
	}
}
