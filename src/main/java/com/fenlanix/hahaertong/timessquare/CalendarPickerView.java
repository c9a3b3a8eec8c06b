/*
 * init turns today, minDate, maxDate and each spec's date into yyyymmdd int keys, builds the list
 * of month starts, and resets the mode and the selection. The FluentInitializer it returns then
 * sets the mode, preselects days and stores the booking extras, in that order. MonthAdapter draws
 * one grid per month start and binds each cell from the shared keys (minDay, maxDay, today,
 * selectedDays, specDays). A tap on a tappable cell goes to onDayClick, which either starts
 * booking or changes selectedDays and asks the adapter to redraw.
 */
package com.fenlanix.hahaertong.timessquare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlanix.android.core.GOTO;
import com.fenlanix.hahaertong.bean.PinTuanUserBean;
import com.fenlanix.hahaertong.bean.SpecBean;
import com.fenlanix.hahaertong.ui.XuanZeShuLiangActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Scrolling list of month grids from the month of minDate up to maxDate (days before minDate and
 * from maxDate on cannot be picked). Without specs a tap selects the day (SINGLE: only that day,
 * MULTIPLE: toggles it). With specs (the bookable dates of a package) only their days can be
 * tapped, and a tap opens XuanZeShuLiangActivity for that date's item with the package data given
 * in Specs(...).
 */
public class CalendarPickerView extends ListView {
	/**
	 * SINGLE keeps at most one key in selectedDays; MULTIPLE lets taps toggle keys on and off.
	 */
	public enum SelectionMode {
		SINGLE, MULTIPLE
	}

	/**
	 * Sunday-first headers, matching the blank count taken from DAY_OF_WEEK - 1 in getView.
	 */
	private static final String[] WEEKDAYS = {"日", "一", "二", "三", "四", "五", "六"};

	/** the first day of each month shown */
	private List<Calendar> months = new ArrayList<Calendar>();
	/** days as yyyymmdd numbers */
	private int minDay, maxDay, today;
	private Set<Integer> selectedDays = new HashSet<Integer>();
	/**
	 * Null when init got no specs, which makes every in-range day tappable; otherwise maps each
	 * bookable day key to its spec, and a later spec with the same date replaces an earlier one.
	 */
	private Map<Integer, SpecBean> specDays;
	private SelectionMode selectionMode = SelectionMode.SINGLE;
	/**
	 * Template filled by Specs; each tap works on a copy, so a tap never changes it.
	 */
	private Intent bookingIntent;
	private MonthAdapter adapter = new MonthAdapter();

	public CalendarPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDivider(null);
		setAdapter(adapter);
	}

	public FluentInitializer init(List<SpecBean> specs, Date minDate, Date maxDate) {
		Calendar cal = Calendar.getInstance();
		// today is read before cal is moved to maxDate and minDate; minDate is set last because
		// the month loop below starts from cal.
		today = dayKey(cal);
		cal.setTime(maxDate);
		maxDay = dayKey(cal);
		cal.setTime(minDate);
		minDay = dayKey(cal);
		specDays = null;
		if (specs != null) {
			specDays = new HashMap<Integer, SpecBean>();
			for (SpecBean spec : specs) {
				String[] ymd = spec.getDate().split("-");
				// Same yyyymmdd shape as dayKey, e.g. parts Y, 3, 7 give Y*10000 + 300 + 7; a date
				// without three numeric dash-separated parts makes split or parseInt throw.
				specDays.put(Integer.parseInt(ymd[0]) * 10000 + Integer.parseInt(ymd[1]) * 100
						+ Integer.parseInt(ymd[2]), spec);
			}
		}
		// init resets the mode to SINGLE, so inMode must be called after init for MULTIPLE to
		// hold.
		selectionMode = SelectionMode.SINGLE;
		selectedDays.clear();
		months.clear();
		Calendar month = Calendar.getInstance();
		// clear() drops the time fields, so every clone is midnight on the 1st.
		month.clear();
		month.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), 1);
		// A month is kept while its 1st is before maxDay: if maxDate is the 1st of a month, that
		// month is left out.
		while (dayKey(month) < maxDay) {
			months.add((Calendar) month.clone());
			month.add(Calendar.MONTH, 1);
		}
		adapter.notifyDataSetChanged();
		return new FluentInitializer();
	}

	public class FluentInitializer {
		public FluentInitializer inMode(SelectionMode mode) {
			selectionMode = mode;
			return this;
		}

		public FluentInitializer withSelectedDate(Date selectedDate) {
			return withSelectedDates(Collections.singletonList(selectedDate));
		}

		/** selects the dates that lie in the shown range and scrolls to the first of them */
		public FluentInitializer withSelectedDates(Collection<Date> selectedDates) {
			Calendar cal = Calendar.getInstance();
			// 0 means nothing in range yet, since no real key is 0; afterwards first holds the
			// smallest in-range key.
			int first = 0;
			for (Date date : selectedDates) {
				cal.setTime(date);
				int day = dayKey(cal);
				// Same half-open range as isSelectable, but spec membership is not checked here.
				if (day >= minDay && day < maxDay) {
					// Each accepted date replaces the previous one in SINGLE mode, so the last
					// in-range date in iteration order stays selected.
					if (selectionMode == SelectionMode.SINGLE) {
						selectedDays.clear();
					}
					selectedDays.add(day);
					if (first == 0 || day < first) {
						first = day;
					}
				}
			}
			adapter.notifyDataSetChanged();
			if (first != 0) {
				for (int i = 0; i < months.size(); i++) {
					// key / 100 drops the day, comparing yyyymm parts: Y*10000 + 307 becomes Y*100
					// + 3.
					if (dayKey(months.get(i)) / 100 == first / 100) {
						setSelection(i);
						break;
					}
				}
			}
			return this;
		}

		/** the package being booked, handed on to XuanZeShuLiangActivity with the picked date */
		public void Specs(String price, String spec_id, String goods_id, String txt_yearcard,
				boolean isusr, String title, String date, String place, String adult_num,
				String child_num, String isyouhuiquan, String jifen, PinTuanUserBean person) {
			// A new Intent each call, so calling Specs again replaces all earlier extras.
			bookingIntent = new Intent();
			bookingIntent.putExtra("price", price);
			bookingIntent.putExtra("spec_id", spec_id);
			bookingIntent.putExtra("goodsId", goods_id);
			bookingIntent.putExtra("txt_yearcard", txt_yearcard);
			bookingIntent.putExtra("isusr", isusr);
			bookingIntent.putExtra("isyear", 0);
			bookingIntent.putExtra("title", title);
			// Each tap's copy overwrites this with the tapped day in onDayClick.
			bookingIntent.putExtra("date", date);
			bookingIntent.putExtra("place", place);
			bookingIntent.putExtra("adult_num", adult_num);
			bookingIntent.putExtra("child_num", child_num);
			bookingIntent.putExtra("isyouhuiquan", isyouhuiquan);
			bookingIntent.putExtra("jifencome", jifen);
			bookingIntent.putExtra("person", person);
		}
	}

	/** keeps the current size, e.g. while a dialog holding the view is re-laid out */
	public void fixDialogDimens() {
		// Freezes both sizes at the last measured pixels; needs layout params, i.e. a parent, and
		// a measure pass already done.
		getLayoutParams().height = getMeasuredHeight();
		getLayoutParams().width = getMeasuredWidth();
		requestLayout();
	}

	public void unfixDialogDimens() {
		// Returns both sizes to MATCH_PARENT, not to whatever they were before freezing.
		getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
		getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
		requestLayout();
	}

	private static int dayKey(Calendar cal) {
		// Calendar.MONTH is 0-based, hence +1: year Y, MONTH 2, day 7 gives Y*10000 + 300 + 7.
		// Keys sort like dates, so int comparisons work.
		return cal.get(Calendar.YEAR) * 10000 + (cal.get(Calendar.MONTH) + 1) * 100
				+ cal.get(Calendar.DAY_OF_MONTH);
	}

	private boolean isSelectable(int day) {
		return day >= minDay && day < maxDay && (specDays == null || specDays.containsKey(day));
	}

	private void onDayClick(int day) {
		// Booking taps never change selectedDays. get cannot return null here, because bindDay
		// attaches listeners only to days that isSelectable accepts, which requires the key.
		if (specDays != null) {
			Intent intent = new Intent(bookingIntent);
			intent.putExtra("item_id", specDays.get(day).getItem_id());
			// day / 10000 is the year, day / 100 % 100 the month, day % 100 the day, each of the
			// last two zero-padded to two places.
			intent.putExtra("date", String.format("活动时间：%d-%02d-%02d", day / 10000, day / 100 % 100, day % 100));
			GOTO.execute((Activity) getContext(), XuanZeShuLiangActivity.class, intent);
			return;
		}
		if (selectionMode == SelectionMode.SINGLE) {
			selectedDays.clear();
			selectedDays.add(day);
		} else if (!selectedDays.remove(day)) {
			selectedDays.add(day);
		}
		adapter.notifyDataSetChanged();
	}

	class MonthAdapter extends BaseAdapter {
		public int getCount() {
			return months.size();
		}

		public Object getItem(int position) {
			return months.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled grids arrive in convertView; every cell is rebound below, so nothing from
			// the previous month survives.
			LinearLayout monthView = (LinearLayout) convertView;
			if (monthView == null) {
				monthView = buildMonthView();
			}
			Calendar month = months.get(position);
			int year = month.get(Calendar.YEAR);
			int monthNumber = month.get(Calendar.MONTH) + 1;
			((TextView) monthView.getChildAt(0)).setText(year + "年" + monthNumber + "月");
			// DAY_OF_WEEK is 1 for Sunday, so a month starting on Wednesday (4) gets 3 blank
			// cells.
			int leading = month.get(Calendar.DAY_OF_WEEK) - 1;
			int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
			for (int week = 0; week < 6; week++) {
				// Child 0 is the title and child 1 the weekday header, so week rows start at child
				// 2.
				LinearLayout row = (LinearLayout) monthView.getChildAt(week + 2);
				// A row shows only if it starts before the end of the used cells: leading 6 with
				// 31 days uses 37 cells, so all six rows show, while leading 0 with 28 days hides
				// rows 4 and 5.
				row.setVisibility(week * 7 < leading + days ? View.VISIBLE : View.GONE);
				for (int i = 0; i < 7; i++) {
					TextView cell = (TextView) row.getChildAt(i);
					// Values outside 1..days become key 0, an empty cell.
					int dayOfMonth = week * 7 + i - leading + 1;
					bindDay(cell, dayOfMonth >= 1 && dayOfMonth <= days
							? year * 10000 + monthNumber * 100 + dayOfMonth : 0);
				}
			}
			return monthView;
		}

		private void bindDay(TextView cell, final int day) {
			// Cells are recycled, so the style is reset first; setOnClickListener(null) leaves the
			// view clickable, hence the setClickable(false) after it.
			cell.setBackgroundColor(Color.TRANSPARENT);
			cell.setOnClickListener(null);
			cell.setClickable(false);
			if (day == 0) {
				cell.setText("");
				return;
			}
			cell.setText(String.valueOf(day % 100));
			// Selection wins over the other styles, even for a day outside the range.
			if (selectedDays.contains(day)) {
				cell.setBackgroundColor(Color.parseColor("#ff6e40"));
				cell.setTextColor(Color.WHITE);
			} else if (!isSelectable(day)) {
				cell.setTextColor(Color.parseColor("#cccccc"));
			} else {
				cell.setTextColor(Color.parseColor(day == today ? "#ff6e40" : "#222222"));
			}
			if (isSelectable(day)) {
				cell.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onDayClick(day);
					}
				});
			}
		}

		/** title, weekday names, then six week rows of seven day cells */
		private LinearLayout buildMonthView() {
			Context context = getContext();
			// 44 dp in pixels, e.g. 88 px at density 2.
			int cellHeight = (int) (44 * getResources().getDisplayMetrics().density);
			LinearLayout monthView = new LinearLayout(context);
			monthView.setOrientation(LinearLayout.VERTICAL);
			TextView title = new TextView(context);
			title.setGravity(Gravity.CENTER);
			title.setTextSize(17);
			title.setTextColor(Color.parseColor("#222222"));
			monthView.addView(title, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, cellHeight));
			// Row 0 holds the weekday names; the six week rows fit the largest case of 6 blanks
			// plus 31 days.
			for (int r = 0; r < 7; r++) {
				LinearLayout row = new LinearLayout(context);
				for (int i = 0; i < 7; i++) {
					TextView cell = new TextView(context);
					cell.setGravity(Gravity.CENTER);
					cell.setTextSize(15);
					if (r == 0) {
						cell.setText(WEEKDAYS[i]);
						cell.setTextColor(Color.parseColor("#999999"));
					}
					// Zero width with weight 1 splits the row evenly across the seven cells.
					row.addView(cell, new LinearLayout.LayoutParams(0, cellHeight, 1));
				}
				monthView.addView(row, new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			return monthView;
		}
	}
}
