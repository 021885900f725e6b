/*
 * Date helpers for the wheel pickers. getMonday clones the calendar so the caller's date is left
 * unchanged. It steps through every day of that month and collects each Monday as a two-digit day,
 * e.g. "07". A month has at most five Mondays, so the six slots are enough; the unused null slots
 * are dropped before returning.
 */
package com.welrarix.unicom.SmartHome.wheelview.util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 日期操作类
 */
public class WheelUtil {

	/**
	 * 返回指定日期所在月的所有周一
	 */
	public static String[] getMonday(Calendar cal) {
		cal = (Calendar) cal.clone();
		String[] str = new String[6];
		List<String> strs = new ArrayList<String>();
		int j = 0;
		int nMonthDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int i = 1; i <= nMonthDay; i++) {
			cal.set(Calendar.DAY_OF_MONTH, i);
			if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
				Date rd = cal.getTime();
				SimpleDateFormat sf = new SimpleDateFormat("dd");
				String date = sf.format(rd);
				str[j++] = date;
			}
		}
		for (String needString : str) {
			if (needString != null) {
				strs.add(needString);
			}
		}

		System.out.println("现在的大小为" + strs.size());
		str = new String[strs.size()];
		for (int i = 0; i < strs.size(); i++) {
			str[i] = strs.get(i).toString();
		}
		return str;
	}

	/**
	 * Returns the last index whose element equals str, and 0 when nothing matches, so a miss and a
	 * match at index 0 look the same. A null str throws.
	 */
	public static int getArrayIndex(String[] args, String str) {
		int index = 0;
		for (int i = 0; i < args.length; i++) {
			if (str.equals(args[i])) {
				index = i;

			}
		}

		return index;
	}
	
}
