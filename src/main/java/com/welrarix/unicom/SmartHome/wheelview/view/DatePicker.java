/*
 * Shows a full-screen popup with year, month and day wheels added to an inflated container. The
 * constructors record the date, and initDate splits it into currentYear, a 0-based currentMonth
 * and currentDay. The change listeners of the wheels keep those fields in sync, and a year or
 * month change refreshes the day range. Confirm builds a Date from the fields and hands it to the
 * listener before dismissing; cancel only dismisses.
 */
package com.welrarix.unicom.SmartHome.wheelview.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.welrarix.unicom.SmartHome.R;
import com.welrarix.unicom.SmartHome.view.DisplayUtil;
import com.welrarix.unicom.SmartHome.wheelview.adapter.NumericWheelAdapter;
import com.welrarix.unicom.SmartHome.wheelview.util.OnWheelChangedListener;

import java.util.Calendar;
import java.util.Date;

@SuppressLint("ViewConstructor")
public class DatePicker extends PopupWindow {
	
	public static final int STYLE_YEAR_MONTH_DAY = 1;
	public static final int STYLE_YEAR_MINTH_DAY_HOUR_MINUTE = 2;
	
	private View contentView;
	private int style = STYLE_YEAR_MONTH_DAY;
	
	private LinearLayout wheelViewContainer;
	private Button cancelBtn;
	private Button confirmBtn;
	private WheelView yearWv;
	private WheelView monthWv;
	private WheelView dayWv;
	
	private int currentYear;
	private int currentMonth;
	private int currentDay;
	
	private Context context;
	private Date date = new Date();
	
	private OnDateSelectedListener listener = null;
	
	public DatePicker(Context context, int style, Date date) {
		super(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		this.context = context;
		this.style = style;
		// The time is copied, so later changes to the caller's Date do not touch the picker.
		this.date.setTime(date.getTime());
		
		init();
	}
	
	public DatePicker(Context context, Date date) {
		super(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		this.context = context;
		// The date is read only by initDate during construction, so sharing the caller's object
		// has no later effect. The style keeps STYLE_YEAR_MONTH_DAY.
		this.date = date;
		
		init();
	}
	
	public void setOnDateSelectedListener(OnDateSelectedListener l) {
		listener = l;
	}
	
	private void init() {
		setAnimationStyle(R.style.wheelview_animationpreview);
		// A ColorDrawable with no color is transparent, so only the inflated layout is drawn.
		setBackgroundDrawable(new ColorDrawable());
		
		contentView = LayoutInflater.from(context).inflate(R.layout.commonui_date_picker, null);
		wheelViewContainer = (LinearLayout)contentView.findViewById(R.id.commonui_wheelview_container);
		
		cancelBtn = (Button)contentView.findViewById(R.id.commonui_wheelview_cancelbutton);
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		confirmBtn = (Button)contentView.findViewById(R.id.commonui_wheelview_confirmbutton);
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// Clearing zeroes hour, minute, second and millisecond, so the result is
					// midnight of the chosen day in the default time zone. currentMonth is already
					// 0-based, as Calendar.MONTH expects.
					Calendar cal = Calendar.getInstance();
					cal.clear();
					cal.set(Calendar.YEAR, currentYear);
					cal.set(Calendar.MONTH, currentMonth);
					cal.set(Calendar.DATE, currentDay);
					listener.onDateSelected(cal.getTime());
				}
				
				dismiss();
			}
		});
		// Must run before the wheels are built, because their ranges and starting items come from
		// these fields.
		initDate();
		
		yearWv = new WheelView(context);
		// The range runs from 1990 to the later of the selected year and this year, so a future
		// date stays selectable. The item index is year minus 1990, e.g. 2024 is index 34.
		yearWv.setAdapter(new NumericWheelAdapter(1990, Math.max(currentYear, Calendar.getInstance().get(Calendar.YEAR))));
		yearWv.setLabel("年");
		yearWv.setVisibleItems(5);
		yearWv.setCyclic(true);
		yearWv.setTEXT_SIZE(DisplayUtil.sp2px(context, 16));
		yearWv.setDATE_TEXT_SIZE(DisplayUtil.sp2px(context, 11));
		yearWv.setADDITIONAL_ITEM_HEIGHT(DisplayUtil.dip2px(context, 24));
		yearWv.setTx(DisplayUtil.dip2px(context, 8));
		yearWv.setTy(DisplayUtil.dip2px(context, 14));
		yearWv.setCurrentItem(currentYear - 1990);
		yearWv.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// The index is mapped back, e.g. 34 becomes 2024. The day column is refreshed
				// because February's length depends on the year.
				currentYear = newValue + 1990;
				updateDayColumn();
			}
		});
		
		LinearLayout.LayoutParams yearWvParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The weights 8, 7 and 7 split the container width, giving the year column 8/22 and each
		// other column 7/22.
		yearWvParams.weight = 8;
		wheelViewContainer.addView(yearWv, yearWvParams);
		
		monthWv = new WheelView(context);
		// The labels run from 01 to 12, while the index 0 to 11 equals Calendar's 0-based month,
		// so no offset is needed.
		monthWv.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
		monthWv.setLabel("月");
		monthWv.setVisibleItems(5);
		monthWv.setCyclic(true);
		monthWv.setTEXT_SIZE(DisplayUtil.sp2px(context, 16));
		monthWv.setDATE_TEXT_SIZE(DisplayUtil.sp2px(context, 11));
		monthWv.setADDITIONAL_ITEM_HEIGHT(DisplayUtil.dip2px(context, 24));
		monthWv.setTx(DisplayUtil.dip2px(context, 8));
		monthWv.setTy(DisplayUtil.dip2px(context, 14));
		monthWv.setCurrentItem(currentMonth + 0);
		monthWv.setId(monthWv.hashCode());
		monthWv.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				currentMonth = newValue + 0;
				updateDayColumn();
			}
		});

		LinearLayout.LayoutParams monthWvParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		monthWvParams.weight = 7;
		wheelViewContainer.addView(monthWv, monthWvParams);
		
		dayWv = new WheelView(context);
		// The size matches the current month, and the index is day minus 1, e.g. the 15th is index
		// 14.
		dayWv.setAdapter(new NumericWheelAdapter(1, getMaxDayByYearAndMonth(currentYear, currentMonth), "%02d"));
		dayWv.setLabel("日");
		dayWv.setVisibleItems(5);
		dayWv.setCyclic(true);
		dayWv.setTEXT_SIZE(DisplayUtil.sp2px(context, 16));
		dayWv.setDATE_TEXT_SIZE(DisplayUtil.sp2px(context, 11));
		dayWv.setADDITIONAL_ITEM_HEIGHT(DisplayUtil.dip2px(context, 24));
		dayWv.setTx(DisplayUtil.dip2px(context, 8));
		dayWv.setTy(DisplayUtil.dip2px(context, 14));
		dayWv.setCurrentItem(currentDay - 1);
		dayWv.setId(dayWv.hashCode());
		dayWv.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				currentDay = newValue + 1;
			}
		});

		LinearLayout.LayoutParams dayWvParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		dayWvParams.weight = 7;
		wheelViewContainer.addView(dayWv, dayWvParams);
		
		setContentView(contentView);
	}
	
	private void updateDayColumn()
	{
		/*
		 * 切换了年份和月份之后，日历的日范围发生变化，此时需要刷新日历
		 * 为避免刷新过程中所引起的选中时间点变化，需要在刷新之后将时间设置回刷新前的时间，否则可能出现的现象是1月31日切换到二月时，会自动变成三月2日(2月份没有31天)
		 */
		int maxDayInMonth = getMaxDayByYearAndMonth(currentYear, currentMonth);
		// For example, day 31 moved to February 2023 (28 days) becomes 28 and index 27; in
		// February 2024 it becomes 29. The clamp happens before the adapter is replaced.
		if (currentDay > maxDayInMonth)
		{
			currentDay = maxDayInMonth;
			dayWv.setCurrentItem(currentDay - 1);
		}
		// When no clamp was needed, the wheel keeps its index, so the selected day is unchanged.
		dayWv.setAdapter(new NumericWheelAdapter(1, maxDayInMonth, "%02d"));
	}
	private void initDate() {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		
		currentYear = cal.get(Calendar.YEAR);
		// Calendar months are 0-based, e.g. March is 2, which is also the month wheel's index.
		currentMonth = cal.get(Calendar.MONTH);
		currentDay = cal.get(Calendar.DATE);
	}
	
	private int getMaxDayByYearAndMonth(int year, int month) {
		Calendar cal = Calendar.getInstance();
		// Clearing leaves the day of month at 1. Otherwise, on a 31st, setting a shorter month
		// would roll into the next month and return that month's length.
		cal.clear();
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, month);
		
		return cal.getActualMaximum(Calendar.DATE);
	}
	
	/**
	 * Called only from the confirm button, with midnight of the chosen day.
	 */
	public interface OnDateSelectedListener {
		public void onDateSelected(Date date);
	}
}
