package com.calnevel.mce_pic_android_web;

import android.app.Application;
import android.content.Context;

/**
 * L'application : donne le contexte de l'application aux services.
 */
public class mcepicandroid extends Application {

	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
	}

	public static Context getAppContext() {
		return context;
	}
}
