/*
 * Runs a background worker that, once a minute, sends locally stored patrol points to a web
 * server. Each cycle reads bdd and site from shared preferences, then blocks on MyAsyncTask1 to
 * learn whether the server reports an MCE in progress, and then loads all rounds from PicMceBDD.
 * Points are sent only when that check is true and no send loop is already running. For a point
 * with a file name, getMapi first fills the FTP credentials and doHttpUpload stores the photo.
 * sendPoint then posts the point and deletes it locally on HTTP 200, reading the per-point values
 * from instance fields the loop sets just before each call.
 */
package com.calnevel.mce_pic_android_web;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RondesService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		// Returns null, so clients cannot bind; the service only works when started.
		return null;
	}

	/**
	 * Built at field initialisation with the service as context, and reopened by the worker at the
	 * start of every cycle.
	 */
	private PicMceBDD picMceBdd = new PicMceBDD(this);
	private List<rondes> listPoints;
	/**
	 * These fields and the String fields below hold the point currently being sent; the loop
	 * writes them and sendPoint and doHttpUpload read them.
	 */
	private int i, id, entierdate;
	private String nomdufichier, datepoint, heurepoint, libelle, bdd, imei, site, type_fichier,
			typedepoint, code, gpsloc, nomagent, nompostepic;
	/**
	 * Set true in onCreate and onStart and false in onDestroy; the worker tests it only once per
	 * cycle, after sleeping and sending.
	 */
	private boolean threadContinue;

	/**
	 * Blocks re-entry into the send loop while it runs; onStart resets it to false.
	 */
	private boolean envoiEvenementEnCours = false;

	@Override
	public void onCreate() {
		threadContinue = true;
		// The thread is started once per service instance; onStart does not start it again.
		ficheThread.start();
	}

	@Override
	public void onStart(final Intent intent, final int startid) {
		envoiEvenementEnCours = false;
		threadContinue = true;
	}

	@Override
	public void onDestroy() {
		threadContinue = false;
		ficheThread.interrupt();
	}

	Thread ficheThread = new Thread() {
		@Override
		public void run() {
			Looper.prepare();
			while (threadContinue) {
				try {
					// The first send happens about a minute after creation. If onDestroy
					// interrupts the sleep, the exception is caught and the rest of this cycle
					// still runs before the while test ends the loop.
					Thread.sleep(60000);
				} catch (final Exception e) {
					e.printStackTrace();
				}
				final SharedPreferences sharedPreferences = getSharedPreferences(
						"MY_SHARED_PREF", MODE_PRIVATE);
				bdd = sharedPreferences.getString("bdd", "");
				site = sharedPreferences.getString("site", "");
				boolean mcenc = false;
				final MyAsyncTask1 ac = new MyAsyncTask1();
				ac.execute();
				try {
					// get() waits for doInBackground; if it throws, mcenc stays false and nothing
					// is sent this cycle.
					mcenc = ac.get();
				} catch (final Exception e) {
					e.printStackTrace();
				}
				picMceBdd.open();
				listPoints = picMceBdd.getAllRondes(); 
				if (listPoints.size() > 0) {
					if (!envoiEvenementEnCours) {
						if (mcenc == true) {
							envoiEvenementEnCours = true;
							// Points go in list order, so a point that fails stays in the database
							// and is retried on a later cycle.
							for (i = 0; i < listPoints.size(); i++) {
								id = listPoints.get(i).getId();
								datepoint = listPoints.get(i).getDatePoint();
								heurepoint = listPoints.get(i).getHeurePoint();
								libelle = listPoints.get(i).getLibelle();
								code = listPoints.get(i).getCodePoint();
								typedepoint = listPoints.get(i).getTypeDePoint();
								gpsloc = listPoints.get(i).getGpsLoc();
								nomagent = listPoints.get(i).getNomAgent();
								nompostepic = listPoints.get(i).getNomPostePic();
								imei = listPoints.get(i).getImei();
								entierdate = listPoints.get(i).getEntierDate();
								nomdufichier = listPoints.get(i).getNomFichier();
								// An empty file name means the point has no photo; a null name
								// would throw here.
								if (!nomdufichier.equals("")) {
									// The credentials are fetched again before each photo upload,
									// so doHttpUpload uses the latest values.
									getMapi();
									type_fichier = "photo";
									final File photo = new File(
											Environment
													.getExternalStorageDirectory(),
											"MCE_PIC_ANDROID/PHOTO/"
													+ nomdufichier);
									final Uri image = Uri.fromFile(photo);
									doHttpUpload(image, nomdufichier,
											type_fichier);
								} 
								// The point is posted even if the upload failed, because
								// doHttpUpload only logs its errors.
								sendPoint();
							}
							envoiEvenementEnCours = false;
						}
					}
				}
			}
		}
	};
	
	/**
	 * Filled by getMapi; if parsing fails they keep their previous values, or null before the
	 * first success.
	 */
	private String ftp_ip;
	private String ftp_login;
	private String ftp_password;
	
	/**
	 * Posts an empty form, joins the response lines and parses them as a JSON array. Each
	 * element's txtmapi string sets the three FTP fields, so with several elements the last one
	 * wins. If the connection fails, is stays null, reading throws, result stays "" and
	 * JSONArray("") fails; both errors are only logged.
	 */
	public void getMapi() {
		String URLControle = "https://www.rounds-portal.example/getmapi.php";
		try {
			InputStream is = null;
			String result = "";
			final ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			try {
				final HttpClient httpclient = new DefaultHttpClient();
				final HttpPost httppost1 = new HttpPost(URLControle);
				httppost1.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				final HttpResponse response = httpclient.execute(httppost1);
				final HttpEntity entity = response.getEntity();

				is = entity.getContent();

			} catch (final Exception e) {
				Log.e("log_tag",
						"Error in http connection " + e.toString()
								+ Activity_MAIN.bdd);
			}
			try {
				final BufferedReader reader = new BufferedReader(
						new InputStreamReader(is, "UTF-8"), 8);
				final StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				is.close();
				result = sb.toString();
			} catch (final Exception e) {
				Log.e("log_tag", "Error converting result " + e.toString());
			}
			try {
				final JSONArray jArray = new JSONArray(result);
				for (int i = 0; i < jArray.length(); i++) {
					final JSONObject json_data = jArray.getJSONObject(i);
					// The highest position read is 97, so txtmapi must be at least 98 characters
					// long; a shorter string throws StringIndexOutOfBoundsException, which the
					// outer handler catches and logs.
					final String txtmapi = json_data.getString("txtmapi");
					// the FTP address and credentials are picked character by character from the server string
					ftp_ip = txtmapi.substring(37, 38)
							+ txtmapi.substring(69, 70)
							+ "."
							+ txtmapi.substring(12, 13)
							+ txtmapi.substring(66, 67)
							+ txtmapi.substring(66, 67)
							+ "."
							+ txtmapi.substring(12, 13)
							+ txtmapi.substring(11, 12)
							+ txtmapi.substring(10, 11)
							+ "."
							+ txtmapi.substring(10, 11)
							+ txtmapi.substring(68, 69);
					ftp_login = txtmapi.substring(2, 3) + txtmapi.substring(93, 94)
							+ txtmapi.substring(16, 17) + txtmapi.substring(34, 35)
							+ txtmapi.substring(7, 8) + txtmapi.substring(97, 98)
							+ txtmapi.substring(82, 83);
					ftp_password = txtmapi.substring(0, 1) + txtmapi.substring(85, 86)
							+ txtmapi.substring(16, 17) + txtmapi.substring(14, 15)
							+ txtmapi.substring(86, 87) + txtmapi.substring(65, 66)
							+ txtmapi.substring(60, 61) + txtmapi.substring(74, 75)
							+ txtmapi.substring(43, 44) + txtmapi.substring(11, 12);
				}
			} catch (final JSONException e) {
				Log.e("log_tag", "Error parsing data " + e.toString());
			}
		} catch (final Exception e) {
			Log.e("log_tagtagtag", "Error " + e.toString());
		}
	}

	/**
	 * Asks the server whether an MCE is in progress for the stored bdd and site, and returns the
	 * answer as the task result.
	 */
	public class MyAsyncTask1 extends AsyncTask<Void, Void, Boolean> {

		public String bdd;
		public String site;
		Context mContext;

		public void showDialog() {

		}

		public void closeDialog() {

		}

		public boolean encours = false;

		// initialisation si besoin
		public MyAsyncTask1() {
			// Uses the application context from mcepicandroid, so it does not depend on the
			// service instance.
			mContext = mcepicandroid.getAppContext();
		}

		// avant le travail en background
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		// travail en background
		@Override
		protected Boolean doInBackground(final Void... param) {
			// encours starts false, so any network or read failure makes the result false.
			getMceEnCours();
			return encours;

		}

		// après le travail en background
		@Override
		protected void onPostExecute(final Boolean result) {
			super.onPostExecute(result);
		}

		public void getMceEnCours() {
			final SharedPreferences sharedPreferences = mContext
					.getSharedPreferences("MY_SHARED_PREF", MODE_PRIVATE);
			bdd = sharedPreferences.getString("bdd", "");
			site = sharedPreferences.getString("site", "");
			// bdd and site are appended without URL encoding.
			final String URLControle = "https://www.rounds-portal.example/mce_mobile/getmceencours.php?bdd="
					+ bdd + "&site=" + site;
			try {
				InputStream is = null;
				String result = "";
				final ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				try {
					final HttpClient httpclient = new DefaultHttpClient();
					final HttpPost httppost1 = new HttpPost(URLControle);
					httppost1.setEntity(new UrlEncodedFormEntity(nameValuePairs));
					final HttpResponse response = httpclient.execute(httppost1);
					final HttpEntity entity = response.getEntity();

					is = entity.getContent();

				} catch (final Exception e) {
					Log.e("log_tag",
							"Error in http connection " + e.toString()
									+ Activity_MAIN.bdd);
				}
				try {
					final BufferedReader reader = new BufferedReader(
							new InputStreamReader(is, "UTF-8"), 8);
					final StringBuilder sb = new StringBuilder();
					String line = null;
					while ((line = reader.readLine()) != null) {
						// Lines are joined without separators, so a body of "null" followed by a
						// newline still compares equal below.
						sb.append(line);
					}
					is.close();
					result = sb.toString();
					// Only the exact text "null" means nothing is in progress; any other body,
					// even an empty one, counts as in progress.
					if (result.equals("null")) {
						encours = false;
					} else {
						encours = true;
					}
				} catch (final Exception e) {
					Log.e("log_tag", "Error converting result " + e.toString());
				}
			} catch (final Exception e) {
				Log.e("log_tagtagtag", "Error " + e.toString());
			}
		}
	}


	 /**
	  * Connects to a fixed host, logs in with the credentials from getMapi and moves into a
	  * per-database, per-site folder before a binary passive-mode store. Failed login or a failed
	  * directory change is only logged, and the store is still attempted. For example, bdd
	  * "v3_abc" and site "S1" give WWW/MCE_WEB_V3/MCE_WEB_V3_WEB/abc/S1/PIECEJOINTE/MCEMOBILEPRO.
	  */
	 public void doHttpUpload(final Uri myImage, final String nomdufichier,
	 final String type_fichier) {
		FTPClient mFTP = new FTPClient();
		try {
			// replace removes every occurrence of "v3_", not just a leading one.
			String wbdd = bdd.replace("v3_", "");
			mFTP.connect("rounds-portal.example");
			boolean success = mFTP.login(ftp_login, ftp_password);
			if (!success) {
				Log.i("connexion ftp :", "Could not login to the server");
			}
			mFTP.setFileType(FTP.BINARY_FILE_TYPE);
			if (!mFTP.changeWorkingDirectory("WWW/MCE_WEB_V3/MCE_WEB_V3_WEB/" + wbdd + "/" + site + "/PIECEJOINTE/MCEMOBILEPRO")) {
				Log.i("changement dir :", "pas r\u00e9ussie");
			}
			mFTP.enterLocalPassiveMode();
			// For any type other than photo or audio, nomdufichier is treated as a local path and
			// only its last part is used as the remote name.
			File file = new File(nomdufichier);
			String filename = file.getName();
			if (type_fichier.equals("photo")) {
				file = new File(Environment.getExternalStorageDirectory()
						+ "/MCE_PIC_ANDROID/PHOTO/" + nomdufichier);
				filename = nomdufichier;
			}
			if (type_fichier.equals("audio")) {
				file = new File(Environment.getExternalStorageDirectory()
						+ "/MCE_PIC_ANDROID/AUDIO/" + nomdufichier);
				filename = nomdufichier;
			}
			FileInputStream ifile = new FileInputStream(file);
			mFTP.setBufferSize(0);
			mFTP.storeFile(filename, ifile);
			mFTP.disconnect();
		} catch (SocketException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	 }

	/**
	 * URL-encodes four text fields in place and puts all fourteen values into the query string of
	 * a POST with an empty body. The loop reassigns these fields for every point, so they are
	 * never encoded twice. The point is deleted locally only on HTTP 200.
	 */
	public void sendPoint() {
		try {
			libelle = URLEncoder.encode(libelle, "UTF-8");
			code = URLEncoder.encode(code, "UTF-8");
			nomagent = URLEncoder.encode(nomagent, "UTF-8");
			nompostepic = URLEncoder.encode(nompostepic, "UTF-8");
		} catch (final UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		String URL = "https://www.rounds-portal.example/MCE_WEB_V3_WEB/FR/addrondespicandroid_new.awp?P1="
				+ bdd
				+ "&P2="
				+ site
				+ "&P3="
				+ datepoint
				+ "&P4="
				+ heurepoint
				+ "&P5="
				+ libelle
				+ "&P6="
				+ code
				+ "&P7="
				+ typedepoint
				+ "&P8="
				+ gpsloc
				+ "&P9="
				+ nomagent
				+ "&P10="
				+ nompostepic
				+ "&P11="
				+ imei
				+ "&P12="
				+ entierdate
				+ "&P13="
				+ nomdufichier
				+ "&P14=" + id;
		// The encoded fields already have spaces as "+", so these replacements only affect the
		// unencoded fields; for example, gpsloc "45.1 3.2" becomes "45.1%203.2".
		URL = URL.replace(" ", "%20");
		URL = URL.replace("'", "%27");
		final String strBDMP = URL.replace(
				System.getProperty("line.separator"), "%0D%0A");

		try {
			final ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			try {
				final HttpClient httpclient = new DefaultHttpClient();
				final HttpPost httppost = new HttpPost(strBDMP);
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				final HttpResponse response = httpclient.execute(httppost);
				final HttpEntity entity = response.getEntity();
				entity.getContent();
				// Any other status, or an exception before this point, leaves the point in the
				// database so the next cycle sends it again.
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
					picMceBdd.deleteRondes(id);
				httpclient.getConnectionManager().shutdown();
			} catch (final Exception e) {
				Log.e("log_tag", "Error in http connection " + e.toString());
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}

	}

}
