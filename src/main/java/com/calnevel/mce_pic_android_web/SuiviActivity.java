/*
 * Records a follow-up note. attemptSend checks that the observation field is not empty.
 * suivi_enregistre then builds a suivi row from one timestamp, the agent and device values held in
 * Activity_MAIN's static fields, and the position from OrientationService. It inserts the row
 * through PicMceBDD before the screen closes.
 */
package com.calnevel.mce_pic_android_web;

import java.text.SimpleDateFormat;
import java.util.Date;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * Un suivi sur la main courante ouverte : l'observation tapée devient une ligne de table_suivi,
 * remplie comme Activity_MAIN.mce_enregistre_acte remplit un événement, que DonneesService envoie
 * par addsuivi.php.
 */
public class SuiviActivity extends Activity {

	private EditText Obs;
	/**
	 * Opened and closed around the single insert in suivi_enregistre.
	 */
	PicMceBDD picMceBdd = new PicMceBDD(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called before setContentView, which a window feature request requires.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_suivi);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title);
		getWindow().setBackgroundDrawableResource(R.drawable.background4);
		TextView titre = (TextView) findViewById(R.id.title);
		titre.setText("Suivi");
		findViewById(R.id.imageButtonCam).setVisibility(View.INVISIBLE);
		ImageButton imgclose = (ImageButton) findViewById(R.id.imageButtonClose);
		imgclose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Obs = (EditText) findViewById(R.id.editTextObs);
		// Here the send button is wired and the camera button hidden, whereas Mce hides both.
		findViewById(R.id.buttonEnvoyer).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				attemptSend();
			}
		});
	}

	public void attemptSend() {
		// Clears any error left from a previous empty attempt before checking again.
		Obs.setError(null);
		String observation = Obs.getText().toString();
		// An empty field keeps the screen open, with the error shown and focus on the field;
		// nothing is saved.
		if (TextUtils.isEmpty(observation)) {
			Obs.setError(getString(R.string.error_field_required));
			Obs.requestFocus();
		} else {
			suivi_enregistre(observation);
			// Finishing only after the insert returns means the row exists once the screen is
			// gone.
			finish();
		}
	}

	@SuppressLint("SimpleDateFormat")
	private void suivi_enregistre(String observation) {
		// A single Date feeds all three formats, so date, minutes and seconds describe the same
		// instant; at 22:10:05 the time formats give 2210 and 221005.
		Date today = new Date();
		String date = new SimpleDateFormat("yyyyMMdd").format(today);
		String heure = new SimpleDateFormat("HHmm").format(today);
		String heureseconde = new SimpleDateFormat("HHmmss").format(today);
		suivi sui = new suivi();
		sui.setDateEvenement(date);
		sui.setHeureEvenement(heure);
		sui.setNomAgent(Activity_MAIN.nomagent);
		sui.setIdentifiantPoste(Activity_MAIN.identifiantposte);
		sui.setNomEvenement("SUIVI");
		sui.setCategorie("SUIVI");
		// EntierDate is computed from the time with seconds, while HeureEvenement keeps only hours
		// and minutes.
		sui.setEntierDate(Activity_MAIN.calcul_entierdate(date, heureseconde));
		sui.setCouleurEvenement(0);
		sui.setPriorite("Non critique");
		sui.setVerrouille(1);
		sui.setPieceJointe(0);
		sui.setNomAppareil(Activity_MAIN.nom_appareil);
		sui.setObservation(observation);
		sui.setTraitement("MOB");
		sui.setFlagNew(1);
		sui.setFlagModif(0);
		sui.setIdentifiantImei(Activity_MAIN.mac);
		// Stored as latitude and longitude joined by a comma, in OrientationService's string form.
		sui.setGpsLoc(OrientationService.getLatitudeString() + "," + OrientationService.getLongitudeString());
		sui.setNomFichier("");
		sui.setType("");
		sui.setTypeEvenement("EVE");
		picMceBdd.open();
		// The returned row id is only logged.
		long id = picMceBdd.insertSuivi(sui);
		picMceBdd.close();
		Log.i("Suivi", "Suivi enregistré " + id);
	}
}
