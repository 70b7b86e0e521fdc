/*
 * Checks a name and code against the local agents table before opening Activity_MAIN. onCreate
 * pre-fills the name saved at an earlier login and ticks "remember" when one exists. attemptLogin
 * validates both fields and looks up the agent by code through PicMceBDD.getAgentPassword. It
 * accepts only if that agent's name matches the typed name, ignoring case. On success it saves or
 * clears the remembered name, starts Activity_MAIN and finishes.
 */
package com.calnevel.mce_pic_android_web;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * L'écran d'un appareil déconnecté : l'identifiant est le nom d'un agent, le mot de passe son code
 * (PicMceBDD.getAgentPassword). Une paire juste rouvre Activity_MAIN.
 */
public class LoginActivity extends Activity {

	private EditText mIdentifiant;
	private EditText mPassword;
	private CheckBox mMemoriser;
	PicMceBDD picMceBdd = new PicMceBDD(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_login);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title);
		getWindow().setBackgroundDrawableResource(R.drawable.background4);
		TextView titre = (TextView) findViewById(R.id.title);
		titre.setText(R.string.identification);
		findViewById(R.id.imageButtonCam).setVisibility(View.INVISIBLE);
		findViewById(R.id.buttonEnvoyer).setVisibility(View.INVISIBLE);
		ImageButton imgclose = (ImageButton) findViewById(R.id.imageButtonClose);
		imgclose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mIdentifiant = (EditText) findViewById(R.id.identifiant);
		mPassword = (EditText) findViewById(R.id.password);
		mMemoriser = (CheckBox) findViewById(R.id.checkBoxMemoriser);
		// identifiant mémorisé lors d'une connexion précédente
		SharedPreferences sharedPrefer = getSharedPreferences("MY_SHARED_PREF", MODE_PRIVATE);
		String identifiant = sharedPrefer.getString("identifiant", "");
		mIdentifiant.setText(identifiant);
		// The remember box starts ticked exactly when a name was saved.
		mMemoriser.setChecked(!identifiant.isEmpty());

		findViewById(R.id.sign_in_button).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				attemptLogin();
			}
		});
	}

	public void attemptLogin() {
		mIdentifiant.setError(null);
		mPassword.setError(null);
		String identifiant = mIdentifiant.getText().toString();
		String password = mPassword.getText().toString();

		View focusView = null;
		if (TextUtils.isEmpty(password)) {
			mPassword.setError(getString(R.string.error_field_required));
			focusView = mPassword;
		}
		// Checked after the password. When both fields are empty both errors show and focus lands
		// on the identifier.
		if (TextUtils.isEmpty(identifiant)) {
			mIdentifiant.setError(getString(R.string.error_field_required));
			focusView = mIdentifiant;
		}
		if (focusView == null) {
			picMceBdd.open();
			// The lookup uses the code alone; the name comparison below decides whether the pair
			// matches.
			agents agent = picMceBdd.getAgentPassword(password);
			picMceBdd.close();
			// A missing agent and a name mismatch give the same error, shown on the password
			// field.
			if (agent == null || !identifiant.equalsIgnoreCase(agent.getNomAgent())) {
				mPassword.setError(getString(R.string.error_incorrect_password));
				focusView = mPassword;
			}
		}
		if (focusView != null) {
			focusView.requestFocus();
			return;
		}
		SharedPreferences.Editor editor = getSharedPreferences("MY_SHARED_PREF", MODE_PRIVATE).edit();
		// An unticked box stores "", which onCreate reads as nothing remembered. commit writes
		// synchronously before the activity leaves.
		editor.putString("identifiant", mMemoriser.isChecked() ? identifiant : "");
		editor.commit();
		Log.i("LoginActivity", "Connexion de " + identifiant);
		startActivity(new Intent(LoginActivity.this, Activity_MAIN.class));
		// Finishing removes the login screen, so going back from Activity_MAIN does not return to
		// it.
		finish();
	}
}
