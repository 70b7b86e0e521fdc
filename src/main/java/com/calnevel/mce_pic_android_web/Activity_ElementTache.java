/*
 * Shows the current task's items (moyens) in a checkable grid loaded from PicMceBDD, and opens an
 * item in Activity_EtatTache either when it is tapped or when its barcode is scanned with
 * CaptureActivity. Each RESULT_OK return from Activity_EtatTache reloads the items from the
 * database and rebuilds the grid. MyTask then ticks, after a short delay, the items already marked
 * or commented. The end-of-task button warns about unchecked items, records a CLO control for the
 * task number read from shared preferences, and returns to Activity_MAIN. Every database access
 * opens PicMceBDD, reads or writes, and closes it again.
 */
package com.calnevel.mce_pic_android_web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.client.android.CaptureActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Activity_ElementTache extends Activity {

	/**
	 * Holds the last CheckedTextView that was tapped or visited by checkList; the item listener
	 * and checkList both write it.
	 */
	private CheckedTextView cb;
	/**
	 * Items of the current task. Grid position i is read as taches.get(i), so this list must stay
	 * in the same order as taches_affiche.
	 */
	private ArrayList<tachesencours> taches = new ArrayList<tachesencours>();
	/**
	 * Display names shown in the grid, reloaded together with taches.
	 */
	private ArrayList<String> taches_affiche = new ArrayList<String>();
	Context context = this;
	PicMceBDD picMceBdd = new PicMceBDD(this);
	Button mRetour = null;
	Button mFinTache = null;
	Button mLire = null;
	/**
	 * Task number from shared preferences, 0 if never stored, written into the CLO control.
	 */
	private int numerotache;
	private String nomdumoyen;
	private String etat;
	private String gravite;
	private String codedumoyen;
	private String commentaire;
	private ScrollView mainScrollView;

	@Override
	public void onBackPressed() {
		Intent i = new Intent(this, Activity_MAIN.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_element_tache);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.window_title);
		getWindow().setBackgroundDrawableResource(R.drawable.background4);
		TextView titre = (TextView) this.findViewById(R.id.title);
		ImageButton imgpj = (ImageButton) findViewById(R.id.imageButtonCam);
		ImageButton imgenvoyer = (ImageButton) findViewById(R.id.buttonEnvoyer);
		ImageButton imgclose = (ImageButton) findViewById(R.id.imageButtonClose);
		imgclose.setVisibility(View.INVISIBLE);
		imgpj.setVisibility(View.INVISIBLE);
		imgenvoyer.setVisibility(View.INVISIBLE);
		titre.setText("Moyens à contrôler");
		this.mRetour = (Button) findViewById(R.id.buttonRetour);
		this.mFinTache = (Button) findViewById(R.id.buttonFinTache);
		this.mLire = (Button) findViewById(R.id.buttonLire);
		ExpandableGridView listeTache = (ExpandableGridView) findViewById(R.id.gridViewTache);
		mainScrollView = (ScrollView) findViewById(R.id.mess_form);

		// Recuperation du numero de tache
		SharedPreferences prefs = getSharedPreferences("MY_SHARED_PREF", Context.MODE_PRIVATE);
		this.numerotache = prefs.getInt("numerotache", 0);

		this.picMceBdd.open();
		this.taches = this.picMceBdd.getTachesEnCours();
		taches_affiche = this.picMceBdd.getNomTachesEnCours();

		if (this.picMceBdd != null) {
			this.picMceBdd.close();
		}

		ArrayAdapter<String> adaptateur = new ArrayAdapter<String>(this,
				R.drawable.simple_list_item_multiple_choice);

		// Names are added up to the first null, so a null entry hides every name after it.
		for (int i = 0; i < taches_affiche.size(); i++) {
			if (taches_affiche.get(i) != null) {
				adaptateur.add(taches_affiche.get(i));
			} else {
				break;
			}
		}

		listeTache.setAdapter(adaptateur);

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) listeTache
		.getLayoutParams();
		lp.height = listeTache.getMeasuredHeight();
		listeTache.setLayoutParams(lp);

		// Check list after grid loaded

		MyTask task = new MyTask();
		// checkList runs 400 ms later on the UI thread, since getChildAt returns null for rows the
		// grid has not yet laid out.
		task.execute();

		listeTache.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {

				// The tapped view is kept in cb, and the item's fields are looked up by position
				// in taches and passed to Activity_EtatTache.
				cb = (CheckedTextView) v;
				nomdumoyen = taches.get(position).getNomDuMoyen();
				etat = taches.get(position).getEtat();
				gravite = taches.get(position).getGravite();
				commentaire = taches.get(position).getCommentaire();
				codedumoyen = taches.get(position).getCodeDuMoyen();

				Intent intent = new Intent(Activity_ElementTache.this,
						Activity_EtatTache.class);
				intent.putExtra("etat", etat);
				intent.putExtra("gravite", gravite);
				intent.putExtra("nomdumoyen", nomdumoyen);
				intent.putExtra("codedumoyen", codedumoyen);
				intent.putExtra("commentaire", commentaire);
				// Request code 1 makes onActivityResult reload and re-tick the list when the edit
				// returns RESULT_OK.
				startActivityForResult(intent, 1);
			}
		});

		mRetour.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Intent i = new Intent(Activity_ElementTache.this,
						Activity_MAIN.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);

				finish();

			}
		});

		mLire.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Intent intent = new Intent(Activity_ElementTache.this,
						CaptureActivity.class);

				// Request code 9 makes onActivityResult read the scanned code from the SCAN_RESULT
				// extra.
				startActivityForResult(intent, 9);

			}
		});

		mFinTache.setOnClickListener(new View.OnClickListener() {
			@Override
			@SuppressLint("SimpleDateFormat")
			public void onClick(View v) {
				//Verifier si tous les moyens ont été contrôlés ou non
				picMceBdd.open();
				ArrayList<tachesmoyens> listMoyens = picMceBdd
				.getElementNotChecked();
				if (picMceBdd != null) {
					picMceBdd.close();
				}

				// Unchecked items lead to a warning that lists them; otherwise a plain
				// confirmation is shown. In both cases Oui records the same CLO control, and only
				// this branch also speaks a message.
				if (listMoyens.size() > 0) {
					//Alerte confirmation fin de tache avec des moyens non valides
					String liste_moyen = "";
					for (int i = 0; i < listMoyens.size(); i++) {
						// One name per line, e.g. unchecked items A and B give "A", line
						// separator, "B", line separator.
						liste_moyen = liste_moyen
						+ listMoyens.get(i).getNomDuMoyen()
						+ System.getProperty("line.separator");
					}
					final AlertDialog alertDialog = new AlertDialog.Builder(
							new ContextThemeWrapper(Activity_ElementTache.this, 0))
					.create();
					alertDialog.setTitle("Attention !");
					alertDialog.setMessage("Il reste "+ listMoyens.size()+" moyen(s) à controler :" + System.getProperty("line.separator") + liste_moyen
							+ "Voulez-vous continuer ?");
					alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
					alertDialog.setButton("Oui",
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {

							// The CLO record's control date and time are formatted as eight digits
							// (yyyyMMdd) and four digits (HHmm) in the device's time zone.
							Date today = new Date();
							SimpleDateFormat dateFormat = new SimpleDateFormat(
							"yyyyMMdd");
							String date = dateFormat.format(today);
							SimpleDateFormat heureFormat = new SimpleDateFormat(
							"HHmm");
							String heure = heureFormat.format(today);
							picMceBdd.open();
							//Nouveau controle : Tache avec l'action CLO
							moyens moy = new moyens();
							moy.setNumeroTache(numerotache);
							moy.setDateControle(date);
							moy.setHeureControle(heure);
							moy.setGestion("CLO");
							// Agent, post, device name and identifier are read from static fields
							// of Activity_MAIN at the moment Oui is pressed.
							moy.setNomAgent(Activity_MAIN.nomagent);
							moy.setIdentifiantPoste(Activity_MAIN.identifiantposte);
							moy.setNomAppareil(Activity_MAIN.nom_appareil);
							moy.setImei(Activity_MAIN.mac);
							// Position is stored as "latitude,longitude" from OrientationService's
							// current strings.
							moy.setGpsLoc(OrientationService.getLatitudeString()+","+OrientationService.getLongitudeString());
							picMceBdd.insertMoyen(moy);

							if (picMceBdd != null) {
								picMceBdd.close();
							}
							SharedPreferences shared=getSharedPreferences("MY_SHARED_PREF", Context.MODE_PRIVATE);
							SharedPreferences.Editor editorshared=shared.edit();
							// The "tache" flag is copied from the "yosh" preference, or false if
							// "yosh" was never stored.
							editorshared.putBoolean("tache", shared.getBoolean("yosh", false));
							// commit writes synchronously, so the flag is stored before
							// Activity_MAIN starts.
							editorshared.commit();

							alertDialog.dismiss();
							//Retour a l'accueil
							OrientationService
							.speakOut("Tache terminée");
							Intent i = new Intent(
									Activity_ElementTache.this,
									Activity_MAIN.class);
							i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(i);
							finish();

						}
					});

					alertDialog.setButton2("Non",
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							alertDialog.dismiss();
						}
					});

					alertDialog.show();

				} else {
					//Alerte confirmation fin de tache
					final AlertDialog alertDialog = new AlertDialog.Builder(
							new ContextThemeWrapper(Activity_ElementTache.this, 0))
					.create();
					alertDialog.setTitle("Fin de tâche");
					alertDialog
					.setMessage("Voulez-vous effectuer une fin de tâche ?");
					alertDialog
					.setIcon(android.R.drawable.ic_menu_info_details);
					alertDialog.setButton("Oui",
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {

							Date today = new Date();
							SimpleDateFormat dateFormat = new SimpleDateFormat(
							"yyyyMMdd");
							String date = dateFormat.format(today);
							SimpleDateFormat heureFormat = new SimpleDateFormat(
							"HHmm");
							String heure = heureFormat.format(today);
							picMceBdd.open();
							//Nouveau controle avec l'action CLO
							moyens moy = new moyens();
							moy.setNumeroTache(numerotache);
							moy.setDateControle(date);
							moy.setHeureControle(heure);
							moy.setGestion("CLO");
							moy.setNomAgent(Activity_MAIN.nomagent);
							moy.setIdentifiantPoste(Activity_MAIN.identifiantposte);
							moy.setNomAppareil(Activity_MAIN.nom_appareil);
							moy.setImei(Activity_MAIN.mac);
							moy.setGpsLoc(OrientationService.getLatitudeString() +  ","	+ OrientationService.getLongitudeString());
							picMceBdd.insertMoyen(moy);
							if (picMceBdd != null) {
								picMceBdd.close();
							}
							SharedPreferences shared=getSharedPreferences("MY_SHARED_PREF", Context.MODE_PRIVATE);
							SharedPreferences.Editor editorshared=shared.edit();
							editorshared.putBoolean("tache", shared.getBoolean("yosh", false));
							editorshared.commit();
							alertDialog.dismiss();

							//Retour a l'accueil
							Intent i = new Intent(
									Activity_ElementTache.this,
									Activity_MAIN.class);
							i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(i);
							finish();

						}
					});

					alertDialog.setButton2("Non",
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							alertDialog.dismiss();
						}
					});

					alertDialog.show();
				}
			}
		});

	}

	/**
	 * Returns true as soon as an installed application has exactly this package name, and false if
	 * none does or the list is empty.
	 */
	public boolean isPackageExists(String targetPackage) {
		List<ApplicationInfo> packages;
		PackageManager pm;

		boolean find_numerique =false;
		pm = getPackageManager();

		packages = pm.getInstalledApplications(0);
		for (ApplicationInfo packageInfo : packages) {
			if (packageInfo.packageName.equals(targetPackage)) {
				find_numerique = true;
				break;
			} else {
				find_numerique = false;
			}
		}

		return find_numerique;
	}
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 

		// Results other than RESULT_OK, e.g. the user backing out, change nothing.
		if (resultCode == Activity.RESULT_OK) {

			// Same reload as in onCreate: fresh items and names, a new adapter, and a new MyTask
			// so that items whose state changed are ticked.
			if (requestCode == 1) {

				this.picMceBdd.open();
				this.taches = this.picMceBdd.getTachesEnCours();
				taches_affiche = this.picMceBdd.getNomTachesEnCours();

				if (this.picMceBdd != null) {
					this.picMceBdd.close();
				}

				ExpandableGridView listeTache = (ExpandableGridView) findViewById(R.id.gridViewTache);

				ArrayAdapter<String> adaptateur = new ArrayAdapter<String>(this,
						R.drawable.simple_list_item_multiple_choice);

				for (int i = 0; i < taches_affiche.size(); i++) {
					if (taches_affiche.get(i) != null) {
						adaptateur.add(taches_affiche.get(i));
					} else {
						break;
					}
				}

				listeTache.setAdapter(adaptateur);

				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) listeTache.getLayoutParams();
				lp.height = listeTache.getMeasuredHeight();
				listeTache.setLayoutParams(lp);

				MyTask task = new MyTask();
				task.execute();
			}

			if (requestCode == 9) {

				// data carries the scanned text under SCAN_RESULT and is only read here, on
				// RESULT_OK.
				String code = data.getStringExtra("SCAN_RESULT");

				this.picMceBdd.open();
				//Recupere la tache en cours a partir du code barre (data)
				tachesencours tache = this.picMceBdd.getTachesEnCoursFromCode(code);

				if (this.picMceBdd != null) {
					this.picMceBdd.close();
				}

				// A code that matches an item opens it exactly as a tap would, with request code 1
				// so the list refreshes afterwards; an unknown code only shows a toast.
				if (tache != null) {

					Intent intent = new Intent(Activity_ElementTache.this,Activity_EtatTache.class);
					intent.putExtra("etat", tache.getEtat());
					intent.putExtra("gravite",tache.getGravite());
					intent.putExtra("nomdumoyen", tache .getNomDuMoyen());
					intent.putExtra("codedumoyen", tache .getCodeDuMoyen());
					intent.putExtra("commentaire", tache.getCommentaire());
					startActivityForResult(intent, 1);

				} else {

					Toast.makeText(getApplicationContext(),
							"Ce code n'est pas associé à un moyen de la tâche",
							Toast.LENGTH_SHORT).show();

				}

			}
		}

	}

	/**
	 * Ticks each row whose item has coche "X" or a non-blank comment; rows are never unticked
	 * here. getChildAt gives null for rows without a created view, and the null check skips them.
	 * getCommentaire must not return null, since trim is called on it.
	 */
	public void checkList(){

		ExpandableGridView listeTache = (ExpandableGridView) findViewById(R.id.gridViewTache);

		for (int i = 0; i < listeTache.getCount(); i++) {
			cb = (CheckedTextView) listeTache.getChildAt(i);

			if (taches.get(i).getCoche().equals("X") || !TextUtils.isEmpty(taches.get(i).getCommentaire().trim())) {

				if(cb!=null){
					cb.setChecked(true);
				}

			}
		}

	}


	/**
	 * Converts a date (yyyyMMdd) and a time (HHmmss) into seconds elapsed since a fixed local
	 * midnight built with the deprecated Date constructor, or returns -1 if the text does not
	 * parse. E.g. one day and 01:30:00 after the reference gives diffDays 1 and diffTime 5400, so
	 * the result is 86400 + 5400 = 91800. Values above Integer.MAX_VALUE seconds wrap when cast to
	 * int.
	 */
	@SuppressLint("SimpleDateFormat")
	public static int calcul_entierdate(String date, String heure) {

		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");

		Date today = new Date(110, 0, 1, 0, 0);
		String date_today = format.format(today);

		int result_int = -1;

		try {

			Date d1 = format.parse(date_today);
			Date d2 = format.parse(date + heure);
			// Whole days between the reference and d2 on the local clock (the zone offsets'
			// difference, e.g. summer time, added back). Integer division drops the time of day,
			// which is added back below.
			long diffDays = (d2.getTime() - d1.getTime() - (d2.getTimezoneOffset() - d1.getTimezoneOffset()) * 60 * 1000L) / (24 * 60 * 60 * 1000);
			// Time of day of d2 in seconds on the local clock, e.g. 01:30:00 gives 5400.
			long diffTime = (Long.valueOf(d2.getHours()) * 60 * 60) + (Long.valueOf(d2.getMinutes()) * 60) + (Long.valueOf(d2.getSeconds()));
			long result = diffTime + (diffDays * 24 * 60 * 60);
			result_int = (int) result;

		} catch (Exception e) {

			e.printStackTrace();
		}

		return result_int;

	}

	//Check list return background
	public class MyTask extends AsyncTask<Void, Void, Boolean> {

		/**
		 * Only waits 400 ms off the UI thread and returns true, so that onPostExecute runs
		 * checkList on the UI thread once the grid has had time to lay out its rows.
		 */
		@Override
		protected Boolean doInBackground(Void... params) {

			try {

				SystemClock.sleep(400);

			} catch (Exception e) {

				e.printStackTrace();
			}

			return true;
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
