/*
 * Runs the main screen of the MCE mobile client. At creation it reads identity and feature flags
 * from the MY_SHARED_PREF preferences, shows or hides buttons to match the shift state, makes sure
 * the local database is in place and starts the background services. Button handlers follow a
 * confirm-then-act pattern for opening or closing the log, taking or ending a post, rounds,
 * events, tasks, out-of-coverage periods and SOS. Most of them first wait up to DELAI_SERVEUR
 * seconds on MyAsyncTask before going on. Every recorded act goes through the static
 * mce_enregistre_acte, which reads the static identity fields and wobservation, so callers set
 * those before calling it. Network work lives in nested AsyncTask classes that build query-string
 * URLs and post them with the Apache HTTP client, while an FTP listing compared with the installed
 * version can lead to a download that is installed only if its signature matches.
 */
package com.calnevel.mce_pic_android_web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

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

@SuppressLint("NewApi")
@SuppressWarnings("deprecation")
public class Activity_MAIN extends Activity {

	
	
	/**
	 * The activity itself, kept in a field so the anonymous listeners further down can pass it to
	 * new Dialog(context, 0) without writing Activity_MAIN.this.
	 */
	Context context = this;
	/**
	 * Copy of the depart_ronde preference, taken once in onCreate to choose which round button
	 * shows; the round handlers later write the preference, not this field.
	 */
	private boolean depart_ronde = false;
	/**
	 * Handles to the last SOS e-mail and zone tasks. Each click builds a new instance because an
	 * AsyncTask can be executed only once.
	 */
	private EnvoyerEmail mEnvoyer = null;
	private uncoverZone mUncoverZone = null;
	private coverZone mCoverZone = null;
	private ImageButton bouton1 = null;
	private ImageButton  bouton2 = null;
	private Button bouton_sos = null;
	private Button bouton_uncoverzone = null;
	private Button bouton_coverzone = null;
	private Button bouton_mce = null;
	private Button bouton_evenement = null;
	private Button bouton_pdp = null;
	private Button bouton_fdp = null;
	private Button bouton_tache = null;
	private Button bouton_depart_ronde = null;
	private Button bouton_retour_ronde = null;
	private Button bouton_pti_barre = null;
	private Button bouton_mce_web = null;
	private Button bouton_suivi = null;
	private Button bouton_ouvrir_mce = null;
	private TextView tv_info = null;
	private TextView tv_01 = null;
	private TextView tv_02 = null;
	private TextView pti_desactive = null;
	/**
	 * GPS texts captured by appelSos from OrientationService just before it starts EnvoyerEmail,
	 * so sendEmail builds its body from the same values the SMS messages used.
	 */
	private String latitude_str = "";
	private String longitude_str = "";
	private String accuracy_str = "";
	/**
	 * Free text typed in the comment dialog of the out-of-zone flow. uncoverZone URI-encodes it
	 * into the server request and appends it unencoded to the local observation.
	 */
	private String commentaire = "";
	/**
	 * First and second address lines of the last reverse geocoding that returned a result in
	 * appelSos. When a lookup returns nothing they keep their earlier values, which are empty
	 * before the first alert.
	 */
	private String address = "";
	private String city = "";
	/**
	 * Agent identity, set at post taking from the matched agents record or from the
	 * Activity_Liste_Agents result, and also saved in MY_SHARED_PREF. onCreate reloads it; the
	 * static mce_enregistre_acte and the URL builders read it.
	 */
	public static String codeagent;
	public static int identifiantposte;
	/**
	 * Last value produced by calcul_entierdate, overwritten each time an act or zone alert is
	 * recorded.
	 */
	public static int entierdate;
	/**
	 * Account and site names from MY_SHARED_PREF, reloaded in onCreate, onResume and
	 * FindEnService. They are concatenated into every server URL without encoding.
	 */
	public static String site;
	public static String bdd;
	/**
	 * Holds OUVRIRMCE or FERMERMCE. It must be assigned before an OuvrirMce task starts, because
	 * doInBackground sends it and onPostExecute reads it again to word its toast.
	 */
	public static String paramouvrir_fermer_mce;
	/**
	 * Holds PDS or FDS for the next ModifyEnHors request, which sends it as P5.
	 */
	public static String paramenhors;
	/**
	 * Observation text that the next mce_enregistre_acte copies into both rows it writes. Every
	 * caller sets it, directly or through setObservation, just before recording.
	 */
	private static String wobservation;
	/**
	 * Device identifier from TelephonyManager.getDeviceId. It is sent as the mac parameter of the
	 * zone requests and stored as the IMEI field of every recorded act and round tag.
	 */
	public static String mac;
	public static String nomagent;
	public static String nom_appareil;
	/**
	 * Label of the last round point read, Aucun by default. The round-return handlers reset it,
	 * and every SOS SMS, e-mail and observation quotes it.
	 */
	public static String nomDernierPoint = "Aucun";
	/**
	 * Shared database helper, assigned from Bdd in onCreate so the static methods can reach it.
	 * Each user calls open, does its work, then calls close.
	 */
	static PicMceBDD picMceBdd;
	SQLiteDatabase mDB;
	/**
	 * Created during field initialisation, before onCreate runs, with the activity as its context.
	 */
	PicMceBDD Bdd = new PicMceBDD(this);
	private refresh mRefresh = null;
	private ModifyEnHors mModifyEnHors = null;
	private Geocoder geocoder;
	private List<Address> addresses;
	/**
	 * 0 while no long press is being timed, 1 while one is. onKeyDown, onKeyUp, the SOS touch
	 * listener and m_appuie_sos all share it, so a key hold and a button hold are never timed at
	 * the same time.
	 */
	private int time = 0;
    /**
     * Vibrator pattern. The first value is the wait before starting, then on and off times
     * alternate: a 200 ms wait, then three 200 ms pulses separated by two 200 ms pauses, 1.2 s in
     * all.
     */
    long[] pattern = { 200, 200, 200, 200, 200, 200 };
    private Vibrator mVibrator;
    /**
     * Whole seconds of SystemClock.elapsedRealtime at the start and at the latest check of a long
     * press. This clock ignores wall-clock changes, so present minus now is the hold length in
     * seconds.
     */
    private int now;
    private int present;
    /**
     * NMEA text fetched from OrientationService in appelSos and sent by SMS to the numnmea number.
     */
    private String nmea = "";
    /**
     * Failure flags of refresh, cleared in its onPreExecute. errorServeur is raised when an HTTP
     * request throws; errorConnect is raised when a JSON parse error message contains <br, which
     * only addEvenementPerso and addAgents check.
     */
    private boolean errorConnect = false;
    private boolean errorServeur = false;
    /**
     * Shows SOS hold progress in seconds from 0 to 4. It is hidden except while the SOS button is
     * held.
     */
    private ProgressBar progressBar = null;
    private int hour;
    private int minute;
    /**
     * Out-of-zone absence length in minutes, as text. timePickerListener sets it; uncoverZone
     * parses it for the timer delay and sends it unchanged in its URL.
     */
    private String duree;
    /**
     * Numeric position passed to the geocoder in appelSos.
     */
    private double latitude;
    private double longitude;
    private Intent orientationService;
    private MyTimePickerDialog timePickerDialog;
    /**
     * Identifier passed to showDialog and matched in onCreateDialog for the absence time picker.
     */
    static final int TIME_DIALOG_ID = 998;
    // attente au plus de la réponse du serveur, en secondes : l'écran ne se fige pas plus longtemps (Android le déclare bloqué à 5 s)
    static final int DELAI_SERVEUR = 4;
    /**
     * Polling period of m_appuie_sos while the SOS button is held, so the progress bar updates ten
     * times a second.
     */
    private int m_interval = 100; // 100ms
    /**
     * Created on each SOS press from the UI thread. startRepeatingTask and stopRepeatingTask both
     * go through it, so it must exist before either is called.
     */
    private Handler m_handler;
    /**
     * Update file name with its extension, set by CheckUpdate. DownloadFileAsync writes to
     * Download/ under this name and reads the file back from there.
     */
    private String filenameWithExt = "";
    /**
     * Reminder timer of the out-of-zone flow. uncoverZone cancels any previous one and schedules
     * on a new Timer; coverZone cancels, purges and nulls it.
     */
    Timer t = new Timer();
    /**
     * Log variant from MY_SHARED_PREF. The value LITE enables the open-log button, the server
     * check in makeInvisible and the last-agent check on post end.
     */
    private String type_mce = "";
    /**
     * Field type names filled by refresh. A name's index in this list is the numeric type code
     * that checkType returns for the switch in addEvenementPerso.
     */
    private ArrayList<String> type_champ = new ArrayList<String>();
    
    
    /**
     * Times a hold of the forward-delete or sleep key. The first event stores the start second in
     * now; every repeated key-down re-reads the clock; once more than 3 whole seconds have passed,
     * it vibrates and calls appelSos. It returns true for those two keys, so they count as
     * handled, and false for all other keys after passing them to the superclass.
     */
    @SuppressWarnings("static-access")
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean toReturn = false;
        	super.onKeyDown(keyCode, event);
            if (keyCode == KeyEvent.KEYCODE_FORWARD_DEL || keyCode == KeyEvent.KEYCODE_SLEEP) { //112 c'est le code du DEL et pas Reset
                toReturn = true;
                // Calls OrientationService.unlockTheScreen on every event of these keys, before
                // any timing.
                com.calnevel.mce_pic_android_web.OrientationService.unlockTheScreen(getApplicationContext());
                // startTracking lets the system follow this key as a possible long press.
                event.startTracking();
                // The first event of a hold sets time to 1 and records the start, so the check
                // below also runs on that same event, with a difference of zero.
                if (time == 0)
                {
                	time = 1;
       	            now = (int) (SystemClock.elapsedRealtime() / 1000);
                }
                if (time == 1)
                {
       	            present = (int) (SystemClock.elapsedRealtime() / 1000);

       	           // Example: a press at elapsed second 100. Repeats at 101 to 103 give
       	           // differences of 1 to 3 and do nothing; the repeat at 104 gives 4 > 3 and
       	           // fires. time then goes back to 0, so a key still held starts a new count on
       	           // its next event and fires again about four seconds later.
       	           if (present - now > 3)
                   {
                   	time = 0;
                   	mVibrator.vibrate(pattern, -1);
                   	appelSos();
                   	Log.i("APPEL SOS","SOS !!!");
                   }
                }
            }
        return toReturn;
    }

    /**
     * Releasing either key clears time, so a hold that ended before the threshold starts from
     * scratch on the next press.
     */
    @SuppressWarnings("static-access")
	@Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean toReturn = false;
        	super.onKeyUp(keyCode, event);
            if (keyCode == KeyEvent.KEYCODE_FORWARD_DEL || keyCode == KeyEvent.KEYCODE_SLEEP) { //112 c'est le code du DEL et pas Reset
                Log.i("STOP!", "ARRETE TOUT");
                time = 0;
                toReturn = true;
            }
        return toReturn;
    }
    
    /**
     * Re-reads bdd and site each time the screen comes back to the foreground, so values saved in
     * MY_SHARED_PREF while another screen was on top are used by later requests.
     */
    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences settings = getSharedPreferences("MY_SHARED_PREF", MODE_PRIVATE);
        bdd = settings.getString("bdd", "");
        site = settings.getString("site", "");
    }
    
    
    /**
     * Builds the screen and reads every preference it needs once. It chooses which buttons show
     * from the shift flags, checks the local database, starts the five background services, warns
     * when offline, launches the update check and attaches all button handlers. Locals read here,
     * such as num1, num2 and pds, keep their values for the life of this activity instance.
     */
    @SuppressWarnings("deprecation")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A custom title must be requested before setContentView, and setFeatureInt below only
        // works after setContentView.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_main);
        getWindow().setBackgroundDrawableResource(R.drawable.background4);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title);
        TextView titre = (TextView) findViewById(R.id.title);
        // Title-bar buttons from window_title. Close and camera are hidden; the send button gets
        // the more image and, further down, opens the options menu.
        ImageButton imgpj = (ImageButton) findViewById(R.id.imageButtonCam);
        ImageButton imgenvoyer = (ImageButton) findViewById(R.id.buttonEnvoyer);
        ImageButton imgclose = (ImageButton) findViewById(R.id.imageButtonClose);
        imgclose.setVisibility(View.INVISIBLE);
        imgclose.setEnabled(false);
        imgpj.setVisibility(View.INVISIBLE);
        imgenvoyer.setImageResource(R.drawable.more);
        titre.setText("   MCE MOBILE PRO WEB");
        bouton1 = (ImageButton) findViewById(R.id.buttonAppel1);
        bouton2 = (ImageButton) findViewById(R.id.buttonAppel2);
        bouton_sos = (Button) findViewById(R.id.buttonSOS);
        bouton_uncoverzone = (Button) findViewById(R.id.buttonUncoverZone);
        bouton_coverzone = (Button) findViewById(R.id.buttonCoverZone);
        bouton_mce = (Button) findViewById(R.id.buttonMCE);
        bouton_evenement = (Button) findViewById(R.id.buttonEvenement);
        bouton_pdp = (Button) findViewById(R.id.buttonPdp);
        bouton_fdp = (Button) findViewById(R.id.buttonFdp);
        bouton_tache = (Button) findViewById(R.id.buttonTache);
        bouton_depart_ronde = (Button) findViewById(R.id.buttonDepartRonde);
        bouton_retour_ronde = (Button) findViewById(R.id.buttonRetourRonde);
        bouton_pti_barre = (Button) findViewById(R.id.ButtonPtiBarre);
        bouton_mce_web = (Button) findViewById(R.id.buttonMceWeb);
        bouton_suivi =  (Button) findViewById(R.id.buttonSuivi);
        bouton_ouvrir_mce = (Button) findViewById(R.id.buttonOuvrirMce);
        tv_info = (TextView) findViewById(R.id.textViewInfo);
        tv_01 = (TextView) findViewById(R.id.TextView01);
        tv_02 = (TextView) findViewById(R.id.TextView02);
        progressBar=(ProgressBar)findViewById(R.id.progressBar);
        progressBar.setVisibility(View.INVISIBLE);
        // Tints the progress drawable yellow by multiplying colours.
        progressBar.getProgressDrawable().setColorFilter(Color.YELLOW, PorterDuff.Mode.MULTIPLY);
        geocoder = new Geocoder(this, Locale.getDefault());
        mVibrator=(Vibrator)getSystemService(VIBRATOR_SERVICE);
        SharedPreferences settings = getSharedPreferences("MY_SHARED_PREF", MODE_PRIVATE);
        bdd = settings.getString("bdd", "");
        site = settings.getString("site", "");
        TelephonyManager tManager = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
	    // getDeviceId needs the phone-state permission; the lint check is suppressed for this line
	    // only.
	    @SuppressLint("MissingPermission") String macaddress = tManager.getDeviceId();
	    mac = macaddress;
        String num1 = settings.getString("num1", "");
        String num2 = settings.getString("num2", "");
        // Defaults when a key is absent: in coverage, no post taken, no task running, PDS off.
        boolean gsm_cover = settings.getBoolean("gsmCover", true);
        boolean pdp = settings.getBoolean("pdp", false);
        boolean tache = settings.getBoolean("tache", false);
        boolean pds = settings.getBoolean("pdsactif", false);
        depart_ronde = settings.getBoolean("depart_ronde", false);
        pti_desactive = (TextView) findViewById(R.id.textViewPTI);
        boolean prefPtiActif = settings.getBoolean("ptiactif", false);
        nom_appareil = settings.getString("nom_tel", "");
        nomagent = settings.getString("nomagent", "");
        codeagent = settings.getString("codeagent", "");
        // identifiantposte falls back to 1 when it was never saved.
        identifiantposte = settings.getInt("identifiantposte", 1);
        type_mce = settings.getString("type_mce", "");
        pti_desactive.setVisibility(View.INVISIBLE);
        // Creates the Consignes folder on external storage when it is missing; mkdirs also creates
        // any missing parent folders.
        File folder = new File(Environment.getExternalStorageDirectory()+ "/Consignes");
		if (!folder.exists())
		{
			folder.mkdirs();
		}
        // gsmCover true means the device counts as in coverage, so only the button to declare
        // leaving coverage shows. False shows the return button instead.
        if (gsm_cover == true) 
        {
        	bouton_coverzone.setVisibility(View.INVISIBLE);
        	bouton_uncoverzone.setVisibility(View.VISIBLE);
        }
        else 
        {
        	bouton_coverzone.setVisibility(View.VISIBLE);
        	bouton_uncoverzone.setVisibility(View.INVISIBLE);
        }
        // With PTI off, the call, SOS and zone buttons are hidden and the PTI-off bar shows
        // instead. The PTI-off label appears only when a post is already taken.
        if (prefPtiActif == false) 
        {
        	bouton1.setVisibility(View.INVISIBLE);
        	bouton2.setVisibility(View.INVISIBLE);
        	bouton_sos.setVisibility(View.INVISIBLE);
        	bouton_coverzone.setVisibility(View.INVISIBLE);
        	bouton_uncoverzone.setVisibility(View.INVISIBLE);
        	bouton_pti_barre.setVisibility(View.VISIBLE);
        	tv_01.setVisibility(View.INVISIBLE);
        	tv_02.setVisibility(View.INVISIBLE);
        	if (pdp == true)
        	{
        		pti_desactive.setVisibility(View.VISIBLE);
        	}
        }
        // With no post taken, every shift button is hidden. Only a LITE log then shows one button,
        // either to open the log or to take the post.
        if (pdp == false)
        {
        	bouton1.setVisibility(View.INVISIBLE);
        	bouton2.setVisibility(View.INVISIBLE);
        	bouton_sos.setVisibility(View.INVISIBLE);
        	bouton_uncoverzone.setVisibility(View.INVISIBLE);
        	bouton_coverzone.setVisibility(View.INVISIBLE);
        	bouton_mce.setVisibility(View.INVISIBLE);
        	bouton_evenement.setVisibility(View.INVISIBLE);
        	bouton_tache.setVisibility(View.INVISIBLE);
        	bouton_fdp.setVisibility(View.INVISIBLE);
        	bouton_depart_ronde.setVisibility(View.INVISIBLE);
        	bouton_retour_ronde.setVisibility(View.INVISIBLE);
        	tv_info.setVisibility(View.INVISIBLE);
        	tv_01.setVisibility(View.INVISIBLE);
        	tv_02.setVisibility(View.INVISIBLE);
        	bouton_pti_barre.setVisibility(View.INVISIBLE);
        	bouton_mce_web.setVisibility(View.INVISIBLE);
        	bouton_suivi.setVisibility(View.INVISIBLE);
        	// For LITE, MyAsyncTask runs on the thread pool while this thread waits for its
        	// Boolean for at most DELAI_SERVEUR seconds. A timeout or any other exception leaves
        	// enCours false, so the open-log button shows instead of the take-post button.
        	if (type_mce.equals("LITE"))
            {
        		boolean enCours = false;
        		MyAsyncTask ac = new MyAsyncTask(this);
        		ac.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        		try 
        		{
        			enCours = ac.get(DELAI_SERVEUR, TimeUnit.SECONDS);
        		} catch (Exception e) {
        			e.printStackTrace();
        		}
        		if (enCours == false)
        		{
        			bouton_ouvrir_mce.setVisibility(View.VISIBLE);
                	bouton_pdp.setVisibility(View.INVISIBLE);
        		}
        		else
        		{
        			bouton_ouvrir_mce.setVisibility(View.INVISIBLE);
                	bouton_pdp.setVisibility(View.VISIBLE);
        		}
            }
        }
        else
        {
        	// With a post taken, the open-log and take-post buttons stay hidden and the round
        	// buttons follow the saved depart_ronde state.
        	bouton_ouvrir_mce.setVisibility(View.INVISIBLE);
        	bouton_pdp.setVisibility(View.INVISIBLE);
        	tv_info.setText("Bienvenue Agent " + nomagent);
        	if (depart_ronde == true)
        	{
        		bouton_depart_ronde.setVisibility(View.INVISIBLE);
            	bouton_retour_ronde.setVisibility(View.VISIBLE);
        	}
        	else
        	{
        		bouton_depart_ronde.setVisibility(View.VISIBLE);
            	bouton_retour_ronde.setVisibility(View.INVISIBLE);
        	}
        }
        
        // A task in progress is flagged by giving the task button its red background.
        if (tache == true) 
        {
        	bouton_tache.setBackgroundResource(R.drawable.btn_red_tache);
        }
        // Only logs whether the database file is present. When it is not, Bdd is opened and closed
        // once before being shared.
        final File database = getApplicationContext().getDatabasePath("mce_pic_android.db");
		if (database.exists()) {
			Log.i("Database", "Found");
		} else {
			Log.i("Database", "Not Found");
			Bdd.open();
			Bdd.close();
		}
		// From here on the static methods use this instance. Before this assignment picMceBdd is
		// still null.
		picMceBdd = Bdd;
		// Starts the background services. Calling startService on a service that is already
		// running only delivers a new start request.
		startService(new Intent(this, SecuritePositiveService.class));
		orientationService = new Intent(this,OrientationService.class);
		startService(orientationService);
		startService(new Intent(this, DonneesService.class));
		startService(new Intent(this, TachesService.class));
		startService(new Intent(this, RondesService.class));
		// Connectivity is checked once at start-up, only to show a warning. Several handlers below
		// check again before their own network actions.
		boolean checkCon = isOnline();
		if (!checkCon) 
		{
			// Pas de connexion internet
			AlertDialog alertDialog = new AlertDialog.Builder(
			new ContextThemeWrapper(Activity_MAIN.this, 0)).create();
			alertDialog.setTitle("Pas de connexion internet");
			alertDialog.setMessage("Vérifiez vos paramètres de connexion internet");
			alertDialog.setIcon(android.R.drawable.ic_menu_info_details);

			// The OK listener is empty because AlertDialog closes itself after any button press.
			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {}
			});

		    alertDialog.show();
		}

		// Every creation of this activity runs a new update check, including the restart done by
		// coverZone.
		new Activity_MAIN.CheckUpdate().execute();
		// Opens the log. Offline, it only shows a warning. Otherwise the server check decides:
		// when enCours is false, the user confirms and then authenticates, by password or by
		// picking from Activity_Liste_Agents with request code 11. When enCours is true, the
		// screen switches to the take-post button.
		bouton_ouvrir_mce.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				boolean checkCon = isOnline();
				if (!checkCon) 
				{
					// Pas de connexion internet
					AlertDialog alertDialog = new AlertDialog.Builder(
					new ContextThemeWrapper(Activity_MAIN.this, 0)).create();
					alertDialog.setTitle("Pas de connexion internet");
					alertDialog.setMessage("Vérifiez vos paramètres de connexion internet");
					alertDialog.setIcon(android.R.drawable.ic_menu_info_details);

					alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {}
					});

				    alertDialog.show();
				}
				else
				{
					boolean enCours = false;
					MyAsyncTask ac = new MyAsyncTask(Activity_MAIN.this);
					ac.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					try 
					{
						// Same bounded wait as in onCreate. On timeout enCours stays false and the
						// open flow is offered.
						enCours = ac.get(DELAI_SERVEUR, TimeUnit.SECONDS);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (enCours == false)
					{
						final AlertDialog alertDialog = new AlertDialog.Builder(
			        	new ContextThemeWrapper(Activity_MAIN.this, 0)).create();
			        	alertDialog.setTitle("Ouverture de Main Courante");
			        	alertDialog.setMessage("Voulez-vous ouvrir une MCE ?");
			        	alertDialog.setIcon(android.R.drawable.ic_menu_info_details);

			        	alertDialog.setButton("Oui", new DialogInterface.OnClickListener() {
				        	public void onClick(DialogInterface dialog, int which) 
				        	{
				        		picMceBdd.open();
				        		// A non-empty authentication type list selects password entry; an
				        		// empty list falls back to the agent list screen.
				        		ArrayList<String> type_auth = picMceBdd.getTypeAuthentification();
								if (picMceBdd != null)
									picMceBdd.close();
				        		if (type_auth.size() > 0)
								{
									final Dialog mdp_dialog = new Dialog(context, 0);
									mdp_dialog.setContentView(R.layout.popup_mdp);
									mdp_dialog.setTitle("Entrer votre mot de passe");
						
									final EditText mdp = (EditText) mdp_dialog.findViewById(R.id.editTextPassword);
									Button ok = (Button) mdp_dialog.findViewById(R.id.buttonOK);
									Button annuler = (Button) mdp_dialog.findViewById(R.id.buttonAnnuler);
									ok.setOnClickListener(new View.OnClickListener() {
									
										@SuppressLint("DefaultLocale")
										@Override
										public void onClick(View v) {
										String mdp_entre = mdp.getText().toString();
										picMceBdd.open();
										agents agent = picMceBdd.getAgentPassword(mdp_entre);
										if (picMceBdd != null)
											picMceBdd.close();
										// A null agent is taken as a wrong password: a toast shows
										// and the dialog stays open for another attempt.
										if (agent == null) 
										{
											Toast.makeText(getApplicationContext(), "Mot de passe incorrect", Toast.LENGTH_SHORT).show();
										}
										else
										{
											mdp_dialog.dismiss();
											// Identity is copied into the static fields first,
											// because the preferences written next, the greeting
											// and OuvrirMce all read them.
											nomagent = agent.getNomAgent() + " " + agent.getPrenomAgent();
											codeagent = agent.getCodeAgent();
											identifiantposte = agent.getIdentifiantPoste();
											paramenhors = "PDS";
											SharedPreferences sharedPrefer = getSharedPreferences("MY_SHARED_PREF",
												Activity.MODE_PRIVATE);
											SharedPreferences.Editor editor = sharedPrefer.edit();
											// pdp receives the stored yosh value, which is true
											// when that key is absent, marking a post as taken.
											editor.putBoolean("pdp",
												sharedPrefer.getBoolean("yosh", true));
											editor.putString("nomagent", nomagent);
											editor.putString("codeagent", codeagent);
											editor.putInt("identifiantposte", identifiantposte);
											editor.commit();
			                	
											makeVisible();
											// The mode must be set before execute, since OuvrirMce
											// reads this static field on its worker thread.
											paramouvrir_fermer_mce = "OUVRIRMCE";
											OuvrirMce mOuvrirMce = new OuvrirMce();
											mOuvrirMce.execute();
			                	
											OrientationService.speakOut("Bienvenue Agent " + nomagent.toLowerCase());
											OrientationService.resetCapteur();
											tv_info.setText("Bienvenue Agent " + nomagent);
											// If the GPS provider is off, the user is offered the
											// system location settings.
											LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
											if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
											{
												buildAlertMessageNoGps();
											} 
										}
									}
								});
					
							annuler.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									mdp_dialog.dismiss();
								}
							});
								mdp_dialog.show();
							} 
				        	else
				        	{
				        		// Request code 11 makes onActivityResult open the log as well once
				        		// an agent is picked.
				        		Intent intent = new Intent(Activity_MAIN.this,Activity_Liste_Agents.class);
				        		startActivityForResult(intent, 11);
				        	}
				        		picMceBdd.close();
				        	}
				        });

			        	alertDialog.setButton2("Non", new DialogInterface.OnClickListener() {
				        	public void onClick(DialogInterface dialog, int which) {
				        		alertDialog.dismiss();
				        	}
				        });
				        alertDialog.show();
					}
					else
					{
						// The server reports a log already running, so the screen switches to the
						// take-post button and the user is asked to take the post.
						bouton_ouvrir_mce.setVisibility(View.INVISIBLE);
	        			bouton_pdp.setVisibility(View.VISIBLE);
	        			Toast.makeText(getApplicationContext(), "Main Courante déjà ouverte, veuillez prendre votre poste", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		// Takes a post. The server check comes first; with no log running, a LITE device is
		// switched back to the open-log button. Otherwise the agent authenticates and the agent's
		// ENHORS state picks the path. Hors service first needs a service start, allowed only with
		// PDS on or a LITE log; En service takes the post directly.
		bouton_pdp.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean enCours = false;
				MyAsyncTask ac = new MyAsyncTask(Activity_MAIN.this);
				ac.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				try 
				{
					enCours = ac.get(DELAI_SERVEUR, TimeUnit.SECONDS);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (enCours == false)
				{
					final AlertDialog alertDialog = new AlertDialog.Builder(
			            new ContextThemeWrapper(Activity_MAIN.this, 0)).create();
					alertDialog.setTitle("Aucune main courante en cours");
					alertDialog.setMessage("Impossible d'exécuter cette action !");
					alertDialog.setIcon(android.R.drawable.ic_menu_info_details);

					alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if (type_mce.equals("LITE"))
				            {
								bouton_ouvrir_mce.setVisibility(View.VISIBLE);
			        			bouton_pdp.setVisibility(View.INVISIBLE);
				            }
							alertDialog.dismiss();
						}
					});
					alertDialog.show();
				}
				else
				{
					final AlertDialog alertDialog = new AlertDialog.Builder(
							new ContextThemeWrapper(Activity_MAIN.this, 0)).create();
						alertDialog.setTitle("Prise de poste");
						alertDialog.setMessage("Voulez-vous effectuer une prise de poste ?");
						alertDialog.setIcon(android.R.drawable.ic_menu_info_details);

						alertDialog.setButton("Oui",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
									int which) {
									picMceBdd.open();
									// Same authentication choice as the open-log button: password
									// when types are configured, otherwise the agent list with
									// request code 10.
									ArrayList<String> type_auth = picMceBdd
										.getTypeAuthentification();
									if (picMceBdd != null)
										picMceBdd.close();
									if (type_auth.size() > 0) 
									{
										final Dialog mdp_dialog = new Dialog(context, 0);
										mdp_dialog.setContentView(R.layout.popup_mdp);
										mdp_dialog.setTitle("Entrer votre mot de passe");
							
										final EditText mdp = (EditText) mdp_dialog.findViewById(R.id.editTextPassword);
										Button ok = (Button) mdp_dialog.findViewById(R.id.buttonOK);
										Button annuler = (Button) mdp_dialog.findViewById(R.id.buttonAnnuler);
										ok.setOnClickListener(new View.OnClickListener() {
						
											@SuppressLint("DefaultLocale")
											@Override
											public void onClick(View v) 
											{	
												String mdp_entre = mdp.getText().toString();
												picMceBdd.open();
												agents agent = picMceBdd.getAgentPassword(mdp_entre);
												if (picMceBdd != null)
													picMceBdd.close();
												if (agent == null) 
												{
													Toast.makeText(getApplicationContext(), "Mot de passe incorrect", Toast.LENGTH_SHORT).show();
												}
												else
												{
													// getEnHors is compared with exact strings. Any
													// other value matches neither branch, so nothing
													// more happens after a correct password.
													String enhors = agent.getEnHors();
													if (enhors.equals("Hors service"))
													{
														// pds is the value read in onCreate, so a change to
														// the PDS setting takes effect only when this
														// activity is recreated.
														if  (pds == true || type_mce.equals("LITE")) // PDS activé
														{				
															final AlertDialog alertDialog = new AlertDialog.Builder(
															new ContextThemeWrapper(Activity_MAIN.this, 0)).create();
															alertDialog.setTitle("Prise de service");
															alertDialog.setMessage("Voulez-vous prendre votre service ?");
															alertDialog.setIcon(android.R.drawable.ic_menu_info_details);
				
															alertDialog.setButton("Oui",
																new DialogInterface.OnClickListener() {
																@SuppressLint("DefaultLocale")
																public void onClick(DialogInterface dialog,
																int which) 
																{
																	mdp_dialog.dismiss();
																	nomagent = agent.getNomAgent() + " " + agent.getPrenomAgent();
																	codeagent = agent.getCodeAgent(); 
																	identifiantposte = agent.getIdentifiantPoste();
																	// PDS makes ModifyEnHors send the in-service change
																	// for this agent.
																	paramenhors = "PDS";
																	SharedPreferences sharedPrefer = getSharedPreferences("MY_SHARED_PREF",
																		Activity.MODE_PRIVATE);
																	SharedPreferences.Editor editor = sharedPrefer.edit();
																	editor.putBoolean("pdp",
																		sharedPrefer.getBoolean("yosh", true));
																	editor.putString("nomagent", nomagent);
																	editor.putString("codeagent", codeagent);
																	editor.putInt("identifiantposte", identifiantposte);
																	editor.commit();
								                		
																	makeVisible();
																	mModifyEnHors = new ModifyEnHors();
																	mModifyEnHors.execute();
								                				
																	OrientationService.speakOut("Bienvenue Agent " + nomagent.toLowerCase());
																	OrientationService.resetCapteur();
																	tv_info.setText("Bienvenue Agent " + nomagent);
																	// The observation is built before
																	// mce_enregistre_acte, which copies wobservation.
																	// %0D%0A is an already-encoded line break carried
																	// inside the text.
																	wobservation = "Prise de service Mobile de " + nomagent + " effectuée sur " + nom_appareil + "%0D%0A" + "(Les prises de services mobiles n'ont pas eu accès aux consignes et aux suivis de la Main Courante.)";
																	// Records a SERVICE act in category SERVICE, with
																	// colour 0 and priority Non critique.
																	mce_enregistre_acte("SERVICE", "SERVICE", 0, "Non critique");
																	LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
																	if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
																	{
																		buildAlertMessageNoGps();
																	}
																	alertDialog.dismiss();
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
														else
														{
															Toast.makeText(getApplicationContext(),"Vous n'avez pas pris votre service", Toast.LENGTH_SHORT).show();
														}
														
													}										
													
													if (enhors.equals("En service")) 
													{
														mdp_dialog.dismiss();
														nomagent = agent.getNomAgent() + " " + agent.getPrenomAgent();
														codeagent = agent.getCodeAgent();
														identifiantposte = agent.getIdentifiantPoste();
														SharedPreferences sharedPrefer = getSharedPreferences("MY_SHARED_PREF",
															Activity.MODE_PRIVATE);
														SharedPreferences.Editor editor = sharedPrefer.edit();
														editor.putBoolean("pdp",
															sharedPrefer.getBoolean("yosh", true));
														editor.putString("nomagent", nomagent);
														editor.putString("codeagent", codeagent);
														editor.putInt("identifiantposte", identifiantposte);
														editor.commit();
							                	
														makeVisible();
							                	
														OrientationService.speakOut("Bienvenue Agent " + nomagent.toLowerCase());
														OrientationService.resetCapteur();
														tv_info.setText("Bienvenue Agent " + nomagent);
														// A direct post taking records PRISE DE POSTE with
														// an empty category and does not contact
														// ModifyEnHors.
														wobservation = "Prise de poste de " + nomagent + " sur MCE MOBILE PRO WEB";
														mce_enregistre_acte("PRISE DE POSTE","",0,"Non critique");
														LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
														if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
														{
															buildAlertMessageNoGps();
														}
													 } 
												}
											}
										});
							
									annuler.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											mdp_dialog.dismiss();
										}
									});
									mdp_dialog.show();
									} 
									else 
									{
										Intent intent = new Intent(Activity_MAIN.this,Activity_Liste_Agents.class);
										// Request code 10 makes onActivityResult take the post
										// without opening the log.
										startActivityForResult(intent, 10);
									}
									picMceBdd.close();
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

		// Ends a post. Without a running log, a LITE device is offered to open one. With a log, a
		// running task and an unfinished round each raise their own warning, and both can show
		// together. The end is offered only when neither is pending, and a LITE device must also
		// not be the last agent on duty, as FindEnService reports.
		bouton_fdp.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean enCours = false;
				MyAsyncTask ac = new MyAsyncTask(Activity_MAIN.this);
				ac.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				try 
				{
					enCours = ac.get(DELAI_SERVEUR, TimeUnit.SECONDS);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (enCours == false)
				{
					final AlertDialog alertDialog = new AlertDialog.Builder(
			            new ContextThemeWrapper(Activity_MAIN.this, 0)).create();
					alertDialog.setTitle("Aucune main courante en cours");
					alertDialog.setMessage("Impossible d'exécuter cette action !");
					alertDialog.setIcon(android.R.drawable.ic_menu_info_details);

					alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							alertDialog.dismiss();
							if (type_mce.equals("LITE"))
				            {
								final AlertDialog alertDialog = new AlertDialog.Builder(
								new ContextThemeWrapper(Activity_MAIN.this, 0)).create();
					        	alertDialog.setTitle("Ouverture de Main Courante");
					        	alertDialog.setMessage("Voulez-vous ouvrir une MCE ?");
					        	alertDialog.setIcon(android.R.drawable.ic_menu_info_details);

					        	alertDialog.setButton("Oui", new DialogInterface.OnClickListener() {
						        	public void onClick(DialogInterface dialog, int which) {
						        		// Same opening step as the open-log button but without
						        		// authentication: only the mode is set and OuvrirMce
						        		// started.
						        		paramouvrir_fermer_mce = "OUVRIRMCE";
						        		OuvrirMce mOuvrirMce = new OuvrirMce();
						        		mOuvrirMce.execute();
						        	}
						        });

					        	alertDialog.setButton2("Non", new DialogInterface.OnClickListener() {
						        	public void onClick(DialogInterface dialog, int which) {
						        		alertDialog.dismiss();
						        	}
						        });
						        alertDialog.show();
				            }
						}
					});
					alertDialog.show();
				}
				else
				{
					SharedPreferences sharedPrefer = getSharedPreferences("MY_SHARED_PREF",
					        Activity.MODE_PRIVATE);
					// Read fresh from preferences at click time, since the round and task screens
					// change these values after onCreate.
					boolean depart_rnd = sharedPrefer.getBoolean("depart_ronde", false);
					boolean tache = sharedPrefer.getBoolean("tache", false);
					if (tache == true)
					{
						AlertDialog alertDialog = new AlertDialog.Builder(
						new ContextThemeWrapper(Activity_MAIN.this, 0)).create();
						alertDialog.setTitle("Attention !");
						alertDialog.setMessage("Veuillez effectuer la fin de tâche avant la fin de poste.");
						alertDialog.setIcon(android.R.drawable.ic_menu_info_details);

						alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
	        			public void onClick(DialogInterface dialog, int which) {
	        				alertDialog.dismiss();
	        					}
	        			});
	        			alertDialog.show();
					}
					if (depart_rnd == true)
					{
						AlertDialog alertDialog = new AlertDialog.Builder(
						new ContextThemeWrapper(Activity_MAIN.this, 0)).create();
						alertDialog.setTitle("Attention !");
						alertDialog.setMessage("Veuillez effectuer votre retour de ronde avant la fin de poste.");
						alertDialog.setIcon(android.R.drawable.ic_menu_info_details);

						alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							alertDialog.dismiss();
						}
	        			});
	        			alertDialog.show();
					}
					if (depart_rnd == false && tache == false)
					{
						if (type_mce.equals("LITE"))
						{
							// FindEnService is awaited like MyAsyncTask, for at most DELAI_SERVEUR
							// seconds. A timeout leaves enService false, which leads to the
							// last-agent warning.
							boolean enService = false;
							FindEnService f = new FindEnService();
							f.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
							try 
							{
								enService = f.get(DELAI_SERVEUR, TimeUnit.SECONDS);
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (enService == true)
							{
								final AlertDialog alertDialog = new AlertDialog.Builder(
								new ContextThemeWrapper(Activity_MAIN.this, 0)).create();
								alertDialog.setTitle("Fin de poste");
								alertDialog.setMessage("Voulez-vous effectuer une fin de poste ?");
								alertDialog.setIcon(android.R.drawable.ic_menu_info_details);
					
								alertDialog.setButton("Oui",
						            new DialogInterface.OnClickListener() {
									@SuppressLint("DefaultLocale")
									public void onClick(DialogInterface dialog,
						                	int which) {
										SharedPreferences sharedPrefer = getSharedPreferences("MY_SHARED_PREF",
												Activity.MODE_PRIVATE);
										SharedPreferences.Editor editor = sharedPrefer.edit();
										// pdp receives the stored yosh value, false when that key
										// is absent, marking the post as ended before the screen
										// is reset.
										editor.putBoolean("pdp",
												sharedPrefer.getBoolean("yosh", false));
										editor.commit();
						                makeInvisible();
						                OrientationService.speakOut("A biento Agent " + nomagent.toLowerCase());
						                OrientationService.resetCapteur();
						                // Inside this LITE branch the test is always false,
						                // because type_mce equals LITE, so the service-end path
						                // with FDS runs.
						                if  (pds == false && !type_mce.equals("LITE")) // PDS désactivé
										{
						                	wobservation = "Fin de poste de " + nomagent + " sur MCE MOBILE PRO WEB";
						                	mce_enregistre_acte("FIN DE POSTE","",0,"Non critique");
										 }
										else // PDS activé
										{
											paramenhors = "FDS";
											mModifyEnHors = new ModifyEnHors();
											mModifyEnHors.execute();
											wobservation = "Fin de service Mobile de " + nomagent + " effectuée " + nom_appareil;
											mce_enregistre_acte("SERVICE", "SERVICE", 0, "Non critique");
										}
						                // clearMce is called after the end act has been recorded,
						                // with the helper opened and closed around it.
						                picMceBdd.open();
						                picMceBdd.clearMce();
						                if (picMceBdd != null)
											picMceBdd.close();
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
							else
							{
								AlertDialog alertDialog = new AlertDialog.Builder(
								new ContextThemeWrapper(Activity_MAIN.this, 0)).create();
								alertDialog.setTitle("Attention !");
								// With one agent or fewer in service, ending the post is refused
								// and the user is told to close the log instead.
								alertDialog.setMessage("Vous êtes le dernier agent en poste. Veuillez Fermer la MCE");
								alertDialog.setIcon(android.R.drawable.ic_menu_info_details);

								alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									alertDialog.dismiss();
									}
								});
							    alertDialog.show();
							}	
						}
						else
						{
							final AlertDialog alertDialog = new AlertDialog.Builder(
							new ContextThemeWrapper(Activity_MAIN.this, 0)).create();
							alertDialog.setTitle("Fin de poste");
							alertDialog.setMessage("Voulez-vous effectuer une fin de poste ?");
							alertDialog.setIcon(android.R.drawable.ic_menu_info_details);
					
							alertDialog.setButton("Oui",
					            new DialogInterface.OnClickListener() {
								@SuppressLint("DefaultLocale")
								public void onClick(DialogInterface dialog,
				                	int which) {
									SharedPreferences sharedPrefer = getSharedPreferences("MY_SHARED_PREF",
										Activity.MODE_PRIVATE);
									SharedPreferences.Editor editor = sharedPrefer.edit();
									editor.putBoolean("pdp",
									sharedPrefer.getBoolean("yosh", false));
									editor.commit();
					                makeInvisible();
					                OrientationService.speakOut("A biento Agent " + nomagent.toLowerCase());
					                OrientationService.resetCapteur();
					                // Outside LITE the test reduces to pds. PDS off records a
					                // plain FIN DE POSTE act; PDS on also sends FDS through
					                // ModifyEnHors and records a SERVICE act.
					                if  (pds == false && !type_mce.equals("LITE")) // PDS désactivé
									{
					                	wobservation = "Fin de poste de " + nomagent + " sur MCE MOBILE PRO WEB";
					                	mce_enregistre_acte("FIN DE POSTE","",0,"Non critique");
									 }
									else // PDS activé
									{
										paramenhors = "FDS";
										mModifyEnHors = new ModifyEnHors();
										mModifyEnHors.execute();
										wobservation = "Fin de service Mobile de " + nomagent + " effectuée " + nom_appareil + "%0D%0A" + "(Les fins de services mobiles n'ont pas eu accès aux consignes de la Main Courante.)";
										mce_enregistre_acte("SERVICE", "SERVICE", 0, "Non critique");
									}
					                picMceBdd.open();
					                picMceBdd.clearMce();
					                if (picMceBdd != null)
										picMceBdd.close();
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
				}
		    }
		});

		

		// Opens the task creation screen when no task is running and the task detail screen when
		// one is, based on the tache preference at click time.
		bouton_tache.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences sharedPrefer = getSharedPreferences("MY_SHARED_PREF", Activity.MODE_PRIVATE);
				boolean tache = sharedPrefer.getBoolean("tache", false);
				if (tache == false) 
				{
					Intent intent = new Intent(Activity_MAIN.this,Activity_Tache.class);
					startActivity(intent);
				}
				else
				{
					Intent intent = new Intent(Activity_MAIN.this,Activity_ElementTache.class);
					startActivity(intent);
				}
		    }
        });

		// Opens the Mce screen without any check.
		bouton_mce.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Activity_MAIN.this,Mce.class);
				startActivity(intent);
			}
        });
		
		imgenvoyer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The title-bar send button opens the options menu.
				openOptionsMenu();
		    }
        });
	
		// Opens MceWeb when the server reports a running log. Otherwise it shows the same warning
		// and LITE open offer as the post-end button.
		bouton_mce_web.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean enCours = false;
				MyAsyncTask ac = new MyAsyncTask(Activity_MAIN.this);
				ac.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				try 
				{
					enCours = ac.get(DELAI_SERVEUR, TimeUnit.SECONDS);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (enCours == false)
				{
					final AlertDialog alertDialog = new AlertDialog.Builder(
			            new ContextThemeWrapper(Activity_MAIN.this, 0)).create();
					alertDialog.setTitle("Aucune main courante en cours");
					alertDialog.setMessage("Impossible d'exécuter cette action !");
					alertDialog.setIcon(android.R.drawable.ic_menu_info_details);

					alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							alertDialog.dismiss();
							if (type_mce.equals("LITE"))
				            {
								final AlertDialog alertDialog = new AlertDialog.Builder(
								new ContextThemeWrapper(Activity_MAIN.this, 0)).create();
					        	alertDialog.setTitle("Ouverture de Main Courante");
					        	alertDialog.setMessage("Voulez-vous ouvrir une MCE ?");
					        	alertDialog.setIcon(android.R.drawable.ic_menu_info_details);

					        	alertDialog.setButton("Oui", new DialogInterface.OnClickListener() {
						        	public void onClick(DialogInterface dialog, int which) {
						        		paramouvrir_fermer_mce = "OUVRIRMCE";
						        		OuvrirMce mOuvrirMce = new OuvrirMce();
						        		mOuvrirMce.execute();
						        	}
						        });

					        	alertDialog.setButton2("Non", new DialogInterface.OnClickListener() {
						        	public void onClick(DialogInterface dialog, int which) {
						        		alertDialog.dismiss();
						        	}
						        });
						        alertDialog.show();
				            }
						}
					});
					alertDialog.show();
				}
				else
				{
					Intent intent = new Intent(Activity_MAIN.this,MceWeb.class);
					startActivity(intent);
				}
		    }
        });
		
		// Same guard as the MceWeb button, then opens SuiviActivity.
		bouton_suivi.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean enCours = false;
				MyAsyncTask ac = new MyAsyncTask(Activity_MAIN.this);
				ac.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				try 
				{
					enCours = ac.get(DELAI_SERVEUR, TimeUnit.SECONDS);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (enCours == false)
				{
					final AlertDialog alertDialog = new AlertDialog.Builder(
			            new ContextThemeWrapper(Activity_MAIN.this, 0)).create();
					alertDialog.setTitle("Aucune main courante en cours");
					alertDialog.setMessage("Impossible d'exécuter cette action !");
					alertDialog.setIcon(android.R.drawable.ic_menu_info_details);

					alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							alertDialog.dismiss();
							if (type_mce.equals("LITE"))
				            {
								final AlertDialog alertDialog = new AlertDialog.Builder(
								new ContextThemeWrapper(Activity_MAIN.this, 0)).create();
					        	alertDialog.setTitle("Ouverture de Main Courante");
					        	alertDialog.setMessage("Voulez-vous ouvrir une MCE ?");
					        	alertDialog.setIcon(android.R.drawable.ic_menu_info_details);

					        	alertDialog.setButton("Oui", new DialogInterface.OnClickListener() {
						        	public void onClick(DialogInterface dialog, int which) {
						        		paramouvrir_fermer_mce = "OUVRIRMCE";
						        		OuvrirMce mOuvrirMce = new OuvrirMce();
						        		mOuvrirMce.execute();
						        	}
						        });

					        	alertDialog.setButton2("Non", new DialogInterface.OnClickListener() {
						        	public void onClick(DialogInterface dialog, int which) {
						        		alertDialog.dismiss();
						        	}
						        });
						        alertDialog.show();
				            }
						}
					});
					alertDialog.show();
				}
				else
				{
					Intent intent = new Intent(Activity_MAIN.this,SuiviActivity.class);
					startActivity(intent);
				}
		    }
        });

		// Lists the site's events from the local table, and the chosen event's INFORMATION type
		// picks the screen. PERSO and CREP receive the name and verrAuto; STANDARD also receives
		// the estimated-hour and place values. Any other type only closes the dialog.
		bouton_evenement.setOnClickListener(new OnClickListener() {
	
			@Override
			public void onClick(View v) {
				
				picMceBdd.open();
				 // The helper is closed as soon as the list is read; the selection callback opens
				 // it again.
				 final ArrayList<String> listeEvenement = picMceBdd.getListEvenementSite();
				
				if (picMceBdd != null)
					picMceBdd.close();
			    
				AlertDialog.Builder builderSingle = new AlertDialog.Builder(Activity_MAIN.this);
			    builderSingle.setIcon(R.drawable.evenementwhite);
			    builderSingle.setTitle("Choisissez un évènement : ");
			    // The single-choice row layout is used, and picking a row fires the setAdapter
			    // listener at once.
			    final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(Activity_MAIN.this, android.R.layout.select_dialog_singlechoice, listeEvenement);
			    builderSingle.setNegativeButton("Annuler", new DialogInterface.OnClickListener() {

		            @Override
		            public void onClick(DialogInterface dialog, int which) {
		                dialog.dismiss();
		            }
		        });
			    builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {

			        @Override
		            public void onClick(DialogInterface dialog, int which) {
		                String strName = arrayAdapter.getItem(which);
		                // An empty item name shows a toast instead of a lookup.
		                if (!TextUtils.isEmpty(strName))
		                {
		                	picMceBdd.open();
		                	listedesevenements eve = picMceBdd.getEvenementWithNomevenement(strName);
		                	// The type string and the three integers are read before the helper is
		                	// closed, and the intents then use them.
		                	String type = eve.getInformation();
		                	int verrauto = eve.getVerrouAuto();
		                	int heureestime = eve.getHeureEstime();
		                	int lieu = eve.getLieu();
		                	if (picMceBdd != null)
								picMceBdd.close();
		                	if (type.equals("PERSO"))
		                	{
		                		Intent intentPerso = new Intent(Activity_MAIN.this, Activity_RapportPerso.class);
		                		intentPerso.putExtra("nomEvenement", strName);
		                		intentPerso.putExtra("verrAuto", verrauto);
		                		startActivity(intentPerso);
		                	}
		                	if (type.equals("STANDARD"))
		                	{
		                		Intent intent = new Intent(Activity_MAIN.this, EvenementFromPoint.class);
		                		intent.putExtra("nomEvenement", strName);
		                		intent.putExtra("verrAuto", verrauto);
		                		intent.putExtra("heureestime", heureestime);
		                		intent.putExtra("lieu", lieu);
		                		startActivity(intent);
		                	}
		                	if (type.equals("CREP"))
		                	{
		                		Intent intent = new Intent(Activity_MAIN.this, Activity_RapportCrep.class);
		                		intent.putExtra("nomEvenement", strName);
		                		intent.putExtra("verrAuto", verrauto);
		                		startActivity(intent);
		                	}
		                }
		                else
		                {
		                	Toast.makeText(getApplicationContext(), "Aucune information sélectionné", Toast.LENGTH_LONG).show();
		                }    
		                dialog.dismiss();
		            }
			    });
			    builderSingle.show();
			}
        });
        // Calls the first emergency number with ACTION_CALL, which dials directly and needs the
        // call permission. num1 was read in onCreate, so a changed number applies only after
        // recreation.
        bouton1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (num1.length() != 0) 
				{	
					Intent appel = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + num1.toString()));
					startActivity(appel);
				} 
				else 
				{
					Toast.makeText(getApplicationContext(), "Numéro d'urgence 1 non-enregistré", Toast.LENGTH_LONG).show();
				}
							
						
		    }
        });

		bouton2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same as the first number, using num2 read in onCreate.
				if (num2.length() != 0) 
				{	
					Intent appel = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + num2.toString()));
					startActivity(appel);
				} 
				else 
				{
					Toast.makeText(getApplicationContext(), "Numéro d'urgence 2 non-enregistré", Toast.LENGTH_LONG).show();
				}
		    }
        });
		
		
		// SOS
		
		bouton_sos.setOnTouchListener(new OnTouchListener() {
			// Hold-to-send SOS. ACTION_DOWN starts timing only when time is 0, so a touch during a
			// key hold changes nothing. ACTION_UP always hides the bar, clears time and stops
			// polling. Returning true for both keeps the gesture's later events coming to this
			// listener.
			@SuppressLint("ClickableViewAccessibility")
			@Override
	        public boolean onTouch(View v, MotionEvent event) {
	            boolean retval = false;
	        	
	        	if (event.getAction() == MotionEvent.ACTION_DOWN) {
	        		if (time == 0)
		                {
	        			// Maximum de la progress bar
	        			progressBar.setMax(4);
	        			progressBar.setProgress(0);
	        			progressBar.setVisibility(View.VISIBLE);
	        			bouton_sos.setBackgroundResource(R.drawable.black_sos);
		                time = 1;
		                now = (int) (SystemClock.elapsedRealtime() / 1000);
		                // A new Handler bound to the UI thread is made for each press.
		                // startRepeatingTask then runs the first check at once, and each run
		                // reposts itself every m_interval ms.
		                m_handler = new Handler();
		                startRepeatingTask();
		                }
	                retval = true;
	            } 
	        	else if (event.getAction() == MotionEvent.ACTION_UP)
	            {
	            	progressBar.setVisibility(View.INVISIBLE);
	            	bouton_sos.setBackgroundResource(R.drawable.sos);
	               	time = 0;
	                stopRepeatingTask();
	                retval = true;
	            }
	        	return retval;
	        }
        });
		
		// Return to coverage. It needs a connection, starts coverZone and swaps the buttons at
		// once, before the server answers.
		bouton_coverzone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean checkCon = isOnline();
				if (!checkCon) 
				{
					// Pas de connexion internet
					AlertDialog alertDialog = new AlertDialog.Builder(
					new ContextThemeWrapper(Activity_MAIN.this, 0)).create();
					alertDialog.setTitle("Pas de connexion internet");
					alertDialog.setMessage("Vérifiez vos paramètres de connexion internet");
					alertDialog.setIcon(android.R.drawable.ic_menu_info_details);

					alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {}
					});

				    alertDialog.show();
				}
				else
				{
					mCoverZone = new coverZone();
					mCoverZone.execute();
					bouton_coverzone.setVisibility(View.INVISIBLE);
					bouton_uncoverzone.setVisibility(View.VISIBLE);
				}
			}
		});
		
		// Entrée en zone non couverte
		bouton_uncoverzone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean checkCon = isOnline();
				if (!checkCon) 
				{
					// Pas de connexion internet
					AlertDialog alertDialog = new AlertDialog.Builder(
					new ContextThemeWrapper(Activity_MAIN.this, 0)).create();
					alertDialog.setTitle("Pas de connexion internet");
					alertDialog.setMessage("Vérifiez vos paramètres de connexion internet");
					alertDialog.setIcon(android.R.drawable.ic_menu_info_details);

					alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {}
					});

				    alertDialog.show();
				}
				else
				{
					// showDialog builds the picker through onCreateDialog on first use only and
					// reuses that dialog afterwards; the chosen time continues in
					// timePickerListener.
					showDialog(TIME_DIALOG_ID);
				}
			}
		});
		
		// Depart Ronde
		bouton_depart_ronde.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Round start. On confirmation the depart_ronde preference takes the yosh value
				// (true when absent), the buttons swap and a DEP tag is stored.
				AlertDialog alertDialog = new AlertDialog.Builder(
						new ContextThemeWrapper(Activity_MAIN.this, 0)).create();
				alertDialog.setTitle("Départ en ronde");
				alertDialog.setMessage("Voulez-vous partir en ronde ?");
				alertDialog.setIcon(android.R.drawable.ic_menu_info_details);
			
				alertDialog.setButton("Oui",
			        new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
			            	int which) {
							SharedPreferences sharedPrefer = getSharedPreferences("MY_SHARED_PREF",
							Activity.MODE_PRIVATE);
							SharedPreferences.Editor editor = sharedPrefer.edit();
							editor.putBoolean("depart_ronde",
							sharedPrefer.getBoolean("yosh", true));
							editor.commit();
			                OrientationService.speakOut("Départ en ronde");
			                bouton_depart_ronde.setVisibility(View.INVISIBLE);
			                bouton_retour_ronde.setVisibility(View.VISIBLE);
			                addTag("DEP");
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
		});
		
		// Retour ronde
		bouton_retour_ronde.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Points of the current round still unchecked. When any remain, their labels are
				// listed and the return must be confirmed despite the gap.
				picMceBdd.open();
				ArrayList<rondesencours> listrondes = picMceBdd.getPointNotChecked();
				if (picMceBdd != null)
					picMceBdd.close();
				if (listrondes.size() > 0)
				{
					String liste_point = "";
					for (int i = 0 ; i < listrondes.size(); i++)
					{
						// Labels are joined with the system line separator, one point per line.
						liste_point += listrondes.get(i).getLibelle() + System.getProperty ("line.separator");
					}
					AlertDialog alertDialog = new AlertDialog.Builder(
					new ContextThemeWrapper(Activity_MAIN.this, 0)).create();
			        alertDialog.setTitle("Attention! La ronde en cours n'est pas complète");
			        alertDialog.setMessage("Il reste " + listrondes.size() + " point(s) à controler : " + System.getProperty ("line.separator")
			        		+ liste_point + "Voulez-vous continuer ?");
			        alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
			        	alertDialog.setButton("Oui", new DialogInterface.OnClickListener() {
			        		public void onClick(DialogInterface dialog, int which) {
				                 SharedPreferences sharedPrefer = getSharedPreferences("MY_SHARED_PREF",
									Activity.MODE_PRIVATE);
									SharedPreferences.Editor editor = sharedPrefer.edit();
									editor.putBoolean("depart_ronde",
									sharedPrefer.getBoolean("yosh", false));
									editor.commit();
					                OrientationService.speakOut("Retour de ronde");
					                // Ending a round resets the last point name, clears the
					                // current round table and then stores a CLO tag.
					                nomDernierPoint = "Aucun";
					                bouton_depart_ronde.setVisibility(View.VISIBLE);
					                bouton_retour_ronde.setVisibility(View.INVISIBLE);
					                // Clear rondesencours
									picMceBdd.open();
									picMceBdd.clearRondesEnCours();
									if (picMceBdd != null)
										picMceBdd.close();
									addTag("CLO");
					                return;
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
				else
				{
					// With no pending points, a plain confirmation leads to the same reset.
					AlertDialog alertDialog = new AlertDialog.Builder(
					new ContextThemeWrapper(Activity_MAIN.this, 0)).create();
						alertDialog.setTitle("Retour de ronde");
						alertDialog.setMessage("Voulez-vous revenir de ronde ?");
						alertDialog.setIcon(android.R.drawable.ic_menu_info_details);
				
						alertDialog.setButton("Oui",
				            new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
				                	int which) {
									SharedPreferences sharedPrefer = getSharedPreferences("MY_SHARED_PREF",
				                	Activity.MODE_PRIVATE);
									SharedPreferences.Editor editor = sharedPrefer.edit();
									editor.putBoolean("depart_ronde",
											sharedPrefer.getBoolean("yosh", false));
									editor.commit();
					                OrientationService.speakOut("Retour de ronde");
					                nomDernierPoint = "Aucun";
					                bouton_depart_ronde.setVisibility(View.VISIBLE);
					                bouton_retour_ronde.setVisibility(View.INVISIBLE);
					                // Clear rondesencours
									picMceBdd.open();
									picMceBdd.clearRondesEnCours();
									if (picMceBdd != null)
										picMceBdd.close();
									addTag("CLO");
					                return;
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
     * Handles the agent picked in Activity_Liste_Agents. Code 10, from the take-post button, takes
     * the post; code 11, from the open-log button, does the same and also opens the log. Both copy
     * the extras into the static identity, save them, reset the screen and record PRISE DE POSTE.
     * Other codes and non-OK results are ignored.
     */
    @SuppressLint("DefaultLocale")
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	if (resultCode == RESULT_OK && requestCode == 10)
    	{
    		nomagent = data.getStringExtra("result");
    		codeagent = data.getStringExtra("codeagent");
    		// identifiantposte falls back to 1 when the extra is missing.
    		identifiantposte = data.getIntExtra("identifiantposte", 1);
    		SharedPreferences sharedPrefer = getSharedPreferences("MY_SHARED_PREF", Activity.MODE_PRIVATE);
    		SharedPreferences.Editor editor = sharedPrefer.edit();
    		editor.putBoolean("pdp", sharedPrefer.getBoolean("yosh", true));
    		editor.putString("nomagent", nomagent);
    		editor.putString("codeagent", codeagent);
    		editor.putInt("identifiantposte", identifiantposte);
    		editor.commit();
    		makeVisible();
    		OrientationService.speakOut("Bienvenue Agent " + nomagent.toLowerCase());
    		OrientationService.resetCapteur();
    		tv_info.setText("Bienvenue Agent " + nomagent);
    		wobservation = "Prise de poste de " + nomagent + " sur MCE MOBILE PRO WEB";
    		mce_enregistre_acte("PRISE DE POSTE","",0,"Non critique");
    		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    		if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
    		{
    			buildAlertMessageNoGps();
    		}
    	}
    	if (resultCode == RESULT_OK && requestCode == 11)
    	{
    		nomagent = data.getStringExtra("result");
    		codeagent = data.getStringExtra("codeagent");
    		identifiantposte = data.getIntExtra("identifiantposte", 1);
    		SharedPreferences sharedPrefer = getSharedPreferences("MY_SHARED_PREF", Activity.MODE_PRIVATE);
    		SharedPreferences.Editor editor = sharedPrefer.edit();
    		editor.putBoolean("pdp", sharedPrefer.getBoolean("yosh", true));
    		editor.putString("nomagent", nomagent);
    		editor.putString("codeagent", codeagent);
    		editor.putInt("identifiantposte", identifiantposte);
    		editor.commit();
    		makeVisible();
    		OrientationService.speakOut("Bienvenue Agent " + nomagent.toLowerCase());
    		OrientationService.resetCapteur();
    		tv_info.setText("Bienvenue Agent " + nomagent);
    		// The log is opened before the post act is recorded. Both happen whatever the
    		// OuvrirMce outcome, which only shows a toast.
    		paramouvrir_fermer_mce = "OUVRIRMCE";
    		OuvrirMce mOuvrirMce = new OuvrirMce();
    		mOuvrirMce.execute();
    		wobservation = "Prise de poste de " + nomagent + " sur MCE MOBILE PRO WEB";
    		mce_enregistre_acte("PRISE DE POSTE","",0,"Non critique");
    		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    		if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
    		{
    			buildAlertMessageNoGps();
    		}
    	}
    }
    
    /**
     * Rebuilds the local reference tables from the server. It clears them and reloads event
     * fields, agents, places, the event list, round points, task items, item states, tasks and
     * site events inside one database transaction, then reports failure by toast. It works on its
     * own PicMceBDD opened with the application context, not on the shared picMceBdd.
     */
    public class refresh extends AsyncTask<Void, Void, Boolean> {
        PicMceBDD picMceBdd = new PicMceBDD(Activity_MAIN.this.getApplicationContext());
        /**
         * Progress dialog tied to the activity, made non-cancellable in onPreExecute.
         */
        private ProgressDialog dialog = new ProgressDialog(Activity_MAIN.this);

        @Override
        protected void onPreExecute() {
            // The flags are reset on the UI thread before the worker starts, so the add methods
            // only ever raise them.
            errorConnect = false;
            errorServeur = false;
            dialog.setMessage("Actualisation en cours...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
        	// The list is appended on every run, but checkType returns the first match, so
        	// repeated entries never shift the codes: Séparateur 0, Zone de texte 1, Liste 2, Case
        	// à cocher 3, Date ou heure 4, Champ de saisie 5, Lieu 6, Agents 7, Consignes 8,
        	// Tableau 9, Compteur 10.
        	type_champ.add("Séparateur");
        	type_champ.add("Zone de texte");
        	type_champ.add("Liste");
        	type_champ.add("Case à cocher");
        	type_champ.add("Date ou heure");
        	type_champ.add("Champ de saisie");
        	type_champ.add("Lieu");
        	type_champ.add("Agents");
        	type_champ.add("Consignes");
        	type_champ.add("Tableau");
        	type_champ.add("Compteur");
            picMceBdd.open();
            // Each add method catches its own errors and only sets flags, so all nine run even
            // after one has failed, and the flags alone decide the outcome below.
            picMceBdd.getBDD().beginTransaction();
            picMceBdd.clearBdd();
            addEvenementPerso();
            addAgents();
            addLieux();
            addListeDesEvenements();
            addPoints();
            addTachesMoyens();
            addTachesEtats();
            addTachesATraiter();
            addEvenementSite();
            // une actualisation qui échoue garde les listes d'avant
            if (errorConnect == false && errorServeur == false)
            	picMceBdd.getBDD().setTransactionSuccessful();
            // endTransaction commits only if setTransactionSuccessful ran. Otherwise clearBdd and
            // all the inserts are undone together.
            picMceBdd.getBDD().endTransaction();
            picMceBdd.close();
            if (errorConnect == true || errorServeur == true)
            {
            	dialog.dismiss();
            	return false;
            }
            else
            { 	
            	dialog.dismiss();
            	return true;
            }
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            dialog.dismiss();
            if (success == false) {
            	// errorConnect takes precedence: when both flags are set, the toast blames the
            	// company or site name.
            	Toast.makeText(Activity_MAIN.this, errorConnect ? "Nom de société ou de site incorrect" : "Serveur injoignable : actualisation impossible", Toast.LENGTH_LONG).show();
            }
        }

        /**
         * Linear search of type_champ. It returns the index of the first equal name, or -1 when
         * none matches, which the caller's switch sends to its default case. Example: Tableau
         * gives 9.
         */
        public int checkType(String type)
        {
        	for (int w = 0 ; w < type_champ.size() ; w++)
        	{
        		if (type_champ.get(w).equals(type))
        		{
        			return w;
        		}
        	}
        	return -1;
        }
        

        // EVENEMENTS PERSONNALISES
        public void addEvenementPerso(){
    		// Downloads custom event field definitions and inserts one EvenementPerso per JSON
    		// object. The HTTP, read and parse steps each have their own catch. A failed request
    		// leaves the stream null, the read step then fails and leaves result empty, and
    		// parsing an empty string raises a JSONException that is logged.
    		String URLControle = "https://www.mce-web.example/mce_mobile/itemEvent.php?bdd=" + bdd + "&site=" + site;
    		try
    		{
    			InputStream is = null;
    			String result = "";
    			// http post
    			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
    			try{
    				HttpClient httpclient = new DefaultHttpClient();
    				HttpPost httppost1 = new HttpPost(URLControle);
    				// An empty form body is posted; all parameters travel in the query string.
    				httppost1.setEntity(new UrlEncodedFormEntity(nameValuePairs));
    				HttpResponse response = httpclient.execute(httppost1);
    				HttpEntity entity = response.getEntity();
    				is = entity.getContent();
    			}catch(Exception e){
    				Log.e("log_tag", "Error in http connection "+e.toString() + bdd);
    				errorServeur = true;
    			}
    			//convert response to string
    			try{
    				// Lines are read through an 8-character buffer and rejoined with a newline;
    				// the JSON parser ignores those line breaks between values.
    				BufferedReader reader = new BufferedReader(new InputStreamReader(is,"UTF-8"),8);
    				StringBuilder sb = new StringBuilder();
    				String line = null;
    				while ((line = reader.readLine()) != null) {
    					sb.append(line + "\n");
    				}
    				is.close();
    				result=sb.toString();
    		 	}
    			catch(Exception e){
    				Log.e("log_tag", "Error converting result "+e.toString());
    			}
    			//parsing data
    			try
    			{
    			 	JSONArray jArray = new JSONArray(result);	    			 
    					    			 
    				for(int i=0;i<jArray.length();i++)
    				{
    					JSONObject json_data = jArray.getJSONObject(i);
    					String type = json_data.getString("TYPE_CHAMP");
    					// checkType turns the type name into the code that selects which optional
    					// columns are read.
    					int typeChamp = checkType(type);
    					String categorie = json_data.getString("categorie");
    					EvenementPerso evenement;
    					// Text area (1) and input field (5) read HINT, list (2) reads LISTE, date
    					// or time (4) reads TYPEDH, and table (9) reads the column and row
    					// layouts. Every other code, including -1 for unknown names, gets empty
    					// defaults. A missing key throws JSONException and ends the loop, leaving
    					// earlier rows inserted.
    					switch (typeChamp)
    					{
    						case 1: 
    								evenement = new EvenementPerso(
    										json_data.getString("TYPE_CHAMP"),
    										json_data.getInt("INDEX"),
    										json_data.getString("TITRE"),
    										json_data.getString("NOMEVENEMENT"),
    										categorie,
    										json_data.getString("HINT"),
    										"",
    										0,
    										"",
    										"");
    								break;
    						case 2:
    								evenement = new EvenementPerso(
    										json_data.getString("TYPE_CHAMP"),
    										json_data.getInt("INDEX"),
    										json_data.getString("TITRE"),
    										json_data.getString("NOMEVENEMENT"),
    										categorie,
    										"",
    										json_data.getString("LISTE"),
    										0,
    										"",
    										"");
    								break;
    						case 4:
    								evenement = new EvenementPerso(
    										json_data.getString("TYPE_CHAMP"),
    										json_data.getInt("INDEX"),
    										json_data.getString("TITRE"),
    										json_data.getString("NOMEVENEMENT"),
    										categorie,
    										"",
    										"",
    										json_data.getInt("TYPEDH"),
    										"",
    										"");
    								break;
    						case 5:
    								evenement = new EvenementPerso(
    										json_data.getString("TYPE_CHAMP"),
    										json_data.getInt("INDEX"),
    										json_data.getString("TITRE"),
    										json_data.getString("NOMEVENEMENT"),
    										categorie,
    										json_data.getString("HINT"),
    										"",
    										0,
    										"",
    										"");
    								break;
    						case 9:
    								evenement = new EvenementPerso(
    										json_data.getString("TYPE_CHAMP"),
    										json_data.getInt("INDEX"),
    										json_data.getString("TITRE"),
    										json_data.getString("NOMEVENEMENT"),
    										categorie,
    										"",
    										"",
    										0,
    										json_data.getString("CONSTRUCTION_COLONNE"),
    										json_data.getString("CONSTRUCTION_LIGNE"));
    								break;
    						default:
    								evenement = new EvenementPerso(
    										json_data.getString("TYPE_CHAMP"),
    										json_data.getInt("INDEX"),
    										json_data.getString("TITRE"),
    										json_data.getString("NOMEVENEMENT"),
    										categorie,
    										"",
    										"",
    										0,
    										"",
    										"");
    								break;
    					}
    					
						// Each object is inserted as soon as it is built, inside refresh's
						// transaction.
						picMceBdd.insertEvenementPerso(evenement);
    				}
    			}
    			catch(JSONException e){
    				 Log.e("log_tag", "Error parsing data "+e.toString());
    				 // A parse error mentioning <br means the reply was an HTML page rather than
    				 // JSON; it is reported to the user as a wrong company or site name.
    				 if (e.toString().contains("<br"))
    				 {
    					errorConnect = true; 
    				 }
    			 }
    		}catch(Exception e){
    			 Log.e("log_tagtagtag", "Error "+e.toString());
    		 }
    	}
        
    // AGENTS
    @SuppressLint("DefaultLocale")
	public void addAgents(){
		// Reloads agents with the same request, read and parse steps as addEvenementPerso. Each
		// agent carries name, first name, qualification, function, password, type, ENHORS state,
		// post and site. The ninth constructor argument is fixed at 1 and the last is the literal
		// CODEMAN instead of a JSON value.
		String URLControle = "https://www.mce-web.example/mce_mobile/getagents.php?bdd=" + bdd + "&site=" + site;
		try
		{
			InputStream is = null;
			String result = "";
			
			// http post
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			try{
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost1 = new HttpPost(URLControle);
				httppost1.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				HttpResponse response = httpclient.execute(httppost1);
				HttpEntity entity = response.getEntity();
				is = entity.getContent();
			}catch(Exception e){
				Log.e("log_tag", "Error in http connection "+e.toString() + bdd);
				errorServeur = true;
			}
			//convert response to string
			try{
				BufferedReader reader = new BufferedReader(new InputStreamReader(is,"UTF-8"),8);
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				is.close();
				result=sb.toString();

		 	}
			catch(Exception e){
				Log.e("log_tag", "Error converting result "+e.toString());
			}
			//parsing data
			try
			{
			 	JSONArray jArray = new JSONArray(result);	    			 
					    			 
				for(int i=0;i<jArray.length();i++)
				{
					JSONObject json_data = jArray.getJSONObject(i);
					agents agent = new agents(json_data.getInt("IDAGENT"), json_data.getString("NOMAGENT"),
							json_data.getString("PRENOMAGENT"), json_data.getString("QUALIF"), 
							json_data.getString("FONC"), json_data.getString("MOTDEPASSE"),
							json_data.getString("TYPE"), json_data.getString("ENHORS"), 1,
							json_data.getString("NOMPOSTE"), json_data.getString("NOMSITE"),"CODEMAN");
					picMceBdd.insertAgent(agent);
				}
			}
			catch(JSONException e){
					 Log.e("log_tag", "Error parsing data "+e.toString());
					 if (e.toString().contains("<br"))
	    				{
	    					errorConnect = true; 
	    				 }
			 }
			}catch(Exception e){
				 Log.e("log_tagtagtag", "Error "+e.toString());
		 }
	}
    
    // LIEUX
    public void addLieux(){
		// Reloads the place names, one lieuxsit per LIEU value. Unlike the first two loaders, a
		// parse error here is only logged and never sets errorConnect.
		String URLControle = "https://www.mce-web.example/mce_mobile/getlieux.php?bdd=" + bdd + "&site=" + site;
		try
		{
			InputStream is = null;
			String result = "";
			
			// http post
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			try{
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost1 = new HttpPost(URLControle);
				httppost1.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				HttpResponse response = httpclient.execute(httppost1);
				HttpEntity entity = response.getEntity();
				is = entity.getContent();
			}catch(Exception e){
				Log.e("log_tag", "Error in http connection "+e.toString() + bdd);
				errorServeur = true;
			}
			//convert response to string
			try{
				BufferedReader reader = new BufferedReader(new InputStreamReader(is,"UTF-8"),8);
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				is.close();
				result=sb.toString();

		 	}
			catch(Exception e){
				Log.e("log_tag", "Error converting result "+e.toString());
			}
			//parsing data
			try
			{
			 	JSONArray jArray = new JSONArray(result);
					    			 
				for(int i=0;i<jArray.length();i++)
				{
					JSONObject json_data = jArray.getJSONObject(i);
					lieuxsit lieu = new lieuxsit(json_data.getString("LIEU"));
					picMceBdd.insertLieux(lieu);
				}
			}
			catch(JSONException e){
					 Log.e("log_tag", "Error parsing data "+e.toString());
			 }
			}catch(Exception e){
				 Log.e("log_tagtagtag", "Error "+e.toString());
		 }
	}
    
    // LISTE DES EVENEMENTS
    public void addListeDesEvenements(){
		// Reloads the event list. Several constructor arguments are fixed rather than read: three
		// zeros after VERROUAUTO, then the text 0 and three more zeros after CATEGORIE.
		// INFORMATION later decides which screen bouton_evenement opens, and HEUREESTIME and LIEU
		// become intent extras.
		String URLControle = "https://www.mce-web.example/mce_mobile/getlistedesevenements.php?bdd=" + bdd + "&site=" + site;
		try
		{
			InputStream is = null;
			String result = "";
			
			// http post
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			try{
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost1 = new HttpPost(URLControle);
				httppost1.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				HttpResponse response = httpclient.execute(httppost1);
				HttpEntity entity = response.getEntity();
				is = entity.getContent();
			}catch(Exception e){
				Log.e("log_tag", "Error in http connection "+e.toString() + bdd);
				errorServeur = true;
			}
			//convert response to string
			try{
				BufferedReader reader = new BufferedReader(new InputStreamReader(is,"UTF-8"),8);
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				is.close();
				result=sb.toString();

		 	}
			catch(Exception e){
				Log.e("log_tag", "Error converting result "+e.toString());
			}
			//parsing data
			try
			{
			 	JSONArray jArray = new JSONArray(result);
					    			 
				for(int i=0;i<jArray.length();i++)
				{
					JSONObject json_data = jArray.getJSONObject(i);
					listedesevenements evenement = new listedesevenements(json_data.getInt("IDLISTEDESEVENEMENTS"),
							json_data.getString("NOMEVENEMENT"), json_data.getInt("COULEURFORCEE"), json_data.getString("PRIORITE"), 
							json_data.getInt("VERROUAUTO"), 0, 0, 0, json_data.getString("PREOBSERVATION"),
							json_data.getString("CATEGORIE"), "0", 0, 0, 0, json_data.getString("INFORMATION"), json_data.getInt("HEUREESTIME"), json_data.getInt("LIEU"));
					picMceBdd.insertListeDesEvenements(evenement);
				}
			}
			catch(JSONException e){
					 Log.e("log_tag", "Error parsing data "+e.toString());
			 }
			}catch(Exception e){
				 Log.e("log_tagtagtag", "Error "+e.toString());
		 }
	}
    
    // POINTS DE RONDE
    public void addPoints(){
		// Reloads round points with id, code, label, type and linked event name.
		String URLControle = "https://www.mce-web.example/mce_mobile/getpoints.php?bdd=" + bdd + "&site=" + site;
		try
		{
			InputStream is = null;
			String result = "";
			
			// http post
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			try{
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost1 = new HttpPost(URLControle);
				httppost1.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				HttpResponse response = httpclient.execute(httppost1);
				HttpEntity entity = response.getEntity();
				is = entity.getContent();
			}catch(Exception e){
				Log.e("log_tag", "Error in http connection "+e.toString() + bdd);
				errorServeur = true;
			}
			//convert response to string
			try{
				BufferedReader reader = new BufferedReader(new InputStreamReader(is,"UTF-8"),8);
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				is.close();
				result=sb.toString();

		 	}
			catch(Exception e){
				Log.e("log_tag", "Error converting result "+e.toString());
			}
			//parsing data
			try
			{
			 	JSONArray jArray = new JSONArray(result);
					    			 
				for(int i=0;i<jArray.length();i++)
				{
					JSONObject json_data = jArray.getJSONObject(i);
					points point = new points(json_data.getInt("IDPOINTS_MULTI"), json_data.getString("CODEPOINT"), 
							json_data.getString("LIBELLE"), json_data.getString("TYPE"), json_data.getString("NOMEVENEMENT"));
					picMceBdd.insertPoint(point);
				}
			}
			catch(JSONException e){
					 Log.e("log_tag", "Error parsing data "+e.toString());
			 }
			}catch(Exception e){
				 Log.e("log_tagtagtag", "Error "+e.toString());
		 }
	}
    
    // TACHES DE RONDES
    public void addTachesMoyens(){
		// Reloads task items; the fourth constructor argument is left empty.
		String URLControle = "https://www.mce-web.example/mce_mobile/gettachesmoyens.php?bdd=" + bdd + "&site=" + site;
		try
		{
			InputStream is = null;
			String result = "";
			
			// http post
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			try{
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost1 = new HttpPost(URLControle);
				httppost1.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				HttpResponse response = httpclient.execute(httppost1);
				HttpEntity entity = response.getEntity();
				is = entity.getContent();
			}catch(Exception e){
				Log.e("log_tag", "Error in http connection "+e.toString() + bdd);
				errorServeur = true;
			}
			//convert response to string
			try{
				BufferedReader reader = new BufferedReader(new InputStreamReader(is,"UTF-8"),8);
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				is.close();
				result=sb.toString();
				
		 	}
			catch(Exception e){
				Log.e("log_tag", "Error converting result "+e.toString());
			}
			//parsing data
			try
			{
			 	JSONArray jArray = new JSONArray(result);
					    			 
				for(int i=0;i<jArray.length();i++)
				{
					JSONObject json_data = jArray.getJSONObject(i);
					tachesmoyens tachemoyen = new tachesmoyens(json_data.getInt("IDTACHEELEMENT"), json_data.getString("NOMELEMENT"),
							json_data.getString("CODE"), "", json_data.getInt("IDTACHEDESCRIPTION"));
					picMceBdd.insertTacheMoyen(tachemoyen);

				}
			}
			catch(JSONException e){
					 Log.e("log_tag", "Error parsing data "+e.toString());
			 }
			}catch(Exception e){
				 Log.e("log_tagtagtag", "Error "+e.toString());
		 }
	}
    
    /**
     * Reloads the possible item states with their GRAVITE level, linked by IDTACHEDESCRIPTION.
     */
    public void addTachesEtats(){
		String URLControle = "https://www.mce-web.example/mce_mobile/gettachesetats.php?bdd=" + bdd + "&site=" + site;
		try
		{
			InputStream is = null;
			String result = "";
			
			// http post
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			try{
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost1 = new HttpPost(URLControle);
				httppost1.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				HttpResponse response = httpclient.execute(httppost1);
				HttpEntity entity = response.getEntity();
				is = entity.getContent();
			}catch(Exception e){
				Log.e("log_tag", "Error in http connection "+e.toString() + bdd);
				errorServeur = true;
			}
			//convert response to string
			try{
				BufferedReader reader = new BufferedReader(new InputStreamReader(is,"UTF-8"),8);
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				is.close();
				result=sb.toString();

		 	}
			catch(Exception e){
				Log.e("log_tag", "Error converting result "+e.toString());
			}
			//parsing data
			try
			{
			 	JSONArray jArray = new JSONArray(result);
					    			 
				for(int i=0;i<jArray.length();i++)
				{
					JSONObject json_data = jArray.getJSONObject(i);
					tachesetatsdesmoyens tacheetat = new tachesetatsdesmoyens(json_data.getInt("IDTACHEETATDESELEMENTS"), json_data.getString("ETATELEMENT"),
							json_data.getInt("GRAVITE"), json_data.getInt("IDTACHEDESCRIPTION"));
					picMceBdd.insertTacheEtat(tacheetat);
				}
			}
			catch(JSONException e){
					 Log.e("log_tag", "Error parsing data "+e.toString());
			 }
			}catch(Exception e){
				 Log.e("log_tagtagtag", "Error "+e.toString());
		 }
	}
    
    /**
     * Reloads the tasks to handle; the sixth constructor argument is fixed at 1.
     */
    public void addTachesATraiter(){
		String URLControle = "https://www.mce-web.example/mce_mobile/gettachesatraiter.php?bdd=" + bdd + "&site=" + site;
		try
		{
			InputStream is = null;
			String result = "";
			
			// http post
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			try{
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost1 = new HttpPost(URLControle);
				httppost1.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				HttpResponse response = httpclient.execute(httppost1);
				HttpEntity entity = response.getEntity();
				is = entity.getContent();
			}catch(Exception e){
				Log.e("log_tag", "Error in http connection "+e.toString() + bdd);
				errorServeur = true;
			}
			//convert response to string
			try{
				BufferedReader reader = new BufferedReader(new InputStreamReader(is,"UTF-8"),8);
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				is.close();
				result=sb.toString();

		 	}
			catch(Exception e){
				Log.e("log_tag", "Error converting result "+e.toString());
			}
			//parsing data
			try
			{
			 	JSONArray jArray = new JSONArray(result);
					    			 
				for(int i=0;i<jArray.length();i++)
				{
					JSONObject json_data = jArray.getJSONObject(i);
					tachesatraiter tache = new tachesatraiter(json_data.getInt("IDTACHE"), json_data.getString("DESCRIPTIONTACHE"),
							json_data.getString("OPERATION"), json_data.getString("GESTION"),
							json_data.getInt("NUMEROTACHE"), 1, json_data.getInt("IDTACHEDESCRIPTION"));
					picMceBdd.insertTacheATraiter(tache);
				}
			}
			catch(JSONException e){
					 Log.e("log_tag", "Error parsing data "+e.toString());
			 }
			}catch(Exception e){
				 Log.e("log_tagtagtag", "Error "+e.toString());
		 }
	}
    
    // LISTE DES EVENEMENTS LIES AUX SITES
    public void addEvenementSite(){
		// Reloads the event-to-site links that bouton_evenement later lists.
		String URLControle = "https://www.mce-web.example/mce_mobile/getevenementsite.php?bdd=" + bdd + "&site=" + site;
		try
		{
			InputStream is = null;
			String result = "";
			
			// http post
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			try{
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost1 = new HttpPost(URLControle);
				httppost1.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				HttpResponse response = httpclient.execute(httppost1);
				HttpEntity entity = response.getEntity();
				is = entity.getContent();
			}catch(Exception e){
				Log.e("log_tag", "Error in http connection "+e.toString() + bdd);
				errorServeur = true;
			}
			//convert response to string
			try{
				BufferedReader reader = new BufferedReader(new InputStreamReader(is,"UTF-8"),8);
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				is.close();
				result=sb.toString();

		 	}
			catch(Exception e){
				Log.e("log_tag", "Error converting result "+e.toString());
			}
			//parsing data
			try
			{
			 	JSONArray jArray = new JSONArray(result);
					    			 
				for(int i=0;i<jArray.length();i++)
				{
					JSONObject json_data = jArray.getJSONObject(i);
					evenementsite eve = new evenementsite(json_data.getInt("IDEVENEMENTS_LIE_AUX_SITES"), json_data.getString("NOMEVENEMENT"),
							json_data.getString("NOMSITE"));
					picMceBdd.insertEvenementSite(eve);

				}
			}
			catch(JSONException e){
					 Log.e("log_tag", "Error parsing data "+e.toString());
			 }
			}catch(Exception e){
				 Log.e("log_tagtagtag", "Error "+e.toString());
		 }
	}
}
    
    // Envoi de l'e-mail SOS
    private class EnvoyerEmail extends AsyncTask<Void, Void, Boolean> {
    	/**
    	 * Runs sendEmail on a worker thread, because socket traffic is refused on the main thread.
    	 * Nothing reads the Boolean result afterwards.
    	 */
    	@Override
    	protected Boolean doInBackground(Void... params) {
    		return sendEmail();
    	}
    }
    
    /**
     * Declares an out-of-coverage period. It restarts the reminder timer and registers the period
     * and alert addresses on the server. Only if that succeeds does it set gsmCover to false,
     * record ALERTE_HORS_ZONE locally and post the same event to the server. It returns true only
     * when that last post gets through.
     */
    public class uncoverZone extends AsyncTask<Void, Void, Boolean> {

		@SuppressLint("SimpleDateFormat")
		@Override
		protected Boolean doInBackground(Void... params) {
			if (t != null)
				t.cancel();
			// A cancelled Timer cannot schedule again, so a fresh one is made on every call.
			t = new Timer();
			// un TimerTask ne se planifie qu'une fois : chaque entrée hors zone a le sien
			t.schedule(new TimerTask() { public void run() { task.run(); } }, Integer.parseInt(duree)*60*1000, 2*60*1000);
			SharedPreferences settings = getSharedPreferences("MY_SHARED_PREF", MODE_PRIVATE);
	        String mail1 = settings.getString("mail1pti", "");
	        String mail2 = settings.getString("mail2pti", "");
	        String mail3 = settings.getString("mail3pti", "");
	        String mail4 = settings.getString("mail4pti", "");
	        String nomtel = settings.getString("nom_tel", "");
	        //Envoie les adresses mail du formulaire de configuration au service Web
	        String URLmobile = "https://www.mce-web.example/add_uncover_zone.php?latitude=" + OrientationService.getLatitudeString() + "&longitude=" + OrientationService.getLongitudeString() + "&mail1=" + mail1 + 
	        		"&mail2=" + mail2 + "&mail3=" + mail3 + "&mail4=" + mail4 + "&nomgsm=" + nomtel + "&duree=" + duree + "&mac=" + mac + "&commentaire=" + Uri.encode(commentaire); 
			// Only spaces are escaped here. Mail addresses and the device name go into the query
			// as they are, and only the comment is URI-encoded.
			String URL = URLmobile.replace(" ", "%20");
		    // http post
		    try{
		        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		        try{
		        	HttpClient httpclient = new DefaultHttpClient();
		            HttpPost httppost = new HttpPost(URL);
		            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		            HttpResponse response = httpclient.execute(httppost);
		            HttpEntity entity = response.getEntity();
		            entity.getContent();
		            SharedPreferences sharedPrefer = getSharedPreferences("MY_SHARED_PREF",
		            Activity.MODE_PRIVATE);
		        	SharedPreferences.Editor editor = sharedPrefer.edit();
		        	// gsmCover receives the stored yosh value, false when that key is absent, so
		        	// the return-to-coverage button is what shows on the next rebuild.
		        	editor.putBoolean("gsmCover", sharedPrefer.getBoolean("yosh", false));
		        	editor.commit();
		        }catch(Exception e){
		            Log.e("log_tag", "Error in http connection "+e.toString());
		            // A failed registration stops the task before anything is recorded.
		            return false;
		        }
		    }
		    catch(Exception e)
		    {
		    	Log.e("log_tag", "Error "+e.toString());
		    	return false;
		    }
			// yyyyMMdd and HHmm give the date and time that are sent; HHmmss feeds entierdate, all
			// from the same instant.
			Date today = new Date();
		    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
		    String date = dateFormat.format(today);
		    SimpleDateFormat heureFormat = new SimpleDateFormat("HHmm");
		    SimpleDateFormat heureSeconde = new SimpleDateFormat("HHmmss");
		    String heure = heureFormat.format(today);
		    String heureseconde = heureSeconde.format(today);
		    String nomevenement = "ALERTE_HORS_ZONE";
		    String categorie = "ALERTE";
		    String agent = nomagent;
		    entierdate = calcul_entierdate(date,heureseconde);
		    int couleurevenement = 0;
		    int priorite = 1;
		    int verrouille = 1;
		    int piecejointe = 0;
		    String observation = "ALERTE.  Le GSM PTI : " + nom_appareil + " vient d'entrer dans une zone  non couverte par le réseau GSM pour une durée estimée à : " 
		    	          + duree + " minutes" + System.getProperty ("line.separator") + "Commentaire : " + commentaire;
		    String traitement = "MOB";
		    int flagnew = 1;
		    int flagmodif = 0;
		    String identifiantimei = mac;
		    String gpsloc = OrientationService.getLatitudeString() + "," + OrientationService.getLongitudeString();
		    String nomdufichier = "";
		    picMceBdd.open();
		    setObservation(observation);
		    // The local act uses priority Normal, while the server request sends priority 1 and
		    // lock flag 1.
		    mce_enregistre_acte(nomevenement,"ALERTE",0,"Normal");
		    if (picMceBdd != null)
				picMceBdd.close();
		    String strURL = "https://www.mce-web.example/MCE_WEB_V3_WEB/FR/addevenementpicandroid.awp?P1=" + bdd + "&P2=" + site + "&P3=" + date + "&P4=" + heure + "&P5=" + nomevenement +
		    				 "&P6=" + categorie + "&P7=" + agent + "&P8=" + entierdate + "&P9=" + couleurevenement + "&P10=" + priorite + "&P11=" + verrouille + "&P12=" + piecejointe + "&P13=" + nom_appareil +
		    				 "&P14=" + observation + "&P15=" + traitement + "&P16=" + flagnew + "&P17=" + flagmodif + "&P18=" + identifiantimei + "&P19=" + gpsloc + "&P20=" + nomdufichier;
		    // Spaces become %20 and system line separators become %0D%0A, so the multi-line
		    // observation travels as a single parameter.
		    String mceURL = strURL.replace(" ", "%20");
		    String strBDMP = mceURL.replace(System.getProperty ("line.separator"), "%0D%0A");
			try{
			 	ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			 	try{
			        HttpClient httpclient = new DefaultHttpClient();
			        HttpPost httppost = new HttpPost(strBDMP);
			        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			        HttpResponse response = httpclient.execute(httppost);
			        HttpEntity entity = response.getEntity();
			        entity.getContent();
			        // True only after the event post succeeded. An exception there is logged and
			        // falls through to false.
			        return true;
			     }catch(Exception e){
			        Log.e("log_tag", "Error in http connection "+e.toString());
		 	 }
			}catch(Exception e){
				return false;
		 	}
			return false;
		}
	
    }
    
    /**
     * Reminder run on the timer thread of t. It calls OrientationService.speakOut with a warning
     * and plays the siren. It is a single instance, so each scheduling wraps it in a new
     * TimerTask.
     */
    TimerTask task = new TimerTask() {
	    @Override
	    public void run() {
			OrientationService.speakOut("Attention ! Votre délai hors zone est dépassé");
			lancementSirene();
	    }
	};
	
	/**
	 * Declares the return to coverage. It stops the reminder timer, removes the period on the
	 * server, sets gsmCover back to true, records ALERTE_RETOUR_ZONE and posts it. After that post
	 * succeeds it starts a fresh Activity_MAIN and finishes this one, so onCreate redraws the
	 * buttons from the updated preferences.
	 */
	public class coverZone extends AsyncTask<Void, Void, Boolean> {

		@SuppressLint("SimpleDateFormat")
		@Override
		protected Boolean doInBackground(Void... params) {
	        // cancel stops future reminders, purge drops cancelled tasks, and null tells
	        // uncoverZone there is nothing to cancel.
	        t.cancel();
	        t.purge();
	        t = null;
	        // Only mac identifies the period to remove on the server.
	        String URLmobile = "https://www.mce-web.example/delete_uncover_zone.php?mac=" + mac; 
			String URL = URLmobile.replace(" ", "%20");
			// http post
			try {
				ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	
				try {
					HttpClient httpclient = new DefaultHttpClient();
					HttpPost httppost = new HttpPost(URL);
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
					HttpResponse response = httpclient.execute(httppost);
					HttpEntity entity = response.getEntity();
					entity.getContent();
					SharedPreferences sharedPrefer = getSharedPreferences("MY_SHARED_PREF",
							Activity.MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedPrefer.edit();
					// gsmCover receives the stored yosh value, true when that key is absent.
					editor.putBoolean("gsmCover",sharedPrefer.getBoolean("yosh", true));
					editor.commit();
				} catch (Exception e) {
					Log.e("log_tag", "Error in http connection " + e.toString());
					return false;
				}
			} catch (Exception e) 
			{
				Log.e("log_tag", "Error " + e.toString());
				return false;
			}
				Date today = new Date();
			    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
			    String date = dateFormat.format(today);
			    SimpleDateFormat heureFormat = new SimpleDateFormat("HHmm");
			    SimpleDateFormat heureSeconde = new SimpleDateFormat("HHmmss");
			    String heure = heureFormat.format(today);
			    String heureseconde = heureSeconde.format(today);
			    String nomevenement = "ALERTE_RETOUR_ZONE";
			    String categorie = "ALERTE";
			    String agent = nomagent;
			    entierdate = calcul_entierdate(date,heureseconde);
			    int couleurevenement = 0;
			    int priorite = 1;
			    int verrouille = 1;
			    int piecejointe = 0;
			    String observation = "Le GSM PTI : " + nom_appareil + " est revenu d'une zone non couverte par le réseau GSM";
			    String traitement = "MOB";
			    int flagnew = 1;
			    int flagmodif = 0;
			    String identifiantimei = mac;
			    String gpsloc = OrientationService.getLatitudeString() + "," + OrientationService.getLongitudeString();
			    String nomdufichier = "";
			    picMceBdd.open();
			    setObservation(observation);
			    mce_enregistre_acte(nomevenement,"ALERTE",0,"Normal");
			    if (picMceBdd != null)
					picMceBdd.close();
			    String strURL = "https://www.mce-web.example/MCE_WEB_V3_WEB/FR/addevenementpicandroid.awp?P1=" + bdd + "&P2=" + site + "&P3=" + date + "&P4=" + heure + "&P5=" + nomevenement +
			    				 "&P6=" + categorie + "&P7=" + agent + "&P8=" + entierdate + "&P9=" + couleurevenement + "&P10=" + priorite + "&P11=" + verrouille + "&P12=" + piecejointe + "&P13=" + nom_appareil +
			    				 "&P14=" + observation + "&P15=" + traitement + "&P16=" + flagnew + "&P17=" + flagmodif + "&P18=" + identifiantimei + "&P19=" + gpsloc + "&P20=" + nomdufichier;
			    String mceURL = strURL.replace(" ", "%20");
			    String strBDMP = mceURL.replace(System.getProperty ("line.separator"), "%0D%0A");
				try{
				 	ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				 	try{
				        HttpClient httpclient = new DefaultHttpClient();
				        HttpPost httppost = new HttpPost(strBDMP);
				        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				        HttpResponse response = httpclient.execute(httppost);
				        HttpEntity entity = response.getEntity();
				        entity.getContent();
				        
				        // startActivity and finish are called from the worker thread, and only
				        // after the server accepted the event.
				        Intent intent = new Intent(Activity_MAIN.this, Activity_MAIN.class);
						startActivity(intent);
						finish();
				        
				        return true;
				     }catch(Exception e){
				        Log.e("log_tag", "Error in http connection "+e.toString());
			 	 }
				}catch(Exception e){
					return false;
			 	}
				return false;
		}
		
	}

	/**
	 * Sets the text that the next mce_enregistre_acte will store.
	 */
	public static void setObservation(String obs)
	{
		wobservation = obs;
	}

    // Enregistrement dans le base de données SQLITE
	@SuppressLint("SimpleDateFormat")
	public static void mce_enregistre_acte(String nomevenement, String categorie, int couleurevenement, String priorite)
	{
		// Acts recorded by the application itself are always locked, so verrouille is passed as 1.
		mce_enregistre_acte(nomevenement, categorie, couleurevenement, priorite, 1);
	}

	// verrouille : 1 pour les actes de l'application, le verrAuto de l'évènement pour un rapport (PERSO ou CREP)
	public static void mce_enregistre_acte(String nomevenement, String categorie, int couleurevenement, String priorite, int verrouille)
	{
		// Records one act twice: as an evenement row and as a mceencours row with the same fields,
		// where only the evenement gets the EVE event type. Identity and observation come from
		// static fields, so callers set nomagent, identifiantposte, nom_appareil, mac and
		// wobservation first, and picMceBdd must already have been assigned by onCreate.
		Date today = new Date();
	    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
	    String date = dateFormat.format(today);
	    SimpleDateFormat heureFormat = new SimpleDateFormat("HHmm");
	    SimpleDateFormat heureSeconde = new SimpleDateFormat("HHmmss");
	    String heure = heureFormat.format(today);
	    String heureseconde = heureSeconde.format(today);
	    // Date, time and entierdate all come from the same Date, so the three agree to the second.
	    entierdate = calcul_entierdate(date,heureseconde);
	    int piecejointe = 0;
	    String traitement = "MOB";
	    int flagnew = 1;
	    int flagmodif = 0;
	    // The position is whatever OrientationService last held, as latitude,longitude text.
	    String gpsloc = OrientationService.getLatitudeString() + "," + OrientationService.getLongitudeString();
	    String nomdufichier = "";
	    evenement eve = new evenement();
	    eve.setDateEvenement(date);
	    eve.setHeureEvenement(heure);
	    eve.setNomAgent(nomagent);
	    eve.setIdentifiantPoste(identifiantposte);
	    eve.setNomEvenement(nomevenement);
	    eve.setCategorie(categorie);
	    eve.setEntierDate(entierdate);
	    eve.setCouleurEvenement(couleurevenement);
	    eve.setPriorite(priorite);
	    eve.setVerrouille(verrouille);
	    eve.setPieceJointe(piecejointe);
	    eve.setNomAppareil(nom_appareil);
	    eve.setObservation(wobservation);
	    eve.setTraitement(traitement);
	    eve.setFlagNew(flagnew);
	    eve.setFlagModif(flagmodif);
	    eve.setIdentifiantImei(mac);
	    eve.setGpsLoc(gpsloc);
	    eve.setNomFichier(nomdufichier);
	    eve.setType("");
	    eve.setTypeEvenement("EVE");
	    mceencours mce = new mceencours();
	    mce.setDateEvenement(date);  
 	    mce.setHeureEvenement(heure);  
 	    mce.setNomAgent(nomagent);  
 	    mce.setIdentifiantPoste(identifiantposte);  
 	    mce.setNomEvenement(nomevenement);  
 	    mce.setCategorie(categorie);
 	    mce.setEntierDate(entierdate);  
 	    mce.setCouleurEvenement(couleurevenement);
 	    mce.setPriorite(priorite);  
 	    mce.setVerrouille(verrouille);  
 	    mce.setPieceJointe(piecejointe);  
 	    mce.setNomAppareil(nom_appareil);
 	    mce.setObservation(wobservation);
 	    mce.setTraitement(traitement);  
 	    mce.setFlagNew(flagnew);
 	    mce.setFlagModif(flagmodif);
 	    mce.setIdentifiantImei(mac);
 	    mce.setGpsLoc(gpsloc);  
 	    mce.setNomFichier(nomdufichier);  
 	    mce.setType("");
 	    // The helper is opened here even when the caller already opened it, as uncoverZone,
 	    // coverZone and appelSos do.
 	    picMceBdd.open();
	    picMceBdd.insertEvenement(eve);
	    picMceBdd.insertMceEnCours(mce);
	    if (picMceBdd != null)
			picMceBdd.close();
	}
    
	// Calcul d'entierDate : secondes écoulées depuis le 01/01/2010
    @SuppressLint("SimpleDateFormat")
	public static int calcul_entierdate(String date, String heure)
    {
    	// new Date(110, 0, 1, 0, 0) is midnight on 1 January 2010 in local time, since years count
    	// from 1900 and months from 0. It is formatted and parsed back with the same pattern as
    	// the input, so both dates are handled alike.
    	String date_today;
    	SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
    	java.util.Date today = new java.util.Date(110,0,1,0,0);
    	date_today = format.format(today);
    	// Stays -1 when either string fails to parse.
    	int result_int = -1;
    	try {
    	Date d1 = format.parse(date_today);
    	Date d2 = format.parse(date+heure);
        
    	// Whole days between the two local dates. The difference of time-zone offsets, in minutes,
    	// removes a summer-time shift that would otherwise drop a day. Example, in a zone with
    	// summer time: from 1 January to 1 July at local midnight the real gap is one hour short
    	// of 181 days, and the offset term adds that hour back.
    	long diffDays = (d2.getTime() - d1.getTime() - (d2.getTimezoneOffset() - d1.getTimezoneOffset()) * 60 * 1000L) / (24 * 60 * 60 * 1000);
    	// Seconds since midnight of the target day, added to the whole days counted in seconds.
    	long diffTime = Long.valueOf(d2.getHours())*60*60 + Long.valueOf(d2.getMinutes())*60 + Long.valueOf(d2.getSeconds());
    	// Example: 20100102 with 013000 gives 1 day and 5,400 s, so 86,400 + 5,400 = 91,800. The
    	// int cast holds up to 2,147,483,647 s, about 68 years after 2010.
    	long result = diffTime + 86400*diffDays;
    	result_int = (int)result;
        } catch (Exception e)
    	{
    		e.printStackTrace();
    	}
    	return result_int;
    }
    
    // Récupération du menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity__main, menu);
        // The close-log item is hidden when type_mce is empty or contains the text null.
        if (type_mce.equals("") || type_mce.contains("null"))
        {
        	menu.findItem(R.id.fermermce).setVisible(false);
        }
        return true;
      }
    
    // Redirection des boutons du menu
    @SuppressLint("DefaultLocale")
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	
    	// Each handled case returns true; unknown items go to the superclass.
    	switch (item.getItemId()) 
    	{
    	
    	case R.id.refresh:
    	{
    		boolean checkCon = isOnline();
			if (!checkCon) 
			{
				// Pas de connexion internet
				AlertDialog alertDialog = new AlertDialog.Builder(
				new ContextThemeWrapper(Activity_MAIN.this, 0)).create();
				alertDialog.setTitle("Pas de connexion internet");
				alertDialog.setMessage("Vérifiez vos paramètres de connexion internet");
				alertDialog.setIcon(android.R.drawable.ic_menu_info_details);
				alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {}
				});

				alertDialog.show();
			}
			else
			{
				// A new refresh task is started for each request, and only when online.
				mRefresh = new refresh();
				mRefresh.execute();
			}
    		return true;
    	}
    	case R.id.info:
    	{
    		SharedPreferences sharedPreference = getSharedPreferences("MY_SHARED_PREF",
			Activity.MODE_PRIVATE);
    		boolean prefPtiActif = sharedPreference.getBoolean("ptiactif", false);
    		boolean rondeadmin = sharedPreference.getBoolean("rondeadmin", false);
    		boolean absencemouvement = sharedPreference.getBoolean("absencemouvement", false);
    		boolean sosactive = sharedPreference.getBoolean("sosactive", false);
    		String nom_tel = sharedPreference.getString("nom_tel", "");
			String pti = "";
			String ronde = "";
			String abs = "";
			String sos = "";
			if (prefPtiActif == true) { pti = "Activé"; } else { pti = "Désactivé"; }
			if (rondeadmin == true) { ronde = "Activé"; } else { ronde = "Désactivé"; }
    		if (absencemouvement == true) { abs = "Activé"; } else { abs = "Désactivé"; }
    		if (sosactive == true) { sos = "Activé"; } else { sos = "Désactivé"; }
			String version = "";
			// versionName of the installed package; it stays empty if the lookup fails.
			try {version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;} 
			catch (Exception e1) {e1.printStackTrace();}
    		final AlertDialog alertDialog = new AlertDialog.Builder(
    		new ContextThemeWrapper(Activity_MAIN.this, 0)).create();
    			alertDialog.setTitle("Informations");
    			alertDialog.setMessage("MCE Mobile Pro Web Version " + version + System.getProperty ("line.separator")
    					+ "Nom de l'appareil : " + nom_tel + System.getProperty("line.separator")
    					+ "Fonctions PTI : " + pti + System.getProperty("line.separator")
    					+ "Détection d'absence de mouvement : " + abs + System.getProperty("line.separator")
    					+ "Alerte SOS lorsque l'appareil est à l'envers : " + sos + System.getProperty("line.separator")
    					+ "Mode création ronde : " + ronde + System.getProperty("line.separator")
    					+ System.getProperty("line.separator") + "Copyright MCE Vendor 2015.");
    			alertDialog.setIcon(android.R.drawable.ic_menu_info_details);
    			alertDialog.setButton("OK",new DialogInterface.OnClickListener() {
    				public void onClick(DialogInterface dialog,int which) {
    					alertDialog.dismiss();	
    				}
    			});
    			alertDialog.show();
    			return true;
    	}
        case R.id.disconnect:
        {
        	SharedPreferences sharedPrefer = getSharedPreferences("MY_SHARED_PREF",Activity.MODE_PRIVATE);
        	// A taken post blocks logging out until the post has been ended.
        	boolean pdp = sharedPrefer.getBoolean("pdp", false);
        
        	if (pdp == true) 
        	{
        		AlertDialog alertDialog = new AlertDialog.Builder(
        				new ContextThemeWrapper(Activity_MAIN.this, 0)).create();
        		alertDialog.setTitle("Attention !");
        		alertDialog.setMessage("Veuillez effectuer votre fin de poste avant de vous déconnecter.");
        		alertDialog.setIcon(android.R.drawable.ic_menu_info_details);

        		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
        			public void onClick(DialogInterface dialog, int which) {
	        			alertDialog.dismiss();
	        			}
	        		});
	        		alertDialog.show();
        	}
        	else
        	{
        		Intent intent = new Intent(Activity_MAIN.this,LoginActivity.class);
        		startActivity(intent);
        		// finish removes this screen from the back stack, so going back from LoginActivity
        		// does not return here.
        		finish();
        		return true;
        	}
        	return true;
        }

        case R.id.parametres:
        {
        	// The database is copied first, whether or not the admin password is then accepted.
        	backupDatabase();
        	SharedPreferences settings = getSharedPreferences("MY_SHARED_PREF", MODE_PRIVATE);
            String mdpadmin = settings.getString("mdpadmin","");
            // An empty admin password skips the prompt; otherwise the typed text must equal it
            // exactly.
            if (!mdpadmin.isEmpty())
            {
            	final Dialog dialog = new Dialog(context, 0);
    			dialog.setContentView(R.layout.popup_mdp);
    			dialog.setTitle("Entrer le mot de passe administrateur");
    			
    			final EditText mdp = (EditText) dialog.findViewById(R.id.editTextPassword);
    			Button ok = (Button) dialog.findViewById(R.id.buttonOK);
    			Button annuler = (Button) dialog.findViewById(R.id.buttonAnnuler);
    			
    			ok.setOnClickListener(new View.OnClickListener()
            	{

    				@Override
    				public void onClick(View v) {

    					String mdp_entre;
    					mdp_entre = mdp.getText().toString();
    					if (mdp_entre.equals(mdpadmin))
        				{
        					Intent intent = new Intent(Activity_MAIN.this,SettingsActivity.class);
        					startActivity(intent);
        					dialog.dismiss();
        					// This screen finishes after opening settings, so when it is started
        					// again onCreate rebuilds it from the saved preferences.
        					finish();
        				}
    					else
        				{
        					Toast.makeText(getApplicationContext(), "Mot de passe incorrect", Toast.LENGTH_LONG).show();
        				}
    				}
            	});
    			annuler.setOnClickListener(new View.OnClickListener() {
    				
    				@Override
    				public void onClick(View v) {
    					dialog.dismiss();		
    				}
    			});
                dialog.show();
            }
            else
            {
            	Intent intent = new Intent(Activity_MAIN.this,SettingsActivity.class);
            	startActivity(intent);
            	finish();
            }
            return true;
        }

        case R.id.consignes:
        {
            Intent intent = new Intent(Activity_MAIN.this,FileExplore.class);
            startActivity(intent);
            return true;
        }
            
        case R.id.fermermce:
        {
        	 final SharedPreferences sharedPref = getSharedPreferences("MY_SHARED_PREF", MODE_PRIVATE);
        	 boolean pdp1 = sharedPref.getBoolean("pdp", false);
        	 
        	 // Closing the log requires a taken post, a connection and a running log, checked in
        	 // that order.
        	 if (pdp1 == false)
        	 {
        		final AlertDialog alertDialog = new AlertDialog.Builder(
        				new ContextThemeWrapper(Activity_MAIN.this, 0)).create();
        			alertDialog.setTitle("Impossible de réaliser cette action");
        			alertDialog.setMessage("Vous n'avez pas pris votre service");
        			alertDialog.setIcon(android.R.drawable.ic_menu_info_details);

        			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
        				public void onClick(DialogInterface dialog, int which) {
        			}
        		});
				alertDialog.show();
        	 }
        	 else
        	 {
        		 boolean checkCon = isOnline();
             	 if (!checkCon)
             	 {
             		// Pas de connexion internet
     				AlertDialog alertDialog = new AlertDialog.Builder(
     				new ContextThemeWrapper(Activity_MAIN.this, 0)).create();
     				alertDialog.setTitle("Pas de connexion internet");
     				alertDialog.setMessage("Vérifiez vos paramètres de connexion internet");
     				alertDialog.setIcon(android.R.drawable.ic_menu_info_details);

     				alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
     					public void onClick(DialogInterface dialog, int which) {}
     				});

     				alertDialog.show();
             	 }
             	 else
             	 {
             		boolean enCours = false;
					MyAsyncTask ac = new MyAsyncTask(Activity_MAIN.this);
					ac.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					try 
					{
						enCours = ac.get(DELAI_SERVEUR, TimeUnit.SECONDS);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (enCours == false)
					{
                        AlertDialog alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(Activity_MAIN.this, 0)).create();
                        alertDialog.setTitle("Aucune main courante en cours");
                        alertDialog.setMessage("Impossible d'exécuter cette action !");
                        alertDialog.setIcon(android.R.drawable.ic_menu_info_details);
                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        	alertDialog.dismiss();
                        }
                            });
                        alertDialog.show();
					}
                    else
					{
                        final AlertDialog alertDialog = new AlertDialog.Builder(
                        		new ContextThemeWrapper(Activity_MAIN.this, 0)).create();
                        alertDialog.setTitle("Fermeture de Main Courante");
                        alertDialog.setMessage("Voulez-vous fermer une MCE ?");
                    	alertDialog.setIcon(android.R.drawable.ic_menu_info_details);
			
                        alertDialog.setButton("Oui", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            	SharedPreferences sharedPrefer = getSharedPreferences("MY_SHARED_PREF",
                                        Activity.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedPrefer.edit();
                                editor.putBoolean("pdp",
                                sharedPrefer.getBoolean("yosh", false));
                                editor.commit();
                                // makeInvisible may choose the take-post button for LITE, but the
                                // next two lines always show the open-log button.
                                makeInvisible();
                                bouton_ouvrir_mce.setVisibility(View.VISIBLE);
			                	bouton_pdp.setVisibility(View.INVISIBLE);
                                OrientationService.speakOut("A biento Agent " + nomagent.toLowerCase());
                                OrientationService.resetCapteur();
                                // paramenhors is set to FDS here, but only ModifyEnHors reads it
                                // and no ModifyEnHors starts in this branch.
                                paramenhors = "FDS";
				                // FERMERMCE makes the shared OuvrirMce task close the log instead
				                // of opening it.
				                paramouvrir_fermer_mce = "FERMERMCE";
				        		OuvrirMce mFermerMce = new OuvrirMce();
				        		mFermerMce.execute();
                                picMceBdd.open();
                                picMceBdd.clearMce();
                                if (picMceBdd != null)
									picMceBdd.close();
                            }
                        });
			
                        alertDialog.setButton2("Non", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								alertDialog.dismiss();
                            }
                        });
                        alertDialog.show();
                 }
             }
        }
        return true;
        }

        default:
            return super.onOptionsItemSelected(item);
        }
    }

    // Ouverture / fermeture de la MCE
    public class OuvrirMce extends AsyncTask<Void, Void, Boolean> {
    	
        /**
         * Opens or closes the log on the server according to paramouvrir_fermer_mce, sending
         * account, site, agent code, device name and position.
         */
        @Override
        protected void onPreExecute() {}

		   @Override
		    protected Boolean doInBackground(final Void... params) {
			   String gps = OrientationService.getLatitudeString() + "," + OrientationService.getLongitudeString();
			   String strURL = "https://www.mce-web.example/MCE_WEB_V3_WEB/FR/ouvrir_fermer_mce3.awp?P1=" + bdd + "&P2=" + site + "&P3=" + codeagent
					        + "&P4=" + nom_appareil +"&P5=" + paramouvrir_fermer_mce + "&P6=" + gps;
		    	String strBDMP = strURL.replace(" ", "%20");
		    	String modif_URL = strBDMP.replace(System.getProperty ("line.separator"), "%0D%0A");
		    	try{
		    	 	ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		    	 	try{
		  	     			HttpClient httpclient = new DefaultHttpClient();
		  	     			HttpPost httppost = new HttpPost(modif_URL);
		  	     			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		  	     			HttpResponse response = httpclient.execute(httppost);
		  	     			HttpEntity entity = response.getEntity();
		  	     			entity.getContent();
		  	     			// Success means HTTP 200; any other status, or an exception, yields
		  	     			// false.
		  	     			return response.getStatusLine().getStatusCode() == HttpStatus.SC_OK;
		    	 	 }catch(Exception e){
		   			   	Log.e("log_tag", "Error in http connection "+e.toString());
		     	  }
		    }catch(Exception e){
		    		return false;
		 	}
		    	return false;
		}

        @Override
        protected void onPostExecute(final Boolean success) {
      
        	// The mode is read again here, so if another open or close changed it meanwhile, the
        	// message follows the newer value.
        	if (success == false)
        	{
        		Toast.makeText(getApplicationContext(), "Erreur de connexion : la MCE n'a pas été " + (paramouvrir_fermer_mce.equals("OUVRIRMCE") ? "ouverte" : "clôturée"), Toast.LENGTH_SHORT).show();
        	}
        	else if (paramouvrir_fermer_mce.equals("OUVRIRMCE"))
        	{
        		Toast.makeText(getApplicationContext(), "La MCE est ouverte", Toast.LENGTH_SHORT).show();
        	}
        	else
        	{
        		Toast.makeText(getApplicationContext(), "La MCE est clôturée", Toast.LENGTH_SHORT).show();
        	}	
        }
    }
	
  // Modification de l'état en / hors service
  public class ModifyEnHors extends AsyncTask<Void, Void, Boolean> {
    /**
     * Sends the agent's service state change, PDS or FDS from paramenhors, with agent code and
     * device name. doInBackground returns false on every path and onPostExecute is empty, so
     * callers get no feedback.
     */
    @Override
    protected void onPreExecute() {

    }

    @Override
    protected Boolean doInBackground(Void... params) {
       	 String strURL = "https://www.mce-web.example/MCE_WEB_V3_WEB/FR/modifyenhors.awp?P1=" + bdd + "&P2=" + site + "&P3=" + codeagent
			        + "&P4=" + nom_appareil +"&P5=" + paramenhors; 	 
         String strBDMP = strURL.replace(" ", "%20");
         String modif_URL = strBDMP.replace(System.getProperty ("line.separator"), "%0D%0A");
        try{
		 	ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		 	try{
		        HttpClient httpclient = new DefaultHttpClient();
		        HttpPost httppost = new HttpPost(modif_URL);
		        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		        HttpResponse response = httpclient.execute(httppost);
		        HttpEntity entity = response.getEntity();
		        entity.getContent();
		     }catch(Exception e){
		        Log.e("log_tag", "Error in http connection "+e.toString());
	 	 }
		}catch(Exception e){
			return false;
	 	}
        return false;
    }

    @Override
    protected void onPostExecute(final Boolean success) {
    
    }

}
  
  // Vérifie si d'autres agents sont en service
  public class FindEnService extends AsyncTask<Void, Void, Boolean> {
  	
	  /**
	   * Result of the last check, false until getMceEnCours reads a count above 1.
	   */
	  public Boolean enService = false;
  	
  	@Override
      protected void onPreExecute() {
      	super.onPreExecute();
      }

      @Override
      protected Boolean doInBackground(Void... params) {
          getMceEnCours();
          // The request runs on the worker thread; callers block on get with a timeout.
          return enService;
      }

      @Override
      protected void onPostExecute(Boolean b) {
          super.onPostExecute(b);
      }
      
      /**
       * Asks the server how many agents are in service and reads only the first line, as an
       * integer. Example: 1 gives false (this agent alone); 3 gives true. A failed request, an
       * empty reply or non-numeric text leaves enService false.
       */
      public void getMceEnCours()
      {
      	 SharedPreferences settings = getSharedPreferences("MY_SHARED_PREF", MODE_PRIVATE);
           // bdd and site are refreshed from preferences before the URL is built.
           bdd = settings.getString("bdd", "");
           site = settings.getString("site", "");
           String URLControle = "https://www.mce-web.example/mce_mobile/getnumberagents.php?bdd=" + bdd + "&site="+site; 		
          try
          {
          	InputStream is = null;
          	String line;
          	// http post
          	ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
          	try{
  			HttpClient httpclient = new DefaultHttpClient();
  			HttpPost httppost1 = new HttpPost(URLControle);
  			httppost1.setEntity(new UrlEncodedFormEntity(nameValuePairs));
  			HttpResponse response = httpclient.execute(httppost1);
  			HttpEntity entity = response.getEntity();
  			is = entity.getContent();
  			}catch(Exception e){
  				Log.e("log_tag", "Error in http connection "+e.toString() + bdd);
  			}
  			//convert response to string
  			try
  			{
  				BufferedReader reader = new BufferedReader(new InputStreamReader(is,"UTF-8"),8);
  				line = reader.readLine();
  				is.close();
  				
  				if (Integer.parseInt(line) <= 1)
  				{
  					enService = false;
  				}
  				else
  				{
  					enService = true;
  				}
  	 		}
  			catch(Exception e)
  			{
  				Log.e("log_tag", "Error converting result "+e.toString());
  			}	
          }catch(Exception e){
        	  Log.e("log_tagtagtag", "Error "+e.toString());
          }
      }
  }


	/**
	 * Sends the SOS e-mail with the SMTP settings from preferences. Recipients are the longest run
	 * of valid addresses starting at mail1pti: with mail1 and mail2 valid, mail3 invalid and mail4
	 * valid, only the first two receive it. It returns false without sending when mail1pti is
	 * invalid or empty; otherwise it returns the result of m.send(), or false if that throws.
	 */
	public boolean sendEmail() {
		
		SharedPreferences settings = getSharedPreferences("MY_SHARED_PREF", MODE_PRIVATE);
        String nomtel = settings.getString("nom_tel", "");
        String smtpServer = settings.getString("smtpServer", "");
        String smtpPort = settings.getString("smtpPort", "");
        String smtpUser = settings.getString("smtpUser", "");
        String smtpUserPwd = settings.getString("smtpUserPwd", "");
        boolean smtpAuth = settings.getBoolean("smtpAuth", false);
        String mail1sos = settings.getString("mail1pti", "");
        String mail2sos = settings.getString("mail2pti", "");
        String mail3sos = settings.getString("mail3pti", "");
        String mail4sos = settings.getString("mail4pti", "");
        

		Mail m = new Mail(smtpUser, smtpUserPwd, smtpServer, smtpPort, smtpAuth);

		String[] toArr = {};


		if (checkEmail(mail1sos)) 
		{
			int numberMail = 0;
			if (checkEmail(mail2sos)) 
			{
				if (checkEmail(mail3sos)) 
				{
					if (checkEmail(mail4sos)) 
					{
						numberMail = 4;
					}
					else 
						numberMail = 3;
				}
				else 
					numberMail = 2;
			}
			else 
				numberMail = 1;

			switch (numberMail) {
			case 1:
				toArr = new String[1];
				toArr[0] = mail1sos;
				break;

			case 2:
				toArr = new String[2];
				toArr[0] = mail1sos;
				toArr[1] = mail2sos;
				break;

			case 3:
				toArr = new String[3];
				toArr[0] = mail1sos;
				toArr[1] = mail2sos;
				toArr[2] = mail3sos;
				break;

			case 4:
				toArr = new String[4];
				toArr[0] = mail1sos;
				toArr[1] = mail2sos;
				toArr[2] = mail3sos;
				toArr[3] = mail4sos;
				break;

			default:
				break;
			}

			m.setTo(toArr);
			m.setFrom("alerts@mce-vendor.example");
			m.setSubject("ALERTE SOS: " + nomtel.toString());
			// The body reuses the position, accuracy, address and last point that appelSos
			// captured just before starting this task.
			m.setBody("Alerte SOS envoyé." + System.getProperty ("line.separator") + "Nom du GSM : " + nomtel.toString() + System.getProperty ("line.separator") + "Précision : " + accuracy_str + "m " + System.getProperty ("line.separator") + "Localisation : " + System.getProperty ("line.separator") + "http://maps.google.com/maps?hl=fr&z=14&q=" +
        			latitude_str.toString() + "," + longitude_str.toString() + System.getProperty ("line.separator") + address.toString() + " " + city.toString() + System.getProperty ("line.separator")
          			+ "Dernier point lu : " + nomDernierPoint);
			try {
				if(m.send()) {
					Log.i("Email", "Bien envoyé");
					return true;
				} else {
					Log.i("Email", "RATE !Pas envoyé");
					return false;
				}
			} catch(Exception e) {
				e.printStackTrace();
				return false;
			}
		
		}
		return false;
	}
	
	public final Pattern EMAIL_ADDRESS_PATTERN = Pattern
			.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}" + "\\@"
					+ "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" + "(" + "\\."
					+ "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}" + ")+");
	

	/**
	 * matches requires the whole string to fit the pattern, not just a part of it.
	 */
	private boolean checkEmail(String email) {
		return EMAIL_ADDRESS_PATTERN.matcher(email).matches();
	}
	
	// Vérifie si le smartphone est connecté à internet
		public boolean isOnline() {
			// True when an active network exists and is connected or connecting. It does not show
			// that the server can be reached.
			ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
			return cm.getActiveNetworkInfo() != null
					&& cm.getActiveNetworkInfo().isConnectedOrConnecting();
		}
		
		/**
		 * Resets the screen to the no-post state, with everything hidden except the take-post
		 * button. For LITE it then waits on MyAsyncTask as onCreate does, and shows the open-log
		 * button instead when no log is running or the check timed out.
		 */
		public void makeInvisible()
		{
			bouton1.setVisibility(View.INVISIBLE);
			bouton2.setVisibility(View.INVISIBLE);
			bouton_sos.setVisibility(View.INVISIBLE);
			bouton_uncoverzone.setVisibility(View.INVISIBLE);
			bouton_coverzone.setVisibility(View.INVISIBLE);
			bouton_mce.setVisibility(View.INVISIBLE);
			bouton_evenement.setVisibility(View.INVISIBLE);
			bouton_tache.setVisibility(View.INVISIBLE);
			bouton_fdp.setVisibility(View.INVISIBLE);
			bouton_pdp.setVisibility(View.VISIBLE);
			bouton_depart_ronde.setVisibility(View.INVISIBLE);
			bouton_retour_ronde.setVisibility(View.INVISIBLE);
			tv_info.setVisibility(View.INVISIBLE);
			tv_01.setVisibility(View.INVISIBLE);
			tv_02.setVisibility(View.INVISIBLE);
			pti_desactive.setVisibility(View.INVISIBLE);
			bouton_pti_barre.setVisibility(View.INVISIBLE);
			bouton_mce_web.setVisibility(View.INVISIBLE);
			bouton_suivi.setVisibility(View.INVISIBLE);
			if (type_mce.equals("LITE"))
            {
				boolean enCours = false;
				MyAsyncTask ac = new MyAsyncTask(Activity_MAIN.this);
				ac.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				try 
				{
					enCours = ac.get(DELAI_SERVEUR, TimeUnit.SECONDS);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (enCours == false)
				{
					bouton_ouvrir_mce.setVisibility(View.VISIBLE);
		        	bouton_pdp.setVisibility(View.INVISIBLE);
				}
				else
				{
					bouton_ouvrir_mce.setVisibility(View.INVISIBLE);
		        	bouton_pdp.setVisibility(View.VISIBLE);
				}
            }
		}
		
		/**
		 * Shows the post-taken controls, then adjusts them from the gsmCover and ptiactif
		 * preferences as onCreate does. The round start button is always shown and the return
		 * button is left as it was, without reading depart_ronde.
		 */
		private void makeVisible()
		{
			bouton1.setVisibility(View.VISIBLE);
        	bouton2.setVisibility(View.VISIBLE);
        	bouton_sos.setVisibility(View.VISIBLE);
        	bouton_uncoverzone.setVisibility(View.VISIBLE);
        	bouton_coverzone.setVisibility(View.VISIBLE);
        	bouton_mce.setVisibility(View.VISIBLE);
        	bouton_evenement.setVisibility(View.VISIBLE);
        	bouton_tache.setVisibility(View.VISIBLE);
        	bouton_fdp.setVisibility(View.VISIBLE);
        	bouton_pdp.setVisibility(View.INVISIBLE);
        	bouton_depart_ronde.setVisibility(View.VISIBLE);
        	tv_info.setVisibility(View.VISIBLE);
        	tv_01.setVisibility(View.VISIBLE);
			tv_02.setVisibility(View.VISIBLE);
			bouton_mce_web.setVisibility(View.VISIBLE);
			bouton_suivi.setVisibility(View.VISIBLE);
			bouton_ouvrir_mce.setVisibility(View.INVISIBLE);
			SharedPreferences settings = getSharedPreferences("MY_SHARED_PREF", MODE_PRIVATE);
			boolean gsm_cover = settings.getBoolean("gsmCover", true);
			boolean prefPtiActif = settings.getBoolean("ptiactif", false);
			if (gsm_cover == true) 
			{
				bouton_coverzone.setVisibility(View.INVISIBLE);
				bouton_uncoverzone.setVisibility(View.VISIBLE);
			}
			else 
			{
				bouton_coverzone.setVisibility(View.VISIBLE);
				bouton_uncoverzone.setVisibility(View.INVISIBLE);
			}
			if (prefPtiActif == false) 
			{
				bouton1.setVisibility(View.INVISIBLE);
				bouton2.setVisibility(View.INVISIBLE);
				bouton_sos.setVisibility(View.INVISIBLE);
				bouton_coverzone.setVisibility(View.INVISIBLE);
				bouton_uncoverzone.setVisibility(View.INVISIBLE);
				bouton_pti_barre.setVisibility(View.VISIBLE);
				tv_01.setVisibility(View.INVISIBLE);
				tv_02.setVisibility(View.INVISIBLE);
				// Unlike onCreate, the PTI-off label shows here whenever PTI is off, with no pdp
				// test.
				pti_desactive.setVisibility(View.VISIBLE);
			}
		}
		
	/**
	 * Raises the SOS alert: an optional NMEA SMS, a local ALERTE_VOLONTAIRE act, reverse geocoding
	 * of the current position, one SMS to each configured number, then the e-mail task. It runs on
	 * the calling thread, which is the UI thread for both the key path and the button path,
	 * including the one-second pause after the NMEA SMS.
	 */
	@SuppressLint("SimpleDateFormat")
	public void appelSos()
	{
		
		SharedPreferences settings = getSharedPreferences("MY_SHARED_PREF", MODE_PRIVATE);
        String num1sos = settings.getString("num1pti", "");
        String num2sos = settings.getString("num2pti", "");
        String num3sos = settings.getString("num3pti", "");
        String num4sos = settings.getString("num4pti", "");
        String numnmea = settings.getString("numnmea", "");
        String nomtel = settings.getString("nom_tel", "");
		nmea = OrientationService.getNmea();
		// The NMEA SMS is sent only when a number is set; divideMessage splits text longer than
		// one SMS into parts.
		if (numnmea.length() != 0)
		{
		try {
			SmsManager sms = SmsManager.getDefault();
		 	ArrayList<String> parts = sms.divideMessage(nmea);
		 	sms.sendMultipartTextMessage(numnmea.toString(), null, parts, null, null);
		 	delay();
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(),"SMS non-envoyé",Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
		}
		
		Date today = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        String date = dateFormat.format(today);
        SimpleDateFormat heureFormat = new SimpleDateFormat("HH:mm");
        String heure = heureFormat.format(today);
        picMceBdd.open();
        // The observation is set just before mce_enregistre_acte reads it. The date and time here
        // use the day/month/year and hour:minute formats.
        setObservation("ALERTE_VOLONTAIRE" + System.getProperty ("line.separator") + System.getProperty ("line.separator") +
        		 "Nom du GSM : " + nomtel.toString() + System.getProperty ("line.separator") +
    			 "Alerte déclenchée le " + date + " à " + heure + System.getProperty ("line.separator") +
       			 "Dernier point lu : " + nomDernierPoint);
	    // Colour 128 is passed for this act, where the other acts pass 0.
	    mce_enregistre_acte("ALERTE_VOLONTAIRE","ALERTE",128,"Normal");
	    if (picMceBdd != null)
			picMceBdd.close();
		try  {  
    	 	latitude = OrientationService.getLatitude();
     		longitude = OrientationService.getLongitude();
    	 	latitude_str = OrientationService.getLatitudeString();
    	 	longitude_str = OrientationService.getLongitudeString();
    	 	accuracy_str = OrientationService.getAccuracyString();
        	// Only the first match is requested. An IOException is logged and leaves address and
        	// city unchanged.
        	addresses = geocoder.getFromLocation(latitude, longitude, 1);
        	if (addresses != null && addresses.size() != 0) {
        	address = addresses.get(0).getAddressLine(0);
        	city = addresses.get(0).getAddressLine(1);
        	// Le géocodeur peut ne renvoyer qu'une seule ligne d'adresse
        	if (address == null) address = "";
        	if (city == null) city = ""; }
       	} catch (IOException e) {
       	Log.e("address", e.toString());
       	}
		
		// Each of the four numbers is tried on its own: an empty number is skipped, and a failure
		// shows a toast without stopping the others.
		if (num1sos.length() != 0) {
			try {
				SmsManager sms = SmsManager.getDefault();
				String longMessage = "ALERTE SOS." + System.getProperty ("line.separator") + "Nom du GSM : " + nomtel.toString() + System.getProperty ("line.separator") + "Précision : " + accuracy_str + "m "+
								 System.getProperty ("line.separator") + "Localisation : " + System.getProperty ("line.separator") + "http://maps.google.com/maps?hl=fr&z=14&q=" +
								 latitude_str.toString() + "," + longitude_str.toString() + System.getProperty ("line.separator") + address.toString() + " " + city.toString() + System.getProperty ("line.separator")
								 + "Dernier point lu : " + nomDernierPoint;
				ArrayList<String> parts = sms.divideMessage(longMessage);
				sms.sendMultipartTextMessage(num1sos.toString(), null, parts, null, null);
			
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(),"SMS non-envoyé",Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
		
		}
	
		if (num2sos.length() != 0) {
			try {
				SmsManager sms = SmsManager.getDefault();
				String longMessage = "ALERTE SOS." + System.getProperty ("line.separator") + "Nom du GSM : " + nomtel.toString() + System.getProperty ("line.separator") + "Précision : " + accuracy_str + "m "+
								 System.getProperty ("line.separator") + "Localisation : " + System.getProperty ("line.separator") + "http://maps.google.com/maps?hl=fr&z=14&q=" +
								 latitude_str.toString() + "," + longitude_str.toString() + System.getProperty ("line.separator") + address.toString() + " " + city.toString() + System.getProperty ("line.separator")
								 + "Dernier point lu : " + nomDernierPoint;
				ArrayList<String> parts = sms.divideMessage(longMessage);
				sms.sendMultipartTextMessage(num2sos.toString(), null, parts, null, null);
			
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(),"SMS non-envoyé",Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
		
		}
		
		if (num3sos.length() != 0) {
			try {
				SmsManager sms = SmsManager.getDefault();
				String longMessage = "ALERTE SOS." + System.getProperty ("line.separator") + "Nom du GSM : " + nomtel.toString() + System.getProperty ("line.separator") + "Précision : " + accuracy_str + "m "+
								 System.getProperty ("line.separator") + "Localisation : " + System.getProperty ("line.separator") + "http://maps.google.com/maps?hl=fr&z=14&q=" +
								 latitude_str.toString() + "," + longitude_str.toString() + System.getProperty ("line.separator") + address.toString() + " " + city.toString() + System.getProperty ("line.separator")
								 + "Dernier point lu : " + nomDernierPoint;
				ArrayList<String> parts = sms.divideMessage(longMessage);
				sms.sendMultipartTextMessage(num3sos.toString(), null, parts, null, null);
			
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(),"SMS non-envoyé",Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
		
		}
		
		if (num4sos.length() != 0) {
			try {
				SmsManager sms = SmsManager.getDefault();
				String longMessage = "ALERTE SOS." + System.getProperty ("line.separator") + "Nom du GSM : " + nomtel.toString() + System.getProperty ("line.separator") + "Précision : " + accuracy_str + "m "+
								 System.getProperty ("line.separator") + "Localisation : " + System.getProperty ("line.separator") + "http://maps.google.com/maps?hl=fr&z=14&q=" +
								 latitude_str.toString() + "," + longitude_str.toString() + System.getProperty ("line.separator") + address.toString() + " " + city.toString() + System.getProperty ("line.separator")
								 + "Dernier point lu : " + nomDernierPoint;
				ArrayList<String> parts = sms.divideMessage(longMessage);
				sms.sendMultipartTextMessage(num4sos.toString(), null, parts, null, null);
			
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(),"SMS non-envoyé",Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
		
		}
		// The e-mail task starts only after the SMS messages and reads the fields set above.
		mEnvoyer = new EnvoyerEmail();
		mEnvoyer.execute((Void) null);
		// Sets OrientationService's numero_Appel to 0 and its cascade flag to false, then restarts
		// its handler and repeating task.
		OrientationService.numero_Appel = 0;
		OrientationService.setPtiCascade(false);
		OrientationService.addHandler();
		OrientationService.startRepeatingTask();
	}
	
	/**
	 * Sleeps one second on the calling thread; an interruption is only printed.
	 */
	public void delay()
    {
    	try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
    }
	
	/**
	 * Polling step for the SOS button. While time is 1 it sets the bar to the whole seconds held,
	 * and fires once more than 4 have passed. Example: pressed at second 200, the bar reaches 4 at
	 * 204 and the alert fires at 205; values above 4 are clamped by the bar. It reposts itself
	 * after every run, so the loop ends only when stopRepeatingTask is called after that post, as
	 * ACTION_UP does.
	 */
	public Runnable m_appuie_sos = new Runnable()
    {
        @SuppressWarnings("static-access")
		@Override 
        public void run() 
        {
        	if (time == 1)
            {
     	        present = (int) (SystemClock.elapsedRealtime() / 1000);
     	        progressBar.setProgress(present-now);
     	        if (present - now > 4)
                {
                	time = 0;
                	stopRepeatingTask();
                	progressBar.setVisibility(View.INVISIBLE);
                	mVibrator.vibrate(pattern, -1);
                	appelSos();
                	
                }
            }
            
            m_handler.postDelayed(m_appuie_sos, m_interval);
        }
    };
    
    /**
     * Runs the first check immediately on the caller's thread; m_handler must have been created
     * before.
     */
    public void startRepeatingTask()
    {
	    m_appuie_sos.run();
    }

	/**
	 * Removes the pending posts of m_appuie_sos from m_handler.
	 */
	public void stopRepeatingTask()
	{
	    m_handler.removeCallbacks(m_appuie_sos);
	}
	
	/**
	 * Copies the database file byte for byte into the app's private files directory as
	 * mcepicandroid_lor.db, overwriting any earlier copy. The source path is written out in full
	 * rather than taken from getDatabasePath. An IOException, for example from a missing file, is
	 * only printed.
	 */
	@SuppressLint("SdCardPath")
	public void backupDatabase() {
        try {
            String inFileName = "/data/data/com.calnevel.mce_pic_android_web/databases/mce_pic_android.db";

            File dbFile = new File(inFileName);
            FileInputStream fis = new FileInputStream(dbFile);

            String outFileName = getFilesDir() + "/mcepicandroid_lor.db";

            OutputStream output = new FileOutputStream(outFileName);

            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of file, and the loop stops on any value not above 0.
            while ((length = fis.read(buffer))>0){
                output.write(buffer, 0, length);
            }

            output.flush();
            output.close();
            fis.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }
	
	// Message pour activer le gps
	@SuppressLint("InlinedApi")
	private void buildAlertMessageNoGps() {
    // Non-cancellable prompt: Oui opens the system location settings; Non only closes it.
    final AlertDialog.Builder builder = new AlertDialog.Builder(
    		new ContextThemeWrapper(Activity_MAIN.this, 0));
    builder.setMessage(
        "Le GPS est désactivé, voulez-vous l'activer ?")
           .setCancelable(false)
           .setPositiveButton("Oui", new DialogInterface.OnClickListener() {
        		public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
        			startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        		}
           })
           .setNegativeButton("Non", new DialogInterface.OnClickListener() {
               public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                    dialog.cancel();
               }
           });
    final AlertDialog alert = builder.create();
    alert.show();
	}
	
	/**
	 * Stores a round tag row of type DEP or CLO, with empty code, label and file name, plus the
	 * current date, time, position and agent. The local entierdate hides the static field, so
	 * recording a tag leaves Activity_MAIN.entierdate unchanged.
	 */
	@SuppressLint("SimpleDateFormat")
    private void addTag(String mode)
    {
        Date today = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        String date = dateFormat.format(today);
        SimpleDateFormat heureFormat = new SimpleDateFormat("HHmm");
        String heure = heureFormat.format(today);
        SimpleDateFormat heureFormatentier = new SimpleDateFormat("HHmmss");
        String heureentier = heureFormatentier.format(today);
        int entierdate = calcul_entierdate(date,heureentier);
        String gps = OrientationService.getLatitudeString() + "," + OrientationService.getLongitudeString();
        rondes pt = new rondes();
        pt.setCodePoint("");
        pt.setDatePoint(date);
        pt.setHeurePoint(heure);
        pt.setGpsLoc(gps);
        pt.setNomAgent(nomagent);
        pt.setNomPostePic(nom_appareil);
        pt.setIdentifiantPoste(identifiantposte);
        pt.setImei(mac);
        pt.setTypeDePoint(mode);
        pt.setLibelle("");
        pt.setNomFichier("");
        pt.setEntierDate(entierdate);
        picMceBdd.open();
        picMceBdd.insertRondes(pt);
        if (picMceBdd != null)
			picMceBdd.close();
    }
	
	/**
	 * Plays the siren sound once. The music stream is raised to its maximum before playing and
	 * this method does not restore the earlier level; the player releases itself when playback
	 * ends.
	 */
	public void lancementSirene()
	{
		MediaPlayer sirene = MediaPlayer.create(this, R.raw.sirenalarm);
		sirene.setLooping(false);
		sirene.setVolume(1.0f, 1.0f);
		sirene.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		int max_volume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, max_volume, 0);
		sirene.start();
	}
	
	/**
	 * showDialog calls this the first time an id is used; the returned dialog is then kept and
	 * shown again on later calls. Only TIME_DIALOG_ID is handled. The arguments 0, 10, true follow
	 * TimePickerDialog's order of hour, minute and 24-hour mode.
	 */
	@Override
    protected Dialog onCreateDialog(int id) 
	{
        switch (id) 
        {
        	case TIME_DIALOG_ID:
        		timePickerDialog = new MyTimePickerDialog(this, 0,
                timePickerListener, 0, 10, true);
        		timePickerDialog.setTitle("Temps d'absence avant diffusion d'alertes");
        		return timePickerDialog;
	    }
	        return null;
	}
    
    // Durée d'absence en zone non couverte
    private TimePickerDialog.OnTimeSetListener timePickerListener = 
            new TimePickerDialog.OnTimeSetListener() {
                // Converts the chosen time into minutes of absence: 1 h 30 gives 60 + 30 = 90,
                // stored as the text 90 in duree. It then asks for a comment, and only that
                // dialog's OK button starts uncoverZone and swaps the zone buttons.
                public void onTimeSet(TimePicker view, int selectedHour,
                        int selectedMinute) {
                    hour = selectedHour*60;
                    minute = selectedMinute;
                    int duree_int = hour+minute;
                    duree = String.valueOf(duree_int);
            	final Dialog dialog = new Dialog(context, 0);
    			dialog.setContentView(R.layout.commentaire);
    			dialog.setTitle("Commentaires");
    			
    			final EditText com1 = (EditText) dialog.findViewById(R.id.editTextCommentaire);
    			Button ok = (Button) dialog.findViewById(R.id.buttonOK);
    			
    			ok.setOnClickListener(new View.OnClickListener()
            	{
    				
    				@Override
    				public void onClick(View v) {
    					commentaire = com1.getText().toString();
    					mUncoverZone = new uncoverZone();
    					mUncoverZone.execute();
    					bouton_coverzone.setVisibility(View.VISIBLE);
    					bouton_uncoverzone.setVisibility(View.INVISIBLE);
    					dialog.dismiss();
    					// Keeps the soft keyboard hidden once the comment dialog has closed.
    					getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    				}
            	});
                dialog.show(); 
                }
            };
            
     /**
      * Posts or updates the download progress notification. Id 99 is shared with NotificationDone,
      * so each call replaces the previous notification instead of adding one.
      */
     private final void createNotification(String title, String text, String ticker) 
        {
                final NotificationManager mNotification;
                mNotification = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);

                final Notification.Builder builder = new Notification.Builder(this);

                @SuppressWarnings("deprecation")
				Notification notification = builder.setWhen(
                                System.currentTimeMillis()).setTicker(ticker)
                                .setSmallIcon(android.R.drawable.stat_sys_download).setContentTitle(title)
                                .setContentText(text).setContentInfo("Info").setAutoCancel(false)
                                .getNotification();

                mNotification.notify(99, notification);

        }

        /**
         * Replaces notification 99 with the finished state. The added FLAG_AUTO_CANCEL makes it
         * disappear when tapped, despite setAutoCancel(false) above.
         */
        private final void NotificationDone(String title, String text, String ticker) 
        {
                final NotificationManager mNotification;
                mNotification = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);

                final Notification.Builder builder = new Notification.Builder(this);

                @SuppressWarnings("deprecation")
				Notification notification = builder.setWhen(
                                System.currentTimeMillis()).setTicker(ticker)
                                .setSmallIcon(android.R.drawable.stat_sys_download_done).setContentTitle(title)
                                .setContentText(text).setContentInfo("Info").setAutoCancel(false)
                                .getNotification();

                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                mNotification.notify(99, notification);

        }
		
	/**
	 * Accepts the downloaded APK only when it declares this app's package name and its signing
	 * certificates equal those of the installed app, compared in order by Arrays.equals. Any
	 * missing data, or any exception, gives false.
	 */
	private boolean hasSameSignature(File apk) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| installed.signatures == null || !getPackageName().equals(archive.packageName))
			{
				return false;
			}
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Appends the file name to the update folder URL and starts the download task.
	 */
	private void startDownload(String filename) {
		    String url = "http://www.mce-vendor.example/MAJMCEMOBILEPROWEB/";
		    url += filename;
		 	new DownloadFileAsync().execute(url);
	}
		
	public class DownloadFileAsync extends AsyncTask<String, String, String> {

	    	/**
	    	 * Downloads the update into Download/ on external storage, reports progress in a
	    	 * notification, then checks the signature before handing the file to the package
	    	 * installer.
	    	 */
	    	@Override
        	protected void onPreExecute() {
            	super.onPreExecute();
	     		createNotification("Mise à jour MCE MOBILE PRO WEB",
                		"Téléchargement à " + "0" + "%", "Mise à jour MCE MOBILE PRO WEB");
	    	}

	    	@Override
	    	protected String doInBackground(String... aurl) {
	        	int count;

	        	try 
	        	{
	            	URL url = new URL(aurl[0]);
	            	// This first connection is used only to read the content length; the data
	            	// itself comes through a second connection opened by url.openStream.
	            	URLConnection conexion = url.openConnection();
	            	conexion.connect();
	            	int lenghtOfFile = conexion.getContentLength();
	            	Log.d("ANDRO_ASYNC", "Lenght of file: " + lenghtOfFile);

	            	File folder = new File(Environment.getExternalStorageDirectory()+ "/Download/");
	        		if (!folder.exists())
	        		{
	        			folder.mkdirs();
	        		}
	            	InputStream input = new BufferedInputStream(url.openStream());
	            	OutputStream output = new FileOutputStream(Environment.getExternalStorageDirectory() + "/Download/" +  filenameWithExt);

	            	// Copies in 1 KB chunks and publishes a percentage after each. Example: with
	            	// 2,048,000 bytes announced, 1,024,000 read gives 50. With no announced length
	            	// the percentage is computed against -1, and a length of 0 throws on division.
	            	byte data[] = new byte[1024];

	            	long total = 0;

	            	while ((count = input.read(data)) != -1) 
	            	{
	                	total += count;
	                	publishProgress(" " + (int) ((total * 100) / lenghtOfFile));
	                	output.write(data, 0, count);
	            	}

	            	output.flush();
	            	output.close();
	            	input.close();
	        	} catch (Exception e) {}
	        	// Errors end the copy silently, since the catch is empty. onPostExecute still
	        	// runs, and the signature check then gives false for a file the package manager
	        	// cannot read.
	        	return null;
	    	}

	    	@Override
	    	protected void onProgressUpdate(String... progress) {
	         super.onProgressUpdate(progress);
	         Log.d("ANDRO_ASYNC", "Download completed : " + progress[0]);
	         // One notification update per chunk, each replacing the last through id 99.
	         createNotification("Mise à jour MCE MOBILE PRO WEB","Téléchargement complété à " + progress[0] + "%", "Mise à jour MCE MOBILE PRO WEB");
	    }

	    @Override
	    protected void onPostExecute(String unused) 
	    {
	    	NotificationDone("Mise à jour MCE MOBILE PRO WEB","Téléchargement terminé", "Mise à jour MCE MOBILE PRO WEB");
	    	File apk = new File( Environment.getExternalStorageDirectory() + "/Download/" + filenameWithExt );
	    	// A file that fails the check is deleted and never offered for installation.
	    	if (!hasSameSignature(apk))
	    	{
	    		apk.delete();
	    		Toast.makeText(getApplicationContext(), "Fichier de mise à jour non valide", Toast.LENGTH_LONG).show();
	    		return;
	    	}
	    	// ACTION_VIEW with the APK MIME type hands the file to the system installer.
	    	Intent intent = new Intent( Intent.ACTION_VIEW );
	    	intent.setDataAndType( Uri.fromFile( apk ), "application/vnd.android.package-archive" );
	    	startActivity( intent );
	    }
	}
		
		
	/**
	 * Looks for an update on the FTP server. After logging in, switching to passive binary mode
	 * and entering the update folder, it takes the third name of the listing, strips its last
	 * extension and compares the result with MCE_MOBILE_PRO_WEB_V plus the installed versionName.
	 * Any difference, newer or not, sets Update and records the full file name in filenameWithExt.
	 */
	public class CheckUpdate extends AsyncTask<String, String, String> {
		boolean Update = false;
		@Override
	    	protected void onPreExecute() {
			 super.onPreExecute();
        }

	    	@Override
	    	protected String doInBackground(String... aurl) {
	    		String filename = "";
	    		FTPClient ftp = null;
	    		try {
	    		  ftp = new FTPClient();
	    		  ftp.connect("ftp.mce-vendor.example", FTPClient.DEFAULT_PORT);
	    		  ftp.login("FTP_USER", "FTP_PASSWORD");
	    		  ftp.setFileType(FTPClient.BINARY_FILE_TYPE);
	    		  ftp.enterLocalPassiveMode();
	    		  ftp.changeWorkingDirectory("/public/www/MAJMCEMOBILEPROWEB");
	    		  String version = "";
	    		  try {version = "MCE_MOBILE_PRO_WEB_V" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName;} 
	    		  catch (Exception e1) {e1.printStackTrace();}
	    		  String[] file = ftp.listNames();
	    		  if (file != null && file.length >= 3)
	    		  {
	    		      // The regex removes the last dot and what follows:
	    		      // MCE_MOBILE_PRO_WEB_V2.3.apk becomes MCE_MOBILE_PRO_WEB_V2.3, which equals
	    		      // the local name only if versionName is 2.3. A listing with fewer than three
	    		      // names never leads to an update.
	    		      filename = file[2].replaceFirst("[.][^.]+$", "");
	    		      if (!filename.equals(version))
	    		      {
	    		    	  Update = true;
	    		    	  filenameWithExt = new File(file[2]).getName();
	    		      }
	    		  }
	    		} 
	    		catch (IOException e) {
	    		  e.printStackTrace();
	    		} finally {
	    		  // logout and disconnect run whatever happened before; their own IOException is
	    		  // only printed.
	    		  try {
	    		    if (ftp != null) {
	    		      ftp.logout();
	    		      ftp.disconnect();
	    		    }
	    		  } catch (IOException e) {
	    		    e.printStackTrace();
	    		  }
	    		}
	    		return filename;
	    	}
	   
		    @Override
		    protected void onPostExecute(String response) 
		    {
		    	 super.onPostExecute(response);
	             // The dialog shows only when the worker set Update. Oui is registered through
	             // setButton2 and starts the download under filenameWithExt.
	             if (Update) 
	             {
	            	 final AlertDialog alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(Activity_MAIN.this, 0)).create();
	            	 alertDialog.setTitle("Mise à jour disponible");
	            	 alertDialog.setMessage("Voulez-vous télécharger la mise à jour ?");
	            	 alertDialog.setIcon(android.R.drawable.ic_menu_info_details);

	            	 alertDialog.setButton("Non", new DialogInterface.OnClickListener() {
		        		 public void onClick(DialogInterface dialog, int which) {
		        			 alertDialog.dismiss();
		        		 }
		        	 });
		        	 alertDialog.setButton2("Oui", new DialogInterface.OnClickListener() 
		        	 {
		        		 public void onClick(DialogInterface dialog, int which) {
		        			 startDownload(filenameWithExt);
		        		 }
		        	 });
		        	 alertDialog.show();
		           }
	         }
	    }
}
