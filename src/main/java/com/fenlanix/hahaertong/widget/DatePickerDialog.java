package com.fenlanix.hahaertong.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.GridView;

import com.fenlanix.hahaertong.R;
import com.fenlanix.hahaertong.adapter.DatePickerAdapter;

/**
 * One month as a 7-column grid of days (DatePickerAdapter). Tapping a day that is not past hands
 * it to the listener and closes the dialog. month is 1-based.
 */
public class DatePickerDialog extends Dialog {
	Activity context;
	int year;
	int month;
	OnDatePickerItemClick mOnDatePickerItemClick;

	public DatePickerDialog(Activity context, int year, int month,
			OnDatePickerItemClick onDatePickerItemClick) {
		super(context, R.style.MyDialog);
		this.context = context;
		this.year = year;
		this.month = month;
		this.mOnDatePickerItemClick = onDatePickerItemClick;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GridView gridView = new GridView(context);
		gridView.setNumColumns(7);
		gridView.setAdapter(new DatePickerAdapter(context, year, month, mOnDatePickerItemClick, this));
		setContentView(gridView);
	}

	public interface OnDatePickerItemClick {
		public void onItemClick(DatePickerAdapter.DateItem item);
	}
}
