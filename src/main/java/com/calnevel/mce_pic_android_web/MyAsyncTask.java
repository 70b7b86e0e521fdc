/*
 * Asks the server whether a log book is open for the bdd and site in MY_SHARED_PREF, and answers
 * through the Boolean result of doInBackground. The body is read with its lines joined and
 * compared to the literal null. Any other body counts as open, and any exception during the
 * request or the read yields false.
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

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

// <-- rechercher si la MCE est en cours ou fermée -->
public class MyAsyncTask extends AsyncTask<Void, Void, Boolean> {

	/**
	 * Used only to reach the shared preferences from the background thread.
	 */
	private Context mContext;

	public MyAsyncTask(Context context) {
		super();
		mContext = context;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		SharedPreferences sharedPreferences = mContext.getSharedPreferences("MY_SHARED_PREF", Context.MODE_PRIVATE);
		String bdd = sharedPreferences.getString("bdd", "");
		String site = sharedPreferences.getString("site", "");
		String URLControle = "https://www.app-backend.example/mce_mobile/getmceencours.php?bdd="+bdd+"&site="+site;
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost1 = new HttpPost(URLControle);
			httppost1.setEntity(new UrlEncodedFormEntity(new ArrayList<NameValuePair>()));
			HttpResponse response = httpclient.execute(httppost1);
			InputStream is = response.getEntity().getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"),8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				// Lines are appended without separators and readLine drops each terminator, so a
				// body of null followed by a line break still matches exactly.
				sb.append(line);
			}
			is.close();
			// "null" : aucune MCE ouverte
			return !sb.toString().equals("null");
		} catch (Exception e) {
			Log.e("log_tag", "Error in http connection "+e.toString());
			return false;
		}
	}
}
