/*
 * Runs as an Android service that every minute pushes locally stored records to a remote server,
 * but only while a check reports that an MCE is in progress for the configured database and site.
 * A background thread reads `bdd` and `site` from shared preferences, asks `MyAsyncTask1` whether
 * an MCE is open, then drains five queues from `PicMceBDD` in a fixed order: events, follow-ups,
 * jevenements, MCE reports and actions. For each record the loop copies its values into instance
 * fields, optionally uploads its attachment by FTP, then calls a send method that reads those same
 * fields to build a GET-style query URL posted over HTTP. On an HTTP 200 reply the record is
 * deleted or flagged in the local database; on any failure it stays queued for the next cycle.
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

/**
 * Nearly all fields below act as shared scratch state between the worker loop and the send
 * methods, so a send method sees whatever record the loop loaded last.
 */
public class DonneesService extends Service {
	/**
	 * Keeps the worker loop running; set true by onCreate and onStart and false by onDestroy.
	 */
	private boolean threadContinue;
	private String fonc;
	private String heureestime;
	private int numeroevenement;
	private String heure;
	private String action;
	private String faitpar;
	private String constatepar;
	private List<actioncrep> listActionCrep;
	private List<mcecrep> listMceCrep;
	private String auteur;
	private String lieu;
	private String date;
	private String type_fichier;
	private String nomdufichier;
	private String typeChamp;
	private int indexChamp;
	private String valeur;
	private int idOrdre;
	private List<JEvenement> listJEvenement;
	private String titre;
	private String idunique;
	private int index;
	private List<suivi> listSuivi;
	private int verrouille;
	private int id;
	/**
	 * Guard set true while any one queue is being sent; each queue block checks it before starting
	 * and resets it when finished.
	 */
	private boolean envoiEvenementEnCours = false;
	/**
	 * Local database holding the queued records; opened by the worker loop at each cycle before
	 * any list is read.
	 */
	private PicMceBDD picMceBdd = new PicMceBDD(this);
	private String nomevenement;
	private int couleurevenement;
	private String categorie;
	private String typeevenement;
	private String priorite;
	private int piecejointe;
	private String nompostepic;
	private String observation;
	private String traitement;
	/**
	 * Loop index shared by all five queue loops, reset to 0 before each one.
	 */
	private int i;
	private int flagnew;
	private int flagmodif;
	private String gpsloc;
	private String dateordi;
	private String heureordi;
	private String nomagent;
	private int entierdate;
	private String imei;
	private String bdd;
	private String site;
	/**
	 * Set by getMapi from the server response and used by doHttpUpload to log in; they stay null
	 * until getMapi succeeds once.
	 */
	private String ftp_ip;
	private String ftp_login;
	private String ftp_password;

	/**
	 * Snapshot of the pending events, reloaded at each cycle.
	 */
	private List<evenement> listEvenement;

	/**
	 * Started rather than bound: returning null means no client can bind to this service.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;

	}
	
	 
	 /*
	   * Processus en tâche de fond pour le traitement des messages non envoyés
	   * ===============================================================
	   */
	  Thread ficheThread = new Thread() {
	  
		 
		
	  // Cycle: wait 60 seconds, check whether an MCE is in progress, then send each non-empty
	  // queue in turn; the loop only re-tests threadContinue after a full cycle.
	  public void run() {
		  
	 
		  // Gives this worker thread its own Looper before it creates the AsyncTask below.
		  Looper.prepare();
		  while(threadContinue) {
				try{ 
					  // An interrupt from onDestroy lands here, is printed, and the cycle still
					  // runs once more before threadContinue is seen as false.
					  Thread.sleep(60000);
			 	} catch (Exception e) {
					 e.printStackTrace();		  
				}
				
				// <-- on va vérifier si un  MCE est en cours sur le site
				 SharedPreferences sharedPreferences = getSharedPreferences("MY_SHARED_PREF", Context.MODE_PRIVATE);
		    	 // Stored in fields because the send methods and doHttpUpload put these values
		    	 // into their URLs and FTP path.
		    	 bdd = sharedPreferences.getString("bdd", "");
		    	 site = sharedPreferences.getString("site", "");
				 
				 boolean enCours = false;
				 MyAsyncTask1 ac = new MyAsyncTask1();
				 ac.execute();	  
				 try {
					 // Blocks this thread until the remote check finishes; if get() throws,
					 // enCours stays false and no queue is sent in this cycle.
					 enCours = ac.get();
				 }catch (Exception e) {
					 e.printStackTrace();
				 }
				 
				 // Sending requires all three: something to send, no other queue in progress, and
				 // an MCE reported as open.
				 picMceBdd.open();
				 
					// <-- si il y a des evenements à envoyer
					 listEvenement = picMceBdd.getAllEvenement();
					
				  // Sending requires all three: something to send, no other queue in progress, and
				  // an MCE reported as open.
				  if((listEvenement.size() > 0) && (!envoiEvenementEnCours) && (enCours == true)) {
					// <-- on envoie les messages 1 à 1
					 	envoiEvenementEnCours = true;
					  	// Each record's values are copied into the shared fields because
					  	// sendEvenement takes no arguments and reads them directly.
					  	i = 0;
						while (i < listEvenement.size()){
							// <-- on récupère toutes les variables
							id = listEvenement.get(i).getId();
							dateordi = listEvenement.get(i).getDateEvenement();
							heureordi = listEvenement.get(i).getHeureEvenement();
							nomevenement = listEvenement.get(i).getNomEvenement();
							categorie = listEvenement.get(i).getCategorie();
							nomagent = listEvenement.get(i).getNomAgent();
							entierdate = listEvenement.get(i).getEntierDate();
							couleurevenement = listEvenement.get(i).getCouleurEvenement();
							priorite = listEvenement.get(i).getPriorite();
							verrouille = listEvenement.get(i).getVerrouille();
							piecejointe = listEvenement.get(i).getPieceJointe();
							nompostepic = listEvenement.get(i).getNomAppareil();
							observation = listEvenement.get(i).getObservation();
							traitement = listEvenement.get(i).getTraitement();
							flagnew = listEvenement.get(i).getFlagNew();
							flagmodif = listEvenement.get(i).getFlagModif();
							imei = listEvenement.get(i).getIdentifiantImei();
							gpsloc = listEvenement.get(i).getGpsLoc();
							type_fichier = listEvenement.get(i).getType();
							nomdufichier = listEvenement.get(i).getNomFichier();
							typeevenement = listEvenement.get(i).getTypeEvenement();
							// <-- si il y a aussi une pièce jointe associée à évenement
							if (piecejointe == 1) {
								// Fetches the FTP login and password before the upload; it runs
								// again for every record that has an attachment.
								getMapi();
								
								// Photos and audio are stored under fixed folders of external
								// storage and nomdufichier holds only the file name.
								if (type_fichier.equals("photo")) {
									File photo = new File(Environment.getExternalStorageDirectory(), "MCE_PIC_ANDROID/PHOTO/"+nomdufichier);
									Uri image = Uri.fromFile(photo);
									doHttpUpload(image,nomdufichier,type_fichier);
								}	
								if (type_fichier.equals("audio")) {
									File audio = new File(Environment.getExternalStorageDirectory(), "MCE_PIC_ANDROID/AUDIO/"+nomdufichier);
									Uri image = Uri.fromFile(audio);
									doHttpUpload(image,nomdufichier,type_fichier);
								}
								if (type_fichier.equals("video")) {
									// For video and media, nomdufichier holds a full path; after
									// the upload it is cut down to the bare file name so the
									// server receives only that name.
									File video = new File(nomdufichier);
									Uri image = Uri.fromFile(video);
									doHttpUpload(image,nomdufichier,type_fichier);
									// Example: a path ending in "/DCIM/clip.mp4" becomes
									// "clip.mp4" before sendEvenement builds its URL.
									nomdufichier = video.getName();								
								}	
								if (type_fichier.equals("media")) {							
									File media = new File(nomdufichier);
									Uri image = Uri.fromFile(media);
									doHttpUpload(image,nomdufichier,type_fichier);
									nomdufichier = media.getName();								
								}
							}
				
							
							// <-- envoi de la notification évenement
							sendEvenement();				
							
							// The record is removed from the local table only inside sendEvenement
							// and only on HTTP 200, so a failed record is picked up again next
							// cycle.
							i = i + 1;
						} //while
						// Released so the follow-up queue below can start in the same cycle.
						envoiEvenementEnCours = false;
					} // if envoiEvenementEnCours == false
				    // <-- si il y a des suivis à envoyer
					 listSuivi = picMceBdd.getAllSuivi();
					
				  // Same process as the event queue, but each record goes through sendSuivi and is
				  // deleted with deleteSuivi on success.
				  if((listSuivi.size() > 0) && (!envoiEvenementEnCours) && (enCours == true)) {
					// <-- on envoie les messages 1 à 1
					 	envoiEvenementEnCours = true;
					  	i = 0;
						while (i < listSuivi.size()){
							// <-- on récupère toutes les variables
							id = listSuivi.get(i).getId();
							dateordi = listSuivi.get(i).getDateEvenement();
							heureordi = listSuivi.get(i).getHeureEvenement();
							nomevenement = listSuivi.get(i).getNomEvenement();
							categorie = listSuivi.get(i).getCategorie();
							nomagent = listSuivi.get(i).getNomAgent();
							entierdate = listSuivi.get(i).getEntierDate();
							couleurevenement = listSuivi.get(i).getCouleurEvenement();
							priorite = listSuivi.get(i).getPriorite();
							verrouille = listSuivi.get(i).getVerrouille();
							piecejointe = listSuivi.get(i).getPieceJointe();
							nompostepic = listSuivi.get(i).getNomAppareil();
							observation = listSuivi.get(i).getObservation();
							traitement = listSuivi.get(i).getTraitement();
							flagnew = listSuivi.get(i).getFlagNew();
							flagmodif = listSuivi.get(i).getFlagModif();
							imei = listSuivi.get(i).getIdentifiantImei();
							gpsloc = listSuivi.get(i).getGpsLoc();
							type_fichier = listSuivi.get(i).getType();
							nomdufichier = listSuivi.get(i).getNomFichier();
							typeevenement = listSuivi.get(i).getTypeEvenement();
							// <-- si il y a aussi une pièce jointe associée à évenement
							if (piecejointe == 1) {
								// Same attachment handling as for events, including the reduction
								// of video and media paths to file names.
								getMapi();
								
								if (type_fichier.equals("photo")) {
									File photo = new File(Environment.getExternalStorageDirectory(), "MCE_PIC_ANDROID/PHOTO/"+nomdufichier);
									Uri image = Uri.fromFile(photo);
									doHttpUpload(image,nomdufichier,type_fichier);
								}	
								if (type_fichier.equals("audio")) {
									File audio = new File(Environment.getExternalStorageDirectory(), "MCE_PIC_ANDROID/AUDIO/"+nomdufichier);
									Uri image = Uri.fromFile(audio);
									doHttpUpload(image,nomdufichier,type_fichier);
								}
								if (type_fichier.equals("video")) {
									File video = new File(nomdufichier);
									Uri image = Uri.fromFile(video);
									doHttpUpload(image,nomdufichier,type_fichier);
									nomdufichier = video.getName();								
								}	
								if (type_fichier.equals("media")) {
									File media = new File(nomdufichier);
									Uri image = Uri.fromFile(media);
									doHttpUpload(image,nomdufichier,type_fichier);
									nomdufichier = media.getName();								
								}
							}
				
							
							// <-- envoi du suivi
							sendSuivi();				
							
							i = i + 1;
						} //while
						envoiEvenementEnCours = false;
					} // if envoiEvenementEnCours == false
				  // <-- si il y a des jevenements à envoyer
				  	listJEvenement = picMceBdd.getAllJEvenement();
				
				  	// Form-field records carry no attachment, so they go straight to
				  	// sendJEvenement.
				  	if((listJEvenement.size() > 0) && (!envoiEvenementEnCours) && (enCours == true)) {
					// <-- on envoie les messages 1 à 1
				  		envoiEvenementEnCours = true;
				  		i = 0;
				  		while (i < listJEvenement.size()){
				  			// <-- on récupère toutes les variables
				  			id = listJEvenement.get(i).getIdJEvenement();
				  			typeChamp = listJEvenement.get(i).getTypeChamp();
				  			index = listJEvenement.get(i).getIndex();
				  			indexChamp = listJEvenement.get(i).getIndexChamp();
				  			nomevenement = listJEvenement.get(i).getNomEvenement();
				  			titre = listJEvenement.get(i).getTitre();
				  			idunique = listJEvenement.get(i).getIdUnique();
				  			valeur = listJEvenement.get(i).getValeur();
				  			idOrdre = listJEvenement.get(i).getIdOrdre();
				  			// Each call URL-encodes nomevenement, titre and valeur in place, which
				  			// is safe because the next iteration reloads them from the list.
				  			sendJEvenement();	
				  			i = i + 1;
				  		} // while
				  		envoiEvenementEnCours = false;
				  	}
					
				  	// <-- si il y a des mce à envoyer
				  	listMceCrep = picMceBdd.getAllMceCrep();
				
				  	// MCE report records are sent through sendMceCrep after events, follow-ups and
				  	// jevenements.
				  	if((listMceCrep.size() > 0) && (!envoiEvenementEnCours) && (enCours == true)) {
					// <-- on envoie les messages 1 à 1
				  		envoiEvenementEnCours = true;
				  		i = 0;
				  		while (i < listMceCrep.size()){
				  			// <-- on récupère toutes les variables
				  			id = listMceCrep.get(i).getId();
				  			constatepar = listMceCrep.get(i).getConstatePar();
				  			numeroevenement = listMceCrep.get(i).getNumeroEvenement();
				  			nomevenement = listMceCrep.get(i).getNomEvenement();
				  			heureestime = listMceCrep.get(i).getHeureEstime();
				  			heure = listMceCrep.get(i).getHeure();
				  			date = listMceCrep.get(i).getDate();
				  			auteur = listMceCrep.get(i).getAuteur();
				  			lieu = listMceCrep.get(i).getLieu();
				  			observation = listMceCrep.get(i).getObservation();
				  			fonc = listMceCrep.get(i).getFonc();
				  			sendMceCrep();	
				  			i = i + 1;
				  		} // while
				  		envoiEvenementEnCours = false;
				  	}
					
				  // <-- si il y a des actions à envoyer
				  	listActionCrep = picMceBdd.getAllActionCrep();
				
				  	// Action records are the last queue of the cycle; sendActionCrep flags each
				  	// one that the server accepts.
				  	if((listActionCrep.size() > 0) && (!envoiEvenementEnCours) && (enCours == true)) {
					// <-- on envoie les messages 1 à 1
				  		envoiEvenementEnCours = true;
				  		i = 0;
				  		while (i < listActionCrep.size()){
				  			// <-- on récupère toutes les variables
				  			id = listActionCrep.get(i).getId();
				  			numeroevenement = listActionCrep.get(i).getNumeroEvenement();			
				  			action = listActionCrep.get(i).getAction();
				  			date = listActionCrep.get(i).getDate();
				  			heure = listActionCrep.get(i).getHeure();
				  			faitpar = listActionCrep.get(i).getFaitPar();			  			
				  			sendActionCrep();	
				  			i = i + 1;
				  		} // while
				  		envoiEvenementEnCours = false;
				  	} // if envoiEvenementEnCours == false
				  	
				 
		  } // While
	  }  
	  };
	
	
	/**
	 * Starts the worker thread once per service instance; Thread.start would throw if it were
	 * called a second time.
	 */
	public void onCreate() {
		
		threadContinue = true;
		ficheThread.start();
	
		}
	
	/**
	 * A later start only resets the flags; the worker thread is already running from onCreate.
	 */
	public void onStart(Intent intent, int startid) {
		
		envoiEvenementEnCours = false;
		threadContinue = true;
	}
	
	/**
	 * Stops the loop after its current cycle and interrupts its sleep.
	 */
	public void onDestroy() {
		threadContinue = false;
		ficheThread.interrupt();
		
	}
	

	
	/**
	 * Posts the event held in the fields to the server, with every value in the query string and
	 * an empty form body.
	 */
	public void sendEvenement() {
		
		
		// <-- si caractère spécial dans observation et nom évenement on encode
		try {
		// Encodes in place, so the fields hold the URL-encoded text from here on; spaces become
		// "+" and special characters become "%XX" escapes.
		observation = URLEncoder.encode(observation, "UTF-8");
		nomevenement = URLEncoder.encode(nomevenement, "UTF-8");
		categorie = URLEncoder.encode(categorie, "UTF-8");
		nomagent = URLEncoder.encode(nomagent, "UTF-8");
		nompostepic = URLEncoder.encode(nompostepic, "UTF-8");
		traitement = URLEncoder.encode(traitement, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
		e1.printStackTrace();
		}
			
		// <-- si la chaine d'observation est > 1500 caractères 
		if (observation.length() > 1500) {
			// <-- on vérifie que l'on ne coupe pas un caractère "%"
			if (observation.substring(1448,1449).equals("%")) {
				// Caps the encoded text near 1450 characters without splitting a "%XX" escape.
				// Example: with '%' at index 1448 the cut is at 1448; with '%' at 1449 it is at
				// 1449; with '%' at 1447 the cut at 1450 keeps all of "%XX". A notice is then
				// appended.
				observation = observation.substring(0,1448) + "(Limite de caractère atteinte, cliquez sur Imprimer pour voir la totalité du rapport...)";
			}else{
				if (observation.substring(1449,1450).equals("%")) {
					// Case where the escape starts at 1449, so the cut drops the lone '%'.
					observation = observation.substring(0,1449) + "(Limite de caractère atteinte, cliquez sur Imprimer pour voir la totalité du rapport...)";
				}else {
					// No '%' at 1448 or 1449, so cutting at 1450 leaves any escape either whole or
					// outside the kept part.
					observation = observation.substring(0,1450) + "(Limite de caractère atteinte, cliquez sur Imprimer pour voir la totalité du rapport...)";
				}	
			}
		}
		
		// <-- je créé la variable de connexion 
		String strURL = "https://www.app-backend.example/mce_mobile/addmce.php?bdd="+bdd+"&site="+site+"&DATEORDI="+dateordi+"&HEUREORDI="+heureordi+"&NOMEVENEMENT="+nomevenement+"&CATEGORIE="+categorie+"&NOMAGENT="+nomagent+"&ENTIERDATEHEUREENSECONDES="+entierdate+"&COULEUREVENEMENT="+couleurevenement+"&PRIORITE="+priorite+"&VERROUILLE="+verrouille+"&PIECEJOINTE="+piecejointe+"&NOMPOSTEPIC="+nompostepic+"&OBSERVATION="+observation+"&TRAITEMENT="+traitement+"&FLAGNEW="+flagnew+"&FLAGMODIF="+flagmodif+"&IMEI="+imei+"&GPSLOC="+gpsloc+"&NOMDUFICHIER="+nomdufichier+"&TYPEEVENEMENT="+typeevenement+"&PID="+id;
		// Escapes what is left in the fields that were not URL-encoded, such as dateordi,
		// heureordi, gpsloc or nomdufichier; for example "12 05" becomes "12%2005".
		String URL = strURL.replace(" ", "%20");
		URL = URL.replace("'","%27");
		URL = URL.replace("\"","%22");
		// Replaces the platform line separator with an encoded CR LF pair.
		String strBDMP = URL.replace(System.getProperty("line.separator"), "%0D%0A");
		try {
			// Empty list: the request body carries no parameters because all data is in the URL.
			ArrayList <NameValuePair> nameValuePairs = new ArrayList <NameValuePair>();		
			
			   	
						try {
							HttpClient httpclient = new DefaultHttpClient();
							// POSTs to the full URL; HttpPost rejects a string that is still not a
							// valid URI, and that error lands in the catch below.
							HttpPost httppost = new HttpPost(strBDMP);
							httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
							// The reply body is opened but never read; only the status code
							// decides the outcome.
							HttpResponse response = httpclient.execute(httppost);
					
							HttpEntity entity = response.getEntity();
							entity.getContent();
							// <-- je supprime la nouvel évenement
							if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
								picMceBdd.deleteEvenement(id);
							// Runs only when no exception occurred; on a failure the client is
							// left to the catch and the record stays queued.
							httpclient.getConnectionManager().shutdown();
						} catch (Exception e) 
						{
							// A network error only logs; the record remains in the local table and
							// is retried next cycle.
							Log.e("log_tag", "Error in http connection "+e.toString());
							
						}
				
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Same request as sendEvenement, sent to the follow-up endpoint; the local follow-up is
	 * deleted only on HTTP 200.
	 */
	public void sendSuivi() {
		
		// <-- si caractère spécial dans observation et nom évenement on encode
		try {
		// The observation is encoded in its own try, so a failure there does not skip encoding the
		// other fields below.
		observation = URLEncoder.encode(observation, "UTF-8");
		
		} catch (UnsupportedEncodingException e1) {
		e1.printStackTrace();
		}
		// The observation is encoded in its own try, so a failure there does not skip encoding the
		// other fields below.
		try {
			nomevenement = URLEncoder.encode(nomevenement, "UTF-8");
			categorie = URLEncoder.encode(categorie, "UTF-8");
			nomagent = URLEncoder.encode(nomagent, "UTF-8");
			nompostepic = URLEncoder.encode(nompostepic, "UTF-8");
			traitement = URLEncoder.encode(traitement, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
				
		// <-- si la chaine d'observation est > 1500 caractères 
		if (observation.length() > 1500) {
			// <-- on vérifie que l'on ne coupe pas un caractère "%"
			if (observation.substring(1448,1449).equals("%")) {
				// Same cut rule as in sendEvenement: check index 1448, then 1449, else cut at
				// 1450.
				observation = observation.substring(0,1448) + "(Limite de caractère atteinte, cliquez sur Imprimer pour voir la totalité du rapport...)";
			}else{
				if (observation.substring(1449,1450).equals("%")) {
					observation = observation.substring(0,1449) + "(Limite de caractère atteinte, cliquez sur Imprimer pour voir la totalité du rapport...)";
				}else {
					observation = observation.substring(0,1450) + "(Limite de caractère atteinte, cliquez sur Imprimer pour voir la totalité du rapport...)";
				}	
			}
		}
		
		// <-- je créé la variable de connexion 
		String strURL = "https://www.app-backend.example/mce_mobile/addsuivi.php?bdd="+bdd+"&site="+site+"&DATEORDI="+dateordi+"&HEUREORDI="+heureordi+"&NOMEVENEMENT="+nomevenement+"&CATEGORIE="+categorie+"&NOMAGENT="+nomagent+"&ENTIERDATEHEUREENSECONDES="+entierdate+"&COULEUREVENEMENT="+couleurevenement+"&PRIORITE="+priorite+"&VERROUILLE="+verrouille+"&PIECEJOINTE="+piecejointe+"&NOMPOSTEPIC="+nompostepic+"&OBSERVATION="+observation+"&TRAITEMENT="+traitement+"&FLAGNEW="+flagnew+"&FLAGMODIF="+flagmodif+"&IMEI="+imei+"&GPSLOC="+gpsloc+"&NOMDUFICHIER="+nomdufichier+"&TYPEEVENEMENT="+typeevenement+"&PID="+id;
		// Unlike sendEvenement, double quotes are not replaced here; only spaces, apostrophes and
		// line separators are.
		String URL = strURL.replace(" ", "%20");
		URL = URL.replace("'","%27");
		String strBDMP = URL.replace(System.getProperty("line.separator"), "%0D%0A");
		try {
			ArrayList <NameValuePair> nameValuePairs = new ArrayList <NameValuePair>();		
			
			   	
						try {
							HttpClient httpclient = new DefaultHttpClient();
							HttpPost httppost = new HttpPost(strBDMP);
							httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
							HttpResponse response = httpclient.execute(httppost);
					
							HttpEntity entity = response.getEntity();
							entity.getContent();
							// <-- je supprime le suivi envoyé
							if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
								picMceBdd.deleteSuivi(id);
							// Shutdown runs only when no exception occurred; after a failure the
							// follow-up stays queued.
							httpclient.getConnectionManager().shutdown();
						} catch (Exception e) 
						{
							Log.e("log_tag", "Error in http connection "+e.toString());
							
						}
				
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Sends one form-field record with positional parameters P1 to P11; on success the record is
	 * flagged with modifFlagJEvenement rather than deleted.
	 */
	public void sendJEvenement() {
	
		try {
			nomevenement = URLEncoder.encode(nomevenement, "UTF-8");
			titre = URLEncoder.encode(titre, "UTF-8");
			valeur = URLEncoder.encode(valeur, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		// <-- je créé la variable de connexion 
		String strURL = "https://www.app-backend.example/MCE_WEB_V3_WEB/FR/addjevenementpicandroid.awp?P1="+bdd+"&P2="+site+"&P3="+typeChamp+"&P4="+index+"&P5="+indexChamp+"&P6="+nomevenement+"&P7="+titre+"&P8="+idunique+"&P9="+valeur+"&P10="+idOrdre+"&P11="+id;
		String URL = strURL.replace(" ", "%20");
		URL = URL.replace("'","%27");
		URL = URL.replace("\"","%22");
		String strBDMP = URL.replace(System.getProperty("line.separator"), "%0D%0A");
		try {
			ArrayList <NameValuePair> nameValuePairs = new ArrayList <NameValuePair>();		
			
			   	
						try {
							HttpClient httpclient = new DefaultHttpClient();
							HttpPost httppost = new HttpPost(strBDMP);
							httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
							HttpResponse response = httpclient.execute(httppost);
					
							HttpEntity entity = response.getEntity();
							entity.getContent();
														
							// Any status other than 200 leaves the record unflagged so it is sent
							// again next cycle.
							if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
								picMceBdd.modifFlagJEvenement(id);
							httpclient.getConnectionManager().shutdown();
							 
						} catch (Exception e) 
						{
							Log.e("log_tag", "Error in http connection "+e.toString());
							
						}
				
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Sends one MCE report record as parameters P1 to P13 and flags it locally with
	 * modifFlagMceCrep on success.
	 */
	public void sendMceCrep() {
		 
		
		try {
			// Only the free-text fields are encoded; date, heure and heureestime go out raw and
			// rely on the space and apostrophe replacements below.
			nomevenement = URLEncoder.encode(nomevenement, "UTF-8");
			observation = URLEncoder.encode(observation, "UTF-8");
			constatepar = URLEncoder.encode(constatepar, "UTF-8");
			auteur = URLEncoder.encode(auteur, "UTF-8");
			lieu = URLEncoder.encode(lieu, "UTF-8");
			fonc = URLEncoder.encode(fonc, "UTF-8");
			
			} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			}
		
		// <-- je créé la variable de connexion 
		String strURL = "https://www.app-backend.example/MCE_WEB_V3_WEB/FR/addmcecreppicandroid.awp?P1="+bdd+"&P2="+site+"&P3="+constatepar+"&P4="+numeroevenement+"&P5="+nomevenement+"&P6="+heureestime+"&P7="+heure+"&P8="+date+"&P9="+auteur+"&P10="+lieu+"&P11="+observation+"&P12="+fonc+"&P13="+id;
		String URL = strURL.replace(" ", "%20");
		URL = URL.replace("'","%27");
		String strBDMP = URL.replace(System.getProperty("line.separator"), "%0D%0A");
		try {
			ArrayList <NameValuePair> nameValuePairs = new ArrayList <NameValuePair>();		
			
			   	
						try {
							HttpClient httpclient = new DefaultHttpClient();
							HttpPost httppost = new HttpPost(strBDMP);
							httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
							HttpResponse response = httpclient.execute(httppost);
					
							HttpEntity entity = response.getEntity();
							entity.getContent();
														
							// Any status other than 200 leaves the record unflagged so it is sent
							// again next cycle.
							if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
								picMceBdd.modifFlagMceCrep(id);
							httpclient.getConnectionManager().shutdown();
							 
						} catch (Exception e) 
						{
							Log.e("log_tag", "Error in http connection "+e.toString());
							
						}
				
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Sends one action record as parameters P1 to P8 and flags it with modifFlagActionCrep when
	 * the server answers 200.
	 */
	public void sendActionCrep() {
		 
		
		try {
			// Only action and faitpar are encoded; date and heure rely on the raw replacements
			// below.
			action = URLEncoder.encode(action, "UTF-8");
			faitpar = URLEncoder.encode(faitpar, "UTF-8");
			
			} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			}
		
		// <-- je créé la variable de connexion 
		String strURL = "https://www.app-backend.example/MCE_WEB_V3_WEB/FR/addactioncreppicandroid.awp?P1="+bdd+"&P2="+site+"&P3="+numeroevenement+"&P4="+action+"&P5="+date+"&P6="+heure+"&P7="+faitpar+"&P8="+id;
		String URL = strURL.replace(" ", "%20");
		URL = URL.replace("'","%27");
		String strBDMP = URL.replace(System.getProperty("line.separator"), "%0D%0A");
		try {
			ArrayList <NameValuePair> nameValuePairs = new ArrayList <NameValuePair>();		
			
			   	
						try {
							HttpClient httpclient = new DefaultHttpClient();
							HttpPost httppost = new HttpPost(strBDMP);
							httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
							HttpResponse response = httpclient.execute(httppost);
					
							HttpEntity entity = response.getEntity();
							entity.getContent();
														
							// Any status other than 200 leaves the record unflagged so it is sent
							// again next cycle.
							if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
								picMceBdd.modifFlagActionCrep(id);
							httpclient.getConnectionManager().shutdown();
							 
						} catch (Exception e) 
						{
							Log.e("log_tag", "Error in http connection "+e.toString());
							
						}
				
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	
	/**
	 * Uploads one attachment by FTP into a folder built from the database and site names; every
	 * I/O error is printed and the upload simply ends.
	 */
	public void doHttpUpload(Uri adresseimage, String nomfichier, String typefichier)
	{
	    FTPClient mFTP = new FTPClient();
	   
	    try {
	    
	    // Removes every "v3_" from the database name for the remote folder; for example "v3_abc"
	    // gives "abc".
	    String wbdd = bdd.replace("v3_","");
	    
	    mFTP.connect("app-backend.example");
	    // Uses the credentials last set by getMapi.
	    boolean success = mFTP.login(ftp_login,ftp_password);
	       // A failed login is only logged; the steps below still run.
	       if(!success) {

	         Log.i("connexion ftp :", "Could not login to the server");

	       }
	       
	       // Binary mode keeps photo, audio and video bytes unchanged during transfer.
	       mFTP.setFileType(FTP.BINARY_FILE_TYPE);
	       
	       	// A failed directory change is only logged, and the file is then stored in whatever
	       	// directory is current.
	       	if(!mFTP.changeWorkingDirectory("WWW/MCE_WEB_V3/MCE_WEB_V3_WEB/"+wbdd+"/"+site+"/PIECEJOINTE/MCEMOBILEPRO")) {
	       		Log.i("changement dir :", "pas réussie");
	        }
	    // Passive mode makes the client open the data connection itself.
	    mFTP.enterLocalPassiveMode();
	   
	    // Default for video and media: nomfichier is a full path and the stored name is its last
	    // part.
	    File file = new File(nomfichier);
	    String filename = file.getName();
	    
	    // Photos and audio are read from their fixed external storage folders, and the given name
	    // is used unchanged.
	    if (typefichier.equals("photo")) {
	    	file = new File(Environment.getExternalStorageDirectory()+"/MCE_PIC_ANDROID/PHOTO/"+nomfichier);
	    	filename = nomfichier;
	    }
	    if (typefichier.equals("audio")) {
	    	file = new File(Environment.getExternalStorageDirectory()+"/MCE_PIC_ANDROID/AUDIO/"+nomfichier);
	    	filename = nomfichier;
	    }
	    
	    // A missing file throws FileNotFoundException, which the IOException catch takes, so
	    // nothing is stored for this record.
	    FileInputStream ifile = new FileInputStream(file);
	    
	    // A buffer size of 0 asks commons-net to use its default buffer size.
	    mFTP.setBufferSize(0);
	    // Storing reuses the remote name, so a file with the same name in that folder would be
	    // written over.
	    mFTP.storeFile(filename, ifile);


	    // The input stream is not closed here.
	    mFTP.disconnect();
	       
	    } catch (SocketException e) {
	      // Connection-level failures are printed and the record's text is still sent afterwards
	      // by the caller.
	      e.printStackTrace();
	    } catch (IOException e) {
	      e.printStackTrace();
	    }
	 }
	
	/**
	 * Fetches a JSON array from the server and sets ftp_ip, ftp_login and ftp_password from single
	 * characters at fixed positions of each object's "txtmapi" string.
	 */
	public void getMapi(){
		InputStream is = null;
		String result = "";
		// Empty body: the request carries no parameters.
		ArrayList <NameValuePair> nameValuePairs = new ArrayList <NameValuePair>();	
									
		
		String URLControle = "https://www.app-backend.example/getmapi.php";		
		
		try{
			
				
				
				try {
					HttpClient httpclient = new DefaultHttpClient();
					// If this request fails, is stays null and the conversion step below throws
					// and logs, leaving result as "".
					HttpPost httppost1 = new HttpPost(URLControle);
					httppost1.setEntity(new UrlEncodedFormEntity(nameValuePairs));
					HttpResponse response1 = httpclient.execute(httppost1);
					HttpEntity entity = response1.getEntity();
					is = entity.getContent();
				} catch (Exception e) 
				{
					// Also logs the database name held by Activity_MAIN.
					Log.e("log_tag", "Error in http connection "+e.toString()+Activity_MAIN.bdd);
				
				}
				
				
				//convert response to string
				try{
					// Reads the reply with a buffer of only 8 characters and adds "\n" after each
					// line.
					BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"),8);
					StringBuilder sb = new StringBuilder();
					String line = null;
				 		while ((line = reader.readLine()) != null) {
				 		sb.append(line + "\n");
				 	}
					is.close();
					// With an empty result, the JSONArray constructor below throws and the FTP
					// fields keep their previous values.
					result=sb.toString();
					
									
					
				}catch(Exception e){
					Log.e("log_tag", "Error converting result "+e.toString());
				}
				
					try{
					// When the array holds several objects, each one overwrites the three fields,
					// so the last object decides.
					JSONArray jArray = new JSONArray(result);
					for(int i=0;i<jArray.length();i++){
					JSONObject json_data = jArray.getJSONObject(i);
				
					
					// getString throws JSONException if the key is missing; this is caught below.
					String txtmapi = json_data.getString("txtmapi");
					// <-- on anlyse la chaine MAPI
					
					ftp_ip = txtmapi.substring(37,38)+txtmapi.substring(69,70)+"."+txtmapi.substring(12,13)+txtmapi.substring(66,67)+txtmapi.substring(66,67)+"."+txtmapi.substring(12,13)+txtmapi.substring(11,12)+txtmapi.substring(10,11)+"."+txtmapi.substring(10,11)+txtmapi.substring(68,69);
					ftp_login = txtmapi.substring(2,3)+txtmapi.substring(93,94)+txtmapi.substring(16,17)+txtmapi.substring(34,35)+txtmapi.substring(7,8)+txtmapi.substring(97,98)+txtmapi.substring(82,83);
					ftp_password = txtmapi.substring(0,1)+txtmapi.substring(85,86)+txtmapi.substring(16,17)+txtmapi.substring(14,15)+txtmapi.substring(86,87)+txtmapi.substring(65,66)+txtmapi.substring(60,61)+txtmapi.substring(74,75)+txtmapi.substring(43,44)+txtmapi.substring(11,12);
					
		
					} //for
	
					}catch(JSONException e){
					// Parse errors are logged and leave the earlier FTP values in place.
					Log.e("log_tag", "Error parsing data "+e.toString());
					}
	 
	 
	
			}catch(Exception e){
			Log.e("log_tagtagtag", "Error "+e.toString());
			}
	}
	
	// <-- rechercher si la MCE est en cours ou fermée -->
	public class MyAsyncTask1 extends AsyncTask<Void, Void, Boolean> {
    	/**
    	 * Result of the last check; it stays false unless a reply other than "null" is read.
    	 */
    	public boolean encours=false;
    	/**
    	 * These fields belong to the task and are filled from preferences in getMceEnCours,
    	 * separately from the service's own bdd and site.
    	 */
    	public String bdd;
    	public String site;
    	/**
    	 * Context used to reach shared preferences from the task.
    	 */
    	Context mContext = mcepicandroid.getAppContext();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog hooks have empty bodies, so nothing is shown.
            showDialog();
        }
        @Override
        protected Boolean doInBackground(Void... params) {
        	// Runs on the AsyncTask worker; the service thread waits for this result through
        	// get().
        	getMceEnCours();
        	        	
            return encours;
        }
        @Override
        protected void onPostExecute(Boolean encours) {
            super.onPostExecute(encours);
            closeDialog();
        }
        public MyAsyncTask1() {
            super();
        }
        /**
         * Empty hook paired with closeDialog.
         */
        public void showDialog() {
        	
        	
        }
        public void closeDialog() {
        	
        	
        }
        // <-- vérifie si la MCE est en cours -->
        public void getMceEnCours() {
        	
        	
        	// Reads the same preference file and keys as the service loop.
        	SharedPreferences sharedPreferences = mContext.getSharedPreferences("MY_SHARED_PREF", Context.MODE_PRIVATE);
        	bdd = sharedPreferences.getString("bdd", "");
        	site = sharedPreferences.getString("site", "");
        	
        	
        	
        	
        	// Database and site are added raw to the query string, without URL encoding.
        	String URLControle = "https://www.app-backend.example/mce_mobile/getmceencours.php?bdd="+bdd+"&site="+site;		
    		
    		try{
    			InputStream is = null;
    			ArrayList <NameValuePair> nameValuePairs = new ArrayList <NameValuePair>();	
    										
    			
    			
    			try {
    				HttpClient httpclient = new DefaultHttpClient();
    				HttpPost httppost1 = new HttpPost(URLControle);
    				httppost1.setEntity(new UrlEncodedFormEntity(nameValuePairs));
    				// If the request fails, is stays null and reading it below throws, so encours
    				// keeps its previous value, which is false on a new task.
    				HttpResponse response = httpclient.execute(httppost1);
    				HttpEntity entity = response.getEntity();
    				is = entity.getContent();
    			} catch (Exception e) 
    			{
    				Log.e("log_tag", "Error in http connection "+e.toString()+Activity_MAIN.bdd);
    			
    			}
    			
    			
    			//convert response to string
    			try{
    				// Lines are joined with no separator, so a body of "null" followed by a line
    				// break still matches the test below.
    				BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"),8);
    				StringBuilder sb = new StringBuilder();
    				String line = null;
    			 		while ((line = reader.readLine()) != null) {
    			 		// Lines are joined with no separator, so a body of "null" followed by a
    			 		// line break still matches the test below.
    			 		sb.append(line);
    			 	}
    				is.close();
    				
    			
    				
    					
    			        // Only the exact text "null" means no MCE is in progress; any other body,
    			        // even an empty one, counts as in progress.
    			        if(sb.toString().equals("null")){				
    			        	encours = false;
    			        } else {
    			        	encours = true;
    			        }
    				
    				
    			}catch(Exception e){
    				// A read error leaves encours unchanged.
    				Log.e("log_tag", "Error converting result "+e.toString());
    			}
    			
    	
    			}catch(Exception e){
    			Log.e("log_tagtagtag", "Error "+e.toString());
    			}
        }
        // <-- fin de vérifie si la MCE est en cours -->
    }
    // <-- fin de rechercher si la MCE est en cours ou fermée -->
	
}
