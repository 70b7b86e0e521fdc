package com.calnevel.mce_pic_android_web;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

public class Activity_Liste_Agents extends ListActivity {

	private PicMceBDD picMceBdd = new PicMceBDD(this);
	private Cursor c;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE); // On ajoute l'image
															// titre
		setContentView(R.layout.activity_activity_liste_agents);
		getWindow().setBackgroundDrawableResource(R.drawable.background4);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title);
		TextView titre = (TextView) this.findViewById(R.id.title);
		ImageButton imgpj = (ImageButton) this.findViewById(R.id.imageButtonCam);
		ImageButton imgenvoyer = (ImageButton) this.findViewById(R.id.buttonEnvoyer);
		ImageButton imgclose = (ImageButton) this.findViewById(R.id.imageButtonClose);
		imgclose.setImageResource(R.drawable.ic_menu_cc);
		imgclose.setEnabled(false);
		imgpj.setVisibility(View.INVISIBLE);
		imgenvoyer.setVisibility(View.INVISIBLE);
		titre.setText("Agents");

		fillData();

	}

	private void fillData() {
		picMceBdd.open();

		c = picMceBdd.fetchAllRowsAgents(); // le curseur pointe sur les agents
											// (les enregistrements)
		startManagingCursor(c); // Laisse Android gérer le cycle de vie du
								// Curseur.

		ListAdapter adapter = new SimpleCursorAdapter(this, // on affiche
				R.layout.agent, // la ligne de la liste tel que définit dans R.layout.agent
				c, // on utilise le Curseur crée ci-dessus
				new String[] { "_id", "NOMAGENT", "ENHORS", "CODEAGENT", "PRENOMAGENT",
						"IDENTIFIANTPOSTE" }, // les colonnes de la BDD
				new int[] { R.id.textViewId, R.id.textViewNomAgent, R.id.textViewEnHors,
						R.id.textViewType, R.id.textViewPrenomAgent, R.id.textViewIdentifiantPoste }); // et
																												// les
																												// vues
																												// correspondantes
																												// dans
																												// la
		// ligne
		setListAdapter(adapter);

		stopManagingCursor(c); // Android ne gère plus le cycle de vie du
								// Curseur.

		if (picMceBdd != null) {

			picMceBdd.close();

		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		c.moveToPosition(position); // on se place sur la ligne cliquée
		String enhors = c.getString(c.getColumnIndex("ENHORS")); // on récupère la valeur de la colonne ENHORS
		if (enhors.equals("Hors service")) {
			Toast.makeText(getApplicationContext(), "Vous n'avez pas pris votre service",
					Toast.LENGTH_LONG).show();
		}
		if (enhors.equals("En service")) {
			String result = c.getString(c.getColumnIndex("NOMAGENT"));
			String codeagent = c.getString(c.getColumnIndex("CODEAGENT"));
			int identifiantposte = c.getInt(c.getColumnIndex("IDENTIFIANTPOSTE"));
			Toast.makeText(getApplicationContext(), "Bienvenue M." + result, Toast.LENGTH_LONG)
					.show();
			Intent returnIntent = new Intent();
			returnIntent.putExtra("result", result);
			returnIntent.putExtra("codeagent", codeagent);
			returnIntent.putExtra("identifiantposte", identifiantposte);
			setResult(RESULT_OK, returnIntent);
			finish();

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		c.close(); // le curseur n'est plus géré par Android
	}

}
