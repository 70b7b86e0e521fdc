/*
 * Collects an immediate action's description, date, time and who took it, and returns them to the
 * calling activity as result extras. In "modif" mode the four fields start from the caller's
 * extras; otherwise they start empty. Tapping the date or time field opens a picker through the
 * legacy showDialog/onCreateDialog pair, and the picker listeners write formatted text back into
 * that field. The send button runs testSend first, and only when it passes does it pack the four
 * texts plus the mode into the result and finish.
 */
package com.calnevel.mce_pic_android_web;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Activity_ActionImmediate extends Activity {

	/**
	 * Last texts read from or written to the four fields; testSend, the picker listeners and the
	 * send click all refresh them before they are sent back.
	 */
	private String action = "";
	private String heure = "";
	private String date = "";
	private String qui = "";
	private String mode = "";
	EditText mAction;
	/**
	 * Current date and time captured in onCreate; used only as the values the pickers open at.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	private int mHour;
	private int mMinute;
	
	/**
	 * Shared by both picker listeners; year is held as an offset from 1900 because the deprecated
	 * Date constructor adds 1900 back.
	 */
	public int year;
	public int month;
	public int day;
	public int hour;
	public int minute;
	
	EditText mHeure;
	EditText mDate;
	EditText mQui;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_action_immediate);		
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title);
		getWindow().setBackgroundDrawableResource(R.drawable.background4);
		TextView titre = (TextView)findViewById(R.id.title);
		ImageButton imgpj = (ImageButton)findViewById(R.id.imageButtonCam);
		ImageButton imgenvoyer = (ImageButton)findViewById(R.id.buttonEnvoyer);
		mAction = (EditText)findViewById(R.id.editTextAction);
		mHeure = (EditText)findViewById(R.id.editTextHeure);
		mDate = (EditText)findViewById(R.id.editTextDate);
		mQui = (EditText)findViewById(R.id.editTextParQui);
		imgpj.setVisibility(View.INVISIBLE);				
		titre.setText("Action Immédiate Prise");
		
		final Calendar calendar = Calendar.getInstance();
		mYear = calendar.get(Calendar.YEAR);
		mMonth = calendar.get(Calendar.MONTH);
		mDay = calendar.get(Calendar.DAY_OF_MONTH);
		mHour = calendar.get(Calendar.HOUR_OF_DAY);
		mMinute = calendar.get(Calendar.MINUTE);

		// Only the value "modif" prefills the fields from the caller's extras; the mode is echoed
		// back unchanged in the result.
		mode = getIntent().getStringExtra("mode");
		
		if(mode.equals("modif"))
		{
			action = getIntent().getStringExtra("action");
			heure = getIntent().getStringExtra("heure");
			date = getIntent().getStringExtra("date");
			qui = getIntent().getStringExtra("qui");
			mAction.setText(action);
			mHeure.setText(heure);
			mDate.setText(date);
			mQui.setText(qui);
		}
		
		imgenvoyer.setOnClickListener(new OnClickListener()
		{	
			@Override
			public void onClick(View view) 
			{
				// When a field is empty, testSend flags it and nothing is returned, so the
				// activity stays open until all four are filled.
				boolean ok = testSend();
				if(ok)
				{	
					action = mAction.getText().toString();
					heure = mHeure.getText().toString();
					date = mDate.getText().toString();
					qui = mQui.getText().toString();
					Intent returnIntent = new Intent();
					returnIntent.putExtra("action", action);
					returnIntent.putExtra("heure", heure);
					returnIntent.putExtra("date", date);
					returnIntent.putExtra("qui", qui);	
					returnIntent.putExtra("mode", mode);	
					// The caller receives RESULT_OK with the four texts under the same keys it
					// used to prefill them, plus the mode.
					setResult(RESULT_OK,returnIntent);

					finish();
				}
			}
		});

		mDate.setOnClickListener(new OnClickListener() 
		{	
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) 
			{            
				// The ids 100 and 200 must match the cases in onCreateDialog.
				showDialog(100);         
			}
		});

		mHeure.setOnClickListener(new OnClickListener() 
		{	
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) 
			{            
				showDialog(200);            
			}
		});
	}

	/**
	 * Returns true only when all four fields are non-empty. Fields are checked in the order
	 * action, date, heure, qui, and the !cancel test lets only the first empty one get an error
	 * and focus; with date and qui both empty, only mDate is flagged.
	 */
	public boolean testSend()
	{
		date = mDate.getText().toString();
		heure = mHeure.getText().toString();
		action = mAction.getText().toString();
		qui = mQui.getText().toString();
		boolean cancel = false;
		View focusView = null;
		
		if (TextUtils.isEmpty(action)  && !cancel)
		{
			int ecolor = getResources().getColor(R.color.black);
			String estring = getString(R.string.error_field_required);
			// The span colours the whole error message black.
			ForegroundColorSpan fgcspan = new ForegroundColorSpan(ecolor);
			SpannableStringBuilder ssbuilder = new SpannableStringBuilder(estring);
			ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);  
			mAction.setError(ssbuilder);
			focusView = mAction;
			cancel = true;
		}      
		if (TextUtils.isEmpty(date)  && !cancel)
		{
			int ecolor = getResources().getColor(R.color.black);
			String estring = getString(R.string.error_field_required);
			ForegroundColorSpan fgcspan = new ForegroundColorSpan(ecolor);
			SpannableStringBuilder ssbuilder = new SpannableStringBuilder(estring);
			ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);  
			mDate.setError(ssbuilder);
			focusView = mDate; 
			cancel = true;
		}
		if (TextUtils.isEmpty(heure)  && !cancel)
		{
			int ecolor = getResources().getColor(R.color.black);
			String estring = getString(R.string.error_field_required);
			ForegroundColorSpan fgcspan = new ForegroundColorSpan(ecolor);
			SpannableStringBuilder ssbuilder = new SpannableStringBuilder(estring);
			ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);  
			mHeure.setError(ssbuilder);
			focusView = mHeure;
			cancel = true;
		}
		if (TextUtils.isEmpty(qui)  && !cancel)
		{
			int ecolor = getResources().getColor(R.color.black);
			String estring = getString(R.string.error_field_required);
			ForegroundColorSpan fgcspan = new ForegroundColorSpan(ecolor);
			SpannableStringBuilder ssbuilder = new SpannableStringBuilder(estring);
			ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);  
			mQui.setError(ssbuilder);
			focusView = mQui;
			cancel = true;

		}
		if (cancel) {
			// There was an error; focus the first form field with an error.
			focusView.requestFocus();
			return false;
		}
		else
		{
			return true;
		}
	}

	/**
	 * Formats the picked date as dd/MM/yyyy. monthOfYear is zero-based, as Date expects, so 0 is
	 * written as "01".
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int yearSelected,int monthOfYear, int dayOfMonth) 
		{
			year = yearSelected-1900;
			month = monthOfYear;
			day = dayOfMonth; 
			Date selectTime = new Date(year, month, day, hour, minute);
			SimpleDateFormat DATE = new SimpleDateFormat("dd/MM/yyyy");
			date = DATE.format(selectTime);
			mDate.setText(date);
		}
	};

	/**
	 * Formats the picked time as HH:mm, so hour 9 and minute 5 give "09:05"; the year, month and
	 * day inside the Date do not appear in the output.
	 */
	private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {

		public void onTimeSet(TimePicker view, int hourOfDay, int min) 
		{
			hour = hourOfDay;
			minute = min;
			Date selectTime = new Date(year, month, day, hour, minute);
			SimpleDateFormat time = new SimpleDateFormat("HH:mm");
			heure = time.format(selectTime);
			mHeure.setText(heure);
		}
	};

	/**
	 * Legacy showDialog calls this once per id and then reuses the dialog, so the pickers open at
	 * the date and time from onCreate. Any other id yields null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) 
	{
		Dialog dialog = null;

		switch(id) 
		{
			case 100:
				dialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
				break;           
	
			case 200:            
				// true selects the 24-hour clock, matching the HH:mm format.
				dialog = new TimePickerDialog(this, mTimeSetListener, mHour, mMinute, true);
				break;
		}
		return dialog;    
	}
}
