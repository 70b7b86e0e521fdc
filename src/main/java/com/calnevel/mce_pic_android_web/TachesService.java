/*
 * Background Android service that regularly pushes locally stored inspection records (the moyens
 * rows from PicMceBDD) to a web server. Its worker thread ficheThread wakes every 60 seconds,
 * rereads bdd and site from shared preferences and blocks on MyAsyncTask1 to learn whether the
 * server answers. When the server answers, each stored record is copied into the instance fields.
 * If the record names a photo, the photo is sent over FTP, using credentials that getMapi fetches
 * first. sendTache then builds a query-string request from those same fields and deletes the local
 * row on HTTP 200. Because the per-record values are shared instance fields, getMapi, doHttpUpload
 * and sendTache must run in that order within one loop pass.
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

public class TachesService extends Service {

	/**
	 * Database helper built with this service as its Context; the worker opens it on each pass
	 * before reading the stored records.
	 */
	private PicMceBDD picMceBdd = new PicMceBDD(this);
	/**
	 * Snapshot of all stored records, reloaded on each pass, so rows deleted by sendTache drop out
	 * of the next snapshot.
	 */
	private List<moyens> listMoyens;

	/**
	 * FTP credentials set only by getMapi and read by doHttpUpload; they stay null until getMapi
	 * has parsed a response.
	 */
	private String ftp_ip;
	private String ftp_login;
	private String ftp_password;

	/**
	 * Database and site keys reread from shared preferences on every pass and used both in the
	 * sendTache URL and in the FTP directory path.
	 */
	private String bdd, site;
	/**
	 * Fields of the current record, overwritten for each record in the loop; sendTache URL-encodes
	 * several of them in place, so after that call they hold encoded text, not the raw values.
	 */
	private int id;
	private int numerotache;
	private String nomdumoyen; 
	private String datecontrole;
	private String heurecontrole; 
	private String etat1; 
	private String etat2; 
	private String etat3;
	private String etat4;
	private String etat5; 
	private String etat6;
	private String etat7; 
	private String etat8;
	private String etat9; 
	private String etat10;

	/**
	 * Severity values go into the URL as plain integers, so they need no encoding.
	 */
	private int gravite1; 
	private int gravite2; 
	private int gravite3;
	private int gravite4;
	private int gravite5; 
	private int gravite6;
	private int gravite7; 
	private int gravite8;
	private int gravite9; 
	private int gravite10;

	private String gestion;
	private String nomagent; 
	private String nomdufichier; 
	private String rapport; 
	private String imei; 
	private String gpsloc; 
	private String nompostepic; 
	private String codedumoyen;

	private String type_fichier;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() 
	{
		// The flag must be true before start, otherwise the while loop would exit on its first
		// test.
		threadContinue = true;
        ficheThread.start();		
	}
	 
	@Override
	public void onStart(Intent intent, int startid) 
	{
		// Each start request clears the in-progress flag, so the next pass can send, and turns the
		// loop flag back on.
		envoiEvenementEnCours = false;
        threadContinue = true;
	}
	 
	@Override
	public void onDestroy() 
	{
        // Clearing the flag ends the loop. The interrupt cuts the 60-second sleep short, but the
        // catch only prints it, so the rest of that pass still runs before the while test sees
        // false.
        threadContinue = false;
		ficheThread.interrupt();
	}
	
	/**
	 * Index of the worker's record loop, held as a field rather than a local variable.
	 */
	private int i;
	
	private boolean threadContinue;
	/**
	 * Prevents overlapping send passes: set when a sending pass starts and cleared after the last
	 * record.
	 */
	private boolean envoiEvenementEnCours = false;
	Thread ficheThread = new Thread() {
		@Override
		  public void run() 
		{			
	        	// Gives the worker thread a Looper, since MyAsyncTask1 is created and executed
	        	// from this thread.
	        	Looper.prepare();
	        	
	        	while(threadContinue){
	        	
	        	    try 
	                {
	        	    // The wait comes first, so the first sync happens about a minute after the
	        	    // service is created.
	        	    Thread.sleep(60000);
		            }
		            catch(Exception e) 
		            {
		                e.printStackTrace();
		            }
	        	    
	        	    SharedPreferences shared = getSharedPreferences("MY_SHARED_PREF", MODE_PRIVATE);
	        		bdd = (shared.getString("bdd", ""));
	        		site = (shared.getString("site", ""));
	        		
	        	    boolean accesserveurpossible = false;
	        	    // execute runs the server check in the background and get() blocks this worker
	        	    // until it ends; any failure leaves accesserveurpossible false, so this pass
	        	    // sends nothing.
	        	    MyAsyncTask1 ac = new MyAsyncTask1();
	        	    ac.execute();
	        	    
	        	    try {
						accesserveurpossible = ac.get();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
		        	    
	        	picMceBdd.open();
	        	listMoyens = picMceBdd.getAllMoyens();			
			
			// An empty table skips the rest of the pass.
			if(listMoyens.size() > 0)
			{	
				
				if(!envoiEvenementEnCours && accesserveurpossible) 
				{
					envoiEvenementEnCours = true;
					
					for(i = 0; i < listMoyens.size(); i++)
					{
						id = listMoyens.get(i).getId();
						numerotache = listMoyens.get(i).getNumeroTache();
						nomdumoyen = listMoyens.get(i).getNomDuMoyen(); 
						datecontrole = listMoyens.get(i).getDateControle();
						heurecontrole = listMoyens.get(i).getHeureControle(); 
						etat1 = listMoyens.get(i).getEtat1(); 
						etat2 = listMoyens.get(i).getEtat2();
						etat3 = listMoyens.get(i).getEtat3();
						etat4 = listMoyens.get(i).getEtat4(); 
						etat5 = listMoyens.get(i).getEtat5();
						etat6 = listMoyens.get(i).getEtat6();
						etat7 = listMoyens.get(i).getEtat7();
						etat8 = listMoyens.get(i).getEtat8();
						etat9 = listMoyens.get(i).getEtat9(); 
						etat10 = listMoyens.get(i).getEtat10();
						gravite1 = listMoyens.get(i).getGravite1(); 
						gravite2 = listMoyens.get(i).getGravite2(); 
						gravite3 = listMoyens.get(i).getGravite3();
						gravite4 = listMoyens.get(i).getGravite4(); 
						gravite5 = listMoyens.get(i).getGravite5();
						gravite6 = listMoyens.get(i).getGravite6();
						gravite7 = listMoyens.get(i).getGravite7(); 
						gravite8 = listMoyens.get(i).getGravite8();
						gravite9 = listMoyens.get(i).getGravite9(); 
						gravite10 = listMoyens.get(i).getGravite10();
						gestion = listMoyens.get(i).getGestion();
						nomagent = listMoyens.get(i).getNomAgent(); 
						nomdufichier = listMoyens.get(i).getNomFichier(); 
						rapport = listMoyens.get(i).getRapport(); 
						imei = listMoyens.get(i).getImei(); 
						gpsloc = listMoyens.get(i).getGpsLoc(); 
						nompostepic = listMoyens.get(i).getNomAppareil(); 
						codedumoyen = listMoyens.get(i).getCodeDuMoyen();
						
						// Only records that name a file trigger an upload; the record itself is
						// sent either way, and a failed upload does not stop sendTache.
						if(!nomdufichier.equals(""))
						{
							//envoie du fichier sur le ftp
							getMapi(); //Recup des id ftp
							type_fichier = "photo";
							// doHttpUpload builds its own path from nomdufichier when the type is
							// "photo", using the same folder as here.
							File photo_fichier = new File(Environment.getExternalStorageDirectory(), "MCE_PIC_ANDROID/PHOTO/" + nomdufichier);
							Uri image = Uri.fromFile(photo_fichier);
							doHttpUpload(image, nomdufichier, type_fichier);
						}						
						sendTache();
					}
					// Cleared after every record has been tried, whether each send succeeded or
					// not.
					envoiEvenementEnCours = false;
				}
			}
	    	 }
	     }
	   };
	   
	   /**
	    * Asks the server whether it reports anything for this bdd and site; doInBackground returns
	    * encours, which the worker reads through get().
	    */
	   public class MyAsyncTask1 extends AsyncTask<Void, Void, Boolean>
	   {
		    /**
		     * Stays false unless a response body was read and differs from "null".
		     */
		    public boolean encours = false;
		    /**
		     * These keys are the task's own copies, reread from shared preferences rather than
		     * taken from the service fields.
		     */
		    public String bdd, site;
		    public void showDialog() 
			{
			}
			
			public void closeDialog()
			{
			}
		    /**
		     * Application context from mcepicandroid.getAppContext(), used to reach the same
		     * preferences file as the service.
		     */
		    Context mContext = mcepicandroid.getAppContext();
			

			@Override
			protected void onPreExecute() 
			{
				super.onPreExecute();
			}

			@Override
			protected Boolean doInBackground(Void... params) 
			{
				getMceEnCours();
				
				return encours;
			}

			@Override
			protected void onPostExecute(Boolean rst) 
			{
				super.onPostExecute(rst);			
			}
			
			/**
			 * Posts to the check endpoint with bdd and site in the query string and an empty form
			 * body, then joins the body lines without separators. A body of "null" gives false;
			 * "[{...}]" or an empty body gives true. If the connection fails, is stays null,
			 * building the reader throws, and the catch leaves encours false.
			 */
			public void getMceEnCours() 
			{
				/*on recup le site et la bdd*/
				SharedPreferences shared = mContext.getSharedPreferences("MY_SHARED_PREF", MODE_PRIVATE);
				bdd = (shared.getString("bdd", ""));
				site = (shared.getString("site", ""));
			
				// bdd and site are appended without URL encoding.
				String URLControle = "https://www.mce-server.example/mce_mobile/getmceencours.php?bdd=" + bdd + "&site=" + site;
		
				try
				{
					InputStream is = null;
					String result="";  
					ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					try
					{
					    HttpClient httpclient = new DefaultHttpClient();
					    HttpPost httppost1 = new HttpPost(URLControle);
					    httppost1.setEntity(new UrlEncodedFormEntity(nameValuePairs));
					    HttpResponse response = httpclient.execute(httppost1);
					    HttpEntity entity = response.getEntity();
					    is = entity.getContent();
		
					}catch(Exception e)
					{
					    Log.e("log_tag", "Error in http connection "+e.toString() + Activity_MAIN.bdd);
					}
					//convert response to string
					try{
					    BufferedReader reader = new BufferedReader(new InputStreamReader(is,"UTF-8"),8);
					    StringBuilder sb = new StringBuilder();
					    String line = null;
					    while ((line = reader.readLine()) != null) {
					        sb.append(line);
					    }
					    is.close();
		
					    result=sb.toString();
					    
					    if(result.equals("null"))
					    {
					    	encours = false;
					    }
					    else 
					    {
					    	encours = true;
					    }
					}catch(Exception e){
					    Log.e("log_tag", "Error converting result "+e.toString());
					}
				}
				catch(Exception e)
				{
					Log.e("log_tagtagtag", "Error "+e.toString());
				}
			}
	   }
	
	

  	/**
  	 * Sends the record held in the instance fields as one POST whose parameters P1 to P35 travel
  	 * in the URL, with an empty form body. Free-text fields are URL-encoded in place first, so a
  	 * second call for the same record would encode them twice. On HTTP 200 the local row with this
  	 * id is deleted. Any other status, or an exception, keeps the row, so it is sent again on a
  	 * later pass.
  	 */
  	public void sendTache()
	{
  		
  		try {
			// URLEncoder turns spaces into "+" and reserved characters into %XX; for example
			// "Pompe 2/B" becomes "Pompe+2%2FB".
			rapport = URLEncoder.encode(rapport, "UTF-8");
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
		}
  		try {
			nomdumoyen = URLEncoder.encode(nomdumoyen, "UTF-8");
			nomagent = URLEncoder.encode(nomagent, "UTF-8");
			nompostepic = URLEncoder.encode(nompostepic, "UTF-8");
			codedumoyen = URLEncoder.encode(codedumoyen, "UTF-8");
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
		}
  		
  	  try {
			// Each state text is encoded in its own try, so an exception on one does not skip the
			// others.
			etat1 = URLEncoder.encode(etat1, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
  	 try {
			etat2 = URLEncoder.encode(etat2, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
  	  try {
			etat3 = URLEncoder.encode(etat3, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
  	  try {
			etat4 = URLEncoder.encode(etat4, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
  		try {
			etat5 = URLEncoder.encode(etat5, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
  	 try {
			etat6 = URLEncoder.encode(etat6, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
  	  try {
			etat7 = URLEncoder.encode(etat7, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
  	  try {
			etat8 = URLEncoder.encode(etat8, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
  	  try {
			etat9 = URLEncoder.encode(etat9, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
  	 try {
			etat10 = URLEncoder.encode(etat10, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
  		
  		
  		
  		
		// datecontrole, heurecontrole, gestion, nomdufichier, imei and gpsloc are not encoded
		// above, so these replace calls only patch their spaces and apostrophes: a gpsloc of "45.1
		// 2.3" becomes "45.1%202.3". Encoded fields already show "+" instead of spaces. P35
		// carries the local row id.
		String URL = ("https://www.mce-server.example/MCE_WEB_V3_WEB/FR/addelementpicandroid_new.awp?P1=" + bdd + "&P2=" +site+ "&P3=" +
  		numerotache+ "&P4=" +nomdumoyen+ "&P5=" +datecontrole+ "&P6=" +heurecontrole+ "&P7=" +etat1+ "&P8=" +etat2+ "&P9=" +
  		etat3+ "&P10=" +etat4+ "&P11=" +etat5+ "&P12=" +etat6+ "&P13=" +etat7+ "&P14=" +etat8+ "&P15=" +etat9+ "&P16=" +etat10+ 
  		"&P17=" +gravite1+ "&P18=" +gravite2+ "&P19=" +gravite3+ "&P20=" +gravite4+ "&P21=" +gravite5+ "&P22=" +gravite6+ "&P23=" +gravite7+ 
  		"&P24=" +gravite8+ "&P25=" +gravite9+ "&P26=" +gravite10+ "&P27=" +gestion+ "&P28=" +nomagent+ "&P29=" +nomdufichier+ "&P30=" +rapport+ 
  		"&P31=" +imei+ "&P32=" +gpsloc+ "&P33=" +nompostepic+ "&P34=" +codedumoyen+"&P35=" +id).replace(" ", "%20").replace("'", "%27");
		
		// Raw line separators left in the unencoded fields become %0D%0A; URLEncoder has already
		// percent-encoded those in the encoded fields.
		String strBDMP = URL.replace(System.getProperty("line.separator"), "%0D%0A");

		try
		{
		    ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			try
			{
			    HttpClient httpclient = new DefaultHttpClient();
			    HttpPost httppost1 = new HttpPost(strBDMP);
			    httppost1.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			    HttpResponse response = httpclient.execute(httppost1);
			    HttpEntity entity = response.getEntity();
			    entity.getContent();
			    // Deletion depends only on the status code; the response body is never read.
			    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
			    	picMceBdd.deleteMoyen(id); 
			    // shutdown is reached only when no exception was thrown earlier in this try.
			    httpclient.getConnectionManager().shutdown();
			}catch(Exception e)
			{
			    Log.e("log_tag", "Error in http connection "+e.toString());
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
  	/**
  	 * Uploads one file over FTP into a directory built from bdd and site, logging in with the
  	 * credentials from getMapi. A failed login or directory change is only logged and the upload
  	 * is still tried; socket and I/O errors are printed and the method returns normally.
  	 */
  	public void doHttpUpload(Uri myImage, String nomdufichier, String type_fichier)
  	{
  		FTPClient mFTP = new FTPClient();
  		
  		try {
  			// Drops "v3_" from the database key for the folder name: "v3_abc" gives "abc" and a
  			// path ending in "abc/<site>/PIECEJOINTE/MCEMOBILEPRO".
  			String wbdd = bdd.replace("v3_", "");
  			
			mFTP.connect("mce-server.example");
            boolean success = mFTP.login(ftp_login, ftp_password);
            if (!success) {
                Log.i("connexion ftp :", "Could not login to the server");
            }
            mFTP.setFileType(FTP.BINARY_FILE_TYPE);
            boolean changedir = mFTP.changeWorkingDirectory("WWW/MCE_WEB_V3/MCE_WEB_V3_WEB/" + wbdd + "/" + site + "/PIECEJOINTE/MCEMOBILEPRO");
            if(!changedir)Log.i("changement dir :","pas réussie");
            // Passive mode is set before the transfer, so the device opens the data connection.
            mFTP.enterLocalPassiveMode();
			
			// Default for types other than "photo" and "audio": the name is used as a path as
			// given, and only its last segment becomes the remote name.
			File file = new File(nomdufichier);
			String filename = file.getName();
			
			if(type_fichier.equals("photo")) 
			{
				// For "photo", "a.jpg" is read from MCE_PIC_ANDROID/PHOTO/a.jpg under external
				// storage and stored on the server as "a.jpg".
				file = new File(Environment.getExternalStorageDirectory() + "/MCE_PIC_ANDROID/PHOTO/" + nomdufichier);
				filename = nomdufichier;
			}
			if(type_fichier.equals("audio")) 
			{
				file = new File(Environment.getExternalStorageDirectory() + "/MCE_PIC_ANDROID/AUDIO/" + nomdufichier);
				filename = nomdufichier;
			}
			
			// A missing file throws FileNotFoundException, which the IOException catch handles, so
			// nothing is stored.
			FileInputStream ifile = new FileInputStream(file);
			mFTP.setBufferSize(0);

			// The boolean result of storeFile is not checked.
			mFTP.storeFile(filename, ifile);
			mFTP.disconnect();

		} catch (SocketException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
  	}
  	
  	/**
  	 * Fetches a JSON array from a fixed endpoint and sets ftp_ip, ftp_login and ftp_password from
  	 * the "txtmapi" string of each element. With several elements the last one wins; with an empty
  	 * array or a failed request the fields keep their earlier values.
  	 */
  	public void getMapi()
	{
		
		String URLControle = "https://www.mce-server.example/getmapi.php";

			try
			{
			    InputStream is = null;
			    String result="";  
			    ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				 try
				 {
				    HttpClient httpclient = new DefaultHttpClient();
				    HttpPost httppost1 = new HttpPost(URLControle);
				    httppost1.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				    HttpResponse response = httpclient.execute(httppost1);
				    HttpEntity entity = response.getEntity();
				    is = entity.getContent();
	
				    
				}catch(Exception e)
				{
				    Log.e("log_tag", "Error in http connection "+e.toString() + Activity_MAIN.bdd);
				}
				//convert response to string
				try{
				    // If the request failed, is is null and this line throws; result stays empty,
				    // so the JSON parse below throws JSONException, which is logged.
				    BufferedReader reader = new BufferedReader(new InputStreamReader(is,"UTF-8"),8);
				    StringBuilder sb = new StringBuilder();
				    String line = null;
				    while ((line = reader.readLine()) != null) {
				        // Lines keep a newline here, unlike in MyAsyncTask1; the JSON parser skips
				        // it as whitespace.
				        sb.append(line+"\n");
				    }
				    is.close();
	
				    result=sb.toString();
				}catch(Exception e){
				    Log.e("log_tag", "Error converting result "+e.toString());
				}
				try{
			        JSONArray jArray = new JSONArray(result);
			        for(int i=0;i<jArray.length();i++){
			            JSONObject json_data = jArray.getJSONObject(i);
	
			            String txtmapi = json_data.getString("txtmapi");
			            
						// Each value is concatenated from single characters taken at fixed offsets
						// of txtmapi, with dots inserted into ftp_ip. The highest end offset used
						// is 98, so a shorter string throws StringIndexOutOfBoundsException, which
						// the outer catch logs, and only the assignments that already ran keep
						// their new values.
						ftp_ip = txtmapi.substring(37, 38)+txtmapi.substring(69, 70)+"."+txtmapi.substring(12, 13)+txtmapi.substring(66, 67)+txtmapi.substring(66, 67)+"."+txtmapi.substring(12, 13)+txtmapi.substring(11, 12)+txtmapi.substring(10, 11)+"."+txtmapi.substring(10, 11)+txtmapi.substring(68, 69);
						
						ftp_login = txtmapi.substring(2, 3)+txtmapi.substring(93, 94)+txtmapi.substring(16, 17)+txtmapi.substring(34, 35)+txtmapi.substring(7, 8)+txtmapi.substring(97, 98)+txtmapi.substring(82, 83);
			            ftp_password = txtmapi.substring(0, 1)+txtmapi.substring(85, 86)+txtmapi.substring(16, 17)+txtmapi.substring(14, 15)+txtmapi.substring(86, 87)+txtmapi.substring(65, 66)+txtmapi.substring(60, 61)+txtmapi.substring(74, 75)+txtmapi.substring(43, 44)+txtmapi.substring(11, 12);
			        }
			    }
			    catch(JSONException e)
			    {
			        Log.e("log_tag", "Error parsing data "+e.toString());
			    }
		  	}
	  		catch(Exception e)
		  	{
	  			Log.e("log_tagtagtag", "Error "+e.toString());
		  	}
	}
}
