/*
 * Date helpers built on the default Calendar and time zone: they offset the current time by whole
 * days, parse "yyyy-MM-dd HH:mm:ss" text and read the current weekday.
 */
package com.dorvilix.doodledoodle.common.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

	private static String dateFormat = "yyyy-MM-dd HH:mm:ss";
	private static String dateFormatYYYYMMDD = "yyyyMMdd";

	public static Date addDateToDate(int value) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, value);
		return cal.getTime();
	}

	public static Date stringToDate(String date) throws ParseException {
		DateFormat formatter = new SimpleDateFormat(dateFormat);
		return formatter.parse(date);
	}
	
	public static int compareTo(Date date, int later){
		// Negative when date is before the current time plus later days, 0 when equal to the
		// millisecond, and positive when after.
		return date.compareTo(addDateToDate(later));
	}

	public static int getDayOfWeek() {
		return Calendar.getInstance().get(Calendar.DAY_OF_WEEK);		
	}

}
