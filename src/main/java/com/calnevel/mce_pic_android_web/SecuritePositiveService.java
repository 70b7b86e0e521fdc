/*
 * Runs a periodic check-in alarm as a chain of MyTask cycles. Each cycle ends by sleeping the
 * configured interval. Then, on the main thread, it rereads preferences and, when the check is
 * enabled, shows a full-screen system dialog with the keyguard disabled and arms a spoken
 * 30-second countdown by setting show and now. The next cycle loops on show, vibrating and
 * announcing the time left; past 30 seconds it calls appelPTI, which sends SMS, e-mail and an
 * optional database record. Confirming the dialog's button clears show and closes the dialog.
 * show, now and securite_active pass between the two threads.
 */
package com.calnevel.mce_pic_android_web;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 
 * Service declenchant la Securite Positive.
 * 
 * 
 */
public class SecuritePositiveService extends Service implements TextToSpeech.OnInitListener{

	Context context=this;
	/**
	 * Static and public, so there is one alert window for the class; it is built once in onCreate
	 * and reused by every cycle.
	 */
	public static Dialog dialog;
	
	// Message text
	private static TextView mDeclenchement, mDecompte, mInfo, mTextAlert;
	
	// Boutons de la boite de dialogue
	private static Button mAcquitter;
	
	/**
	 * Countdown flag. It is set on the main thread when the dialog appears, read by the worker
	 * loop in doInBackground and cleared by stopRepeatingTask; clearing it ends the loop at its
	 * next check, up to about 800 ms later.
	 */
	private boolean show = false;
	private Vibrator mVibrator;
	
	/**
	 * Interval between checks as read from preferences, in minutes; int_securitepositivetime holds
	 * it in milliseconds, so "30" gives 1,800,000.
	 */
	private String securitepositivetime;
	/**
	 * Both are whole seconds of elapsedRealtime: now is stamped when a cycle shows the dialog and
	 * present on each loop pass, so present-now is the countdown's elapsed time.
	 */
	private int present;
	private int now;
	private int int_securitepositivetime;
	
	/**
	 * Preference switches reread each cycle: whether the check is enabled at all, and whether it
	 * applies only while the phone is charging (see encharge).
	 */
	private boolean securitepositive;
	
	private boolean chargeonly;

	private TextToSpeech tts;
	/**
	 * Last geocoded street and city lines appended to alerts; they start empty and keep their
	 * previous value when a lookup finds nothing.
	 */
	private String address="";
	private String city="";
	private Geocoder geocoder;
	private List<Address> addresses;
	
	/**
	 * Guards Looper.prepare, which throws if called twice on one thread, so that only the first
	 * cycle calls it.
	 */
	private boolean first_call=false;
	/**
	 * Set once the countdown ran out and alerts were sent. It makes each later cycle start with
	 * the siren, and makes acknowledgement also stop OrientationService's task. Only
	 * acknowledgement clears it.
	 */
	private boolean securite_active=false;
	private MediaPlayer sirene;
	// Le cycle en cours, annulé à l'arrêt du service
	private MyTask mytask;
	// Base de données
	PicMceBDD picMceBdd = new PicMceBDD(this);
	
	// Charge du GSM
	public static boolean encharge= false;

	// Verrou du clavier, levé tant que la boîte de dialogue est affichée
	private static KeyguardManager.KeyguardLock kl;

	@Override
	public IBinder onBind(Intent intent) {
		// Started service only; binding is not supported.
		return null;
	}

	@Override
	public void onCreate(){
		// A system alert window type lets the service, which has no activity, show this dialog
		// over other screens.
		dialog=new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		
		mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		
		// Same parse as in onPostExecute: "0" falls back to 30 minutes, non-numeric text to
		// 1,800,000 ms, and "5" gives 300,000 ms.
		SharedPreferences preferences = getSharedPreferences("MY_SHARED_PREF", MODE_PRIVATE);
		securitepositive=preferences.getBoolean("securitepositive", false);
		securitepositivetime=preferences.getString("securitepositivetime","30");
		chargeonly=preferences.getBoolean("chargeonly",false);
		try{
			int_securitepositivetime=Integer.parseInt(securitepositivetime);
			if(int_securitepositivetime==0)
				int_securitepositivetime=30;
			int_securitepositivetime=int_securitepositivetime*60000;
		}catch(NumberFormatException ex){
			ex.printStackTrace();
			int_securitepositivetime=1800000;
		}
		
		// The engine reports readiness later through onInit, which selects French.
		tts = new TextToSpeech(getApplicationContext(), this);
		geocoder = new Geocoder(this, Locale.getDefault());
		// inflate the layout
		dialog.setContentView(R.layout.pti_active);

		// init textviews
		mDecompte = (TextView) dialog.findViewById(R.id.textViewDecompte);
		mTextAlert = (TextView) dialog.findViewById(R.id.textViewAlerte);
		mDeclenchement = (TextView) dialog.findViewById(R.id.textViewDeclenchement);
		mInfo= (TextView) dialog.findViewById(R.id.textViewInfo);
		
		// init buttons
		mAcquitter= (Button) dialog.findViewById(R.id.buttonAcquitter);

		// Starts the first cycle. show is still false, so it only sleeps the interval before
		// onPostExecute decides whether to show the dialog.
		mytask = new MyTask();
		mytask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR); //dont forget this or it won't execute
	}

	/**
	 * Nothing to do per start; the cycle chain is started once, in onCreate.
	 */
	@Override
	public void onStart(Intent intent, int startid) {
	}

	@Override
	public void onDestroy() {
		if (tts != null) {
			tts.stop();
			tts.shutdown();
		}
		// Le cycle ne se relance plus et la boîte de dialogue se ferme avec le service
		stopRepeatingTask();
		// cancel(false) does not cut short a sleep in progress, but a cancelled AsyncTask gets
		// onCancelled instead of onPostExecute, so no next cycle is chained.
		mytask.cancel(false);
		closeDialog();
	}

	public void stopRepeatingTask() {

		// Only clears the flag. The dialog stays up until closeDialog, so after an alert fires the
		// window remains until acknowledged.
		show=false;


	}

	public void closeDialog(){
		// Also restores the keyguard that unlockTheScreen disabled; kl is null if no dialog was
		// ever shown.
		if(dialog.isShowing()){
			dialog.dismiss();
		}
		if (kl != null)
			kl.reenableKeyguard();
	}

	/**
	 * Disables the keyguard so the full-screen dialog can be seen and touched. closeDialog enables
	 * it again through the same lock.
	 */
	public static void unlockTheScreen(Context context){
		KeyguardManager km = (KeyguardManager) context
				.getSystemService(Context.KEYGUARD_SERVICE); 
		// The lock is created once and kept in the static field, so reenableKeyguard acts on the
		// same lock that disabled the keyguard.
		if (kl == null)
			kl = km.newKeyguardLock("TAG");
		kl.disableKeyguard();
	}

	@Override
	public void onInit(int status) {
		// Failure is only logged; speakOut is still called by the countdown regardless.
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

	private void speakOut(String string) {
		// QUEUE_FLUSH drops whatever is still being spoken, so each countdown announcement
		// replaces the previous one.
		tts.speak(string, TextToSpeech.QUEUE_FLUSH, null);

	}

	public void delay(){
		// Pauses the calling worker thread for one second between successive SMS sends.
		SystemClock.sleep(1000);
	}

	/**
	 * Runs on the MyTask worker thread once the countdown passes 30 s. The order is: NMEA SMS,
	 * optional database record, address lookup, up to four alert SMS, the e-mail on its own task,
	 * then OrientationService's repeating task. Each send has its own try block, so one failure
	 * does not stop the rest, and an empty preference number skips that send.
	 */
	@SuppressLint("SimpleDateFormat")
	public void appelPTI() {

		// Briques d'acces aux preferences
		SharedPreferences preferences = getSharedPreferences("MY_SHARED_PREF", MODE_PRIVATE);
		String num1pti = preferences.getString("num1pti","");
		String num2pti = preferences.getString("num2pti","");
		String num3pti = preferences.getString("num3pti","");
		String num4pti = preferences.getString("num4pti","");
		String numnmea = preferences.getString("numnmea","");
		String nomtel = preferences.getString("nom_tel","");
		boolean rondeactif = preferences.getBoolean("rondeactif", false);


		//Envoi des trames NMEA
		if(numnmea.length()!=0){
			try {
				SmsManager sms = SmsManager.getDefault();
				String longMessage = OrientationService.nmea_str;
				ArrayList<String> parts = sms.divideMessage(longMessage);
				sms.sendMultipartTextMessage(numnmea.toString(), null, parts, null, null);
				delay();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}


		// Si le mode ronde est actif on enregistre l'alerte PTI dans la BDD
		if(rondeactif){
			Date today = new Date();
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
			String date = dateFormat.format(today);
			SimpleDateFormat heureFormat = new SimpleDateFormat("HH:mm");   
			String heure = heureFormat.format(today);
			picMceBdd.open();		
			Activity_MAIN.setObservation("ALERTE_PTI Sécurité positive"+System.getProperty("line.separator")+System.getProperty("line.separator")+"Nom du GSM : "+nomtel.toString()+System.getProperty("line.separator")+"Alerte déclenchée le "+date+" à "+heure);
			Activity_MAIN.mce_enregistre_acte("ALERTE_PTI", "ALERTE", 128, "Normal");
			picMceBdd.close();
		}

		// Récupération de l'adresse à partir du Geocoder et des coordonnées
		try {                    		
			// Asks for at most one address at OrientationService's current position. On
			// IOException or an empty result, address and city keep their previous values.
			addresses = geocoder.getFromLocation(
					OrientationService.getLatitude(), 
					OrientationService.getLongitude(), 
					// Nombre max d'adresses à récupérer
					1);
			if (addresses != null && addresses.size() != 0)
			{
				// Si une adresse est trouvée, on affiche l'adresse du premier résultat
				address = addresses.get(0).getAddressLine(0);
				city = addresses.get(0).getAddressLine(1);
				// Le géocodeur peut ne renvoyer qu'une seule ligne d'adresse
				if (address == null)
					address = "";
				if (city == null)
					city = "";
			}
		} catch (IOException e) {
			Log.e("address", e.toString());
		}


		if(num1pti.length()!=0){
			try {
				SmsManager sms = SmsManager.getDefault();
				// Message lines are the phone name, the trigger notice, accuracy in metres, a map
				// link built from the coordinate strings, then the street and city lines.
				String longMessage = "Nom du GSM : "+nomtel.toString()+System.getProperty("line.separator")+"Sécurité positive déclenchée"
						+System.getProperty("line.separator")+"Précision : "+OrientationService.accuracy_str+"m "+System.getProperty("line.separator")
						+"Localisation : "+System.getProperty("line.separator")+"http://maps.google.com/maps?hl=fr&z=14&q="+OrientationService.latitude_str.toString()
						+","+OrientationService.longitude_str.toString()+System.getProperty("line.separator")
						+address.toString()+" "+city.toString();
				ArrayList<String> parts = sms.divideMessage(longMessage);
				sms.sendMultipartTextMessage(num1pti.toString(), null, parts, null, null);
				delay();
			} catch (Exception e) {
				// A failed SMS to one number does not prevent the sends to the following numbers. The
				// Toast is shown from the main thread, this one being a worker thread.
				new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(getApplicationContext(),"SMS non-envoyé",Toast.LENGTH_LONG).show());
				e.printStackTrace();
			}
		}

		// Same message and handling for the second, third and fourth numbers; each non-empty one
		// is tried even if an earlier send failed.
		if(num2pti.length()!=0){
			try {
				SmsManager sms = SmsManager.getDefault();
				String longMessage = "Nom du GSM : "+nomtel.toString()+System.getProperty("line.separator")+"Sécurité positive déclenchée"
						+System.getProperty("line.separator")+"Précision : "+OrientationService.accuracy_str+"m "+System.getProperty("line.separator")
						+"Localisation : "+System.getProperty("line.separator")+"http://maps.google.com/maps?hl=fr&z=14&q="+OrientationService.latitude_str.toString()
						+","+OrientationService.longitude_str.toString()+System.getProperty("line.separator")
						+address.toString()+" "+city.toString();
				ArrayList<String> parts = sms.divideMessage(longMessage);
				sms.sendMultipartTextMessage(num2pti.toString(), null, parts, null, null);
				delay();
			} catch (Exception e) {
				new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(getApplicationContext(),"SMS non-envoyé",Toast.LENGTH_LONG).show());
				e.printStackTrace();
			}
		}

		if(num3pti.length()!=0){
			try {
				SmsManager sms = SmsManager.getDefault();
				String longMessage = "Nom du GSM : "+nomtel.toString()+System.getProperty("line.separator")+"Sécurité positive déclenchée"
						+System.getProperty("line.separator")+"Précision : "+OrientationService.accuracy_str+"m "+System.getProperty("line.separator")
						+"Localisation : "+System.getProperty("line.separator")+"http://maps.google.com/maps?hl=fr&z=14&q="+OrientationService.latitude_str.toString()
						+","+OrientationService.longitude_str.toString()+System.getProperty("line.separator")
						+address.toString()+" "+city.toString();
				ArrayList<String> parts = sms.divideMessage(longMessage);
				sms.sendMultipartTextMessage(num3pti.toString(), null, parts, null, null);
				delay();
			} catch (Exception e) {
				new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(getApplicationContext(),"SMS non-envoyé",Toast.LENGTH_LONG).show());
				e.printStackTrace();
			}
		}

		if(num4pti.length()!=0){
			try {
				SmsManager sms = SmsManager.getDefault();
				String longMessage = "Nom du GSM : "+nomtel.toString()+System.getProperty("line.separator")+"Sécurité positive déclenchée"
						+System.getProperty("line.separator")+"Précision : "+OrientationService.accuracy_str+"m "+System.getProperty("line.separator")
						+"Localisation : "+System.getProperty("line.separator")+"http://maps.google.com/maps?hl=fr&z=14&q="+OrientationService.latitude_str.toString()
						+","+OrientationService.longitude_str.toString()+System.getProperty("line.separator")
						+address.toString()+" "+city.toString();
				ArrayList<String> parts = sms.divideMessage(longMessage);
				sms.sendMultipartTextMessage(num4pti.toString(), null, parts, null, null);
				delay();
			} catch (Exception e) {
				new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(getApplicationContext(),"SMS non-envoyé",Toast.LENGTH_LONG).show());
				e.printStackTrace();
			}
		}

		// Execution asynchrone de l'envoi de l'e-mail
		EnvoyerEmailPti mEnvoyerPti = new EnvoyerEmailPti();
		// Runs sendEmailPti on its own AsyncTask, so this method goes on without waiting for the
		// SMTP exchange.
		mEnvoyerPti.execute((Void) null);


		// These calls precede startRepeatingTask; acknowledging the alert later calls
		// OrientationService.stopRepeatingTask.
		OrientationService.prepareLooper();
		OrientationService.setPtiCascade(true);
		OrientationService.addHandler();
		// Déclenchement de la tâche répétitive de l'OrientationService
		OrientationService.startRepeatingTask();

	}

	/**
	 * Returns true only when a first valid address exists and Mail.send returns true. It returns
	 * false otherwise, including when send throws.
	 */
	public boolean sendEmailPti(){

		boolean mailEnvoye;
		// Briques d'accès aux préférences
		SharedPreferences preferences = getSharedPreferences("MY_SHARED_PREF", MODE_PRIVATE);
		String nomtel = preferences.getString("nom_tel","");
		String smtpServer = preferences.getString("smtpServer", "");
		String smtpPort = preferences.getString("smtpPort", "");
		String smtpUser = preferences.getString("smtpUser", "");
		String smtpUserPwd = preferences.getString("smtpUserPwd", "");
		boolean smtpAuth = preferences.getBoolean("smtpAuth", false);

		String mail1pti = preferences.getString("mail1pti","");
		String mail2pti = preferences.getString("mail2pti","");
		String mail3pti = preferences.getString("mail3pti","");
		String mail4pti = preferences.getString("mail4pti","");

		String[] toArr = {};

		Mail m = new Mail(smtpUser, smtpUserPwd, smtpServer, smtpPort, smtpAuth);
		// Recipients are the leading run of valid addresses: valid 1 and 2 with an invalid 3 gives
		// two recipients, and a valid 4 after an invalid 3 is ignored. An invalid or empty first
		// address means no mail.
		if(checkEmail(mail1pti)){
			int numberMail;
			if(checkEmail(mail2pti)){
				if(checkEmail(mail3pti)){
					if(checkEmail(mail4pti)){
						numberMail = 4;
					}
					else{
						numberMail = 3;
					}
				}
				else{
					numberMail = 2;
				}
			}
			else{
				numberMail = 1;
			}
			
			// numberMail is always 1 to 4 here, so every path replaces the empty toArr.
			switch (numberMail) {
				case 1:
					toArr = new String[1];
					toArr[0] = mail1pti;
					break;
				case 2:
					toArr = new String[2];
					toArr[0] = mail1pti;
					toArr[1] = mail2pti;
					break;
				case 3:
					toArr = new String[3];
					toArr[0] = mail1pti;
					toArr[1] = mail2pti;
					toArr[2] = mail3pti;
					break;
				case 4:
					toArr = new String[4];
					toArr[0] = mail1pti;
					toArr[1] = mail2pti;
					toArr[2] = mail3pti;
					toArr[3] = mail4pti;
					break;
			}
			
			m.setTo(toArr); // load array to setTo function

			m.setFrom("alerts@sender.example");
			m.setSubject("Sécurité Positive Déclenchée: "+nomtel.toString());
			// Same text as the SMS, using the address and city that appelPTI looked up before
			// starting this task.
			m.setBody("Nom du GSM : "+nomtel.toString()+System.getProperty("line.separator")+"Sécurité positive déclenchée"
					+System.getProperty("line.separator")+"Précision : "+OrientationService.accuracy_str+"m "+System.getProperty("line.separator")
					+"Localisation : "+System.getProperty("line.separator")+"http://maps.google.com/maps?hl=fr&z=14&q="+OrientationService.latitude_str.toString()
					+","+OrientationService.longitude_str.toString()+System.getProperty("line.separator")
					+address.toString()+" "+city.toString());
			try{ 
				if(m.send()) {         
					Log.i("Email", "Bien envoyé");
					mailEnvoye = true;
				} else { 
					Log.i("Email", "RATE !Pas envoyé");
					mailEnvoye = false;
				}
			} catch(Exception e) { 
				e.printStackTrace();
				mailEnvoye = false;
			} 
		}
		else{
			mailEnvoye = false;
		}
		return mailEnvoye;
	}

	/**
	 * Wraps sendEmailPti so that it runs on a background thread.
	 */
	private class EnvoyerEmailPti extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			return sendEmailPti(); 
		}


	}

	/**
	 * matches() requires the whole string to fit the pattern, so an empty preference is rejected.
	 */
	private boolean checkEmail(String email) {
		return EMAIL_ADDRESS_PATTERN.matcher(email).matches();
	}

	public final Pattern EMAIL_ADDRESS_PATTERN = Pattern.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+");

	/**
	 * One check cycle. The worker half runs the countdown if one is armed and then sleeps the
	 * interval. The main-thread half arms the next countdown and chains a new MyTask, so cycles
	 * follow one another one at a time.
	 */
	public class MyTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {

			if(first_call==false){
				first_call=true;
				Looper.prepare();
			}

			// After an alert, each later cycle begins by playing the siren once, until
			// acknowledgement clears securite_active.
			if(securite_active==true){
				lancementSirene();
			}
			while(show){

				try {
					SystemClock.sleep(800);        
				}catch(Exception e){
					e.printStackTrace();
				}
				// Seconds of SystemClock.elapsedRealtime(), which never wraps. It must be computed
				// exactly like "now" in onPostExecute so that present-now is the elapsed time in
				// seconds.
				present = (int) (SystemClock.elapsedRealtime()/1000);
				mVibrator.vibrate(200); 
				// Announces every 5 s strictly between 0 and 30: at 10 s elapsed it says 20
				// seconds remain. With 800 ms steps the same second can be seen on two passes, so
				// an announcement may be restarted.
				if((present-now)%5==0){
					if(present-now>0&&present-now<30)
						speakOut("Sécurité Positive. Déclenchement dans"+String.valueOf(30-(present-now))+" secondes");
				}
				// At 31 s or more the alert fires. stopRepeatingTask ends the loop after this
				// pass, so appelPTI runs once per countdown.
				if(present-now>30){
					stopRepeatingTask();
					Log.e("HOMME MORT","MORT");
					speakOut("Diffusion des alertes");
					securite_active=true;
					appelPTI();
				}
			}
			// Reached when no countdown was armed, or after one ended by alert or acknowledgement;
			// this pause is the interval between checks.
			try {
				SystemClock.sleep(int_securitepositivetime);        
			}catch(Exception e){
				e.printStackTrace();
			}

			return true; //ready to do your next loop

		}

		@Override
		protected void onPostExecute(Boolean _result)
		{
			// Preferences are reread every cycle, so changed settings apply from the next check.
			SharedPreferences preferences = getSharedPreferences("MY_SHARED_PREF",MODE_PRIVATE);
			boolean pdp=preferences.getBoolean("pdp",false);
			
			securitepositive=preferences.getBoolean("securitepositive", false);
			securitepositivetime=preferences.getString("securitepositivetime","30");
			chargeonly=preferences.getBoolean("chargeonly",false);
			try{
				int_securitepositivetime=Integer.parseInt(securitepositivetime);
				if(int_securitepositivetime==0)
					int_securitepositivetime=30;
				int_securitepositivetime=int_securitepositivetime*60000;
			}catch(NumberFormatException ex){
				ex.printStackTrace();
				int_securitepositivetime=1800000;
			}
			
			// Case for an enabled check that is not limited to charging; the block below repeats
			// the setup for the charging-only case. Neither block runs unless pdp is set.
			if(securitepositive&&chargeonly==false&&pdp==true){
				unlockTheScreen(getApplicationContext());
				mDeclenchement.setText("Touchez l'écran pour acquitter");
				mDecompte.setText("");
				mTextAlert.setText("");
				mInfo.setText("SECURITE POSITIVE");
				// ajout listener bouton ok
				mAcquitter.setVisibility(View.VISIBLE);
				mAcquitter.setClickable(true);
				// The button asks for confirmation. Oui stops OrientationService's task if the
				// alert already fired, ends the countdown, closes the dialog and clears
				// securite_active; Non only closes the question.
				mAcquitter.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Built on the application context with a system-alert window type, as the
						// service has no activity to host it.
						final AlertDialog alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(getApplicationContext(),0)).create();                                                
						alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);                        
						alertDialog.setTitle("Acquitter la sécurité positive");
						alertDialog.setMessage("Voulez-vous acquitter la sécurité positive?");
						alertDialog.setIcon(android.R.drawable.ic_menu_info_details);
						alertDialog.setButton("Oui", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								if(securite_active)
									OrientationService.stopRepeatingTask();
								stopRepeatingTask();
								closeDialog();
								securite_active=false;								
							}
						});
						alertDialog.setButton2("Non", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								alertDialog.dismiss();                
							} 
						});					
						alertDialog.show();  
					}  
				});
				



				
				// Fills the screen, and setCancelable(false) keeps the back key from dismissing
				// it, so only the button ends the check.
				WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
				lp.copyFrom(dialog.getWindow().getAttributes());
				lp.width = WindowManager.LayoutParams.MATCH_PARENT;
				lp.height = WindowManager.LayoutParams.MATCH_PARENT;

				// Countdown origin. It is reset each time this block runs, but it only matters
				// when show is set just below.
				now = (int) (SystemClock.elapsedRealtime()/1000);
				dialog.setCancelable(false);
				dialog.getWindow().setAttributes(lp);

				// If the dialog is still up from an earlier unacknowledged alert, it is not shown
				// again and show stays false. No new countdown starts, and the next cycle only
				// replays the siren.
				if(!dialog.isShowing()){
					// Music stream raised to its maximum before the countdown is spoken.
					AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
					// set the volume to Max
					int max_volume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, max_volume,0);
					dialog.show();
					show=true;
					speakOut("Sécurité Positive. Déclenchement dans 30 secondes");        
				}


			}
			// Charging-only case: same dialog setup as above, taken only while charge() has set
			// encharge.
			if(securitepositive&&chargeonly&&encharge&&pdp==true){
				unlockTheScreen(getApplicationContext());
				mDeclenchement.setText("Touchez l'écran pour acquitter");
				mDecompte.setText("");
				mTextAlert.setText("");
				mInfo.setText("SECURITE POSITIVE");
				// ajout listener bouton ok
				mAcquitter.setVisibility(View.VISIBLE);
				mAcquitter.setClickable(true);
				mAcquitter.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						final AlertDialog alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(getApplicationContext(),0)).create();                                                
						alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);                        
						alertDialog.setTitle("Acquitter la sécurité positive");
						alertDialog.setMessage("Voulez-vous acquitter la sécurité positive?");
						alertDialog.setIcon(android.R.drawable.ic_menu_info_details);
						alertDialog.setButton("Oui", new DialogInterface.OnClickListener() {
							 public void onClick(DialogInterface dialog, int which) {
								 if(securite_active)
									 OrientationService.stopRepeatingTask();
								 stopRepeatingTask();
								 closeDialog();
								 securite_active=false;								
							}
						});
						alertDialog.setButton2("Non", new DialogInterface.OnClickListener() {
							 public void onClick(DialogInterface dialog, int which) {
								 alertDialog.dismiss();                
							} 
						});					
						alertDialog.show();  
					}  
				});

				WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
				lp.copyFrom(dialog.getWindow().getAttributes());
				lp.width = WindowManager.LayoutParams.MATCH_PARENT;
				lp.height = WindowManager.LayoutParams.MATCH_PARENT;

				now = (int) (SystemClock.elapsedRealtime()/1000);
				dialog.setCancelable(false);
				dialog.getWindow().setAttributes(lp);

				if(!dialog.isShowing()){
					AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
					// set the volume to Max
					int max_volume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, max_volume,0);
					dialog.show();
					show=true;
					speakOut("Sécurité Positive. Déclenchement dans 30 secondes");        
				}

			}

			mytask = new MyTask();
			mytask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR); //dont forget this or it won't execute if it returns true
		}
	}

	public void lancementSirene(){ 
		// Plays the siren once, at full player volume, with the music stream raised to its
		// maximum. The player of the previous cycle's siren, long over, is released first.
		if (sirene != null)
			sirene.release();
		sirene=MediaPlayer.create (this,R.raw.siren);
		sirene.setLooping(false); //boucle ou pas
		float leftVolume = 1.0f;//Réglage du volume
		float rightVolume = 1.0f;//Réglage du volume
		sirene.setVolume(leftVolume, rightVolume) ; //affectation du volume
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// set the volume to Max
		int max_volume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, max_volume,0);
		sirene.start(); //lancement du son
	}

	public static void charge(boolean ch){
		// Sets the charging flag that the charging-only branch of onPostExecute reads at the next
		// cycle.
		encharge=ch;
	}
}
