/*
 * Lists the stored tasks in an expandable list and, once the user confirms a task, turns it into
 * work in progress on the device. A group click fills the description, numerotache and
 * identifianttache fields, which the dialog's "Oui" handler and the SupprimerTache background task
 * read later. On confirm, the handler picks one of three cases from the stored "tempsdiffere"
 * preference and isOnline(): refuse when offline, or record the task locally. In both recording
 * cases it writes a moyens row and one tachesencours row per linked moyen, deletes the task, and
 * opens Activity_ElementTache; only the online case also asks the server to delete the task.
 */
package com.calnevel.mce_pic_android_web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class Activity_Tache extends Activity {

	/**
	 * Replaced in onCreate by the list read from the database; the adapter is built on that list.
	 */
	ArrayList<tachesatraiter> listTaches = new ArrayList<tachesatraiter>();

	private ExpandableListView expandableList = null;
	PicMceBDD picMceBdd = new PicMceBDD(this);
	Context context = this;
	/**
	 * Set on each group click and read later by the dialog handler and by SupprimerTache, so both
	 * use the task clicked last.
	 */
	private String description;
	private int numerotache;
	private int identifianttache;
	private SupprimerTache mSupprimerTache = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_tache);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title);
		getWindow().setBackgroundDrawableResource(R.drawable.background4);
		TextView titre = (TextView) this.findViewById(R.id.title);

		ImageButton imgpj = (ImageButton) this.findViewById(R.id.imageButtonCam);
		ImageButton imgenvoyer = (ImageButton) this.findViewById(R.id.buttonEnvoyer);
		imgpj.setVisibility(View.INVISIBLE);
		imgenvoyer.setVisibility(View.INVISIBLE);
		titre.setText("Tâches à traiter");

		// The task list is read in full while the database is open, so the adapter needs no open
		// connection afterwards.
		picMceBdd.open();
		listTaches = picMceBdd.getTaches();
		if (picMceBdd != null) {
			picMceBdd.close();
		}

		expandableList = (ExpandableListView) findViewById(R.id.expandableViewTache);
		final TacheAdapter adapter = new TacheAdapter(this, listTaches);
		expandableList.setAdapter(adapter);

		// Each tap on a task header asks for confirmation rather than expanding the group.
		expandableList.setOnGroupClickListener(new OnGroupClickListener() {
			@SuppressLint("SimpleDateFormat")
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
					long id) {

				tachesatraiter tache = adapter.getGroup(groupPosition);

				description = tache.getDescription();
				numerotache = tache.getNumeroTache();
				identifianttache = tache.getIdentifiantTache();

				final AlertDialog alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(
						Activity_Tache.this, 0)).create();
				alertDialog.setTitle("Effectuer la tâche");
				alertDialog
						.setMessage("Voulez-vous effectuer la tâche : " + description + " ?");
				alertDialog.setIcon(R.drawable.ic_menu_agenda);
				// Nothing is recorded when both tempsdiffere is false and the device is offline.
				// The two recording cases differ only in the server call and the spoken text.
				alertDialog.setButton("Oui", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						SharedPreferences sharedPrefer = getSharedPreferences("MY_SHARED_PREF", Context.MODE_PRIVATE);
						boolean tempsdiff = sharedPrefer.getBoolean("tempsdiffere", false);
						boolean checkCon = isOnline();
						// Offline without tempsdiffere only shows an information dialog; the
						// confirmation has closed and the task stays in the list.
						if (checkCon == false && tempsdiff == false) {
							AlertDialog alertDialog;
							alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(
									Activity_Tache.this, 0)).create();
							alertDialog.setTitle("Action impossible");
							alertDialog.setMessage("Vérifiez vos paramètres de connexion internet");
							alertDialog.setIcon(android.R.drawable.ic_menu_info_details);
							alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {

								}
							});
							alertDialog.show();
						}
						// Online without tempsdiffere: record the task on the device, then ask the
						// server to delete it.
						if (checkCon == true && tempsdiff == false) {
							Date today = new Date();
							// The start time is stored as two strings, the date as yyyyMMdd and
							// the time as HHmm, so 09:05 becomes "0905".
							SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
							String date = dateFormat.format(today);
							SimpleDateFormat heureFormat = new SimpleDateFormat("HHmm");
							String heure = heureFormat.format(today);
							SharedPreferences.Editor editor = sharedPrefer.edit();
							// Copies the stored "yosh" flag into "tache", or true when "yosh" was
							// never written; the task numbers saved with it let later screens find
							// the task in progress.
							editor.putBoolean("tache", sharedPrefer.getBoolean("yosh", true));
							editor.putInt("numerotache", numerotache);
							editor.putInt("identifianttache", identifianttache);
							editor.commit();
							picMceBdd.open();
							// Rows already in progress are cleared before the new ones are
							// inserted, so only this task's moyens follow.
							picMceBdd.clearTachesEnCours();
							// The moyens row takes the agent, post, device and identifier from
							// Activity_MAIN's static fields and the position from
							// OrientationService as "latitude,longitude".
							moyens moy = new moyens();
							moy.setNumeroTache(numerotache);
							moy.setDateControle(date);
							moy.setHeureControle(heure);
							moy.setGestion("DEP");
							moy.setNomAgent(Activity_MAIN.nomagent);
							moy.setIdentifiantPoste(Activity_MAIN.identifiantposte);
							moy.setNomAppareil(Activity_MAIN.nom_appareil);
							moy.setImei(Activity_MAIN.mac);
							moy.setGpsLoc(OrientationService.getLatitudeString() + ","
									+ OrientationService.getLongitudeString());
							picMceBdd.insertMoyen(moy);
							// One tachesencours row per moyen linked to the task identifier, each
							// ticked "O" with empty state, severity and comment; an empty list
							// inserts none.
							ArrayList<tachesmoyens> moyenList = picMceBdd.getTacheMoyenFromIdentifiant(identifianttache);
							for (int j = 0; j < moyenList.size(); j++) {
								tachesencours tache = new tachesencours();
								tache.setCoche("O");
								tache.setNomDuMoyen(moyenList.get(j).getNomDuMoyen());
								tache.setCodeDuMoyen(moyenList.get(j).getCodeDuMoyen());
								tache.setEtat("");
								tache.setGravite("");
								tache.setCommentaire("");
								picMceBdd.insertTacheEnCours(tache);
							}
							// The task is removed from the device before the server request
							// starts, so its failure cannot bring the task back.
							picMceBdd.deleteTache(numerotache);
							if (picMceBdd != null) {
								picMceBdd.close();
							}
							// Started after the database is closed; the activity finishes right
							// after, so the result only shows as a toast.
							mSupprimerTache = new SupprimerTache();
							mSupprimerTache.execute((Void) null);
							OrientationService.speakOut("Tache : " + description+ "prise en compte");
							Intent intent = new Intent(Activity_Tache.this,
									Activity_ElementTache.class);
							startActivity(intent);
							alertDialog.dismiss();
							Activity_Tache.this.finish();
						}
						// With tempsdiffere set, the same local steps run whether or not a network
						// is up, and no server request is made.
						if (tempsdiff == true) {
							Date today = new Date();
							SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
							String date = dateFormat.format(today);
							SimpleDateFormat heureFormat = new SimpleDateFormat("HHmm");
							String heure = heureFormat.format(today);
							SharedPreferences.Editor editor = sharedPrefer.edit();
							editor.putBoolean("tache", sharedPrefer.getBoolean("yosh", true));
							editor.putInt("numerotache", numerotache);
							editor.putInt("identifianttache", identifianttache);
							editor.commit();
							picMceBdd.open();
							picMceBdd.clearTachesEnCours();
							moyens moy = new moyens();
							moy.setNumeroTache(numerotache);
							moy.setDateControle(date);
							moy.setHeureControle(heure);
							moy.setGestion("DEP");
							moy.setNomAgent(Activity_MAIN.nomagent);
							moy.setIdentifiantPoste(Activity_MAIN.identifiantposte);
							moy.setNomAppareil(Activity_MAIN.nom_appareil);
							moy.setImei(Activity_MAIN.mac);
							moy.setGpsLoc(OrientationService.getLatitudeString() + ","
									+ OrientationService.getLongitudeString());
							picMceBdd.insertMoyen(moy);
							ArrayList<tachesmoyens> moyenList = picMceBdd.getTacheMoyenFromIdentifiant(identifianttache);
							for (int j = 0; j < moyenList.size(); j++) {
								tachesencours tache = new tachesencours();
								tache.setCoche("O");
								tache.setNomDuMoyen(moyenList.get(j).getNomDuMoyen());
								tache.setCodeDuMoyen(moyenList.get(j).getCodeDuMoyen());
								tache.setEtat("");
								tache.setGravite("");
								tache.setCommentaire("");
								picMceBdd.insertTacheEnCours(tache);
							}
							picMceBdd.deleteTache(numerotache);
							if (picMceBdd != null) {
								picMceBdd.close();
							}
							OrientationService.speakOut("Tache :" + description+"prise en compte");
							Intent intent = new Intent(Activity_Tache.this,
									Activity_ElementTache.class);
							startActivity(intent);
							alertDialog.dismiss();
							Activity_Tache.this.finish();
						}
					}
				});
				// Declining only closes the dialog; the fields set by the click stay until the
				// next click.
				alertDialog.setButton2("Non", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						alertDialog.dismiss();
					}
				});
				alertDialog.show();
				// Returning true marks the click as handled, so the group does not expand or
				// collapse.
				return true;
			}
		});

		ImageButton imgclose = (ImageButton) this.findViewById(R.id.imageButtonClose);
		imgclose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Activity_Tache.this.finish();
			}
		});

	}

	/**
	 * True when there is an active network that is connected or still connecting; false when there
	 * is none.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm.getActiveNetworkInfo() != null
				&& cm.getActiveNetworkInfo().isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

	/**
	 * Runs off the main thread and returns whether the server accepted the deletion; onPostExecute
	 * then runs on the main thread.
	 */
	public class SupprimerTache extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			SharedPreferences sharedPreferences = getSharedPreferences("MY_SHARED_PREF", Context.MODE_PRIVATE);
			// Base and site come from the stored preferences, each empty when never saved.
			String bdd = sharedPreferences.getString("bdd", "");
			String site = sharedPreferences.getString("site", "");
			// The task number is read from the field when the task runs, not when it is created.
			String URL = "http://www.tasks-server.example/pic_android/deletetache.php?" + "bdd=" + bdd
					+ "&site=" + site + "&NUMEROTACHE=" + numerotache;
			// Spaces become %20 and line separators become CR LF escapes, so values from the
			// preferences stay inside the query string.
			URL = URL.replace(" ", "%20");
			String strBDMP = URL.replace(System.getProperty("line.separator"), "%0D%0A");
			try {
				ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				try {
					HttpClient httpclient = new DefaultHttpClient();
					HttpPost httppost = new HttpPost(strBDMP);
					// The form body is empty; every parameter travels in the query string.
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
					HttpResponse response = httpclient.execute(httppost);
					HttpEntity entity = response.getEntity();
					String reponse = EntityUtils.toString(entity);
					httpclient.getConnectionManager().shutdown();
					// The back-end shows its errors as a PHP page ("<br />"), e.g. for a wrong base or site.
					return response.getStatusLine().getStatusCode() == HttpStatus.SC_OK && !reponse.contains("<br");

				} catch (Exception e) {
					Log.e("log_tag", "Error in http connection " + e.toString());
				}
			} catch (Exception e) {
				return false;
			}
			// Reached after a connection or reading error has been logged, so the result is false.
			return false;
		}

		/**
		 * The toast uses the application context, which is still usable after the activity has
		 * finished.
		 */
		@Override
		protected void onPostExecute(Boolean success) {
			// The task is already removed on the device: the user is told the server still has it.
			if (!success) {
				Toast.makeText(getApplicationContext(), "La tâche n'a pas pu être supprimée sur le serveur",
						Toast.LENGTH_LONG).show();
			}
		}
	}

}
