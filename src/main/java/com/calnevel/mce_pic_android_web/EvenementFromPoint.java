/*
 * Records one event report on a form. The launching intent supplies an event name and two flags;
 * the name is looked up in the local database to get category, colour, priority and lock values,
 * and the same database fills the place spinner. The user may pick an estimated time in a managed
 * time-picker dialog and attach one file from the camera, the video recorder, the audio activity
 * or any content picker, and onActivityResult keeps that file's type and name in fields. On send,
 * attemptSend validates the inputs, WriteObservation builds the text, and mce_enregistre_acte
 * saves two records built from the same values before the activity closes.
 */
package com.calnevel.mce_pic_android_web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The activity is also the TextToSpeech init listener, so onInit receives the engine's status.
 */
@SuppressLint("SimpleDateFormat")
public class EvenementFromPoint extends Activity implements TextToSpeech.OnInitListener {
	
	/**
	 * Starts at 0 and becomes 1 once onActivityResult accepts an attachment; it is copied into
	 * both saved records and decides whether the type and file name are stored.
	 */
	private int PieceJointe;
	
    final Context context = this;
    /**
     * Start values for the time picker: set to the current time in onCreate, then replaced by each
     * time the user picks.
     */
    private int hour ;
    private int minute ;
    private EditText  Obs;
    private EditText HeureView ;

    File  fichier;
    /**
     * Target file handed to the camera as EXTRA_OUTPUT; its bare name is kept separately in
     * nomfichier.
     */
    private File photofile;
    /**
     * Screen size in pixels read in onCreate and used only to size the attachment menu dialog.
     */
    private int width ;
    private int height ;
    
    /**
     * Set to photo, video, audio or media together with PieceJointe in onActivityResult, and saved
     * as the record type.
     */
    private  String type_fichier;
    private String selectedImagePath;
    /**
     * Value holder for an action, its time, an observation text and a checked flag; the
     * three-argument constructor always starts unchecked.
     */
    public class Action
    {
        private String action; 
        private String heure; 
        private String observation;
        private boolean checked;
        
        public Action(){

        }   

        public Action(String action,String heure,String obs){    
            this.action = action;
            this.heure = heure;
            this.observation = obs;
            this.checked = false;   
        }
   
        public String getAction(){
            return action;
        }
   
        public String getHeure(){
            return heure;
        }
        
        public String getObs(){
            return observation;
        }
        
        public boolean getChecked(){
            return checked;
        }
        
        public void setAction(String action){
            this.action = action;
        }
        
        public void setHeure(String heure){
            this.heure = heure;
        }
        public void setObs(String obs){
            this.observation = obs;
        }
        public void setChecked(boolean checked){
            this.checked = checked;
        }
    }
    
    private Spinner LieuView;
    /**
     * Place text and estimated-time text, taken from the inputs when send is clicked and read by
     * WriteObservation.
     */
    private String Lieu;
    private String Heureestime;
    /**
     * Intent flags that default to 1; 0 hides the matching input, and the saved text then holds an
     * empty string for it.
     */
    private int heureestime;
    private int lieu;
    private String nomevenement;
    private String nomfichier;
    private String Observation;
    private String Categorie;
    private String Priorite;
    /**
     * Lock value copied from the catalogue entry (0 when the event is unknown) and saved on both
     * records as the lock flag.
     */
    private int VerrouAuto;
    private int Couleur;
    /**
     * Seconds from the reference date to the save time, as computed by calcul_entierdate.
     */
    private int entierdate;
    
    private TextToSpeech tts;
     /**
      * Id passed to showDialog and matched in onCreateDialog.
      */
     static final int TIME_DIALOG_ID = 998;
     /**
      * Request codes for startActivityForResult; onActivityResult tells the four attachment
      * sources apart by these values.
      */
     private static final int SELECT_MEDIA = 999;
     
     private static final int TAKE_AUDIO_CODE = 3;
     private static final int TAKE_PHOTO_CODE = 1;
     private static final int TAKE_VIDEO_CODE = 2;

    /**
     * Built with the activity as context; every use opens it and closes it again.
     */
    PicMceBDD picMceBdd = new PicMceBDD(this); ;
    ArrayList<String> listlieu = new ArrayList<String>();
     
    protected Uri imageUri;
    protected Uri image = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, and setFeatureInt for the custom
        // title has to come after it; the framework rejects the other order.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_evenement_from_point);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title);
        getWindow().setBackgroundDrawableResource(R.drawable.background4);
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
         width = display.getWidth();
        height = display.getHeight();

        TextView TextViewDate = (TextView) findViewById(R.id.textViewDate);
        TextView TextViewTime = (TextView) findViewById(R.id.textViewTime);
        this.Obs = (EditText) findViewById(R.id.editTextObs);
        this.HeureView = (EditText) findViewById(R.id.editTextHeureEstime);
        TextView mNomEvenement = (TextView)findViewById(R.id.textViewEvenement);

        LieuView = (Spinner) findViewById(R.id.spinnerLieu);
        
        // init tts et lecture du message
        nomevenement = getIntent().getStringExtra("nomEvenement");
        // HEUREESTIME et LIEU de l'évènement : à 0, le champ est caché et sa valeur reste vide
        heureestime = getIntent().getIntExtra("heureestime", 1);
        // A caller that omits either extra gets 1 by default, so the matching field stays visible.
        lieu = getIntent().getIntExtra("lieu", 1);
        if (heureestime == 0)
        	HeureView.setVisibility(View.GONE);
        if (lieu == 0)
        	LieuView.setVisibility(View.GONE);
        mNomEvenement.setText(nomevenement);
         tts = new TextToSpeech(getApplicationContext(), this);
         speakOut("Point événement...");
         if (tts != null){
	    	 tts.stop();
	    	 tts.shutdown();
         }
         
        // nomevenement a comparer
        picMceBdd.open();
          // The catalogue entry for this event name gives the category shown on screen and the
          // colour, priority and lock values that are saved later.
          listedesevenements ev = picMceBdd.getEvenementWithNomevenement(nomevenement);
         if (ev != null){
             TextView categorie = (TextView) findViewById(R.id.textViewCategorieVu);
	         categorie.setText(ev.getCategorie());
	         Categorie = ev.getCategorie();
	         Couleur = ev.getCouleurForcee();
	         Priorite = ev.getPriorite();
	         VerrouAuto = ev.getVerrouAuto();

         }
         else{
     		((TextView) findViewById(R.id.textViewCategorieVu)).setText("INCONNU");
	         // For a name missing from the catalogue the saved values are fixed: colour 0,
	         // non-critical priority and no automatic lock.
	         Categorie = "INCONNU";
	         Couleur = 0;
	         Priorite = "Non critique";
	         VerrouAuto = 0;
         }
        
        // heure de démarrage
         final Calendar cal = Calendar.getInstance();
         // These seed the time picker, so it opens on the current time until the user picks
         // another.
         hour = cal.get(Calendar.HOUR_OF_DAY);
         minute = cal.get(Calendar.MINUTE);

         SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
         // today is the field initialised when the activity object was built, so the date and time
         // shown are those of creation rather than of this line.
         String date = dateFormat.format(today.getTime());
         TextViewDate.setText(date);
         SimpleDateFormat heureFormat = new SimpleDateFormat("HH:mm");
         String heure = heureFormat.format(today.getTime());
         TextViewTime.setText(heure);
     
         
         // Position 0 is a placeholder; attemptSend rejects a send while the spinner still points
         // at it.
         listlieu.add("Sélectionner un lieu");
         // getListLieux needs the connection opened above, and the connection is closed right
         // after, before the adapter is built.
         listlieu.addAll(picMceBdd.getListLieux());
		 if (picMceBdd != null)
         picMceBdd.close();
         // creation du spinner liste d'adresse
         ArrayAdapter<String> Alieu = new ArrayAdapter<String>(this,R.layout.my_spinner_textview,listlieu);
         
         Alieu.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
         LieuView.setAdapter(Alieu);

        // envoi c'est parti mon kiki !!!
        View envoyer = findViewById(R.id.buttonEnvoyer);
        envoyer.setOnClickListener(new View.OnClickListener() { 
            public void onClick(View v) {
            	int id = LieuView.getSelectedItemPosition();
            	// Place and time are read here, before attemptSend validates them; the placeholder
            	// text can land in Lieu, but validation then blocks the send.
            	Lieu = lieu == 0 ? "" : LieuView.getItemAtPosition(id).toString();
            	Heureestime = heureestime == 0 ? "" : HeureView.getText().toString();
                attemptSend(); 
            }
        });
        
     // menu de selection media : camera, galerie,video..
        
        View camera = findViewById(R.id.imageButtonCam);

        camera.setOnClickListener(new View.OnClickListener() { 
            public void onClick(View v) {
            	final Dialog dialog_pj= new Dialog(context);
            	dialog_pj.requestWindowFeature(Window.FEATURE_NO_TITLE);
            	dialog_pj.setContentView(R.layout.menu_piecejointe);
                // The menu takes three quarters of the screen width and four fifths of its height,
                // for example 600 by 1024 on an 800 by 1280 screen.
                dialog_pj.getWindow().setLayout(width*6/8, height*4/5);
                Button Photo = (Button) dialog_pj.findViewById(R.id.buttonPhoto);
                Button Audio = (Button) dialog_pj.findViewById(R.id.buttonAudio);
                Button Video = (Button) dialog_pj.findViewById(R.id.buttonVideo);
                Button Media = (Button) dialog_pj.findViewById(R.id.buttonMedia);
                
                Photo.setOnClickListener(new View.OnClickListener() {
	                    public void onClick(View v) {
                    		dialog_pj.dismiss();
	                    	// The photo folder is created on first use so the camera has a place
	                    	// to write the output file.
	                    	File mediafile = new File(Environment.getExternalStorageDirectory() + "/MCE_PIC_ANDROID/PHOTO");
			                 if (!mediafile.exists()){
			                     mediafile.mkdirs();
			                 }

			                 Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				                //the date we use for photo filename.  Make sure we get date before photo taken

				                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
				                // The name is made from a time stamp in yyyyMMdd_HHmmss form and
				                // is set before the camera starts, so onActivityResult already has
				                // it when the photo returns.
				                nomfichier = "photo_"+ timeStamp + ".jpg";;
			                	photofile = new File(Environment.getExternalStorageDirectory(), "MCE_PIC_ANDROID/PHOTO/"+nomfichier);
		                    	// With EXTRA_OUTPUT the camera writes the full image to this file
		                    	// instead of returning it in the result intent.
		                    	takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photofile));

			                 try{
			                 	 startActivityForResult(takePictureIntent, TAKE_PHOTO_CODE);
			                    }
			                 catch(ActivityNotFoundException anf){
			                     Log.e("log_tag", "Error starting activity " + anf.toString());
			                     Toast toast = Toast.makeText(getApplicationContext(), "Aucun appareil photo détecté", Toast.LENGTH_LONG);
			                     toast.show();
			                     }
	                    }
	                });
                Video.setOnClickListener(new View.OnClickListener() {
	                    public void onClick(View v) {
                    		dialog_pj.dismiss();
	                         // No output file is given here; onActivityResult resolves the path
	                         // from the URI the recorder returns.
	                         Intent takePictureIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
	                         try{
	                         	 startActivityForResult(takePictureIntent, TAKE_VIDEO_CODE);
	                        }
	                         catch(ActivityNotFoundException anf){
	                             Log.e("log_tag", "Error starting activity " + anf.toString());
	                             Toast toast = Toast.makeText(getApplicationContext(), "Aucun appareil photo détecté", Toast.LENGTH_LONG);
	                             toast.show();
	                             }
	                    }
	                });
                
                Audio.setOnClickListener(new View.OnClickListener() {
                	
	                public void onClick(View v) {
                		dialog_pj.dismiss();
                		// This starts the app's own recording screen, which reports its file back
                		// in the "filename" extra.
                		Intent aud_intent = new Intent(EvenementFromPoint.this,Activity_Audio.class);
                	
                		 
                         try{
                         	startActivityForResult(aud_intent, TAKE_AUDIO_CODE);
                        	}
                         catch(ActivityNotFoundException anf){
                             Log.e("log_tag", "Error starting activity " + anf.toString());
                        }
                		
	                }
            });
                
                Media.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                    	dialog_pj.dismiss();
                    	Intent media_intent = new Intent(Intent.ACTION_GET_CONTENT);
                    	// Any MIME type is accepted; the chooser lets the user pick which app
                    	// supplies the file.
                    	media_intent.setType("*/*");
                    	startActivityForResult(Intent.createChooser(media_intent, "Choisissez le fichier"),SELECT_MEDIA);
                   }
                });
                
                 dialog_pj.show();
             }
        });

        HeureView.setOnClickListener(new View.OnClickListener() { 
            public void onClick(View v) {
                // The first call builds the dialog through onCreateDialog; managed dialogs are
                // then reused, so later openings keep the dialog's own state.
                showDialog(TIME_DIALOG_ID);
            }
        });
                
        
        
        // menu close
        final ImageButton imgclose = (ImageButton) findViewById(R.id.imageButtonClose);
        
        imgclose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	finish();
            }
        });
        
    }   

    //initialisation horloge
     private TimePickerDialog.OnTimeSetListener timePickerListener = 
             new TimePickerDialog.OnTimeSetListener() {
                 // Stores the picked time for the next opening and writes it as HH:mm into the
                 // estimated-time field.
                 public void onTimeSet(TimePicker view, int selectedHour,
                         int selectedMinute) {
                     hour = selectedHour;
                     minute = selectedMinute;
                     int year = 113;
                     int month=3;
                     int day=12;
                     // set selected time into output textview
            		HeureView = (EditText) findViewById(R.id.editTextHeureEstime);
                     // The fixed date only carries the hour and minute into the formatter; the
                     // HH:mm output ignores it.
                     Date heureevenement = new Date(year,month,day,hour,minute);
                     SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                     String dateString = sdf.format(heureevenement);
                     HeureView.setText(dateString);
                 }
             };
    
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
        case TIME_DIALOG_ID:
            // A 24-hour picker that starts at the stored hour and minute.
            return new TimePickerDialog(this,
                    timePickerListener, hour, minute,true);
      
        }
        // Any other id gives no dialog.
        return null;
    }

    
    
    /**
     * Set when the activity object is constructed and read by onCreate for the date and time
     * shown.
     */
    Date today = new Date();
    
    @Override
    // traitement selection media ou photo camera
 	public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	 // Cancelled or failed results are ignored, so an earlier attachment, if any, stays in
    	 // place.
    	 if (resultCode == RESULT_OK) {
 			
    		 // A picked file whose provider gives no path (getPath null) is not attached.
    		 if (requestCode == SELECT_MEDIA && getPath(data.getData()) != null) {
    	    	   // handle gallery upload
    	    	  PieceJointe = 1;
    	    	  type_fichier="media";

  	    	  	  Uri selectedImageUri = data.getData();
  	    	  	  
  	    	  	 selectedImagePath = getPath(selectedImageUri);
  	    	  	 nomfichier = selectedImagePath;
  	    	  	Log.e("Media", selectedImagePath);
    	        }
    		 // The photo's name was fixed before the camera started, so only the type and the flag
    		 // change here.
    		 if (requestCode == TAKE_PHOTO_CODE) {
     			type_fichier="photo";
     			PieceJointe = 1;
     			Log.e("Photo", nomfichier);
    	    }
    		 if (requestCode == TAKE_AUDIO_CODE && data.getStringExtra("filename") != null) {
      			type_fichier="audio";
      			PieceJointe = 1;
      			// The audio activity reports its file through the "filename" extra (null: nothing recorded, no attachment).
      			nomfichier = data.getStringExtra("filename");
      			Log.e("Audio", nomfichier);
    		 }
     	    	    		 
    		 // Each accepted attachment overwrites the type and name fields, so only the most
    		 // recent one is saved.
    		 if (requestCode == TAKE_VIDEO_CODE && getPath(data.getData()) != null) {      			
      			type_fichier="video";
      			PieceJointe = 1;
      			Uri selectedVideoUri = data.getData();
      			nomfichier = getPath(selectedVideoUri);
      			Log.e("Video", nomfichier);
    	    }
    	    }
 	     
 	    
 		}
    
    
     /**
      * Reads the DATA column of the first row. Returns null when the resolver gives no cursor or
      * no DATA column (document providers).
      */
     public String getPath(Uri uri) {
    	    String[] projection = { MediaStore.Images.Media.DATA };
    	    // managedQuery lets the activity manage the cursor's lifecycle, so it is not closed
    	    // here.
    	    Cursor cursor = managedQuery(uri, projection, null, null, null);
    	    if (cursor != null) {
    	        int column_index = 
	    	            cursor.getColumnIndex(MediaStore.Images.Media.DATA);
	    	        if (column_index < 0) return null;
	    	        cursor.moveToFirst();
	    	        return cursor.getString(column_index);
    	    }
    	    else return null;
    	}

    
    
    /**
     * Checks the place first (unless the event has none), then the observation. The cancel guards let only the first failing
     * check set focus and show its error. On success it composes the text, saves, then closes the
     * activity.
     */
    public void attemptSend() {

        // Reset errors.

        Obs = (EditText) findViewById(R.id.editTextObs);
        Obs.setError(null);

        Spinner spinlieu = (Spinner) findViewById(R.id.spinnerLieu);

        // Store values at the time of the send attempt.
     
        Observation = this.Obs.getText().toString();

        boolean cancel = false;
        View focusView = null;



        // Check for a valid lieu d'adresse .
        if (lieu != 0 && spinlieu.getSelectedItemPosition() == 0 && cancel == false) {
        	Toast toast = Toast.makeText(getApplicationContext(), "Veuillez sélectionnez un lieu", Toast.LENGTH_LONG);
            toast.show();
        	
            focusView = spinlieu;
            cancel = true;
        }
        
        // Check for a non-empty observation
        if (TextUtils.isEmpty(Observation) && cancel == false) {
            Obs.setError(getString(R.string.error_field_required));
            focusView = Obs;
            cancel = true;
            
        } 
        

        if (cancel) {
        	focusView.requestFocus();
        } else {
        	// WriteObservation has to run first, because mce_enregistre_acte saves the Observation
        	// field that it rebuilds.
        	WriteObservation();
            mce_enregistre_acte( nomevenement,Categorie, Couleur, Priorite );
            finish();

        }
    }
    
   
    public void WriteObservation(){
        // For a place "Hall", time "14:05" and text "x", the result is the place header, Hall, a
        // blank line, the time header, 14:05, a blank line, the observation header, then x, each
        // line ending with the platform line separator.
        this.Observation  = "** Lieu **" + System.getProperty("line.separator") + Lieu+ System.getProperty("line.separator") + System.getProperty("line.separator");
        this.Observation += "** Heure estimée des faits **" +  System.getProperty("line.separator") + Heureestime + System.getProperty("line.separator") +  System.getProperty("line.separator");
        this.Observation += "** Observation **" + System.getProperty("line.separator");
        this.Observation += Obs.getText().toString() + System.getProperty("line.separator");
    }
    

	public void onNothingSelected(AdapterView<?> arg0) {
	}
	
    @SuppressLint("SimpleDateFormat")
	public void mce_enregistre_acte(String nomevenement, String categorie, int couleurevenement,
                                    String priorite
                                   
                                    ){
        
	    // Obtention de la date et l'heure courante
       Date today = new Date();
       // The date is stored as yyyyMMdd and the time as HHmm, while the seconds-precise HHmmss
       // form only feeds entierdate.
       SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
       String date = format.format(today);
       format = new SimpleDateFormat("HHmm");
       SimpleDateFormat format2 = new SimpleDateFormat("HHmmss");
       String heure = format.format(today);
       String heure_seconde  = format2.format(today);
       
       // Both records get this value; it is -1 if calcul_entierdate fails to parse.
       entierdate = calcul_entierdate(date, heure_seconde );
       
       // The first record carries the event with processing "MOB", new-flag 1 and modify-flag 0,
       // and position as "latitude,longitude" from OrientationService.
       evenement eve = new evenement();
       eve.setDateEvenement(date);
       eve.setHeureEvenement(heure);
       eve.setNomAgent(Activity_MAIN.nomagent);
       eve.setIdentifiantPoste(Activity_MAIN.identifiantposte);
       eve.setNomEvenement(nomevenement);
       eve.setCategorie(categorie);
       eve.setEntierDate(entierdate);
       eve.setCouleurEvenement(couleurevenement);
       eve.setPriorite(priorite);
       eve.setVerrouille(VerrouAuto);
       eve.setPieceJointe(PieceJointe);
       eve.setNomAppareil(Activity_MAIN.nom_appareil);
       eve.setObservation(Observation);
       eve.setTraitement("MOB");
       eve.setFlagNew(1);
       eve.setFlagModif(0);
       eve.setIdentifiantImei(Activity_MAIN.mac);
       eve.setGpsLoc(OrientationService.getLatitudeString()+","+OrientationService.getLongitudeString());
       eve.setIdentifiantPoste(Activity_MAIN.identifiantposte);
       eve.setNomFichier("");
       eve.setType("");
       // Only this record gets the EVE event type; otherwise it holds the same values as the
       // second record.
       eve.setTypeEvenement("EVE");
       
       // Second record built with the same values as the first.
       mceencours mce = new mceencours();
       mce.setDateEvenement(date);
       mce.setHeureEvenement(heure);
       mce.setNomAgent(Activity_MAIN.nomagent);
       mce.setIdentifiantPoste(Activity_MAIN.identifiantposte);
       mce.setNomEvenement(nomevenement);
       mce.setCategorie(categorie);
       mce.setEntierDate(entierdate);
       mce.setCouleurEvenement(couleurevenement);
       mce.setPriorite(priorite);
       mce.setVerrouille(VerrouAuto);
       mce.setPieceJointe(PieceJointe);
       mce.setNomAppareil(Activity_MAIN.nom_appareil);
       mce.setObservation(Observation);
       mce.setTraitement("MOB");
       mce.setFlagNew(1);
       mce.setFlagModif(0);
       mce.setIdentifiantImei(Activity_MAIN.mac);
       mce.setGpsLoc(OrientationService.getLatitudeString()+","+OrientationService.getLongitudeString());
       mce.setIdentifiantPoste(Activity_MAIN.identifiantposte);
       mce.setNomFichier("");
       mce.setType("");
       
       	// The connection is opened only for the two inserts and closed right after them.
       	picMceBdd.open();
       	// nomfichier holds different things by source: a bare file name for a photo, the
       	// activity's "filename" extra for audio, and a resolved path for video and media.
       	if (PieceJointe == 1){
       		eve.setType(type_fichier);
       	    eve.setNomFichier(nomfichier);
       	    mce.setType(type_fichier);
       	    mce.setNomFichier(nomfichier);
       	}


       	// The two inserts run in sequence with no shared check, so if the second one fails, the
       	// first is still saved.
       	picMceBdd.insertEvenement(eve);
       	picMceBdd.insertMceEnCours(mce);    	
       	picMceBdd.close();        
       	}
    
    
    
    @SuppressLint("SimpleDateFormat")
	public int calcul_entierdate(String date,String heure){
        // -1 is returned if either string fails to parse.
        int result_int =-1;
        SimpleDateFormat fmt =new SimpleDateFormat("yyyyMMddHHmmss");
        
        // reference: 01/01/2010 00:00
        Date	  today = new Date(110,0,1,0,0);
        String      date_today	= fmt.format (today);               
        Date Date1;
        Date Date2;
        try {
            Date1 = fmt.parse(date_today);
            Date2 = fmt.parse(date+heure);

            // on the local clock: the zone offsets' difference (summer time) is added back
            long diff = Date2.getTime() - Date1.getTime() - (Date2.getTimezoneOffset() - Date1.getTimezoneOffset()) * 60 * 1000L;
            // Whole days since the reference midnight; the time of day is then added from the
            // fields of Date2. For a moment one day and 1:30:00 after the reference, diffDays is
            // 1, diffTime is 5400, and the result is 91800.
            long diffDays = diff / (24 * 60 * 60 * 1000);
            long diffTime = Long.valueOf(Date2.getHours()) * 60 * 60 +Long.valueOf(Date2.getMinutes()) * 60 + Long.valueOf(Date2.getSeconds()) ; 
            long result = diffTime + diffDays * (24*60*60);
            // The cast keeps the low 32 bits, so results above Integer.MAX_VALUE, roughly 68 years
            // after the reference, come out wrapped.
            result_int = (int)result;
        } catch (Exception e) {
            e.printStackTrace();
        }               
        return result_int;
    }
    
    
    
 // init tts
	@Override
	public void onInit(int status) {
		   // On success the engine is set to French; a missing or unsupported language is only
		   // logged.
		   if (status == TextToSpeech.SUCCESS) {
		        int result = tts.setLanguage(Locale.FRENCH);
		        if (result == TextToSpeech.LANG_MISSING_DATA
		            || result == TextToSpeech.LANG_NOT_SUPPORTED) {
		            Log.e("TTS", "This Language is not supported");
	
		        } 
		        

		 
		    } else {
		        Log.e("TTS", "Initilization Failed!");

		    }
		
	}
	
	// lecture message d'infos d'activtion
    private void speakOut(String texttoSpeak) {
   	 // QUEUE_FLUSH drops any pending speech before this text is spoken.
   	 tts.speak(texttoSpeak, TextToSpeech.QUEUE_FLUSH, null);
	}
}
