package com.fenlanix.hahaertong.clander;

import java.util.Calendar;

/**
 * Month arithmetic for the calendar grid. Months are 1-based (1 = January).
 */
public class SpecialCalendar {

	public boolean isLeapYear(int year) {
		return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
	}

	/**
	 * Days in month. Month 0 is taken as the December before (31 days), so the day count of "the
	 * month before January" is right too.
	 */
	public int getDaysOfMonth(boolean isLeapyear, int month) {
		switch (month) {
		case 2:
			return isLeapyear ? 29 : 28;
		case 4:
		case 6:
		case 9:
		case 11:
			return 30;
		default:
			return 31;
		}
	}

	/**
	 * Weekday of the 1st of the month: 1 = Monday ... 7 = Sunday. In a grid whose weeks start on
	 * Sunday this is also the number of cells before the 1st, except 7, which means none.
	 */
	public int getWeekdayOfMonth(int year, int month) {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(year, month - 1, 1);
		int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK) - 1; // 0 = Sunday
		return dayOfWeek == 0 ? 7 : dayOfWeek;
	}
}
