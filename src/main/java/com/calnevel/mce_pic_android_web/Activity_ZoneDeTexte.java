package com.calnevel.mce_pic_android_web;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

public class Activity_ZoneDeTexte extends Activity {

	private EditText mZone = null;
	private Button mOK = null;
	private int index;
	private String valeur;
	private String val_pardefaut;

	@Override
	public void onBackPressed() {
		// Même chose que pour OK, on place le résultat dans le Intent que l'on
		// retourne
		String result = mZone.getText().toString();
		Intent returnIntent = new Intent();
		returnIntent.putExtra("index", index);
		returnIntent.putExtra("result", result);
		setResult(RESULT_OK, returnIntent);
		finish();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE); // On ajoute l'image
															// titre
		setContentView(R.layout.activity_activity_zone_de_texte);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title);
		TextView titre = (TextView) this.findViewById(R.id.title);
		ImageButton imgpj = (ImageButton) this.findViewById(R.id.imageButtonCam);
		ImageButton imgenvoyer = (ImageButton) this.findViewById(R.id.buttonEnvoyer);
		imgpj.setVisibility(View.INVISIBLE);
		imgenvoyer.setVisibility(View.INVISIBLE);

		titre.setText("Zone de texte");
		// Récupération des valeurs passées par l'Intent à la création
		Intent intentActiviteAppelante = getIntent();
		index = intentActiviteAppelante.getIntExtra("index", 0);
		valeur = intentActiviteAppelante.getStringExtra("valeur");
		val_pardefaut = intentActiviteAppelante.getStringExtra("val_pardefaut");

		mZone = (EditText) findViewById(R.id.editTextZone);
		mZone.setText(valeur);
		mOK = (Button) findViewById(R.id.buttonOK);

		// S'il n'y avait pas de valeur base, on affiche la valeur par défaut
		if (valeur.equals("")) {
			mZone.setText(val_pardefaut);
		}
		// Clic sur le bouton OK
		mOK.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// On retourne le résultat dans le Intent de retour
				String result = mZone.getText().toString();
				Intent returnIntent = new Intent();
				returnIntent.putExtra("index", index);
				returnIntent.putExtra("result", result);
				setResult(RESULT_OK, returnIntent);
				finish();
			}
		});

		ImageButton imgclose = (ImageButton) this.findViewById(R.id.imageButtonClose);
		imgclose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}
}
