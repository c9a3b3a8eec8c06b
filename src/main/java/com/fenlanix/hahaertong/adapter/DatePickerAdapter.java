/*
 * Builds the day cells of one calendar month for a grid inside a date-picker dialog and renders
 * them. The constructor calls initList, which fills list with leading blank cells up to the
 * weekday of the 1st, then one DateItem per day, then trailing blanks that complete the last week,
 * so the cell count is always a multiple of seven. Days before today are disabled and today is
 * flagged. getView styles each cell from those flags, and tapping an enabled day hands its
 * DateItem to the callback and dismisses the dialog.
 */
package com.fenlanix.hahaertong.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenlanix.hahaertong.ui.R;
import com.fenlanix.hahaertong.widget.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DatePickerAdapter extends BaseAdapter {
	
	Activity context;
	
	DatePickerDialog.OnDatePickerItemClick mOnDatePickerItemClick;

	Dialog dialog;
	
	/**
	 * Cells in grid order. Blank padding cells carry name -1 and a null date, and are disabled.
	 */
	List<DateItem> list;

	DateItem dateMap;


	/**
	 * month is 1-based (1 to 12), and every Calendar call below subtracts one from it.
	 */
	public DatePickerAdapter(Activity context
			, int year,int month
			, DatePickerDialog.OnDatePickerItemClick mOnDatePickerItemClick
			, Dialog dialog){
		
		this.context = context;
		this.mOnDatePickerItemClick = mOnDatePickerItemClick;
		this.dialog = dialog;
		//初始化月份数据
		initList(year, month);
	}

	public void initList(int year, int month){
		Calendar calendar = Calendar.getInstance();
		int currentYear = calendar.get(Calendar.YEAR);
		int currentMonth = calendar.get(Calendar.MONTH);
		int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
		list = new ArrayList<DateItem>();
		
		
		
		// Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so last is the number of
		// blank cells before the 1st in a week that starts on Sunday.
		int startDay = getMonthStartDayOfWeek(year, month);
		int last = startDay - 1;
		
		int maxDay = getMonthLastDay(year, month);
		
		
		// one - 1 equals the cells added so far (last + maxDay), and r rounds that up to whole
		// weeks. Example: a 31-day month whose 1st is a Wednesday gives startDay 4, 3 leading
		// blanks, one 35, 34 cells, r 5, boxNum 35 and one trailing blank.
		int one = startDay + maxDay;
		int r = (one - 1) % 7 == 0 ? (one - 1) / 7 : ((one - 1) / 7 + 1);
		int boxNum = r * 7;
		
		for(int i = 0; i < 7; i ++){

			if(i < last){
				DateItem dateItem = new DateItem(-1, null, true);
				list.add(dateItem);
			}
		}
		
		// Each day gets its own Calendar so its Date carries this year, month and day; the time of
		// day stays at the moment of the call.
		for(int i = 1; i <= maxDay; i ++){
			
			Calendar calendar3 = Calendar.getInstance();
			calendar3.set(Calendar.YEAR, year);
			calendar3.set(Calendar.MONTH, month - 1);
			calendar3.set(Calendar.DATE, i);
			
			// 今天之前的日期不可选
			boolean disable = true;
			// Compares the year, then the zero-based month, then the day against now, so only
			// today and later days stay enabled.
			if(year > currentYear){
				disable = false;
			}else if(year == currentYear){
				if(month - 1 > currentMonth){
					disable = false;
				}else if(month - 1 == currentMonth){
					if(i >= currentDay){
						disable = false;
					}
				}
			}
			
			DateItem dateItem = new DateItem(i, calendar3.getTime(), disable);
			
			if(year == currentYear  
					&& month - 1 == currentMonth  
					&& i == currentDay){
				dateItem.setToday(true);
			}
			
			list.add(dateItem);
		}

		// Runs boxNum - one + 1 times, topping the grid up to exactly boxNum cells; it adds
		// nothing when (one - 1) is already a multiple of seven.
		for(int i = one; i <= boxNum; i ++){
			DateItem dateItem = new DateItem(-1, null, true);
			list.add(dateItem);
		}
	}

	//获取当月的 天数  
	public static int getCurrentMonthLastDay() {  
		Calendar a = Calendar.getInstance();  
		a.set(Calendar.DATE, 1);//把日期设置为当月第一天  
		a.roll(Calendar.DATE, -1);//日期回滚一天，也就是最后一天  
		int maxDate = a.get(Calendar.DATE);  
		return maxDate;  
	}  

	//得到指定月的天数  
	public static int getMonthLastDay(int year, int month) {  
		// Returns the day count of a 1-based month: rolling DATE back from the 1st wraps within
		// the same month to its last day, for example 29 for February of a leap year.
		Calendar a = Calendar.getInstance();  
		a.set(Calendar.YEAR, year);  
		a.set(Calendar.MONTH, month - 1);  
		a.set(Calendar.DATE, 1);//把日期设置为当月第一天  
		a.roll(Calendar.DATE, -1);//日期回滚一天，也就是本月最后一天  
		int maxDate = a.get(Calendar.DATE);  
		return maxDate;  
	}

	//得到指定月的第一天的星期
	public static int getMonthStartDayOfWeek(int year, int month) {  
		Calendar a = Calendar.getInstance();  
		a.set(Calendar.YEAR, year);  
		a.set(Calendar.MONTH, month - 1);  
		a.set(Calendar.DATE, 1);//把日期设置为当月第一天  
		int week = a.get(Calendar.DAY_OF_WEEK);  
		return week;  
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
		View rowView = convertView;
		
		
		if (rowView == null) {  
			LayoutInflater inflater = context.getLayoutInflater();  
			rowView = inflater.inflate(R.layout.date_picker_grid, null);				  
			TextView fresh = (TextView) rowView.findViewById(R.id.text);
			// Saves the layout's own text colours and background on first inflation, so a recycled
			// view that was last used for today can be restored.
			rowView.setTag(new Object[]{fresh.getTextColors(), rowView.getBackground()});
		}
		Object[] defaults = (Object[]) rowView.getTag();
		
		//设置日期文字显示  
		TextView text = (TextView) rowView.findViewById(R.id.text);
		final DateItem item = list.get(position);
		int date = list.get(position).getName();
		
		// Today gets a highlighted background and white text; every other cell gets the saved
		// defaults back.
		if(item.isToday()){
			rowView.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ff6e40")));
			text.setTextColor(Color.parseColor("#FFFFFF"));
		}else{
			rowView.setBackgroundDrawable((Drawable) defaults[1]);
			text.setTextColor((ColorStateList) defaults[0]);
		}
		

		// Disabled styling runs after the today branch, so its grey text overrides the today
		// colour.
		if(item.isDisable()){
			rowView.setClickable(false);
			text.setTextColor(Color.parseColor("#999999"));
		}else{
			rowView.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					
					mOnDatePickerItemClick.onItemClick(item);
					dialog.dismiss();
				}
				
			});
		}
		// Padding cells have name -1 and show no text.
		text.setText(date <= 0 ? "" : String.valueOf(date));

		return rowView;
	}
	
	/**
	 * One grid cell: name holds the day of month or -1, and value holds the day's Date. getValue
	 * formats it as yyyy-MM-dd, and only day cells have a date to format.
	 */
	public static class DateItem{
		int name;
		Date value;
		boolean disable;
		boolean today = false;
		public DateItem(int name, Date value, boolean disable) {
			super();
			this.name = name;
			this.value = value;
			this.disable = disable;
		}

		
		public boolean isToday() {
			return today;
		}

		public void setToday(boolean today) {
			this.today = today;
		}

		public int getName() {
			return name;
		}
		public void setName(int name) {
			this.name = name;
		}
		public String getValue() {

			SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd");
			return formatter.format(value);
		}
		public void setValue(Date value) {
			this.value = value;
		}
		public boolean isDisable() {
			return disable;
		}
		public void setDisable(boolean disable) {
			this.disable = disable;
		}
		
		
	}
}
