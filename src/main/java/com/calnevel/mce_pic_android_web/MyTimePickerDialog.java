package com.calnevel.mce_pic_android_web;

import android.app.TimePickerDialog;
import android.content.Context;

/**
 * Le choix de la durée d'absence (hors zone) d'Activity_MAIN.
 */
public class MyTimePickerDialog extends TimePickerDialog {

	public MyTimePickerDialog(Context context, int theme, OnTimeSetListener callBack, int hourOfDay, int minute, boolean is24HourView) {
		super(context, theme, callBack, hourOfDay, minute, is24HourView);
	}
}
