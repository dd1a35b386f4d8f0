/*
 * Formats dates, converts durations and rates to display strings, and converts heights between
 * centimetres and inches. Heights are clamped to the `Constant` bounds and cut to one decimal
 * place for display. Dates use the "yyyy-MM-dd" pattern in the default time zone, both for the
 * current day, a day in the past week and every day in a range. The methods are stateless and hold
 * nothing between calls, apart from the one-day constant.
 */
package com.prirato.prirato.utils;

import com.prirato.prirato.config.Constant;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HealthTimeAndRateUtils {
	/**
	 * Milliseconds in one 24-hour day (24 × 60 × 60 × 1000).
	 */
	private static long ONE_DAY_MS = 86400000;
	public static String getNowDate(){
		long time=System.currentTimeMillis();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(new Date(time));
	}
	public static float longToFloat(long time) {
        // Milliseconds to hours, for example 5400000 ms gives 1.5.
        float scale = time / 1000f / 60 / 60;
        BigDecimal b = new BigDecimal(scale);
		// Rounds half up to two decimals, so 1.235 hours becomes 1.24.
		return b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
	}
	public static String longToString(long time) {
		float scale = time / 1000f / 60 / 60;
		BigDecimal b = new BigDecimal(scale);
		DecimalFormat df = new DecimalFormat("0.00");
		return df.format(b);
	}
	public static String floatToString(int rate) {
		// Reads the int as hundredths, so 1234 is shown as "12.34".
		float rateValue = (float) (rate/100.);
		BigDecimal b = new BigDecimal(rateValue);
		DecimalFormat df = new DecimalFormat("0.00");
		return df.format(b);
	}
	
	/**
	 * An `isIn` of "1" means the height is in inches, and the bounds are converted from cm first.
	 * Any other value uses the cm bounds directly.
	 */
	public static  String floatHeight(float height,String isIn) {
		// The tiny offset lifts a float stored just below a tenth over it, before the digits are
		// cut.
		float reHeight = (float) (height + 0.00001);
		if (isIn.equals("1")) {
			if (height <= cmToInHeight(Constant.HEIGHT_MIN)) {
				reHeight = cmToInHeight(Constant.HEIGHT_MIN);
			} else if (height >= cmToInHeight(Constant.HEIGHT_MAX)) {
				reHeight = cmToInHeight(Constant.HEIGHT_MAX);
			}
		} else {
			if (height <= Constant.HEIGHT_MIN) {
				reHeight = Constant.HEIGHT_MIN;
			} else if (height >= Constant.HEIGHT_MAX) {
				reHeight = Constant.HEIGHT_MAX;
			}
		}
		// Truncates to one decimal rather than rounding: 170.28 gives "170.2". A string with no
		// point gets ".0" added.
		String[] strArry = String.valueOf(reHeight).split("\\.");
		String result = null;
		if (strArry.length == 1) {
			result = String.valueOf(strArry[0]+".0");
		}else {
				String pStr = strArry[0];
				String sStr = strArry[1].substring(0,1);
				result = pStr+"."+sStr;
		}
		System.out.println(height+">"+result);
		return result;
	}
	private static float cmToInHeight(float cm) {
		// Computes cm / 2.54 + 0.05, floored to a tenth, which rounds to the nearest tenth of an
		// inch. For example 170 cm gives 66.929 + 0.05 = 66.979, so 66.9.
		double inHeight = Math.floor((10f*(float)(cm+0.00001)*100+127)/2540.0*10)/10;
		return (float)(inHeight+0.00001);
	}
	private static float inToCmheight(float in) {
		// Computes in × 2.54 + 0.05, floored to a tenth, which rounds to the nearest tenth of a
		// cm. For example 66.9 in gives 169.926 + 0.05, so 169.9.
		double cmHeighht = Math.floor((10f*(float)(in+0.00001)*254+50)/1000.0*10)/10;
		return (float)(cmHeighht+0.00001);
	}
	/**
	 * Converts only when the unit given differs from the unit wanted (`needCm`). Otherwise the
	 * height comes back with just the small offset added, and the offset is added once more on
	 * return.
	 */
	public static float autoInOrCm(float height,String isIn, boolean needCm) {
		float sendHeight = (float)(height+0.00001);
		if (needCm) {
			if (isIn.equals("1")) {
			sendHeight = inToCmheight(height);
			}
		} else {
			if (!isIn.equals("1")) {
			sendHeight = cmToInHeight(height);
			}
		}
		return (float)(sendHeight+0.00001);
	}
	public static String getSevenDate(int past){
		Calendar calendar = Calendar.getInstance();
		// A `past` of 6 gives today and 0 gives six days ago. Calendar is lenient by default, so a
		// day of the year below 1 rolls back into the previous year.
		calendar.set(Calendar.DAY_OF_YEAR, calendar.
				get(Calendar.DAY_OF_YEAR) - (6 - past));
		Date today = calendar.getTime();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(today);
	}

	/**
	 * Returns the epoch milliseconds of local midnight at the start of that date. Text that
	 * doesn't fit the pattern throws `ParseException`.
	 */
	public static long dateToStamp(String s) throws ParseException {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date date = simpleDateFormat.parse(s);
		return date.getTime();
	}
	/**
	 * Lists every date from `oldDate` to `nowDate` with both ends included. If the end equals or
	 * precedes the start, the list holds only the start date.
	 */
	public static List<String> betweenDays(String oldDate,String nowDate){
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		List<String> dateList = new ArrayList<String>();
		Date old = null,now = null;
		try {
		old = df.parse(oldDate);
		now = df.parse(nowDate);
		} catch (ParseException e) {
		e.printStackTrace();
		}
		//转换为标准时间
		long startTime = old.getTime()/1000;
		long endTime= now.getTime()/1000;
		startTime=startTime * 1000;
		endTime=endTime * 1000;
		Date date_start = new Date(startTime);
		Date date_end = new Date(endTime);
		Calendar fromCalendar = Calendar.getInstance();
		fromCalendar.setTime(date_start);
		fromCalendar.set(Calendar.HOUR_OF_DAY, 0);
		fromCalendar.set(Calendar.MINUTE, 0);
		fromCalendar.set(Calendar.SECOND, 0);
		fromCalendar.set(Calendar.MILLISECOND, 0);
		Calendar toCalendar = Calendar.getInstance();
		toCalendar.setTime(date_end);
		toCalendar.set(Calendar.HOUR_OF_DAY, 0);
		toCalendar.set(Calendar.MINUTE, 0);
		toCalendar.set(Calendar.SECOND, 0);
		toCalendar.set(Calendar.MILLISECOND, 0);
		// Counts the days between the two midnights, rounded: a day across a daylight-saving
		// change has 23 or 25 hours, so the days are also stepped on the calendar.
		int s = (int) Math.round((toCalendar.getTimeInMillis() - fromCalendar.getTimeInMillis()) / (double) ONE_DAY_MS);
		if (s>0) {
			// A start three days before the end gives s = 3 and four entries. Stepping with
			// `Calendar.add` keeps each entry on local midnight.
			for (int i = 0; i <= s; i++) {
				Calendar day = (Calendar) fromCalendar.clone();
				day.add(Calendar.DATE, i);
				long todayDate = day.getTimeInMillis();
				dateList.add(getCustomFormatTime(todayDate, "yyyy-MM-dd"));
			}
		}else {
			dateList.add(getCustomFormatTime(startTime, "yyyy-MM-dd"));
		}
		return dateList;
		}
	public static String getCustomFormatTime(long time,String formatStr){
		SimpleDateFormat format=new SimpleDateFormat(formatStr);
		Date d1=new Date(time);
		return format.format(d1);
	}
}
