/*
 * Records one check of a means within the current task. onCreate reads the means name, code,
 * earlier states and comment from the Intent, loads the task's states and state names from
 * PicMceBDD using the "identifianttache" preference, and shows the names as a multiple-choice grid
 * with the earlier states ticked. valider rebuilds the ticked states and their severities, marks
 * the matching tachesencours row with "X" and the new values, and inserts a moyens row of type
 * "CTL" holding up to ten state/severity pairs. RESULT_OK is set only by valider; the close button
 * finishes without setting a result.
 */
package com.calnevel.mce_pic_android_web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/**
 * Contrôle d'un moyen de la tâche en cours : on coche ses états, on saisit un commentaire, et la
 * validation met à jour la ligne de la tâche en cours et enregistre le contrôle (MOYENS) que
 * TachesService envoie.
 */
public class Activity_EtatTache extends Activity {

	PicMceBDD picMceBdd = new PicMceBDD(this);
	/**
	 * Task state records. valider reads grid position i as entry i here, so this list and the
	 * grid's names must come from the same task in the same order.
	 */
	private ArrayList<tachesetatsdesmoyens> etats = new ArrayList<tachesetatsdesmoyens>();
	private GridView gridEtat;
	private EditText mCommentaire;
	private String nomdumoyen;
	private String codedumoyen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_etat_tache);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title);
		getWindow().setBackgroundDrawableResource(R.drawable.background4);

		nomdumoyen = getIntent().getStringExtra("nomdumoyen");
		codedumoyen = getIntent().getStringExtra("codedumoyen");
		String etat = getIntent().getStringExtra("etat");
		String commentaire = getIntent().getStringExtra("commentaire");

		TextView titre = (TextView) this.findViewById(R.id.title);
		ImageButton imgpj = (ImageButton) findViewById(R.id.imageButtonCam);
		ImageButton imgenvoyer = (ImageButton) findViewById(R.id.buttonEnvoyer);
		imgpj.setVisibility(View.INVISIBLE);
		imgenvoyer.setVisibility(View.INVISIBLE);
		titre.setText(nomdumoyen);

		// Les etats de la tache en cours
		SharedPreferences prefs = getSharedPreferences("MY_SHARED_PREF", Context.MODE_PRIVATE);
		// Falls back to 0 when no task identifier has been stored, and both queries then run with
		// identifier 0.
		int identifianttache = prefs.getInt("identifianttache", 0);
		picMceBdd.open();
		etats = picMceBdd.getTacheEtatFromIdentifiant(identifianttache);
		ArrayList<String> nometats = picMceBdd.getNomEtat(identifianttache);
		picMceBdd.close();

		gridEtat = (GridView) findViewById(R.id.gridViewEtat);
		gridEtat.setAdapter(new ArrayAdapter<String>(this, R.drawable.simple_list_item_multiple_choice, nometats));
		// Coche les etats deja saisis pour ce moyen
		if (!TextUtils.isEmpty(etat)) {
			for (int i = 0; i < nometats.size(); i++) {
				// The extra "etat" holds earlier states joined by "\r\n", which is the format
				// valider writes to the task row. A name is ticked only when it equals one of
				// those lines exactly. For example, "A\r\nC" ticks the rows named A and C and
				// unticks every other row. When "etat" is empty the loop is skipped and no row is
				// ticked.
				gridEtat.setItemChecked(i, Arrays.asList(etat.split("\r\n")).contains(nometats.get(i)));
			}
		}
		mCommentaire = (EditText) findViewById(R.id.editTextCommentaire);
		mCommentaire.setText(commentaire);

		Button mValider = (Button) findViewById(R.id.buttonValider);
		mValider.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				valider();
			}
		});

		ImageButton imgclose = (ImageButton) findViewById(R.id.imageButtonClose);
		imgclose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	@SuppressLint("SimpleDateFormat")
	private void valider() {
		String commentaire = mCommentaire.getText().toString();
		// Les etats coches (dix au plus) avec leur gravite
		String[] e = new String[10];
		// Unused state slots are stored as "" rather than null; unused severity slots in g stay 0
		// by Java default.
		Arrays.fill(e, "");
		int[] g = new int[10];
		String etat = "", gravite = "";
		SparseBooleanArray coches = gridEtat.getCheckedItemPositions();
		int n = 0;
		// The loop walks the states in grid order and stops after ten ticked items, so an eleventh
		// ticked state is left out of both the task row and the control. Example: with positions 0
		// and 2 ticked, states A and C, and severities 3 and 1, etat becomes "A\r\nC" and gravite
		// becomes "3\r\n1".
		for (int i = 0; i < etats.size() && n < 10; i++) {
			if (coches.get(i)) {
				e[n] = etats.get(i).getEtatDuMoyen();
				g[n] = etats.get(i).getGravite();
				etat = etat + (n > 0 ? "\r\n" : "") + e[n];
				gravite = gravite + (n > 0 ? "\r\n" : "") + g[n];
				n++;
			}
		}

		Date today = new Date();
		// Date as eight digits (yearMonthDay) and time as four digits (hourMinute), both in the
		// device's default time zone.
		String date = new SimpleDateFormat("yyyyMMdd").format(today);
		String heure = new SimpleDateFormat("HHmm").format(today);
		int numerotache = getSharedPreferences("MY_SHARED_PREF", Context.MODE_PRIVATE).getInt("numerotache", 0);

		picMceBdd.open();
		// Le moyen est coche dans la tache en cours
		tachesencours tache = picMceBdd.getTachesEnCoursFromNom(nomdumoyen);
		tache.setCoche("X");
		tache.setEtat(etat);
		tache.setGravite(gravite);
		tache.setCommentaire(commentaire);
		picMceBdd.modifTachesEnCours(tache.getId(), tache);
		// Nouveau controle du moyen
		moyens moy = new moyens(0, numerotache, nomdumoyen, date, heure, e[0], e[1], e[2], e[3], e[4], e[5], e[6],
				e[7], e[8], e[9], g[0], g[1], g[2], g[3], g[4], g[5], g[6], g[7], g[8], g[9], "CTL",
				Activity_MAIN.nomagent, "", commentaire, Activity_MAIN.identifiantposte, Activity_MAIN.mac,
				OrientationService.getLatitudeString() + "," + OrientationService.getLongitudeString(),
				Activity_MAIN.nom_appareil, codedumoyen);
		// The new row has id 0, the ten state and ten severity slots from the loop, type "CTL",
		// the agent and device values held in Activity_MAIN statics, and the position as
		// "latitude,longitude" from OrientationService. It shares one open connection with the
		// task update.
		picMceBdd.insertMoyen(moy);
		picMceBdd.close();

		// Set only after both database writes have run.
		setResult(RESULT_OK);
		finish();
	}
}
