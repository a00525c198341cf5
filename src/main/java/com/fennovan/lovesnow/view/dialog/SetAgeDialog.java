/*
 * Lets the user pick a birth date on three cyclic wheels for year, month and day, shown full-width
 * at the bottom of the screen. initDatePicker seeds the wheels from the saved birthday string, or
 * from 1984-01-01 when there is none, and attaches one change listener per wheel. The year and
 * month listeners rebuild the day wheel for the chosen month's length, clamp the remembered day
 * index to it and reselect it. All three listeners then call buildBirthday, which rewrites
 * savedBirthday as year-month-day. getBirthday therefore returns the latest wheel choice, or the
 * constructor's string if no wheel has moved.
 */
package com.fennovan.lovesnow.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.fennovan.lovesnow.R;
import com.fennovan.lovesnow.util.DateUtils;
import com.fennovan.lovesnow.util.DensityUtil;
import com.fennovan.lovesnow.util.StringUtils;
import com.fennovan.lovesnow.view.datepicker.NumericWheelAdapter;
import com.fennovan.lovesnow.view.datepicker.OnWheelChangedListener;
import com.fennovan.lovesnow.view.datepicker.WheelView;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

// 个人信息--设置年龄
public class SetAgeDialog extends Dialog{

	/**
	 * Item 0 of the year wheel is 1950. initDatePicker overwrites END_YEAR with the current year,
	 * so the wheel runs from 1950 to this year.
	 */
	private static int START_YEAR = 1950, END_YEAR = 2050;

	private Button mBtnYes;

	private WheelView wv_year;
	private WheelView wv_month;
	private WheelView wv_day;
	private Context mContext;
	/**
	 * Holds the selected day index (day minus one) apart from the wheel, so the day can be
	 * restored after the day adapter is replaced. Once it is clamped to a shorter month it stays
	 * clamped.
	 */
	private int savedDayItem;	// 在以后各类改变中，需要重设此变量；若没有定义，则为默认值，且从未改变过
	/**
	 * Holds the birth date as a year-month-day string; it is null when the dialog is built without
	 * one, and the picker then starts at 1984-01-01.
	 */
	private String savedBirthday;

	private int birthYear;
	private int birthMonth;
	private int birthDay;

	public SetAgeDialog(Context context, boolean cancelable,
                        DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.setContentView(R.layout.dialog_setage_view);
		mContext = context;
		initDialog();
	}

	public SetAgeDialog(Context context, int theme) {
		super(context, theme);
		this.setContentView(R.layout.dialog_setage_view);
		mContext = context;
		initDialog();
	}

    /*显示出生日期
	 *
	 */
	public SetAgeDialog(Context context,String birthday) {
		super(context, R.style.DialogStyleWithAnimBottomInOut);
		this.setContentView(R.layout.dialog_setage_view);

		mContext = context;
		savedBirthday = birthday;

		initDialog();
	}

	public void setButtonListener(View.OnClickListener yeslistener){
		mBtnYes.setOnClickListener(yeslistener);
	}

	private void initDialog(){
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.gravity = Gravity.BOTTOM;
		lp.dimAmount = 0.5f;
		this.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		this.getWindow().setAttributes(lp);

		mBtnYes = (Button) this.findViewById(R.id.btn_setage_yes);

		initDatePicker();
	}

	/**
	 * 判断依次输入出生日期是否正确
	 *
	 * */
	public boolean isBirthdayCorrect(){
		// With no saved birthday the calendar keeps the instant taken just before now, so the
		// check passes.
		Calendar birthdayCalendar = Calendar.getInstance();
		if(savedBirthday!=null && savedBirthday.length()>0){
			Date birthDate = DateUtils.convertStringToDate(savedBirthday);
			birthdayCalendar.setTime(birthDate);
		}
		Calendar now = Calendar.getInstance();
		if(birthdayCalendar.after(now)){
			return false;
		}else{
			return true;
		}
	}

	public String getBirthday() {
		return savedBirthday;
	}


	private void initDatePicker(){
		// the last selectable year is the current year
		END_YEAR = Calendar.getInstance().get(Calendar.YEAR);

		Calendar cal = Calendar.getInstance();
		if(savedBirthday ==null || savedBirthday.equals("")){
			// default date
			Date tempDate = DateUtils.convertStringToDate("1984-01-01");
			cal.setTime(tempDate);
		}else{
			Date tempDate = DateUtils.convertStringToDate(savedBirthday);
			cal.setTime(tempDate);
		}

		int year = cal.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so it matches the month wheel's item index directly, with
		// January as item 0.
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DATE);

		// Months are compared as strings of their 1-based number, which is why month + 1 goes
		// through String.valueOf; February is in neither list.
		final String months_big[] = { "1", "3", "5", "7", "8", "10", "12" };
		final String months_little[] = { "4", "6", "9", "11" };

		final List<String> list_big = Arrays.asList(months_big);
		final List<String> list_little = Arrays.asList(months_little);

		wv_year = (WheelView) findViewById(R.id.year);
		wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));
		wv_year.setCyclic(true);
		wv_year.setLabel("年");
		// The item index is the offset from START_YEAR, so 1984 selects item 34.
		wv_year.setCurrentItem(year - START_YEAR);

		wv_month = (WheelView) findViewById(R.id.month);
		wv_month.setAdapter(new NumericWheelAdapter(1, 12));
		wv_month.setCyclic(true);
		wv_month.setLabel("月");
		wv_month.setCurrentItem(month);

		wv_day = (WheelView) findViewById(R.id.day);
		wv_day.setCyclic(true);
		// 判断大小月及是否闰年,用来确定"日"的数据
		if (list_big.contains(String.valueOf(month + 1))) {
			wv_day.setAdapter(new NumericWheelAdapter(1, 31));
		} else if (list_little.contains(String.valueOf(month + 1))) {
			wv_day.setAdapter(new NumericWheelAdapter(1, 30));
		} else {
			// For example, 2000 gives 29 days and 2001 gives 28.
			if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0)
				wv_day.setAdapter(new NumericWheelAdapter(1, 29));
			else
				wv_day.setAdapter(new NumericWheelAdapter(1, 28));
		}
		wv_day.setLabel("日");
		wv_day.setCurrentItem(day - 1);
		savedDayItem = day-1;

		// 添加"年"监听
		OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// newValue is the year wheel's new item index, so item 50 is 2000.
				int year_num = newValue + START_YEAR;
				// 判断大小月及是否闰年,用来确定"日"的数据
				int totalDays;
				if (list_big.contains(String.valueOf(wv_month.getCurrentItem() + 1))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 31));
					totalDays = 31;
				} else if (list_little.contains(String.valueOf(wv_month.getCurrentItem() + 1))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 30));
					totalDays = 30;
				} else {
					if ((year_num % 4 == 0 && year_num % 100 != 0)
							|| year_num % 400 == 0) {
						wv_day.setAdapter(new NumericWheelAdapter(1, 29));
						totalDays = 29;
					} else {
						wv_day.setAdapter(new NumericWheelAdapter(1, 28));
						totalDays = 28;
					}
				}

				// The clamp keeps the day inside the new month. The 31st (index 30) becomes index
				// 27, the 28th, when February of a common year is chosen.
				if(savedDayItem>totalDays-1){
					savedDayItem = totalDays-1;
				}
				wv_day.setCurrentItem(savedDayItem);

				buildBirthday();
			}
		};
		// 添加"月"监听
		OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Month items run from 0 to 11, so adding one gives the number the two lists hold.
				int month_num = newValue + 1;
				// 判断大小月及是否闰年,用来确定"日"的数据
				int totalDays;
				if (list_big.contains(String.valueOf(month_num))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 31));
					totalDays = 31;
				} else if (list_little.contains(String.valueOf(month_num))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 30));
					totalDays = 30;
				} else {
					// isLeapYear takes the year wheel's item index, not the year, and adds
					// START_YEAR itself.
					if (isLeapYear(wv_year.getCurrentItem())){
						wv_day.setAdapter(new NumericWheelAdapter(1, 29));
						totalDays = 29;
					}else{
						wv_day.setAdapter(new NumericWheelAdapter(1, 28));
						totalDays = 28;
					}
				}

				if(savedDayItem>totalDays-1){
					savedDayItem = totalDays-1;
				}
				wv_day.setCurrentItem(savedDayItem);

				buildBirthday();
			}
		};

		// 添加"日"监听
		OnWheelChangedListener wheelListener_day = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Records the user's day choice so that later year or month changes can restore
				// it.
				savedDayItem = wv_day.getCurrentItem();

				buildBirthday();
			}
		};


		// The listeners are attached only after all three wheels have their first items, so the
		// seeding above never runs them.
		wv_year.addChangingListener(wheelListener_year);
		wv_month.addChangingListener(wheelListener_month);
		wv_day.addChangingListener(wheelListener_day);

		// 根据屏幕密度来指定选择器字体的大小
		int textSize = DensityUtil.dip2px(mContext, 20);
		// All three wheels get the same pixel size, the result of DensityUtil.dip2px for 20,
		// written straight into a public field.
		wv_day.TEXT_SIZE = textSize;
		wv_month.TEXT_SIZE = textSize;
		wv_year.TEXT_SIZE = textSize;

	}

	// 判断是否为闰年
	private boolean isLeapYear(int item){
		// Item 50 is 2000, which is divisible by 400, so it counts as a leap year.
		if(((START_YEAR + item) % 4 == 0 && (START_YEAR + item) % 100 != 0)
				|| (START_YEAR + item) % 400 == 0){
			return true;
		}else{
			return false;
		}
	}

	private String buildBirthday() {
		birthYear = wv_year.getCurrentItem() + START_YEAR;
		birthMonth = wv_month.getCurrentItem() + 1;
		birthDay = wv_day.getCurrentItem() + 1;
		// This display form uses 年/月/日 separators. The stored form below uses hyphens, matching
		// the 1984-01-01 default that initDatePicker parses.
		String birthString = new StringBuilder(""+birthYear).append(" 年 ").append(
				StringUtils.formatUnderTen(birthMonth)).append(" 月 ").append(
				StringUtils.formatUnderTen(birthDay)).append(" 日 ").toString();

		savedBirthday = new StringBuilder("" + birthYear).append("-").append(
				StringUtils.formatUnderTen(birthMonth)).append("-").append(
				StringUtils.formatUnderTen(birthDay)).toString();

		return birthString;
	}
}
