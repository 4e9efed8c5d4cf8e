/*
 * Nearly every method goes through FormateDateFromString, which parses with one pattern and
 * formats with another, both in Locale.ENGLISH, and turns any failure into "". A new
 * SimpleDateFormat is made per call, so no formatter is shared between threads. The time helpers
 * parse with "HH:mm", which also reads "14:30:00" because parsing stops at the end of the pattern.
 * The millisecond and day helpers return 0 on failure instead.
 */
package com.CalleDex.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date and time formatting. Data formats use English digits and names whatever the UI language.
 */
public class Date_Helper {

	public Date_Helper() {
	}

	/** Reads value in inFormat and writes it in outFormat; "" when value does not parse. */
	public static String FormateDateFromString(String inFormat, String outFormat, String value) {
		try {
			// Parsing is lenient by default, so "13:70" rolls over to 14:10. A null value throws
			// and falls into the catch.
			Date date = new SimpleDateFormat(inFormat, Locale.ENGLISH).parse(value);
			return new SimpleDateFormat(outFormat, Locale.ENGLISH).format(date);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * "14:30:00" (or "14:30") gives "02:30 PM". The AM/PM marks are the same in both languages,
	 * as the workout screens' own time pickers show them.
	 */
	public String getTimeWithAP(String time, String languageId) {
		// "00:15" gives "12:15 AM", because hh runs from 01 to 12.
		return FormateDateFromString("HH:mm", "hh:mm a", time);
	}

	/** Now in the given format. */
	public String getCurrentDate(String format) {
		return new SimpleDateFormat(format, Locale.ENGLISH).format(new Date());
	}

	/** Now as "HH:mm:ss" (24-hour). */
	public String getCurrentTimeSecond(boolean withSeconds) {
		// Passing false gives "HH:mm".
		return new SimpleDateFormat(withSeconds ? "HH:mm:ss" : "HH:mm", Locale.ENGLISH).format(new Date());
	}

	/** Day of month ("dd") of date read in format. */
	public String getDay(String date, String format) {
		return FormateDateFromString(format, "dd", date);
	}

	/** Month, 1-based ("MM"), of date read in format. */
	public String getMonth(String date, String format) {
		return FormateDateFromString(format, "MM", date);
	}

	/** Four-digit year of date read in format. */
	public String getYear(String date, String format) {
		return FormateDateFromString(format, "yyyy", date);
	}

	/** 24-hour hour ("HH") of a "HH:mm:ss" time. */
	public String getTimeHour(String time) {
		return FormateDateFromString("HH:mm", "HH", time);
	}

	/** Minutes ("mm") of a "HH:mm:ss" time. */
	public String getTimeMin(String time) {
		return FormateDateFromString("HH:mm", "mm", time);
	}

	/** "AM" or "PM" for a "HH:mm:ss" time. */
	public String getTimeFormat(String time) {
		return FormateDateFromString("HH:mm", "a", time);
	}

	/** The device's current offset from UTC, e.g. "+02:00" or "-05:30". */
	public String GET_UTC_TIME() {
		// The offset includes daylight saving at this instant, converted from milliseconds to
		// minutes. For -330, the sign is "-" and 330 minutes becomes 05:30.
		int offset_min = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
		String sign = offset_min < 0 ? "-" : "+";
		offset_min = Math.abs(offset_min);
		// %02d pads both parts to two digits, so 60 minutes becomes "+01:00".
		return String.format(Locale.ENGLISH, "%s%02d:%02d", sign, offset_min / 60, offset_min % 60);
	}

	public long getCurrentMillisecond() {
		return System.currentTimeMillis();
	}

	/** Epoch milliseconds of date (local time) read in format; 0 when it does not parse. */
	public long getMillisecondFromDate(String date, String format) {
		try {
			// The date is read in the device's default time zone.
			return new SimpleDateFormat(format, Locale.ENGLISH).parse(date).getTime();
		} catch (Exception e) {
			return 0;
		}
	}

	/** Whole days from "from" to "to", both read in format; 0 when either does not parse. */
	public long DayDifferent(String from, String to, String format) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.ENGLISH);
			// Read both as UTC so a daylight-saving change does not cut a day short.
			sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
			// From the 1st to the 4th of a month gives 3 days.
			long diff = sdf.parse(to).getTime() - sdf.parse(from).getTime();
			// Division truncates toward zero: 36 hours counts as 1 day, and a "to" earlier than
			// "from" gives a negative result.
			return diff / (24L * 60 * 60 * 1000);
		} catch (Exception e) {
			return 0;
		}
	}
}
