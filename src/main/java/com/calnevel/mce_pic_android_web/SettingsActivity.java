/*
 * Settings screen bound to MY_SHARED_PREF. Preferences from five XML resources are shown in one
 * list, and both the back key and the close button start Activity_MAIN before finishing.
 */
package com.calnevel.mce_pic_android_web;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * Les paramètres de l'application, écrits dans "MY_SHARED_PREF" que lisent tous les écrans et
 * services. Activity_MAIN se ferme en ouvrant cet écran : le quitter la rouvre.
 */
@SuppressWarnings("deprecation")
public class SettingsActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Requested before super.onCreate because PreferenceActivity sets its content view there,
		// and a window feature cannot be requested once content exists.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title);
		getWindow().setBackgroundDrawableResource(R.drawable.background4);
		TextView titre = (TextView) findViewById(R.id.title);
		titre.setText(R.string.title_activity_settings);
		findViewById(R.id.imageButtonCam).setVisibility(View.INVISIBLE);
		findViewById(R.id.buttonEnvoyer).setVisibility(View.INVISIBLE);
		ImageButton imgclose = (ImageButton) findViewById(R.id.imageButtonClose);
		imgclose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// Must come before the addPreferencesFromResource calls so the preferences read and write
		// this file rather than the default one.
		getPreferenceManager().setSharedPreferencesName("MY_SHARED_PREF");
		addPreferencesFromResource(R.xml.pref_general);
		addPreferencesFromResource(R.xml.pref_pti);
		addPreferencesFromResource(R.xml.pref_telesurveillance);
		addPreferencesFromResource(R.xml.pref_securite_positive);
		addPreferencesFromResource(R.xml.pref_smtp);
	}

	@Override
	public void onBackPressed() {
		// Replaces the default back behaviour, so leaving settings by either path opens
		// Activity_MAIN again.
		startActivity(new Intent(SettingsActivity.this, Activity_MAIN.class));
		finish();
	}
}
