/*
 * Works with yyyy-MM-dd date strings: today's date, the Chinese weekday name of a date, the date
 * and weekday joined, and the 年月日 form.
 */
package com.dk.mp.core.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
	/**
	 * Ordered with Sunday first to match Calendar.DAY_OF_WEEK, which runs from 1 for Sunday to 7
	 * for Saturday.
	 */
	private static final String[] WEEKS = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	/**
	 * 今天，yyyy-MM-dd
	 */
	public static String getToday() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
	}

	/**
	 * yyyy-MM-dd的日期是星期几，如"星期三"
	 */
	public static String getWeekByDate(String date) {
		try {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date));
			// For example, a Wednesday gives DAY_OF_WEEK 4, which is index 3, "星期三".
			return WEEKS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
		} catch (ParseException e) {
			// Unparseable input gives an empty weekday, so getWeekDayByDate then ends in a space.
			return "";
		}
	}

	public static String getWeekToday() {
		return getWeekByDate(getToday());
	}

	/**
	 * 日期和星期，如"2026-12-16 星期三"
	 */
	public static String getWeekDayByDate(String date) {
		return date + " " + getWeekByDate(date);
	}

	/**
	 * 以yyyy-MM-dd开头的时间写成"yyyy年MM月dd日"，不能解析时原样返回
	 */
	public static String formatDate(String time) {
		try {
			// parse reads only the leading date, so trailing text such as a time is ignored.
			Date date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(time);
			return new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(date);
		} catch (Exception e) {
			return time;
		}
	}
}
