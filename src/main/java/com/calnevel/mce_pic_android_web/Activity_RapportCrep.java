/*
 * Builds a CREP incident report for one event. onCreate fills in the current date and time, the
 * author from Activity_MAIN.nomagent, and a place spinner whose first entry is a prompt. The user
 * can pick an estimated time and add or edit immediate actions through Activity_ActionImmediate.
 * Actions live only in the in-memory actions list and are redrawn as tappable lines after each
 * result. attemptSend requires a place and an observation, composes a plain-text summary, and
 * stores it through Activity_RapportPerso.enregistre_acte. It then writes the mcecrep row and one
 * actioncrep row per action, all keyed by the returned entierdate.
 */
package com.calnevel.mce_pic_android_web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Compte rendu (CREP) d'un évènement : constaté par, lieu, date, heure, heure estimée, observation,
 * auteur, fonction et ses actions (Activity_ActionImmediate). L'envoi enregistre la ligne mcecrep,
 * ses lignes actioncrep et les lignes EVENEMENT/MCE de l'évènement, que DonneesService envoie.
 */
@SuppressLint("SimpleDateFormat")
public class Activity_RapportCrep extends Activity {

	/**
	 * One request code serves both adding and editing an action; onActivityResult tells them apart
	 * by the "mode" extra of the returned data.
	 */
	private static final int ACTION = 1;

	PicMceBDD picMceBdd = new PicMceBDD(this);
	private String nomevenement;
	private int verrauto;
	private String date;
	private String heure;
	private Spinner LieuView;
	private EditText HeureView;
	private EditText Obs;
	private LinearLayout layoutActions;
	private ArrayList<actioncrep> actions = new ArrayList<actioncrep>();
	// l'action en cours de modification dans Activity_ActionImmediate
	private int actionModif;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_rapport_crep);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title);
		getWindow().setBackgroundDrawableResource(R.drawable.background4);
		nomevenement = getIntent().getStringExtra("nomEvenement");
		verrauto = getIntent().getIntExtra("verrAuto", 0);
		((TextView) findViewById(R.id.title)).setText(nomevenement);
		findViewById(R.id.imageButtonCam).setVisibility(View.INVISIBLE);
		LieuView = (Spinner) findViewById(R.id.spinnerLieu);
		HeureView = (EditText) findViewById(R.id.editTextHeureEstime);
		Obs = (EditText) findViewById(R.id.editTextObs);
		layoutActions = (LinearLayout) findViewById(R.id.layoutActions);

		Date today = new Date();
		// Date (dd/MM/yyyy) and time (HH:mm) are captured once at creation, so the report keeps
		// them even if it is sent later.
		date = new SimpleDateFormat("dd/MM/yyyy").format(today);
		heure = new SimpleDateFormat("HH:mm").format(today);
		((TextView) findViewById(R.id.textViewDate)).setText(date);
		((TextView) findViewById(R.id.textViewTime)).setText(heure);
		((EditText) findViewById(R.id.editTextAuteur)).setText(Activity_MAIN.nomagent);

		// le lieu en position 0 invite au choix, comme dans EvenementFromPoint
		ArrayList<String> listlieu = new ArrayList<String>();
		// The prompt sits at position 0, so real places start at 1 and attemptSend treats position
		// 0 as no place chosen.
		listlieu.add(getString(R.string.rapport_lieu));
		picMceBdd.open();
		listlieu.addAll(picMceBdd.getListLieux());
		picMceBdd.close();
		ArrayAdapter<String> Alieu = new ArrayAdapter<String>(this, R.layout.my_spinner_textview, listlieu);
		Alieu.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		LieuView.setAdapter(Alieu);

		HeureView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Date maintenant = new Date();
				new TimePickerDialog(Activity_RapportCrep.this, new TimePickerDialog.OnTimeSetListener() {
					public void onTimeSet(TimePicker view, int h, int m) {
						// The dialog opens at the current hour and minute in 24-hour mode, and the
						// chosen time is zero-padded: 9 and 5 give "09:05".
						HeureView.setText(String.format("%02d:%02d", h, m));
					}
				}, maintenant.getHours(), maintenant.getMinutes(), true).show();
			}
		});
		findViewById(R.id.buttonAction).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Activity_RapportCrep.this, Activity_ActionImmediate.class);
				// In "ajout" mode the returned action is appended to the end of the list.
				intent.putExtra("mode", "ajout");
				startActivityForResult(intent, ACTION);
			}
		});
		findViewById(R.id.buttonEnvoyer).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				attemptSend();
			}
		});
		findViewById(R.id.imageButtonClose).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request codes and cancelled returns are ignored, so closing the editor without
		// saving leaves the list unchanged.
		if (requestCode != ACTION || resultCode != RESULT_OK)
			return;
		// The action is rebuilt from the returned date, heure, action and qui extras. Its event
		// number is set only at send time.
		actioncrep action = new actioncrep(0, data.getStringExtra("date"), data.getStringExtra("heure"),
				data.getStringExtra("action"), data.getStringExtra("qui"), "", 1);
		if ("modif".equals(data.getStringExtra("mode"))) {
			// Replaces the action whose line was tapped last. actionModif must still hold that
			// line's position when the editor returns.
			actions.set(actionModif, action);
		} else {
			actions.add(action);
		}
		// la liste des actions, chacune modifiable d'un toucher
		layoutActions.removeAllViews();
		for (int i = 0; i < actions.size(); i++) {
			final actioncrep a = actions.get(i);
			// Final copies captured by the listener, so each line reopens its own action and
			// records its own index in actionModif.
			final int position = i;
			TextView ligne = (TextView) getLayoutInflater().inflate(R.layout.my_spinner_textview, layoutActions, false);
			ligne.setText(a.getDate() + " " + a.getHeure() + " : " + a.getAction() + " (" + a.getFaitPar() + ")");
			ligne.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					actionModif = position;
					Intent intent = new Intent(Activity_RapportCrep.this, Activity_ActionImmediate.class);
					intent.putExtra("mode", "modif");
					intent.putExtra("action", a.getAction());
					intent.putExtra("date", a.getDate());
					intent.putExtra("heure", a.getHeure());
					intent.putExtra("qui", a.getFaitPar());
					startActivityForResult(intent, ACTION);
				}
			});
			layoutActions.addView(ligne);
		}
	}

	/**
	 * Le lieu puis l'observation sont exigés, comme dans EvenementFromPoint.
	 */
	public void attemptSend() {
		Obs.setError(null);
		String observation = Obs.getText().toString();
		// The place is checked before the observation. Either failure shows a message, moves focus
		// and saves nothing.
		if (LieuView.getSelectedItemPosition() == 0) {
			Toast.makeText(getApplicationContext(), "Veuillez sélectionnez un lieu", Toast.LENGTH_LONG).show();
			LieuView.requestFocus();
			return;
		}
		if (TextUtils.isEmpty(observation)) {
			Obs.setError(getString(R.string.error_field_required));
			Obs.requestFocus();
			return;
		}
		String lieu = LieuView.getSelectedItem().toString();
		String heureestime = HeureView.getText().toString();
		String constatepar = ((EditText) findViewById(R.id.editTextConstate)).getText().toString();
		String auteur = ((EditText) findViewById(R.id.editTextAuteur)).getText().toString();
		String fonc = ((EditText) findViewById(R.id.editTextFonction)).getText().toString();
		// The summary uses the platform line separator rather than the "\r\n" used elsewhere.
		String nl = System.getProperty("line.separator");
		String texte = "** Lieu **" + nl + lieu + nl + nl + "** Heure estimée des faits **" + nl + heureestime + nl + nl
				+ "** Constaté par **" + nl + constatepar + nl + nl + "** Observation **" + nl + observation + nl + nl
				+ "** Actions **" + nl;
		// Actions are appended one per line in list order, in the same "date heure : action (qui)"
		// format as the on-screen lines.
		for (actioncrep a : actions) {
			texte += a.getDate() + " " + a.getHeure() + " : " + a.getAction() + " (" + a.getFaitPar() + ")" + nl;
		}
		texte += nl + "** Rédigé par **" + nl + auteur + " " + fonc + nl;

		picMceBdd.open();
		// enregistre_acte needs the connection already open. Its entierdate becomes the key of the
		// mcecrep row and of every action.
		int entierdate = Activity_RapportPerso.enregistre_acte(picMceBdd, nomevenement, verrauto, texte);
		picMceBdd.insertMceCrep(new mcecrep(entierdate, nomevenement, lieu, date, heure, heureestime,
				constatepar, observation, auteur, fonc, "MOB", 1));
		for (actioncrep a : actions) {
			// Each action gets its event number only here, just before its insert.
			a.setNumeroEvenement(entierdate);
			picMceBdd.insertActionCrep(a);
		}
		picMceBdd.close();
		// Finishes without setting a result.
		finish();
	}
}
