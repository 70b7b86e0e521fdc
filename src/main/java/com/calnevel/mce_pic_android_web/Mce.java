/*
 * Lists the device's log book in an expandable list. charger reads every row through PicMceBDD and
 * flattens each into a five-string array, and afficher orders those arrays newest first, builds
 * one header and one observation child per entry, and binds them with a
 * SimpleExpandableListAdapter. onCreate must assign liste before calling charger, because afficher
 * writes to it. MceWeb replaces only charger, so both screens share the same display path.
 */
package com.calnevel.mce_pic_android_web;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

/**
 * La main courante de l'appareil : les entrées de table_mce, la plus récente en tête ; une entrée
 * ouverte montre son observation.
 */
public class Mce extends Activity {

	protected TextView titre;
	private ExpandableListView liste;
	/**
	 * Built with the activity as context when the instance is constructed; each use opens and
	 * closes it around a single query.
	 */
	PicMceBDD picMceBdd = new PicMceBDD(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_mce);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title);
		getWindow().setBackgroundDrawableResource(R.drawable.background4);
		titre = (TextView) findViewById(R.id.title);
		titre.setText("Main courante");
		findViewById(R.id.imageButtonCam).setVisibility(View.INVISIBLE);
		findViewById(R.id.buttonEnvoyer).setVisibility(View.INVISIBLE);
		ImageButton imgclose = (ImageButton) findViewById(R.id.imageButtonClose);
		imgclose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		liste = (ExpandableListView) findViewById(R.id.expandableViewMCE);
		// Runs last so the title and liste are ready first; a subclass that overrides charger
		// inherits this call.
		charger();
	}

	/**
	 * Opens the database only for the read and closes it before building the arrays. Their order
	 * must match the indices afficher uses: 0 date, 1 time, 2 event, 3 category, 4 observation.
	 */
	protected void charger() {
		picMceBdd.open();
		ArrayList<mceencours> mce = picMceBdd.getMce();
		picMceBdd.close();
		ArrayList<String[]> entrees = new ArrayList<String[]>();
		for (mceencours e : mce) {
			entrees.add(new String[] { e.getDateEvenement(), e.getHeureEvenement(), e.getNomEvenement(), e.getCategorie(), e.getObservation() });
		}
		afficher(entrees);
	}

	/** Chaque entrée : date (yyyyMMdd), heure (HHmm), événement, catégorie, observation. */
	protected void afficher(ArrayList<String[]> entrees) {
		// les plus récentes d'abord, à la minute près puis dans l'ordre inverse d'arrivée
		Collections.reverse(entrees);
		Collections.sort(entrees, new Comparator<String[]>() {
			@Override
			public int compare(String[] e1, String[] e2) {
				// Date and time are fixed-width digits, so comparing their concatenation orders
				// them by time. With the arguments swapped for descending order, 202407050030
				// comes before 202407042359. Entries in the same minute compare as 0, and the
				// stable sort keeps the reversed order from the line above.
				return (e2[0] + e2[1]).compareTo(e1[0] + e1[1]);
			}
		});
		List<Map<String, String>> entetes = new ArrayList<Map<String, String>>();
		List<List<Map<String, String>>> observations = new ArrayList<List<Map<String, String>>>();
		for (String[] e : entrees) {
			Map<String, String> entete = new HashMap<String, String>();
			// Reformats for display: 20240705 and 0030 become 05/07/2024 00:30. A value that does
			// not match the digit pattern is shown unchanged, and the category goes on a second
			// line only when it is non-empty.
			entete.put("entete", e[0].replaceFirst("(\\d{4})(\\d{2})(\\d{2})", "$3/$2/$1") + " "
					+ e[1].replaceFirst("(\\d{2})(\\d{2})", "$1:$2") + "  " + e[2] + (e[3].isEmpty() ? "" : "\n" + e[3]));
			entetes.add(entete);
			Map<String, String> observation = new HashMap<String, String>();
			observation.put("observation", e[4]);
			// Each group gets exactly one child, holding the observation.
			observations.add(Collections.singletonList(observation));
		}
		liste.setAdapter(new SimpleExpandableListAdapter(this, entetes, R.layout.entetemce, new String[] { "entete" },
				new int[] { R.id.TVGroup }, observations, R.layout.childmce, new String[] { "observation" }, new int[] { R.id.TVChild }));
	}
}
