/*
 * Shows the server's open log book in the same list as Mce by replacing only charger. A background
 * task fetches getmceencours.php for the bdd and site held in MY_SHARED_PREF, and onPostExecute
 * turns the JSON array into the five-field arrays that afficher expects. Failures in either step
 * are logged and end in an empty or partial list rather than an error.
 */
package com.calnevel.mce_pic_android_web;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

/**
 * La main courante ouverte sur le serveur pour bdd/site, telle que getmceencours.php la rend
 * (les entrées envoyées par addmce.php / addsuivi.php), listée comme celle de l'appareil.
 */
public class MceWeb extends Mce {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// super.onCreate has already set the local title and started loading; this overwrites only
		// the title.
		titre.setText("Main courante Web");
	}

	@Override
	protected void charger() {
		// Returns at once; the list stays unset until onPostExecute calls afficher on the main
		// thread.
		new ChargerMceWeb().execute();
	}

	// <-- lire la MCE en cours sur le serveur -->
	public class ChargerMceWeb extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			SharedPreferences sharedPreferences = getSharedPreferences("MY_SHARED_PREF", MODE_PRIVATE);
			// Missing preferences fall back to empty strings, which are put into the query as they
			// are.
			String bdd = sharedPreferences.getString("bdd", "");
			String site = sharedPreferences.getString("site", "");
			String URLControle = "https://www.app-backend.example/mce_mobile/getmceencours.php?bdd=" + bdd + "&site=" + site;
			StringBuilder sb = new StringBuilder();
			try {
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(URLControle);
				httppost.setEntity(new UrlEncodedFormEntity(new ArrayList<NameValuePair>()));
				HttpResponse response = httpclient.execute(httppost);
				InputStream is = response.getEntity().getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
				String line = null;
				while ((line = reader.readLine()) != null) {
					// The newline kept between lines is only whitespace to the JSON parser.
					sb.append(line + "\n");
				}
				is.close();
			} catch (Exception e) {
				Log.e("log_tag", "Error in http connection " + e.toString());
			}
			// After a connection failure this returns whatever was read so far, possibly an empty
			// string.
			return sb.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			ArrayList<String[]> entrees = new ArrayList<String[]>();
			try {
				// A body that is not a JSON array, such as an empty one, throws here and the catch
				// leads to an empty list. An error on a later row keeps the rows already added.
				JSONArray jArray = new JSONArray(result);
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject json_data = jArray.getJSONObject(i);
					// seules les entrées d'événement (addmce, addsuivi) ont un NOMEVENEMENT
					if (json_data.has("NOMEVENEMENT")) {
						// DATEORDI and HEUREORDI fill slots 0 and 1, which afficher sorts on and
						// reformats.
						entrees.add(new String[] { json_data.getString("DATEORDI"), json_data.getString("HEUREORDI"),
								json_data.getString("NOMEVENEMENT"), json_data.getString("CATEGORIE"), json_data.getString("OBSERVATION") });
					}
				}
			} catch (JSONException e) {
				Log.e("log_tag", "Error parsing data " + e.toString());
			}
			afficher(entrees);
		}
	}
}
