/*
 * Shows the lines of the liste extra, split on CRLF, as a single- or multi-choice list and returns
 * the choice to the caller together with the unchanged index extra. In single mode, a tap on a
 * non-empty line returns it at once, and the OK and Annuler buttons are hidden. In multi mode,
 * MyTask sets the adapter and then ticks the lines already named in valeur, and OK returns all
 * ticked lines. Closing the window finishes without setting a result, so the caller gets
 * RESULT_CANCELED.
 */
package com.calnevel.mce_pic_android_web;

import android.app.ListActivity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

public class Activity_Liste extends ListActivity {

	/**
	 * Ticked labels, each followed by a space, built by OK.
	 */
	private String result = "";
	/**
	 * A value of 1 gives multi-choice; taps return a result only when the value is 0.
	 */
	private int multiselection;
	private int index;
	private String type;
	private String liste;
	private String valeur;
	private Button mOK;
	private Button mAnnuler;
	private ArrayAdapter<String> adapter1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_activity_liste);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.window_title);

		TextView titre = (TextView) this.findViewById(R.id.title);

		ImageButton imgpj = (ImageButton) findViewById(R.id.imageButtonCam);
		ImageButton imgenvoyer = (ImageButton) findViewById(R.id.buttonEnvoyer);
		imgpj.setVisibility(View.INVISIBLE);
		imgenvoyer.setVisibility(View.INVISIBLE);
		titre.setText("Liste");

		// Recupere les extras
		multiselection = getIntent().getIntExtra("multiselection", 0);
		index = getIntent().getIntExtra("index", 0);
		valeur = getIntent().getStringExtra("valeur");
		liste = getIntent().getStringExtra("liste");

		String delimiter = "\r\n";
		// liste must be non-null, e.g. "A\r\nB" gives two rows, A and B.
		String[] values = liste.split(delimiter);

		this.mOK = (Button) Activity_Liste.this.findViewById(R.id.buttonOK);
		this.mAnnuler = (Button) Activity_Liste.this.findViewById(R.id.buttonAnnuler);

		// Creer liste
		if (multiselection == 1) {
			// The ListView ticks a tapped row itself and keeps the ticks of rows scrolled off screen.
			getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			MyTask task = new MyTask();
			task.execute();
		} else {
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,R.drawable.simple_list_item_single_choice,values);
			setListAdapter(adapter);
			this.mOK.setVisibility(View.INVISIBLE);
			this.mAnnuler.setVisibility(View.INVISIBLE);
		}

		// Renvoie le resultat selectionne
		this.mOK.setOnClickListener(new View.OnClickListener() {

			public void onClick(final View v) {

				ListView thelistview = (ListView) findViewById(android.R.id.list);

				for (int i = 0; i < thelistview.getCount(); i++) {
					if (thelistview.isItemChecked(i)) {
						String item = (String) thelistview.getItemAtPosition(i);
						// E.g. ticked rows A and C give "A C ", the same form that checkList reads
						// from valeur.
						result = result + item + " ";
					}

				}
				Intent returnIntent = new Intent();
				returnIntent.putExtra("index", index);
				returnIntent.putExtra("result", result);
				setResult(RESULT_OK, returnIntent);
				finish();

			}
		});

		// Annuler re-applies the ticks from valeur; rows ticked since then stay ticked.
		this.mAnnuler.setOnClickListener(new View.OnClickListener() {

			public void onClick(final View v) {

				checkList();

			}
		});

		ImageButton imgclose = (ImageButton) findViewById(R.id.imageButtonClose);
		imgclose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				finish();

			}
		});

	}

	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		if (multiselection == 0) {

			// Empty lines, e.g. from two CRLFs in a row, are not returned and show a toast
			// instead.
			String result = (String) getListAdapter().getItem(position);

			if (!TextUtils.isEmpty(result)) {

				// Renvoie le resultat et l'index
				Intent returnIntent = new Intent();
				returnIntent.putExtra("index", index);
				returnIntent.putExtra("result", result);
				setResult(RESULT_OK, returnIntent);
				finish();

			} else {
				Toast.makeText(getApplicationContext(),
						"Aucune information sélectionné", Toast.LENGTH_LONG)
						.show();
			}

		}

	}

	/**
	 * Ticks every row whose label appears in valeur between spaces; it never unticks a row.
	 */
	public void checkList() {
		ListView thelistview = (ListView) findViewById(android.R.id.list);

		for (int i = 0; i < thelistview.getCount(); i++) {

			// valeur lists the labels each followed by a space, as OK returns them, so "A" is not
			// ticked when valeur is "AB ". valeur must be non-null.
			if ((" " + valeur + " ").contains(" " + thelistview.getItemAtPosition(i) + " ")) {
				thelistview.setItemChecked(i, true);
			}
		}
	}
	//Check list return background
	public class MyTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			// Returns false and does nothing in single mode.
			boolean success = false;

			if (multiselection == 1) {

				String delimiter = "\r\n";
				String[] values = liste.split(delimiter);

				// The adapter is built here but set on the UI thread, since the list may only be
				// changed there; onPostExecute then ticks rows from valeur.
				adapter1 = new ArrayAdapter<String>(getApplicationContext(),R.drawable.simple_list_item_multiple_choice, values);
				runOnUiThread(new Runnable() {
					public void run() {
						setListAdapter(adapter1);
					}
				});

				try {

					SystemClock.sleep(500);

				} catch (Exception e) {

					e.printStackTrace();
				}

				success = true;

			}

			return success;
		}

		@Override
		protected void onPostExecute(Boolean success) {
			// check if successfull or not.
			if (success) {
				checkList();
			}
		}

	}

}
