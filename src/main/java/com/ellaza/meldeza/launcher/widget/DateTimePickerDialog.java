/*
 * Shows a bounded date picker in a dialog and reports the chosen date as a call string. init
 * parses three yyyy-MM-dd strings into the upper bound, lower bound and initial selection, and
 * must run before dateTimePicKDialog reads them. The dialog method inflates the layout, seeds the
 * picker, sizes the dialog to the screen and wires the confirm and cancel buttons. Each picker
 * change passes through onDateChanged, which clamps the date into range and updates both dateTime
 * and the label. Confirm passes method("date") to the callback.
 */
package com.ellaza.meldeza.launcher.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fgfavn.android.launcher.R;
import com.ellaza.scale.ScaleTextView;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.view.userpage.LoginPage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

@SuppressLint("SimpleDateFormat")
public class DateTimePickerDialog implements DatePicker.OnDateChangedListener {
	private DatePicker datePicker;
	/**
	 * Parses and formats every date string here; month and day are zero-padded on output.
	 */
	private SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd");
	private Context activity;
	private String initDateTime;
	private Calendar upper;
	private Calendar lower;
	private Calendar select;
	private String dateTime;
	private AOADialog ad;
	private ScaleTextView tv_date_time;
	private TextView bt_setting;
	private TextView bt_cancel;

	public DateTimePickerDialog(Context activity) {
		this.activity = activity;
	}
	/**
	 * @param maxDate 最大可选时间
	 * @param minDate 最小可选时间
	 * @param selectDate 当前选中时间
	 */
	public void init(String maxDate,String minDate,String selectDate){
		// A parse failure is only printed; calendars after the failing one stay null, and the
		// dialog then throws when it reads them.
		try {
			upper=new GregorianCalendar();
			upper.setTime(df.parse(maxDate));
			lower=new GregorianCalendar();
			lower.setTime(df.parse(minDate));
			select=new GregorianCalendar();
			select.setTime(df.parse(selectDate));
		} catch (ParseException e) {
			e.printStackTrace();
		}

	}
	/**
	 * Needs init first: select seeds the picker, and lower and upper bound every change.
	 */
	public AOADialog dateTimePicKDialog(final LoginPage.DatePickerCallBack callBack,final String method) {
		FrameLayout dateTimeLayout = (FrameLayout) LayoutInflater.from(activity).inflate(R.layout.date_dialog, null);
		datePicker = (DatePicker) dateTimeLayout.findViewById(R.id.datepicker);
		tv_date_time = (ScaleTextView)dateTimeLayout.findViewById(R.id.tv_date_time);
		bt_setting = (TextView) dateTimeLayout.findViewById(R.id.bt_setting);
		bt_cancel = (TextView) dateTimeLayout.findViewById(R.id.bt_cancel);
		datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);

		initDateTime = select.get(Calendar.YEAR)+"-"+select.get(Calendar.MONTH)+"-"+select.get(Calendar.DAY_OF_MONTH);
		// Calendar.MONTH and DatePicker both count months from 0, so the values pass through
		// unchanged.
		datePicker.init(select.get(Calendar.YEAR), select.get(Calendar.MONTH),select.get(Calendar.DAY_OF_MONTH), this);
		dateTime = df.format(select.getTime());
		ad = new AOADialog(activity,R.style.MyDialog);
		ad.setBackgroundColor(Color.TRANSPARENT);//设置对话框透明度
		ad.setCanceledOnTouchOutside(true);//设置空白处是否可取消，点击空白处去掉dialog
		setDialogSize(dateTimeLayout);
		bt_setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// For a method m and chosen date d this builds m("d"), with d in yyyy-MM-dd form.
				String CallBackData = method+"(\""+dateTime+"\")";
				callBack.callBack(CallBackData);
				ad.dismiss();
			}
		});
		bt_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ad.dismiss();
			}
		});
		ad.show();
		// Run once after show so the initial selection is clamped into range and the label is
		// filled.
		onDateChanged(datePicker, select.get(Calendar.YEAR), select.get(Calendar.MONTH),select.get(Calendar.DAY_OF_MONTH));
		return ad;
	}
	public void setDialogSize(View dateTimeLayout){
		// The context must be a MainActivity; any other type fails this cast.
		Display display =((MainActivity) activity).getWindowManager().getDefaultDisplay();
		int ScreenWidth;
		int ScreenHeight;
		Point point = new Point();
		display.getSize(point);
		// In landscape the width gets 80% and the height 45%; for example, 1920x1080 gives
		// 1536x486. In portrait 45% of the height and 80% of the width are used, so 1080x1920
		// gives 864x864 and the dialog stays inside the screen. The larger result is always used
		// as the width.
		if (point.x>point.y) {
			ScreenWidth  = (int) (point.x*0.8);
			ScreenHeight = (int) (point.y*0.45);
		}else {
			ScreenWidth  = (int) (point.y*0.45);
			ScreenHeight = (int) (point.x*0.8);
		}
		FrameLayout.LayoutParams  layoutParams;
		if(ScreenWidth > ScreenHeight){
			layoutParams = new FrameLayout.LayoutParams(ScreenWidth,ScreenHeight);
		}else{
			layoutParams = new FrameLayout.LayoutParams(ScreenHeight,ScreenWidth);
		}
        layoutParams.gravity = Gravity.CENTER;//居中
		dateTimeLayout.setLayoutParams(layoutParams);
		ad.setContentView(dateTimeLayout);
	}
	@SuppressLint("SimpleDateFormat")
	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// Reads the picker's own fields rather than the arguments, and getInstance keeps the
		// current time of day. On the upper bound's day the value is already past upper's
		// midnight, so it is reset to that same date.
		Calendar now = Calendar.getInstance();
		now.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
		if(now.getTime().getTime()<lower.getTime().getTime()){//当前选中时间小于最小可选时间
			// Re-inits the picker at the bound, moving its fields back into range, and shows the
			// bound's date.
			view.init(lower.get(Calendar.YEAR), lower.get(Calendar.MONTH),lower.get(Calendar.DAY_OF_MONTH), this);
			dateTime = df.format(lower.getTime());
			tv_date_time.setText(dateTime);
		}else if(now.getTime().getTime()>upper.getTime().getTime()){//当前选中时间大于最大可选时间
			view.init(upper.get(Calendar.YEAR), upper.get(Calendar.MONTH),upper.get(Calendar.DAY_OF_MONTH), this);
			dateTime = df.format(upper.getTime());
			tv_date_time.setText(dateTime);
		}else{
			dateTime = df.format(now.getTime());
			tv_date_time.setText(dateTime);
		}
	}
	public void disMissDialog(){
		if (null != ad) {
			ad.dismiss();
		}
	}
}
