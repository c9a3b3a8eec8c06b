package com.fenlanix.hahaertong.clander;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenlanix.hahaertong.modle.CalendarModle;

import java.util.List;

/**
 * Day cells of one month for a 7-column grid whose weeks start on Sunday: the end of the month
 * before, the month itself, then the start of the next, in 5 or 6 whole weeks. The month is the
 * current one moved by jumpMonth months and jumpYear years (month_c is 1-based). Days of the shown
 * month that have activities (the CalendarModle dates) are marked, today is orange, the selected
 * day (Constants.zYear/zMonth/zDay) is filled orange, and days already past are grey.
 */
public class CalendarAdapter extends BaseAdapter {
	private Context context;
	private Resources res;
	private List<CalendarModle> list;
	private SpecialCalendar sc = new SpecialCalendar();
	private int year_c, month_c, day_c;
	private int showYear, showMonth;
	/** cells before the 1st */
	private int leading;
	private int daysOfMonth;
	private String[] dayNumber;

	public CalendarAdapter(Context context, Resources rs, int jumpMonth, int jumpYear,
			int year_c, int month_c, int day_c, List<CalendarModle> list) {
		this.context = context;
		this.res = rs;
		this.list = list;
		this.year_c = year_c;
		this.month_c = month_c;
		this.day_c = day_c;
		// months counted from year 0, so moving across a year boundary works both ways
		int months = (year_c + jumpYear) * 12 + (month_c - 1) + jumpMonth;
		showYear = months / 12;
		showMonth = months % 12 + 1;

		boolean isLeapyear = sc.isLeapYear(showYear);
		daysOfMonth = sc.getDaysOfMonth(isLeapyear, showMonth);
		leading = sc.getWeekdayOfMonth(showYear, showMonth) % 7;
		int lastDaysOfMonth = sc.getDaysOfMonth(sc.isLeapYear(showMonth == 1 ? showYear - 1 : showYear), showMonth - 1);
		dayNumber = new String[leading + daysOfMonth <= 35 ? 35 : 42];
		for (int i = 0; i < dayNumber.length; i++) {
			if (i < leading) {
				dayNumber[i] = String.valueOf(lastDaysOfMonth - leading + 1 + i);
			} else if (i < leading + daysOfMonth) {
				dayNumber[i] = String.valueOf(i - leading + 1);
			} else {
				dayNumber[i] = String.valueOf(i - leading - daysOfMonth + 1);
			}
		}
	}

	@Override
	public int getCount() {
		return dayNumber.length;
	}

	@Override
	public Object getItem(int position) {
		return dayNumber[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView cell = (TextView) convertView;
		if (cell == null) {
			cell = new TextView(context);
			cell.setGravity(Gravity.CENTER);
			cell.setTextSize(15);
			cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					(int) (44 * res.getDisplayMetrics().density)));
		}
		String day = dayNumber[position];
		cell.setText(day);
		cell.setBackgroundColor(Color.TRANSPARENT);
		if (position < leading || position >= leading + daysOfMonth) {
			cell.setTextColor(Color.parseColor("#cccccc"));
			return cell;
		}
		int d = Integer.parseInt(day);
		boolean past = showYear < year_c || (showYear == year_c && (showMonth < month_c
				|| (showMonth == month_c && d < day_c)));
		if (past) {
			cell.setTextColor(Color.parseColor("#999999"));
		} else if (hasActivity(d)) {
			cell.setText(day + "\n•");
			cell.setTextColor(Color.parseColor("#222222"));
		} else {
			cell.setTextColor(Color.parseColor("#222222"));
		}
		if (showYear == year_c && showMonth == month_c && d == day_c) {
			cell.setTextColor(Color.parseColor("#ff6e40"));
		}
		if (getShowYear().equals(Constants.zYear) && getShowMonth().equals(Constants.zMonth)
				&& day.equals(Constants.zDay)) {
			cell.setBackgroundColor(Color.parseColor("#ff6e40"));
			cell.setTextColor(Color.WHITE);
		}
		return cell;
	}

	/** true when the list has a CalendarModle for that day of the shown month */
	private boolean hasActivity(int day) {
		for (CalendarModle modle : list) {
			String[] date = modle.getDate().split("-");
			if (Integer.parseInt(date[0]) == showYear && Integer.parseInt(date[1]) == showMonth
					&& Integer.parseInt(date[2]) == day) {
				return true;
			}
		}
		return false;
	}

	/** first cell of the month plus 7 (a header week in the caller's arithmetic) */
	public int getStartPositon() {
		return leading + 7;
	}

	/** last cell of the month plus 7 */
	public int getEndPosition() {
		return leading + daysOfMonth + 7 - 1;
	}

	/** the day number shown in the cell */
	public String getDateByClickItem(int position) {
		return dayNumber[position];
	}

	public String getShowYear() {
		return String.valueOf(showYear);
	}

	public String getShowMonth() {
		return String.valueOf(showMonth);
	}
}
