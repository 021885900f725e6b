/*
 * Shows a horizontal row of five WheelViews for year, month, day, hour and minute, and keeps a
 * saved date apart from the wheel positions. Wheel indexes map to values by fixed offsets: year is
 * index plus 1900, month is the 0-based index, day is index plus 1, and hour and minute equal
 * their index. A change on the year or month wheel rebuilds the day wheel so its length matches
 * that month. initDate stores values and shows them; positiveClick reads the wheels back into the
 * fields.
 */
package com.welrarix.unicom.SmartHome.wheelview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.welrarix.unicom.SmartHome.wheelview.adapter.NumericWheelAdapter;
import com.welrarix.unicom.SmartHome.wheelview.util.OnWheelChangedListener;

import java.util.Calendar;

/**
 * 年月日时分五个滚轮。positiveClick保存滚轮的值，negativeClick恢复上次保存的值；
 * get...String返回保存的值，年四位，其余两位补零。
 */
public class TimeWheelUI extends LinearLayout {
	private static final int START_YEAR = 1900;
	private static final int END_YEAR = 2100;

	private WheelView yearWv;
	private WheelView monthWv;
	private WheelView dayWv;
	private WheelView hourWv;
	private WheelView minuteWv;

	private int year;
	/** 从0开始的月份 */
	private int month;
	private int day;
	private int hour;
	private int minute;

	public TimeWheelUI(Context context) {
		this(context, null);
	}

	public TimeWheelUI(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		OnWheelChangedListener dayUpdater = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDayWheel();
			}
		};
		// The year wheel is not cyclic and holds 201 items, 1900 through 2100. Its weight of 8
		// against the others' 6 gives it more width for four digits.
		yearWv = addWheel(new NumericWheelAdapter(START_YEAR, END_YEAR), "年", false, 8);
		yearWv.addChangingListener(dayUpdater);
		monthWv = addWheel(new NumericWheelAdapter(1, 12, "%02d"), "月", true, 6);
		monthWv.addChangingListener(dayUpdater);
		dayWv = addWheel(new NumericWheelAdapter(1, 31, "%02d"), "日", true, 6);
		hourWv = addWheel(new NumericWheelAdapter(0, 23, "%02d"), "时", true, 6);
		minuteWv = addWheel(new NumericWheelAdapter(0, 59, "%02d"), "分", true, 6);
		Calendar cal = Calendar.getInstance();
		// Calendar.MONTH is already 0-based, which matches how this.month is stored.
		initDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE),
				cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), 0);
	}

	private WheelView addWheel(NumericWheelAdapter adapter, String label, boolean cyclic, int weight) {
		WheelView wheel = new WheelView(getContext());
		wheel.setAdapter(adapter);
		wheel.setLabel(label);
		wheel.setCyclic(cyclic);
		LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
		params.weight = weight;
		addView(wheel, params);
		return wheel;
	}

	/**
	 * 日的个数随年、月变化，超出的日改为当月最后一天
	 */
	private void updateDayWheel() {
		// clear() makes sure no day-of-month is left over to shift the month. getActualMaximum
		// then gives that month's length, for example 28 for February 1900 or 29 for February
		// 2024.
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(Calendar.YEAR, START_YEAR + yearWv.getCurrentItem());
		cal.set(Calendar.MONTH, monthWv.getCurrentItem());
		int maxDay = cal.getActualMaximum(Calendar.DATE);
		// The day index is 0-based, so index >= maxDay means the day is past the month's end. For
		// example, index 30 (the 31st) in April, where maxDay is 30, becomes index 29.
		if (dayWv.getCurrentItem() >= maxDay) {
			dayWv.setCurrentItem(maxDay - 1);
		}
		dayWv.setAdapter(new NumericWheelAdapter(1, maxDay, "%02d"));
	}

	/**
	 * 设置滚轮的初始时间，month从0开始；秒不显示
	 */
	public void initDate(int year, int month, int day, int hour, int minute, int second) {
		// Only the year is clamped, to the wheel's 1900..2100 range. The other fields are stored
		// exactly as passed.
		this.year = Math.max(START_YEAR, Math.min(END_YEAR, year));
		this.month = month;
		this.day = day;
		this.hour = hour;
		this.minute = minute;
		// Pushing the stored values onto the wheels means initDate both saves and shows the date.
		negativeClick();
	}

	/**
	 * 确定：保存滚轮当前的值
	 */
	public void positiveClick() {
		// The wheel indexes are turned back into values; only the day needs +1.
		year = START_YEAR + yearWv.getCurrentItem();
		month = monthWv.getCurrentItem();
		day = dayWv.getCurrentItem() + 1;
		hour = hourWv.getCurrentItem();
		minute = minuteWv.getCurrentItem();
	}

	/**
	 * 取消：滚轮回到上次保存的值
	 */
	public void negativeClick() {
		// The order matters. Year and month are set first and the day wheel is rebuilt explicitly,
		// because the listeners fire only when an index actually changes. Only then is the day
		// set. If it were set earlier, day 31 on a stale 28-item cyclic wheel would wrap to index
		// 2.
		yearWv.setCurrentItem(year - START_YEAR);
		monthWv.setCurrentItem(month);
		updateDayWheel();
		dayWv.setCurrentItem(day - 1);
		hourWv.setCurrentItem(hour);
		minuteWv.setCurrentItem(minute);
	}

	public String getYearString() {
		return String.valueOf(year);
	}

	/** 从1开始的月份 */
	public String getMonthString() {
		return pad(month + 1);
	}

	public String getDayString() {
		return pad(day);
	}

	public String getHourString() {
		return pad(hour);
	}

	public String getMinuteString() {
		return pad(minute);
	}

	/**
	 * Adds one leading zero below 10, so 5 becomes "05" and 12 stays "12".
	 */
	private static String pad(int value) {
		return value < 10 ? "0" + value : String.valueOf(value);
	}
}
