/*
 * Runs as a background service that watches the accelerometer while PTI_actif is set and the "pdp"
 * and "ptiactif" preferences are both on. It turns three conditions into alerts: the phone lying
 * inside the protected tilt range for too long, no movement for a set time, and the phone held
 * upside down. Each alert escalates from a full-screen dialog, a looping sound, vibration and a
 * spoken countdown to SMS, email and a repeating call cascade driven by a static Handler.
 * Location, NMEA sentences and call state arrive through listeners set up in onCreate; onStart
 * registers the sensor and the battery and screen receivers, and onDestroy removes them. The
 * detectors share static state (sos, sonnerie, alenvers, pasdemouvement, incr, numero_Appel,
 * enAppel), which resetCapteur puts back to its idle values.
 */
package com.calnevel.mce_pic_android_web;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.location.OnNmeaMessageListener;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.telephony.PhoneStateListener;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.FloatMath;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Implements LocationListener for position fixes, TextToSpeech.OnInitListener to choose the French
 * voice once the engine is ready, and GpsStatus.NmeaListener, whose onNmeaReceived is also reached
 * through the OnNmeaMessageListener lambda below.
 */
public class OrientationService extends Service implements LocationListener, TextToSpeech.OnInitListener, GpsStatus.NmeaListener {

	static final int TIME_DIALOG_ID = 998;

	/**
	 * battery_charging starts true, so the first broadcast that reports the battery unplugged
	 * counts as a change and calls startPTI. alreadySendBatteryAlert limits the low-battery SMS
	 * round to one per unplugged period, because it is cleared only when charging resumes.
	 */
	private boolean battery_charging = true;
	private boolean alreadySendBatteryAlert = false;
	public Sensor sensor;
	public SensorManager sensorManager;
	private Vibrator mVibrator;

	Context context = this;
	/**
	 * The dialogs and players are static so that the static resetCapteur can dismiss and stop
	 * them. It dereferences them, so onCreate must have run before any call to resetCapteur or
	 * stopPTI.
	 */
	private static Dialog dialog;
	private static Dialog dialogMouvement;

	/**
	 * Holds the last countdown value seen, shared by both countdown dialogs. A number is spoken
	 * only when the value differs from this one, so several sensor events within the same second
	 * speak it once.
	 */
	private int ancien_decompte = 0;

	/**
	 * Accuracy in metres of the latest fix; its string form goes into the alert texts.
	 */
	private float accuracy;

	/**
	 * These views belong to whichever dialog set its content last. The tilt and stillness paths
	 * both reassign them, so text and colour updates go to the dialog that bound them most
	 * recently.
	 */
	private TextView mDecompte, mTextAlert, mDeclenchement, mInfo;
	private Button mAcquitter;

	/**
	 * media loops the tilt alarm and mediamouvement loops the stillness alarm. Both are paused and
	 * rewound to 0 rather than stopped, so start can be called again without preparing the player.
	 */
	private static MediaPlayer media;
	private static MediaPlayer mediamouvement;
	/**
	 * State codes used below. sos: 0 means armed after entering the zone, 1 means idle or alerts
	 * being sent, 2 means alerts sent and the call cascade running. alenvers: 0 means not upside
	 * down (also the value resetCapteur leaves), 1 means the upside-down timer is running, 2 means
	 * SOS sent. sonnerie: 0 means the alarm is not yet shown for this entry, 1 means shown.
	 */
	private static int now, sonnerie, sos, alenvers;
	/**
	 * pasdemouvement is 1 while movement tracking is armed and 0 while the phone is still, with
	 * secondsPasMouvement holding the second the stillness began. It is 2 once the stillness alert
	 * has been sent or the upside-down SOS has fired; that value also makes the call listener
	 * answer calls.
	 */
	private static int pasdemouvement = 1;
	/**
	 * Each holds the value of now at the moment stillness, or the upside-down timer, started.
	 */
	private int secondsPasMouvement, secondsSos;
	/**
	 * sosActive and absenceMouvement are read only in onCreate, so they stay fixed until the
	 * service is created again. prefPtiActif and pdp are read again on every sensor event and in
	 * onStart. faire_vibrer records that the warning vibration has started, so it starts once per
	 * upside-down period.
	 */
	private boolean sosActive, faire_vibrer, prefPtiActif, absenceMouvement, pdp;

	/**
	 * inclinaison_int is the angle from the preferences, and inclinaison is 90 minus that angle,
	 * used as the bound on inclinaison_telephone. With the default "60", inclinaison is 30, so the
	 * protected range lies strictly between -30 and 30.
	 */
	private int  inclinaison_int;
	private float inclinaison;

	/**
	 * Each alert creates a new task object, because an AsyncTask instance can be executed only
	 * once.
	 */
	private EnvoyerEmail mEnvoyer = null;
	private EnvoyerEmailPti mEnvoyerPti = null;
	private EnvoyerEmailAcquittement mEnvoyerEmailAcquittement = null;

	/**
	 * Opened and closed around the alert record calls in appelSos and appelPTI.
	 */
	PicMceBDD picMceBdd = new PicMceBDD(this);

	// TTS
	public static TextToSpeech tts;
	MediaPlayer player;
	/**
	 * Captured once in onCreate and written back when a call returns to idle, which undoes the
	 * speaker and in-call settings made during alerts.
	 */
	private boolean isSpeakerPhoneOn;
	private int oldRingerMode;
	private int oldAudioMode;

	/**
	 * gcd reverse-geocodes the latest fix to fill address and city; both fields keep their
	 * previous values when a lookup fails or returns nothing.
	 */
	private Geocoder gcd;
	private List<Address> addresses;
	// Listeners registered in onCreate and removed in onDestroy
	private OnNmeaMessageListener nmeaListener = (nmea, timestamp) -> onNmeaReceived(timestamp, nmea);
	/**
	 * Kept in a field so that onDestroy can unregister the same instance with LISTEN_NONE.
	 */
	private PhoneCallListener phoneListener;
	/**
	 * Position of the latest fix. Both are 0.0 until onLocationChanged runs, and the geocoder is
	 * queried with whatever values they hold.
	 */
	private static double latitude;
	private static double longitude;
	/**
	 * inclinaison_telephone is the tilt in degrees, computed on each sensor event.
	 * inclinaisonSOS_telephone is a copy of it that the upside-down check reads.
	 */
	private float inclinaison_telephone, inclinaisonSOS_telephone;


	/**
	 * Patterns list off and on durations in milliseconds, starting with a pause. pattern, played
	 * with repeat index 1, waits 200 ms, vibrates 1000, pauses 200 and vibrates 1000, then repeats
	 * from index 1 until cancel. pattern2 plays once: three 300 ms pulses, each followed by a 200
	 * ms pause.
	 */
	long[] pattern = { 200, 1000, 200, 1000};
	long[] pattern2 = {0, 300, 200, 300, 200, 300, 200};

	/**
	 * incr is 0 outside the protected range and 1 from entry until the phone leaves the range or a
	 * reset occurs. securitepositive becomes 2 after prepareLooper, which also lets the call
	 * listener answer calls.
	 */
	private static int incr = 0, securitepositive = 1;

	/**
	 * Filled by the geocoder and written into alert SMS and emails; both start empty.
	 */
	private String address = "";
	private String city ="";

	/**
	 * Public statics shared with other classes. PTI_actif gates all sensor handling. The string
	 * forms of the fix and the last accepted NMEA sentence go into alert messages and are read
	 * through the getters.
	 */
	public static boolean PTI_actif = false;
	public static String latitude_str = "";
	public static String longitude_str = "";
	public static String nmea_str="";
	public static String accuracy_str="";

	/**
	 * seconds is the value of now when the phone entered the protected range. timePTI and
	 * timeMouvement are the delays in seconds taken from the preferences.
	 */
	private int seconds,timePTI,timeMouvement;

	/**
	 * mAccel is a smoothed sum of changes in acceleration magnitude. mAccelCurrent and mAccelLast
	 * are the magnitudes of the current and previous events.
	 */
	private float mAccel;
	private float mAccelCurrent;
	private float mAccelLast;


	/**
	 * Raw accelerometer axes of the latest event.
	 */
	public static float x,y, z;
	/**
	 * Runs the whole detection on each accelerometer event. It computes the tilt, then runs
	 * stillness detection, the upside-down SOS, the two countdown displays, the exit and entry
	 * checks for the protected range, the alarm display and finally the alert trigger. The order
	 * matters because later steps read values, such as incr and sos, that earlier steps set during
	 * the same event.
	 */
	@SuppressLint("FloatMath")
	public SensorEventListener mSensorListener = new SensorEventListener() {

		public void onSensorChanged(SensorEvent se) {

			x = se.values[0];
			y = se.values[1];
			z = se.values[2];
			
			// numero_Appel is 10 only after the non-PTI cascade has handled its fourth number.
			// Removing the task here, from outside its own run, ends that cascade and rearms the
			// index for the next one.
			if (numero_Appel== 10) {
				stopRepeatingTask();
				numero_Appel = 0;
			}

			// The preferences are read on every event, so switching "ptiactif" or "pdp" off takes
			// effect at the next event without restarting the service.
			SharedPreferences prefs = getSharedPreferences("MY_SHARED_PREF",
					MODE_PRIVATE);
			prefPtiActif  = prefs.getBoolean("ptiactif", false);
			pdp  = prefs.getBoolean("pdp", false);

			if (PTI_actif && pdp && prefPtiActif) {

			// Tilt from the y axis: acos(y / mag), converted to degrees, minus 90, then negated.
			// Upright (y equal to mag) gives 90, flat (y of 0) gives 0, and upside down gives -90;
			// y at half of mag gives acos of 60 degrees, so -(60 - 90) = 30. If all axes read 0,
			// Math.round turns the NaN into 0 and the tilt reads 90.
			double mag = Math.sqrt(x * x + y * y + z * z);
			inclinaison_telephone = (-1)
					* ((Math.round(Math.acos(y / mag) * 57.29577951308232)) - 90);

			inclinaisonSOS_telephone = inclinaison_telephone;

			// now and the stamps seconds, secondsPasMouvement and secondsSos count the seconds of
			// SystemClock.elapsedRealtime(), which never wraps, and are only compared as differences.
			Calendar c = Calendar.getInstance();

			// Secondes écoulées depuis le démarrage du téléphone
			now = (int) (SystemClock.elapsedRealtime() / 1000);

			// Chaque minute, on relance la sirène tant que l'alerte SOS est active
			if (sos == 2) {
				// Restarts the siren once a minute while sos is 2 and no call is connected.
				// delay() holds this thread for one second, so the next event sees second 1 and
				// does not start another siren in the same minute.
				if (c.get(Calendar.SECOND) == 0 && !enAppel) {
					lancementSirene();
					delay();

				}
			}

			// Stillness detection runs only until a PTI alert has been sent; once appelPTI sets
			// sos to 2, this block is skipped.
			if (absenceMouvement && sos != 2) {

				mAccelLast = mAccelCurrent;
				mAccelCurrent = FloatMath.sqrt(x * x + y * y + z * z);
				float delta = mAccelCurrent - mAccelLast;
				// mAccel keeps nine tenths of its value and adds the change in magnitude. A single
				// spike from 9.8 to 14.8 and back gives 5 on the spike event and 0.9 * 5 - 5 =
				// -0.5 on the next, so one spike counts as movement only on the event where it
				// appears.
				mAccel = mAccel * 0.9f + delta;

				// Counts as movement in three cases: the smoothed value exceeds 2.6 more than a
				// second after the still timer started, a tilt countdown is running (incr > 0), or
				// the SOS has fired (alenvers 2). After the SOS, pasdemouvement stays 2, so incoming
				// calls are still answered.
				if ( (mAccel > (float) 2.6)
						&& ( now - secondsPasMouvement > 1) || incr > 0 || alenvers == 2) {
					// Il y a mouvement
					if (alenvers != 2)
						pasdemouvement = 1;
					// Movement silences the stillness alarm and closes its dialog while the
					// countdown is still running.
					if (mediamouvement.isPlaying()) {
						mediamouvement.pause();
						mediamouvement.seekTo(0);
					}
					if (dialogMouvement.isShowing()) {
						dialogMouvement.dismiss();
					}

				}

				if ((mAccel < (float) 2.6) && (pasdemouvement == 1)
						&& (incr == 0)) {
					// A quiet reading, taken while tracking is armed and no tilt countdown is
					// running, starts the stillness timer at the current second. pasdemouvement 0
					// keeps later quiet readings from restarting the timer.
					pasdemouvement = 0;
					// compteur commence à zéro
					secondsPasMouvement = now;
				}

				// Alarm stage: with timeMouvement 120 and the timer started at now 1000, this
				// first becomes true at 1122 and stays true. The dialog content and the button
				// listener are therefore set again on every event until the alert stage.
				if ((pasdemouvement == 0)
						&& (now - secondsPasMouvement > timeMouvement + 1)) {
					// Activation de l'alarme d'absence de mouvement

					if (!mediamouvement.isPlaying()) {
						// The music stream is raised to its maximum only when the alarm starts.
						// Flags 0 change the volume without showing the volume panel.
						AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
						int max_volume = audioManager
								.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
						audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
								max_volume, 0);
						mediamouvement.start();
					}

					dialogMouvement.setContentView(R.layout.pti_active);

					mDecompte = (TextView) dialogMouvement
							.findViewById(R.id.textViewDecompte);
					mTextAlert = (TextView) dialogMouvement
							.findViewById(R.id.textViewAlerte);
					mDeclenchement = (TextView) dialogMouvement
							.findViewById(R.id.textViewDeclenchement);
					mInfo = (TextView) dialogMouvement
							.findViewById(R.id.textViewInfo);

					mAcquitter = (Button) dialogMouvement
							.findViewById(R.id.buttonAcquitter);
					// The acknowledge button is hidden during the countdown; the alert stage makes
					// it visible and clickable.
					if (dialogMouvement.isShowing()) {
						mAcquitter.setVisibility(View.INVISIBLE);
						mAcquitter.setClickable(false);
					}
					// The acknowledge button asks for confirmation in a system-alert window. "Oui"
					// stops the call cascade, resets the detectors and then sends the
					// acknowledgment messages, in that order.
					mAcquitter.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {

							AlertDialog alertDialog = new AlertDialog.Builder(
									new ContextThemeWrapper(
											getApplicationContext(), 0))
									.create();
							alertDialog.getWindow().setType(
									WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
							alertDialog.setTitle("Acquitter l'alerte PTI");
							alertDialog
									.setMessage("Voulez-vous acquitter l'alerte PTI");
							alertDialog.setIcon(android.R.drawable.ic_menu_info_details);
							alertDialog.setButton("Oui",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int which) {
											stopRepeatingTask();

											resetCapteur();
											acquitterPTI();

										}
									});

							alertDialog.setButton2("Non",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int which) {
											alertDialog.dismiss();

										}
									});
							alertDialog.show();

						}

					});
					mInfo.setText("Absence de mouvement");
					// The window parameters are copied and widened to fill the screen. They are
					// applied after show(), once the dialog window is attached.
					WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
					lp.copyFrom(dialogMouvement.getWindow().getAttributes());
					lp.width = WindowManager.LayoutParams.MATCH_PARENT;
					lp.height = WindowManager.LayoutParams.MATCH_PARENT;

					if (!dialogMouvement.isShowing()) {

						dialogMouvement.setCancelable(false);
						dialogMouvement.show();
						dialogMouvement.getWindow().setAttributes(lp);
					}

				}

				// Alert stage, 30 seconds after the alarm threshold: 1151 in the example above.
				// Setting pasdemouvement to 2 keeps this stage from firing again and makes the
				// call listener answer calls.
				if ((pasdemouvement == 0)
						&& (now - secondsPasMouvement > timeMouvement + 30)) {

					// L'alerte s'est déclenché - il n'y a toujours pas de mouvement
					// On envoi le / les SMS
					if (mediamouvement.isPlaying()) {
						mediamouvement.pause();
						mediamouvement.seekTo(0);
					}

					// Envoie des SMS en indiquant "absence de mouvement
					pasdemouvement = 2;
					// Clears the countdown texts and shows the button, which turns the dialog into
					// an acknowledge prompt.
					mTextAlert.setText("");
					mDeclenchement
							.setText("Touchez l'écran pour acquitter l'alerte PTI");
					mDecompte.setText("");
					if (dialogMouvement.isShowing()) {
						mAcquitter.setVisibility(View.VISIBLE);
						mAcquitter.setClickable(true);
					}

					appelPTI("Absence de mouvement");

				}

			}

			// Gestion SOS QUAND LE TELEPHONE EST A L'ENVERS
			if (sosActive && sos != 2) {
				// Si c'est < -70 ca tremble x secondes puis debut alerte SOS
				if (inclinaisonSOS_telephone < -70 && alenvers == 0) {
					// Upside-down timeline, counted in seconds from secondsSos: after more than 5
					// and before 18 the repeating vibration starts once, and after more than 20 it
					// is cancelled, pattern2 plays and appelSos runs. Turning the phone back above
					// -70 at any point clears the timer; a reading of exactly -70 leaves it
					// unchanged.
					alenvers = 1;
					secondsSos = now;
				}
				// Si c'est > -70 arret tremblement, et dans ce cas on
				// reinitialise
				if (inclinaisonSOS_telephone > -70) {
					faire_vibrer = false;
					alenvers = 0;
					mVibrator.cancel();

				}
				// L'alerte est lancée : tremblement du telephone entre 5 et 18 secondes
				if (alenvers == 1 && (now - secondsSos) > 5
						&& (now - secondsSos) < 18 && !faire_vibrer) {
					mVibrator.vibrate(pattern, 1);
					faire_vibrer = true;
				}

				// retournement pendant plus de 20 secondes
				if (alenvers == 1 && (now - secondsSos) > 20) {
					// arret du tremblement et declenchement du sos
					faire_vibrer = false;
					mVibrator.cancel();
					// 2eme mode SOS: Déclenche alors l'alerte SOS: SMS et mail
					mVibrator.vibrate(pattern2, -1);
					// alenvers 2 stops the timer from restarting while the phone stays below -70,
					// and it makes the movement test pass. appelSos sleeps on this thread for
					// several seconds before returning.
					alenvers = 2;
					pasdemouvement = 2;
					//on appelle les personnes d'alertes
					appelSos();

				}

			}

			// ------------ Gestion pti---------------------------

			if (dialog.isShowing()) {
				// Countdown to the alert. The dialog opens at timePTI + 1 seconds after entry, so
				// the count starts at 19. With timePTI 30 and entry at 500, the dialog opens at
				// 531 showing 30 + 20 + 500 - 531 = 19.
				int decompte = (timePTI + 20 + seconds) - now;

				if (decompte < 0) {
					decompte = 0;
				} else {
					// A 50 ms buzz on every event while the count is not negative.
					mVibrator.vibrate(50);

				}

				mDecompte.setText(String.valueOf(decompte));

				// "Alarme. Dans" is spoken at 11, and each number below 11 is spoken once as it
				// changes. The QUEUE_FLUSH in speakOut cuts off the previous utterance.
				if (ancien_decompte != decompte && decompte == 11) {
					speakOut("Alarme. Dans ");
				}
				if (ancien_decompte != decompte && decompte < 11) {
					speakOut(String.valueOf(decompte));
				}
				ancien_decompte = decompte;
				// Alternating white and yellow on even and odd counts makes the text flash once
				// per second.
				if (decompte%2== 0) {
					mDecompte.setTextColor(getResources().getColor(
							R.color.white));
					mTextAlert.setTextColor(getResources().getColor(
							R.color.white));
					mDeclenchement.setTextColor(getResources().getColor(
							R.color.white));
					mInfo.setTextColor(getResources().getColor(R.color.white));
				} else {
					mDecompte.setTextColor(getResources().getColor(
							R.color.yellow));
					mTextAlert.setTextColor(getResources().getColor(
							R.color.yellow));
					mDeclenchement.setTextColor(getResources().getColor(
							R.color.yellow));
					mInfo.setTextColor(getResources().getColor(R.color.yellow));
				}

			}

			// -----------Gestion comptes à rebours de la boite de dialogue
			// absence de mouvement-----------
			if (dialogMouvement.isShowing()) {

				// Same countdown for the stillness dialog. In the example above it opens at 1122
				// showing 28 and shows 0 at 1150; the alert fires at 1151.
				int decompte = (timeMouvement + 30 + secondsPasMouvement)
						- now;

				if (decompte < 0) {
					decompte = 0;
				} else {

					// Unlike the tilt dialog, the number is written only while it is not negative,
					// so a clamped 0 is not written again.
					mDecompte.setText(String.valueOf(decompte));

				}

				if (ancien_decompte != decompte && decompte == 11) {
					speakOut("Alarme. Dans ");
				}
				if (ancien_decompte != decompte && decompte < 11) {
					speakOut(String.valueOf(decompte));
				}

				ancien_decompte = decompte;

				if (decompte%2== 0) {
					mDecompte.setTextColor(getResources().getColor(
							R.color.white));
					mTextAlert.setTextColor(getResources().getColor(
							R.color.white));
					mDeclenchement.setTextColor(getResources().getColor(
							R.color.white));
					mInfo.setTextColor(getResources().getColor(R.color.white));
				} else {
					mDecompte.setTextColor(getResources().getColor(
							R.color.yellow));
					mTextAlert.setTextColor(getResources().getColor(
							R.color.yellow));
					mDeclenchement.setTextColor(getResources().getColor(
							R.color.yellow));
					mInfo.setTextColor(getResources().getColor(R.color.yellow));
				}

			}

			// Si on est hors de l'inclinaison protégée : PTI desactivé

			if ((inclinaison_telephone > inclinaison || inclinaison_telephone < -70)
					&& sos != 2) {
				// Leaving the range (above inclinaison, or below -70 as when upside down) disarms
				// the tilt sequence and closes its alarm, except after an alert has been sent,
				// when the dialog stays until acknowledged. Tilts between -70 and -inclinaison
				// match neither this test nor the entry test, so they keep the current state.
				incr = 0;
				sonnerie = 0;
				if (media.isPlaying()) {
					media.pause();
					media.seekTo(0);
				}

				if (dialog.isShowing()) {
					dialog.dismiss();
				}

			}

			// Entrée dans l'inclinaison protégée : début de la boucle d'attente PTI

			if (inclinaison_telephone < inclinaison && incr == 0
					&& inclinaison_telephone > -inclinaison && sos != 2) {

				// Entry happens once per stay because incr becomes 1. sos 0 arms the alert step,
				// and seconds records the start. Entry requires sos other than 2, so after an
				// alert it waits for resetCapteur.
				incr++;
				sonnerie = 0;

				// Attente avant d'envoyer un SMS
				seconds = now;

				sos = 0;

			}

			// Inclinaison maintenue au-delà de timePTI : affichage de l'alarme
			if (incr > 0 && sonnerie == 0
					&& now - seconds > timePTI && sos != 2) {

				// Shown once per entry: sonnerie 1 stops this block from rebuilding the dialog and
				// restarting the sound on later events.
				dialog.setContentView(R.layout.pti_active);

				mDecompte = (TextView) dialog
						.findViewById(R.id.textViewDecompte);
				mTextAlert = (TextView) dialog
						.findViewById(R.id.textViewAlerte);
				mDeclenchement = (TextView) dialog
						.findViewById(R.id.textViewDeclenchement);
				mInfo = (TextView) dialog.findViewById(R.id.textViewInfo);

				mAcquitter = (Button) dialog.findViewById(R.id.buttonAcquitter);
				if (dialog.isShowing()) {
					mAcquitter.setVisibility(View.INVISIBLE);
					mAcquitter.setClickable(false);
				}

				mAcquitter.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {

						AlertDialog alertDialog = new AlertDialog.Builder(
								new ContextThemeWrapper(getApplicationContext(),
										0)).create();
						alertDialog.getWindow().setType(
								WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
						alertDialog.setTitle("Acquitter l'alerte PTI");
						alertDialog
								.setMessage("Voulez-vous acquitter l'alerte PTI");
						alertDialog
								.setIcon(android.R.drawable.ic_menu_info_details);
						alertDialog.setButton("Oui",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										stopRepeatingTask();

										resetCapteur();
										acquitterPTI();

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

				mInfo.setText("Perte de verticalité");
				WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
				lp.copyFrom(dialog.getWindow().getAttributes());
				lp.width = WindowManager.LayoutParams.MATCH_PARENT;
				lp.height = WindowManager.LayoutParams.MATCH_PARENT;

				if (!dialog.isShowing()) {

					dialog.setCancelable(false);
					dialog.show();
					dialog.getWindow().setAttributes(lp);
				}

				sonnerie = 1;
				// Volume au maximum pour l'alarme
				AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				int max_volume = audioManager
						.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						max_volume, 0);

				media.start();

			}

			// Après 20 secondes d'affichage on déclenche les alertes

			if (incr > 0 && (now - seconds) > timePTI + 20 && sos == 0) {
				// Setting sos to 1 makes this step fire once; appelPTI sets it to 2 after sending.
				sos = 1;
				if (media.isPlaying()) {
					media.pause();
					media.seekTo(0);

				}

				mTextAlert.setText("");
				mDeclenchement
						.setText("Touchez l'écran pour acquitter l'alerte PTI");
				mDecompte.setText("");
				if (dialog.isShowing()) {
					mAcquitter.setVisibility(View.VISIBLE);
					mAcquitter.setClickable(true);
				}


				appelPTI("Perte de verticalité");

			}

			}
		}

		public void onAccuracyChanged(Sensor sensor, int acc) {};

	};

	/**
	 * Binding is not supported; the service is only started.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {

		// Settings read here are fixed for the life of the service. A stored delay or angle that
		// is not a decimal integer makes parseInt throw, and the service fails to be created.
		SharedPreferences prefs = getSharedPreferences("MY_SHARED_PREF",
				MODE_PRIVATE);
		sosActive = prefs.getBoolean("sosactive", false);
		absenceMouvement = prefs.getBoolean("absencemouvement", false);
		String inclinaison_str = prefs.getString("inclinaison", "60");
		String timePTI_str = prefs.getString("timePTI", "30");
		String timeMouvement_str = prefs.getString("timeMouvement", "120");
		inclinaison_int = Integer.parseInt(inclinaison_str);
		inclinaison = 90 - inclinaison_int;
		timePTI = Integer.parseInt(timePTI_str);
		timeMouvement = Integer.parseInt(timeMouvement_str);
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// TYPE_SYSTEM_ALERT gives the dialogs a window of their own, because a service context has
		// no activity window to attach a dialog to.
		dialog.getWindow().setType(
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialogMouvement = new Dialog(context);
		dialogMouvement.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogMouvement.getWindow().setType(
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

		// Set sound file and looping
		media = MediaPlayer.create(this, R.raw.alarme_perte_verticalite);
		media.setLooping(true);
		media.setVolume(1.0f, 1.0f);

		// Set sound file and looping
		mediamouvement = MediaPlayer.create(this, R.raw.alarme_absence_mouvement);
		mediamouvement.setLooping(true);
		mediamouvement.setVolume(1.0f, 1.0f);

		// Vibrator
		mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

		// Initialisation capteur

		mAccel = 0.00f;
		// Starting both magnitudes at standard gravity makes the first delta near zero for a phone
		// at rest, so the first event does not look like movement.
		mAccelCurrent = SensorManager.GRAVITY_EARTH;
		mAccelLast = SensorManager.GRAVITY_EARTH;
		
		// *************************NMEA ET GPS******************************
		gcd = new Geocoder(this, Locale.getDefault());
		// On lance le Location Manager
		LocationManager mlocManager = (LocationManager) this
				.getSystemService(this.LOCATION_SERVICE);

		// GPS updates are requested only if that provider is enabled at creation, while network
		// updates are requested in any case. Both ask for a fix at most every 10 seconds, with no
		// minimum distance.
		if (mlocManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			mlocManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
					10000, 0, this);
		}

		mlocManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
				10000, 0, this);

		mlocManager.addNmeaListener(nmeaListener);

		// **************************TELEPHONE*******************************

		phoneListener = new PhoneCallListener();
		// Call-state changes go to PhoneCallListener, which answers calls during alerts.
		TelephonyManager telephonyManager = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		telephonyManager.listen(phoneListener,
				PhoneStateListener.LISTEN_CALL_STATE);

		// **************************TTS*******************************
		tts = new TextToSpeech(getApplicationContext(), this);
		AudioManager am = (AudioManager) getApplicationContext()
				.getSystemService(Context.AUDIO_SERVICE);
		oldAudioMode = am.getMode();
		oldRingerMode = am.getRingerMode();
		isSpeakerPhoneOn = am.isSpeakerphoneOn();

	}

	@Override
	public void onDestroy() {
		// Relies on onStart having run: sensorManager and both receivers are set up there, and
		// unregisterReceiver throws for a receiver that was never registered. The final stopPTI
		// resets the detectors and clears PTI_actif.
		if (tts != null) {
			tts.stop();
			tts.shutdown();
		}
		stopSelf();

		sensorManager.unregisterListener(mSensorListener);
		unregisterReceiver(mReceiver);
		unregisterReceiver(mBroadcastReceiver);
		// Position, NMEA and phone listeners are set up in onCreate.
		LocationManager mlocManager = (LocationManager) this
				.getSystemService(this.LOCATION_SERVICE);
		mlocManager.removeUpdates(this);
		mlocManager.removeNmeaListener(nmeaListener);
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(
				phoneListener, PhoneStateListener.LISTEN_NONE);

		stopPTI();

		
	}

	/**
	 * Acts on plug-state changes only: battery_charging remembers the last state, so repeated
	 * broadcasts with the same state do nothing. Unplugging starts PTI, and plugging in stops it
	 * and rearms the low-battery alert; the state is also passed to
	 * SecuritePositiveService.charge. Because ACTION_BATTERY_CHANGED is sticky, registering
	 * delivers the current state at once.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// Check for battery changes
			if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
				// Determine if battery is charging
				int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED,
						0);

				// A missing extra (default 0) or any other plug value counts as not charging.
				boolean charging = (plugged == BatteryManager.BATTERY_PLUGGED_AC
						|| plugged == BatteryManager.BATTERY_PLUGGED_USB || plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS);

				if (charging) {
					// end PTI
					if (!battery_charging) {
						alreadySendBatteryAlert = false;
						stopPTI();
						battery_charging = true;
						SecuritePositiveService.charge(true);
						if (prefPtiActif) {
							speakOut("Protection désactivé");								
						}
					}
				} else {
					// start PTI
					if (battery_charging) {
						startPTI();
						battery_charging = false;
						SecuritePositiveService.charge(false);
						if (prefPtiActif) {
							speakOut("Protection activé");								
						}
					}
				}
			}

			// Low-battery SMS, sent once per unplugged period. The same text goes to each
			// non-empty number, with a one-second pause after each send that does not throw.
			if (intent.getAction().equals(Intent.ACTION_BATTERY_LOW)
					&& !alreadySendBatteryAlert) {
				alreadySendBatteryAlert = true;
				speakOut("Attention batterie faible");

				SharedPreferences prefs = getSharedPreferences("MY_SHARED_PREF",
						MODE_PRIVATE);
				String num1pti = prefs.getString("num1pti", "");
				String num2pti = prefs.getString("num2pti", "");
				String num3pti = prefs.getString("num3pti", "");
				String num4pti = prefs.getString("num4pti", "");
				String nomtel = prefs.getString("nom_tel", "");

				if (num1pti.length() != 0) {
					try {
						// Envoi SMS d'alerte batterie
						SmsManager smsManager = SmsManager.getDefault();
						String longMessage = "Nom du GSM : " + nomtel.toString()
								+ System.getProperty("line.separator")
								+ "Attention batterie faible.";
						// divideMessage splits text longer than one SMS into parts, which are sent
						// as one multipart message. No sent or delivery intents are passed, so the
						// outcome is not reported back.
						ArrayList<String> parts = smsManager.divideMessage(longMessage);
						smsManager.sendMultipartTextMessage(num1pti.toString(), null,
								parts, null, null);
						delay();
					} catch (Exception e) {
						Toast.makeText(getApplicationContext(),
								"SMS non-envoyé", Toast.LENGTH_LONG).show();
						e.printStackTrace();
					}
				}

				if (num2pti.length() != 0) {
					try {
						// Envoi SMS d'alerte batterie
						SmsManager smsManager = SmsManager.getDefault();
						String longMessage = "Nom du GSM : " + nomtel.toString()
								+ System.getProperty("line.separator")
								+ "Attention batterie faible.";
						ArrayList<String> parts = smsManager.divideMessage(longMessage);
						smsManager.sendMultipartTextMessage(num2pti.toString(), null,
								parts, null, null);
						delay();
					} catch (Exception e) {
						Toast.makeText(getApplicationContext(),
								"SMS non-envoyé", Toast.LENGTH_LONG).show();
						e.printStackTrace();
					}
				}

				if (num3pti.length() != 0) {
					try {
						// Envoi SMS d'alerte batterie
						SmsManager smsManager = SmsManager.getDefault();
						String longMessage = "Nom du GSM : " + nomtel.toString()
								+ System.getProperty("line.separator")
								+ "Attention batterie faible.";
						ArrayList<String> parts = smsManager.divideMessage(longMessage);
						smsManager.sendMultipartTextMessage(num3pti.toString(), null,
								parts, null, null);
						delay();
					} catch (Exception e) {
						Toast.makeText(getApplicationContext(),
								"SMS non-envoyé", Toast.LENGTH_LONG).show();
						e.printStackTrace();
					}
				}

				if (num4pti.length() != 0) {
					try {
						// Envoi SMS d'alerte batterie
						SmsManager smsManager = SmsManager.getDefault();
						String longMessage = "Nom du GSM : " + nomtel.toString()
								+ System.getProperty("line.separator")
								+ "Attention batterie faible.";
						ArrayList<String> parts = smsManager.divideMessage(longMessage);
						smsManager.sendMultipartTextMessage(num4pti.toString(), null,
								parts, null, null);
						delay();
					} catch (Exception e) {
						Toast.makeText(getApplicationContext(),
								"SMS non-envoyé", Toast.LENGTH_LONG).show();
						e.printStackTrace();
					}
				}

			}
		}
	};

	/**
	 * registerReceiver with a null receiver returns the current sticky battery intent without
	 * registering anything; -1 is used when the plug extra is missing. PTI starts here only when
	 * the phone is unplugged and both preferences are on. Each further start of the service
	 * registers the sensor listener and both receivers again.
	 */
	@Override
	public void onStart(Intent intent, int startid) {

		// See if there is a charge
		Intent chargeIntent = context.registerReceiver(null, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));
		int chargePlug = chargeIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED,
				-1);

		boolean isChargePlug;
		if (chargePlug == BatteryManager.BATTERY_PLUGGED_AC
				|| chargePlug == BatteryManager.BATTERY_PLUGGED_USB
				|| chargePlug == BatteryManager.BATTERY_PLUGGED_WIRELESS) {
			isChargePlug = true;
		} else {
			isChargePlug = false;
		}
		// Si on est connecté au secteur on lance securité Positive, si on l'a
		// choisi
		if (isChargePlug ) {
			SecuritePositiveService.charge(true);
		}

		SharedPreferences prefs = getSharedPreferences("MY_SHARED_PREF",
				MODE_PRIVATE);
		prefPtiActif  = prefs.getBoolean("ptiactif", false);
		pdp  = prefs.getBoolean("pdp", false);
		
		
		if (pdp && ! isChargePlug && prefPtiActif) {
			startPTI();
		}
		

		// Resets before the sensor is registered, so the first events start from idle values.
		resetCapteur();

		// Activer le lecteur de mouvement
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		sensorManager.registerListener(mSensorListener,
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);

		IntentFilter superfilter = new IntentFilter();
		superfilter.addAction(Intent.ACTION_BATTERY_CHANGED);
		superfilter.addAction(Intent.ACTION_BATTERY_LOW);

		// Register broadcast receiver
		registerReceiver(mBroadcastReceiver, superfilter);

		IntentFilter filter_screen = new IntentFilter(Intent.ACTION_SCREEN_OFF);

		registerReceiver(mReceiver, filter_screen);

	}

	/**
	 * On screen off, removes and adds back the same accelerometer listener at the normal rate,
	 * sleeping one second before and after the removal; the receiver's thread is held for about
	 * two seconds.
	 */
	public BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {

				delay();
				sensorManager.unregisterListener(mSensorListener);
				delay();
				// ACCELERATION POUR CONNAITRE L'ANGLE DU TELEPHONE
				sensorManager.registerListener(mSensorListener, sensorManager
						.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
						SensorManager.SENSOR_DELAY_NORMAL);

			}

		}

	};

	/**
	 * A new non-looping player is created for each siren and played at full music volume; it is
	 * released when the siren ends.
	 */
	public void lancementSirene() {
		MediaPlayer sirene = MediaPlayer.create(this, R.raw.sirenalarm);
		sirene.setLooping(false);
		sirene.setOnCompletionListener(MediaPlayer::release);
		sirene.setVolume(1.0f, 1.0f);
		// Raises the music stream to its maximum without showing the volume panel, then starts the
		// siren.
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int max_volume = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, max_volume, 0);
		sirene.start();
	}

	/**
	 * Handles the upside-down SOS. It sends an optional raw NMEA SMS, writes an alert record,
	 * reverse-geocodes the position and sends an "SOS activé" SMS to the four numbers stored under
	 * the num1pti to num4pti keys. It then starts an email task and the non-PTI call cascade. Its
	 * one-second sleeps add up to six seconds, seven with an NMEA number, before the first cascade
	 * call.
	 */
	@SuppressLint("SimpleDateFormat")
	public void appelSos() {

		SharedPreferences prefs = getSharedPreferences("MY_SHARED_PREF",
				MODE_PRIVATE);
		String num1sos = prefs.getString("num1pti", "");
		String num2sos = prefs.getString("num2pti", "");
		String num3sos = prefs.getString("num3pti", "");
		String num4sos = prefs.getString("num4pti", "");
		String numnmea = prefs.getString("numnmea", "");
		String nomtel = prefs.getString("nom_tel", "");
		
		// The NMEA number receives nmea_str unchanged. It holds the last GGA sentence with fix
		// quality 1 or 2, or its initial value if none has arrived.
		if (numnmea.length() != 0) {
			try {
				// Envoi SMS de la trame NMEA

				SmsManager smsManager = SmsManager.getDefault();
				String longMessage = nmea_str;
				ArrayList<String> parts = smsManager.divideMessage(longMessage);
				smsManager.sendMultipartTextMessage(
						numnmea.toString(), null,parts, null, null);

				delay();
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "SMS non-envoyé",
						Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
		}
		
		Date today = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
		String date = dateFormat.format(today);
		SimpleDateFormat heureFormat = new SimpleDateFormat("HH:mm");
		String heure = heureFormat.format(today);
		// The observation text is set before mce_enregistre_acte is called, and the database stays
		// open around both calls.
		picMceBdd.open();
		Activity_MAIN.setObservation("ALERTE_VOLONTAIRE"
				+ System.getProperty("line.separator")
				+ System.getProperty("line.separator") + "Nom du GSM : "
				+ nomtel.toString() + System.getProperty("line.separator")
				+ "Alerte déclenchée le " + date + " à " + heure
				+ System.getProperty("line.separator")
				+ "Dernier point lu : " + Activity_MAIN.nomDernierPoint);

		Activity_MAIN.mce_enregistre_acte("ALERTE_VOLONTAIRE", "ALERTE",
				128, "Normal");
		picMceBdd.close();


		// Récupérer adresse via le Geocoder
		try {
			// Uses the latest fix. On an IOException, or when no address is returned, address and
			// city keep the values from any earlier lookup.
			addresses = gcd.getFromLocation(latitude, longitude, 1);
			if (addresses != null && addresses.size() != 0) {
				address = addresses.get(0).getAddressLine(0);
				city = addresses.get(0).getAddressLine(1);
				if (address == null) {
					address = "";
				}
				if (city == null) {
					city = "";
				}
			}
		} catch (IOException e) {
			Log.e("address", e.toString());
				}

		if (num1sos.length() != 0) {
			try {
				// Envoi SMS

				SmsManager smsManager = SmsManager.getDefault();
				// The text carries the phone name, the accuracy, a map query built from
				// latitude_str and longitude_str, the geocoded address and
				// Activity_MAIN.nomDernierPoint.
				String longMessage = "SOS activé."
						+ System.getProperty("line.separator") + "Nom du GSM : "
						+ nomtel.toString() + System.getProperty("line.separator")
						+ "Précision : " + accuracy_str + "m "
						+ System.getProperty("line.separator") + "Localisation : "
						+ System.getProperty("line.separator")
						+ "http://maps.google.com/maps?hl=fr&z=14&q="
						+ latitude_str.toString() + "," + longitude_str.toString()
						+ System.getProperty("line.separator") + address.toString()
						+ " " + city.toString()
						+ System.getProperty("line.separator")
						+ "Dernier point lu : " + Activity_MAIN.nomDernierPoint;
				ArrayList<String> parts = smsManager.divideMessage(longMessage);
				smsManager.sendMultipartTextMessage(num1sos.toString(), null,
						parts, null, null);

			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "SMS non-envoyé",
						Toast.LENGTH_LONG).show();
				e.printStackTrace();
				
			}
		}
		
		// The pause follows each slot whether or not its number is set.
		delay();

		if (num2sos.length() != 0) {
			try {
				// Envoi SMS second

				SmsManager smsManager = SmsManager.getDefault();
				String longMessage = "SOS activé."
						+ System.getProperty("line.separator") + "Nom du GSM : "
						+ nomtel.toString() + System.getProperty("line.separator")
						+ "Précision : " + accuracy_str + "m "
						+ System.getProperty("line.separator") + "Localisation : "
						+ System.getProperty("line.separator")
						+ "http://maps.google.com/maps?hl=fr&z=14&q="
						+ latitude_str.toString() + "," + longitude_str.toString()
						+ System.getProperty("line.separator") + address.toString()
						+ " " + city.toString()
						+ System.getProperty("line.separator")
						+ "Dernier point lu : " + Activity_MAIN.nomDernierPoint;
				ArrayList<String> parts = smsManager.divideMessage(longMessage);
				smsManager.sendMultipartTextMessage(num2sos.toString(), null,
						parts, null, null);
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "SMS non-envoyé",
						Toast.LENGTH_LONG).show();
				e.printStackTrace();
				
			}
		}

		delay();

		if (num3sos.length() != 0) {
			try {
				// Envoi SMS troisième

				SmsManager smsManager = SmsManager.getDefault();
				String longMessage = "SOS activé."
						+ System.getProperty("line.separator") + "Nom du GSM : "
						+ nomtel.toString() + System.getProperty("line.separator")
						+ "Précision : " + accuracy_str + "m "
						+ System.getProperty("line.separator") + "Localisation : "
						+ System.getProperty("line.separator")
						+ "http://maps.google.com/maps?hl=fr&z=14&q="
						+ latitude_str.toString() + "," + longitude_str.toString()
						+ System.getProperty("line.separator") + address.toString()
						+ " " + city.toString()
						+ System.getProperty("line.separator")
						+ "Dernier point lu : " + Activity_MAIN.nomDernierPoint;
				ArrayList<String> parts = smsManager.divideMessage(longMessage);
				smsManager.sendMultipartTextMessage(num3sos.toString(), null,
						parts, null, null);

			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "SMS non-envoyé",
						Toast.LENGTH_LONG).show();
				e.printStackTrace();
				
			}
		}

		delay();

		if (num4sos.length() != 0) {
			try {
				// Envoi SMS quatrième
				SmsManager smsManager = SmsManager.getDefault();
				String longMessage = "SOS activé."
						+ System.getProperty("line.separator") + "Nom du GSM : "
						+ nomtel.toString() + System.getProperty("line.separator")
						+ "Précision : " + accuracy_str + "m "
						+ System.getProperty("line.separator") + "Localisation : "
						+ System.getProperty("line.separator")
						+ "http://maps.google.com/maps?hl=fr&z=14&q="
						+ latitude_str.toString() + "," + longitude_str.toString()
						+ System.getProperty("line.separator") + address.toString()
						+ " " + city.toString()
						+ System.getProperty("line.separator")
						+ "Dernier point lu : " + Activity_MAIN.nomDernierPoint;
				ArrayList<String> parts = smsManager.divideMessage(longMessage);
				smsManager.sendMultipartTextMessage(num4sos.toString(), null,
						parts, null, null);

				} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "SMS non-envoyé",
						Toast.LENGTH_LONG).show();
				e.printStackTrace();
				
			}
		}

		delay();

		// Envoi email
		mEnvoyer = new EnvoyerEmail();
		mEnvoyer.execute((Void) null);

		// Appel en cascade
		delay();
		delay();
		// pti_cascade false selects the branch of appelEnCascade that calls with the volume at 0
		// and the speaker off, and that ends after the fourth number. The Handler binds to this
		// thread's looper, and startRepeatingTask places the first call at once.
		numero_Appel = 0;
		pti_cascade = false;
		m_handler = new Handler();
		startRepeatingTask();
		
	}

	/**
	 * Sends a PTI alert labelled with type_alerte, in the same steps as appelSos, plus a spoken
	 * notice. It sets sos to 2 before starting the cascade with pti_cascade true. The PTI branch
	 * of appelEnCascade places calls only while sos or pasdemouvement is 2, and for a tilt alert
	 * pasdemouvement may be 0 or 1, so that order is required.
	 */
	@SuppressLint("SimpleDateFormat")
	public void appelPTI(String type_alerte) {

		SharedPreferences prefs = getSharedPreferences("MY_SHARED_PREF",
				MODE_PRIVATE);
		String num1pti = prefs.getString("num1pti", "");
		String num2pti = prefs.getString("num2pti", "");
		String num3pti = prefs.getString("num3pti", "");
		String num4pti = prefs.getString("num4pti", "");
		String numnmea = prefs.getString("numnmea", "");
		String nomtel = prefs.getString("nom_tel", "");
		
		if (numnmea.length() != 0) {
			try {
				// Envoi SMS de la trame NMEA

				SmsManager smsManager = SmsManager.getDefault();
				String longMessage = nmea_str;
				ArrayList<String> parts = smsManager.divideMessage(longMessage);
				smsManager.sendMultipartTextMessage(
						numnmea.toString(), null,parts, null, null);

				delay();
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "SMS non-envoyé",
						Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
		}

		Date today = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
		String date = dateFormat.format(today);
		SimpleDateFormat heureFormat = new SimpleDateFormat("HH:mm");
		String heure = heureFormat.format(today);
		picMceBdd.open();
		Activity_MAIN.setObservation("ALERTE_PTI"
				+ System.getProperty("line.separator")
				+ System.getProperty("line.separator") + "Nom du GSM : "
				+ nomtel.toString() + System.getProperty("line.separator")
				+ "Alerte déclenchée le " + date + " à " + heure
				+ System.getProperty("line.separator")
				+ "Dernier point lu : " + Activity_MAIN.nomDernierPoint);

		Activity_MAIN.mce_enregistre_acte("ALERTE_PTI", "ALERTE",
				128, "Normal");
		picMceBdd.close();
		speakOut("Diffusion des alarmes");

		// Récupérer adresse via le Geocoder
		try {
			addresses = gcd.getFromLocation(latitude, longitude, 1);
			if (addresses != null && addresses.size() != 0) {
				address = addresses.get(0).getAddressLine(0);
				city = addresses.get(0).getAddressLine(1);
				if (address == null) {
					address = "";
				}
				if (city == null) {
					city = "";
				}
			}
		} catch (IOException e) {
			Log.e("address", e.toString());
		}

		if (num1pti.length() != 0) {
			try {

				SmsManager smsManager = SmsManager.getDefault();
				String longMessage = "PTI Activé:" + type_alerte.toString()
						+ System.getProperty("line.separator") + "Nom du GSM : "
						+ nomtel.toString() + System.getProperty("line.separator")
						+ "Précision : " + accuracy_str + "m "
						+ System.getProperty("line.separator") + "Localisation : "
						+ System.getProperty("line.separator")
						+ "http://maps.google.com/maps?hl=fr&z=14&q="
						+ latitude_str.toString() + "," + longitude_str.toString()
						+ System.getProperty("line.separator") + address.toString()
						+ " " + city.toString()
						+ System.getProperty("line.separator")
						+ "Dernier point lu : " + Activity_MAIN.nomDernierPoint;
				ArrayList<String> parts = smsManager.divideMessage(longMessage);
				smsManager.sendMultipartTextMessage(num1pti.toString(), null,
						parts, null, null);
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "SMS non-envoyé",
						Toast.LENGTH_LONG).show();
				e.printStackTrace();				
			}
		}

		delay();

		if (num2pti.length() != 0) {
			try {
				// Envoi SMS second

				SmsManager smsManager = SmsManager.getDefault();
				String longMessage = "PTI Activé:" + type_alerte.toString()
						+ System.getProperty("line.separator") + "Nom du GSM : "
						+ nomtel.toString() + System.getProperty("line.separator")
						+ "Précision : " + accuracy_str + "m "
						+ System.getProperty("line.separator") + "Localisation : "
						+ System.getProperty("line.separator")
						+ "http://maps.google.com/maps?hl=fr&z=14&q="
						+ latitude_str.toString() + "," + longitude_str.toString()
						+ System.getProperty("line.separator") + address.toString()
						+ " " + city.toString()
						+ System.getProperty("line.separator")
						+ "Dernier point lu : " + Activity_MAIN.nomDernierPoint;
				ArrayList<String> parts = smsManager.divideMessage(longMessage);
				smsManager.sendMultipartTextMessage(num2pti.toString(), null,
						parts, null, null);
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "SMS non-envoyé",
						Toast.LENGTH_LONG).show();
				e.printStackTrace();				
			}
		}

		delay();

		if (num3pti.length() != 0) {
			try {
				// Envoi SMS troisième

				SmsManager smsManager = SmsManager.getDefault();
				String longMessage = "PTI Activé:" + type_alerte.toString()
						+ System.getProperty("line.separator") + "Nom du GSM : "
						+ nomtel.toString() + System.getProperty("line.separator")
						+ "Précision : " + accuracy_str + "m "
						+ System.getProperty("line.separator") + "Localisation : "
						+ System.getProperty("line.separator")
						+ "http://maps.google.com/maps?hl=fr&z=14&q="
						+ latitude_str.toString() + "," + longitude_str.toString()
						+ System.getProperty("line.separator") + address.toString()
						+ " " + city.toString()
						+ System.getProperty("line.separator")
						+ "Dernier point lu : " + Activity_MAIN.nomDernierPoint;
				ArrayList<String> parts = smsManager.divideMessage(longMessage);
				smsManager.sendMultipartTextMessage(num3pti.toString(), null,
						parts, null, null);
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "SMS non-envoyé",
						Toast.LENGTH_LONG).show();
				e.printStackTrace();				
			}
		}

		delay();

		if (num4pti.length() != 0) {
			try {
				// Envoi SMS quatrième

				SmsManager smsManager = SmsManager.getDefault();
				String longMessage = "PTI Activé:" + type_alerte.toString()
						+ System.getProperty("line.separator") + "Nom du GSM : "
						+ nomtel.toString() + System.getProperty("line.separator")
						+ "Précision : " + accuracy_str + "m "
						+ System.getProperty("line.separator") + "Localisation : "
						+ System.getProperty("line.separator")
						+ "http://maps.google.com/maps?hl=fr&z=14&q="
						+ latitude_str.toString() + "," + longitude_str.toString()
						+ System.getProperty("line.separator") + address.toString()
						+ " " + city.toString()
						+ System.getProperty("line.separator")
						+ "Dernier point lu : " + Activity_MAIN.nomDernierPoint;
				ArrayList<String> parts = smsManager.divideMessage(longMessage);
				smsManager.sendMultipartTextMessage(num4pti.toString(), null,
						parts, null, null);

			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "SMS non-envoyé",
						Toast.LENGTH_LONG).show();
				e.printStackTrace();				
			}
		}

		delay();

		// Envoi email
		mEnvoyerPti = new EnvoyerEmailPti();
		mEnvoyerPti.execute((Void) null);

		delay();
		delay();

		// sos 2 also suspends the tilt, stillness and upside-down checks in the sensor listener,
		// keeps the dialog up, and turns on the once-a-minute siren.
		sos = 2;
		// Appel en cascade
		numero_Appel = 0;
		pti_cascade = true;
		m_handler = new Handler();
		startRepeatingTask();

	}

	/**
	 * Runs on an AsyncTask thread. The recipients are the leading run of well-formed addresses
	 * under mail1pti to mail4pti. If mail1 and mail2 match but mail3 does not, only the first two
	 * are used, even when mail4 matches. Nothing is sent when mail1 does not match. Returns true
	 * only when Mail.send() returns true; an exception is printed and gives false.
	 */
	public boolean sendEmail() {
		SharedPreferences prefs = getSharedPreferences("MY_SHARED_PREF",
				MODE_PRIVATE);
		String nomtel = prefs.getString("nom_tel", "");
		String smtpServer = prefs.getString("smtpServer", "");
		String smtpPort = prefs.getString("smtpPort", "");
		String smtpUser = prefs.getString("smtpUser", "");
		String smtpUserPwd = prefs.getString("smtpUserPwd", "");
		boolean smtpAuth = prefs.getBoolean("smtpAuth", false);
		String mail1sos = prefs.getString("mail1pti", "");
		String mail2sos = prefs.getString("mail2pti", "");
		String mail3sos = prefs.getString("mail3pti", "");
		String mail4sos = prefs.getString("mail4pti", "");
		Mail m = new Mail(smtpUser, smtpUserPwd, smtpServer, smtpPort,
				smtpAuth);
		String[] toArr = {};

		boolean res = false;
		if (checkEmail(mail1sos)) {

			// The mail adresses are well written
			int numberMail = 0;
			if (checkEmail(mail2sos)) {
				if (checkEmail(mail3sos)) {
					if (checkEmail(mail4sos)) {
						numberMail = 4;
					} else {
						numberMail = 3;
					}
				} else {
					numberMail = 2;
				}
			} else {
				numberMail = 1;
			}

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

			}

			m.setTo(toArr);
			m.setFrom("alerts@sender.example");

			m.setSubject("ALERTE SOS: " + nomtel.toString());
			m.setBody("SOS activé." + System.getProperty("line.separator")
					+ "Nom du GSM : " + nomtel.toString()
					+ System.getProperty("line.separator") + "Précision : "
					+ accuracy_str + "m " + System.getProperty("line.separator")
					+ "Localisation : " + System.getProperty("line.separator")
					+ "http://maps.google.com/maps?hl=fr&z=14&q="
					+ latitude_str.toString() + "," + longitude_str.toString()
					+ System.getProperty("line.separator") + address.toString()
					+ " " + city.toString()
					+ System.getProperty("line.separator")
					+ "Dernier point lu : " + Activity_MAIN.nomDernierPoint);

			try {
				if (m.send()) {
					Log.i("Email", "Bien envoyé");
					res = true;
				} else {
					Log.i("Email", "RATE !Pas envoyé");

				}
			} catch (Exception e) {

				// Send exception to the log
				e.printStackTrace();

			}
		}

		return res;

	}

	/**
	 * Same recipient and result rules as sendEmail. The body is chosen by the value of
	 * pasdemouvement when this task runs, not when appelPTI was called: 2 gives the no-movement
	 * text, and any other value gives the verticality text.
	 */
	public boolean sendEmailPti() {
		SharedPreferences prefs = getSharedPreferences("MY_SHARED_PREF",
				MODE_PRIVATE);
		String nomtel = prefs.getString("nom_tel", "");
		String smtpServer = prefs.getString("smtpServer", "");
		String smtpPort = prefs.getString("smtpPort", "");
		String smtpUser = prefs.getString("smtpUser", "");
		String smtpUserPwd = prefs.getString("smtpUserPwd", "");
		boolean smtpAuth = prefs.getBoolean("smtpAuth", false);
		String mail1pti = prefs.getString("mail1pti", "");
		String mail2pti = prefs.getString("mail2pti", "");
		String mail3pti = prefs.getString("mail3pti", "");
		String mail4pti = prefs.getString("mail4pti", "");
		Mail m = new Mail(smtpUser, smtpUserPwd, smtpServer, smtpPort,
				smtpAuth);
		String[] toArr = {};

		boolean res = false;
		if (checkEmail(mail1pti)) {

			// The mail adresses are well written
			int numberMail = 0;
			if (checkEmail(mail2pti)) {
				if (checkEmail(mail3pti)) {
					if (checkEmail(mail4pti)) {
						numberMail = 4;
					} else {
						numberMail = 3;
					}
				} else {
					numberMail = 2;
				}
			} else {
				numberMail = 1;
			}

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

			m.setTo(toArr);
			m.setFrom("alerts@sender.example");

			m.setSubject("ALERTE PTI: " + nomtel.toString());

			if (pasdemouvement == 2) {
				m.setBody("Alerte PTI activé. Absence de mouvement. "
						+ System.getProperty("line.separator")
						+ "Nom du GSM : "
						+ nomtel.toString()
						+ System.getProperty("line.separator")
						+ "Précision : "
						+ accuracy_str
						+ "m "
						+ System.getProperty("line.separator")
						+ "Localisation : "
						+ System.getProperty("line.separator")
						+ "http://maps.google.com/maps?hl=fr&z=14&q="
						+ latitude_str.toString()
						+ ","
						+ longitude_str.toString()
						+ System.getProperty("line.separator")
						+ address.toString()
						+ " "
						+ city.toString()
						+ System.getProperty("line.separator")
						+ "Dernier point lu : "
						+ Activity_MAIN.nomDernierPoint);
			} else {
				m.setBody("Alerte PTI activé. Perte de verticalité. "
						+ System.getProperty("line.separator")
						+ "Nom du GSM : "
						+ nomtel.toString()
						+ System.getProperty("line.separator")
						+ "Précision : "
						+ accuracy_str
						+ "m "
						+ System.getProperty("line.separator")
						+ "Localisation : "
						+ System.getProperty("line.separator")
						+ "http://maps.google.com/maps?hl=fr&z=14&q="
						+ latitude_str.toString()
						+ ","
						+ longitude_str.toString()
						+ System.getProperty("line.separator")
						+ address.toString()
						+ " "
						+ city.toString()
						+ System.getProperty("line.separator")
						+ "Dernier point lu : "
						+ Activity_MAIN.nomDernierPoint);
			}

			try {
				if (m.send()) {
					Log.i("Email", "Bien envoyé");
					res = true;
				} else {
					Log.i("Email", "RATE !Pas envoyé");

				}
			} catch (Exception e) {

				// Send exception to the log
				e.printStackTrace();

			}
		}

		return res;

	}

	/**
	 * Same recipient and result rules as sendEmail. The body holds only the phone name and the
	 * date and time formatted when this task runs.
	 */
	@SuppressLint("SimpleDateFormat")
	public boolean sendEmailAcquittement() {
		SharedPreferences prefs = getSharedPreferences("MY_SHARED_PREF",
				MODE_PRIVATE);
		String nomtel = prefs.getString("nom_tel", "");
		String smtpServer = prefs.getString("smtpServer", "");
		String smtpPort = prefs.getString("smtpPort", "");
		String smtpUser = prefs.getString("smtpUser", "");
		String smtpUserPwd = prefs.getString("smtpUserPwd", "");
		boolean smtpAuth = prefs.getBoolean("smtpAuth", false);
		String mail1pti = prefs.getString("mail1pti", "");
		String mail2pti = prefs.getString("mail2pti", "");
		String mail3pti = prefs.getString("mail3pti", "");
		String mail4pti = prefs.getString("mail4pti", "");
		Mail m = new Mail(smtpUser, smtpUserPwd, smtpServer, smtpPort,
				smtpAuth);
		Date today = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
		String formatedDate = dateFormat.format(today);
		SimpleDateFormat heureFormat = new SimpleDateFormat("HH:mm");
		String formatedHeure = heureFormat.format(today);

		String[] toArr = {};

		boolean res = false;
		if (checkEmail(mail1pti)) {

			// The mail adresses are well written
			int numberMail = 0;
			if (checkEmail(mail2pti)) {
				if (checkEmail(mail3pti)) {
					if (checkEmail(mail4pti)) {
						numberMail = 4;
					} else {
						numberMail = 3;
					}
				} else {
					numberMail = 2;
				}
			} else {
				numberMail = 1;
			}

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

			m.setTo(toArr);
			m.setFrom("alerts@sender.example");

			m.setSubject("Alerte PTI acquitée : " + nomtel.toString());

			m.setBody("Alerte PTI acquittée sur le GSM PTI : " + nomtel.toString()
					+ " le " + formatedDate.toString() + " à "
					+ formatedHeure.toString());

			try {
				if (m.send()) {
					Log.i("Email", "Bien envoyé");
					res = true;
				} else {
					Log.i("Email", "RATE !Pas envoyé");

				}

			} catch (Exception e) {

				// Send exception to the log
				e.printStackTrace();

			}
		}

		return res;

	}

	public final Pattern EMAIL_ADDRESS_PATTERN = Pattern
			.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}"
					+ "\\@"
					+ "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" + "(" + "\\."
					+ "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}" + ")+");

	private boolean checkEmail(String email) {
		return EMAIL_ADDRESS_PATTERN.matcher(email).matches();
	}

	/**
	 * Sleeps the calling thread for one second; SystemClock.sleep ignores interrupts. Its callers
	 * include the sensor listener and the receivers, which handle nothing else during that second.
	 */
	public static void delay() {
		SystemClock.sleep(1000);
	}

	/**
	 * Clears the flag after resetting, so the sensor listener ignores events until startPTI runs.
	 */
	public static void stopPTI() {
		resetCapteur();
		PTI_actif = false;
	}

	/**
	 * Only sets the flag; the detectors keep whatever state resetCapteur or earlier events left.
	 */
	public static void startPTI() {
		PTI_actif = true;
	}

	/**
	 * Each fix from either provider replaces the previous one regardless of its accuracy. The
	 * string forms are what the alert messages and the getters use.
	 */
	public void onLocationChanged(Location location) {
		latitude = location.getLatitude();
		longitude = location.getLongitude();

		accuracy = location.getAccuracy();

		latitude_str = String.valueOf(latitude);
		longitude_str = String.valueOf(longitude);
		accuracy_str = String.valueOf(accuracy);
	}

	public void onProviderDisabled(String provider) {}

	public void onProviderEnabled(String provider) {}

	public void onStatusChanged(String provider,
			int status, Bundle extras) {
		
		switch (status) {
		case LocationProvider.AVAILABLE:
			break;
		case LocationProvider.TEMPORARILY_UNAVAILABLE:
			break;
		case LocationProvider.OUT_OF_SERVICE:
			break;
		}
		
	}

	/**
	 * Only sentences containing "GPGGA" are read, and field 6 of a GGA sentence is the fix
	 * quality. A sentence with quality 1 or 2 replaces nmea_str; any other quality, including 0
	 * for no fix, leaves the previous sentence.
	 */
	@Override
	public void onNmeaReceived(long timestamp, String nmea) {
		

		if (nmea.contains("GPGGA")) {


			String delimiter = ",";
			
			String val_ok = nmea.split(delimiter)[6];
	
				// Qualité du positionnement : 1 (GPS) ou 2 (DGPS)
	
				if (val_ok.equals("1") || val_ok.equals("2")) {
					nmea_str = nmea;
				}			
		}
	}

	@Override
	public void onInit(int status) {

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

	/**
	 * QUEUE_FLUSH drops any utterance still queued or playing, so a new countdown number replaces
	 * the previous one. tts must already have been created by onCreate.
	 */
	public static void speakOut(String text) {
		tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
	}

	/**
	 * Called from the dialogs' confirm button, after stopRepeatingTask and resetCapteur. Closes
	 * both alarm dialogs, speaks a confirmation and sends a one-part acknowledgment SMS with the
	 * date and time to each non-empty number. It pauses one second after each slot, four seconds
	 * in all on the calling thread, and then starts the acknowledgment email task.
	 */
	@SuppressLint("SimpleDateFormat")
	public void acquitterPTI() {

		SharedPreferences prefs = getSharedPreferences("MY_SHARED_PREF",
				MODE_PRIVATE);
		String num1pti = prefs.getString("num1pti", "");
		String num2pti = prefs.getString("num2pti", "");
		String num3pti = prefs.getString("num3pti", "");
		String num4pti = prefs.getString("num4pti", "");
		String nomtel = prefs.getString("nom_tel", "");

		if (dialog.isShowing()) {
			dialog.dismiss();
		}

		if (dialogMouvement.isShowing()) {
			dialogMouvement.dismiss();
		}
		speakOut("Alarme acquittée. Diffusion du message");
		Date today = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
		String formatedDate = dateFormat.format(today);
		SimpleDateFormat heureFormat = new SimpleDateFormat("HH:mm");
		String formatedHeure = heureFormat.format(today);

		// Envoi SMS acquittement
		if (num1pti.length() != 0) {
			try {
				SmsManager smsManager = SmsManager.getDefault();
				smsManager.sendTextMessage(num1pti.toString(), null,
						"Alerte PTI acquittée sur le GSM PTI : " + nomtel.toString()
								+ " le " + formatedDate.toString() + " à "
								+ formatedHeure.toString(), null, null);

			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "SMS non-envoyé",
						Toast.LENGTH_LONG).show();
				e.printStackTrace();
				
			}
		}

		delay();

		if (num2pti.length() != 0) {
			try {
				// Envoi SMS second

				SmsManager smsManager = SmsManager.getDefault();
				smsManager.sendTextMessage(num2pti.toString(), null,
						"Alerte PTI acquittée sur le GSM PTI : " + nomtel.toString()
								+ " le " + formatedDate.toString() + " à "
								+ formatedHeure.toString(), null, null);

			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "SMS non-envoyé",
						Toast.LENGTH_LONG).show();
				e.printStackTrace();
				
			}
		}

		delay();

		if (num3pti.length() != 0) {
			try {
				// Envoi SMS troisième

				SmsManager smsManager = SmsManager.getDefault();
				smsManager.sendTextMessage(num3pti.toString(), null,
						"Alerte PTI acquittée sur le GSM PTI : " + nomtel.toString()
								+ " le " + formatedDate.toString() + " à "
								+ formatedHeure.toString(), null, null);

			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "SMS non-envoyé",
						Toast.LENGTH_LONG).show();
				e.printStackTrace();
				
			}
		}

		delay();

		if (num4pti.length() != 0) {
			try {
				// Envoi SMS quatrième

				SmsManager smsManager = SmsManager.getDefault();
				smsManager.sendTextMessage(num4pti.toString(), null,
						"Alerte PTI acquittée sur le GSM PTI : " + nomtel.toString()
								+ " le " + formatedDate.toString() + " à "
								+ formatedHeure.toString(), null, null);

			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "SMS non-envoyé",
						Toast.LENGTH_LONG).show();
				e.printStackTrace();
				
			}
		}

		delay();

		mEnvoyerEmailAcquittement = new EnvoyerEmailAcquittement();
		mEnvoyerEmailAcquittement.execute((Void) null);

	}

	/**
	 * Disables the keyguard through a KeyguardLock tagged "TAG"; the lock object is not kept.
	 */
	public static void unlockTheScreen(Context context) {
		KeyguardManager keyguardManager = (KeyguardManager) context
				.getSystemService(Context.KEYGUARD_SERVICE);
		KeyguardManager.KeyguardLock keyguardLock = keyguardManager
				.newKeyguardLock("TAG");
		keyguardLock.disableKeyguard();

	}

	/**
	 * Every value is chosen so no trigger fires directly afterwards. sos 1 keeps the alert step
	 * off until a new entry sets it to 0. sonnerie 1 keeps the dialog from reopening.
	 * pasdemouvement 1 restarts movement tracking. alenvers 0 makes a phone still upside down start
	 * a new timer, with its warning buzz.
	 */
	public static void resetCapteur() {
		// On remet à zéro les compteurs de détection - comme hors période
		// protégé
		// variables globales
		now = 1;
		// If the phone is still inside the protected range, the next event finds incr at 0 and
		// enters again, which sets sos back to 0 and restarts the tilt timeline from that second.
		sos = 1;
		sonnerie = 1;
		alenvers = 0;
		pasdemouvement = 1;
		// variables static
		incr = 0;

		if (mediamouvement.isPlaying()) {
			mediamouvement.pause();
			mediamouvement.seekTo(0);
		}
		if (dialogMouvement.isShowing()) {
			dialogMouvement.dismiss();
		}

		if (media.isPlaying()) {
			media.pause();
			media.seekTo(0);
		}
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Acts only while an alert is active (sos 2, pasdemouvement 2 or securitepositive 2). Ringing
	 * hides the dialogs, sets the call stream to maximum with the speakerphone on, then simulates
	 * a headset button press. Off-hook does the same setup and sets enAppel, which holds back the
	 * siren and cascade calls. Idle shows the hidden dialogs again and restores the audio state
	 * saved in onCreate.
	 */
	class PhoneCallListener extends PhoneStateListener {

		@Override
		public void onCallStateChanged(int state,
				String incomingNumber) {

			if (TelephonyManager.CALL_STATE_RINGING == state) {
				delay();
				Log.i("LTM", "RINGING, numéro: " + incomingNumber);

				if (sos == 2 || pasdemouvement == 2 || securitepositive==2) {

					if (dialog.isShowing()) {
						// hide() leaves the decor view GONE (isShowing() is then false); the IDLE
						// branch shows such dialogs again.
						dialog.hide();
					}

					if (dialogMouvement.isShowing()) {
						dialogMouvement.hide();
					}

					if (SecuritePositiveService.dialog.isShowing()) {

						SecuritePositiveService.dialog.hide();
					}

					AudioManager am = (AudioManager) getApplicationContext()
							.getSystemService(Context.AUDIO_SERVICE);
					int max_volume = am
							.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
					am.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
							max_volume, 0);

					am.setMode(AudioManager.MODE_IN_CALL);
					am.setSpeakerphoneOn(true);

					delay();

					// On décroche automatiquement en main libre
					answerPhoneHeadsethook(getApplicationContext());

				}

			}
			if (TelephonyManager.CALL_STATE_OFFHOOK == state) {
				delay();
				// Décroché ou appel sortant
				// En tout cas, téléphone plus disponible

				AudioManager am = (AudioManager) getApplicationContext()
						.getSystemService(Context.AUDIO_SERVICE);

				if (sos == 2 || pasdemouvement == 2 || securitepositive == 2) {

					if (dialog.isShowing()) {
						dialog.hide();
					}
					if (dialogMouvement.isShowing()) {
						dialogMouvement.hide();
					}
					if (SecuritePositiveService.dialog.isShowing()) {

						SecuritePositiveService.dialog.hide();
					}

					int max_volume = am
							.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
					am.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
							max_volume, 0);
					am.setMode(AudioManager.MODE_IN_CALL);
					am.setSpeakerphoneOn(true);
					enAppel = true;

				}

				Log.i("LTM", "OFFHOOK");
			}

			if (state == TelephonyManager.CALL_STATE_IDLE) {

				// A decor view left GONE by hide() marks a dialog that was hidden during an alert
				// call. It is shown again with its acknowledge button visible and clickable.
				if (dialog.getWindow().getDecorView().getVisibility() == View.GONE) {

					mAcquitter = (Button) dialog
							.findViewById(R.id.buttonAcquitter);
					mAcquitter.setVisibility(View.VISIBLE);
					mAcquitter.setClickable(true);
					dialog.show();

				}
				if (dialogMouvement.getWindow().getDecorView().getVisibility() == View.GONE) {

					mAcquitter = (Button) dialogMouvement
							.findViewById(R.id.buttonAcquitter);
					mAcquitter.setVisibility(View.VISIBLE);
					mAcquitter.setClickable(true);
					dialogMouvement.show();

				}

				if (SecuritePositiveService.dialog != null && SecuritePositiveService.dialog.getWindow().getDecorView().getVisibility() == View.GONE) {

					SecuritePositiveService.dialog.show();
				}

				// Restores the saved speaker, mode and ringer state in every idle transition.
				// Clearing enAppel lets the siren and the cascade resume.
				AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				audioManager.setSpeakerphoneOn(isSpeakerPhoneOn);
				audioManager.setMode(oldAudioMode);
				audioManager.setRingerMode(oldRingerMode);
				enAppel= false;
				Log.i("LTM", "IDLE");
			}
			super.onCallStateChanged(state, incomingNumber);
		}
	}

	/**
	 * Sends a KEYCODE_HEADSETHOOK key-down and key-up pair as ordered ACTION_MEDIA_BUTTON
	 * broadcasts, which reach only receivers holding CALL_PRIVILEGED; whether the call is picked
	 * up depends on those receivers.
	 */
	public static void answerPhoneHeadsethook(Context context) {
		// Simulate a press of the headset button to pick up the call
		Intent buttonDown = new Intent(Intent.ACTION_MEDIA_BUTTON);
		buttonDown.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(
				KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
		context.sendOrderedBroadcast(buttonDown,
				"android.permission.CALL_PRIVILEGED");
		Intent buttonUp = new Intent(Intent.ACTION_MEDIA_BUTTON);
		buttonUp.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(
				KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
		context.sendOrderedBroadcast(buttonUp,
				"android.permission.CALL_PRIVILEGED");

	}


	/**
	 * Returns the class name of the top activity in the most recent task, as given by
	 * getRunningTasks(1).
	 */
	private String getCurrentTopActivity() {
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
		ComponentName topActivity = taskInfo.get(0).topActivity;
		String topActivityClass = topActivity.getClassName().toString();
		return topActivityClass;

	}

	/**
	 * Both return 0.0 until the first fix arrives.
	 */
	public static double getLatitude() {
        return latitude;
    }

    public static double getLongitude() {
        return longitude;
    }

    private static int m_interval = 70000; //70 secondes entre deux appels
    /**
     * True from off-hook to idle during an alert; while it is true, the siren is not restarted and
     * no cascade call is placed.
     */
    private static boolean enAppel = false;

	// Index de l'appel en cours dans la cascade
	public static int numero_Appel = 0;

	/**
	 * Selects the branch of appelEnCascade: true for PTI alerts, which call with the speaker on
	 * and cycle through the numbers; false otherwise, which calls with the volume at 0 and ends
	 * after the fourth number.
	 */
	public static boolean pti_cascade = false;

	/**
	 * Bound to the looper of the thread that created it, where each cascade run is posted.
	 */
	private static Handler m_handler;
	/**
	 * Runs one cascade step, then posts itself again 70 seconds later, so the cascade continues
	 * until removeCallbacks takes it off the queue. m_handler must be set before the first run.
	 */
	public static Runnable m_statusChecker = new Runnable() {
		@Override
		public void run() {
			appelEnCascade(mcepicandroid.getAppContext(),pti_cascade);
			m_handler.postDelayed(m_statusChecker, m_interval);
		}
	};

	/**
	 * Places at most one call per run, choosing the number from numero_Appel, and sets the next
	 * index before starting the call. Every call except number 1 is preceded by a three-second
	 * sleep. FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a non-activity context. A
	 * failure shows a toast, and the index stays as already set.
	 */
	public static void appelEnCascade(Context c, boolean pti) {

		SharedPreferences prefs = c.getSharedPreferences("MY_SHARED_PREF",MODE_PRIVATE);
		String num1pti = prefs.getString("num1pti", "");
		String num2pti = prefs.getString("num2pti", "");
		String num3pti = prefs.getString("num3pti", "");
		String num4pti = prefs.getString("num4pti", "");



			// Branches are tested from 3 down to 0, so an index raised in one branch is not acted
			// on again until the next run. A reset to 0 for an empty number does reach the number-1
			// branch in the same run; after number 4 is called, the run ends.
			if (pti) {
				// With all four numbers set and no call in progress, the runs call 1, 2, 3 and 4,
				// then 1 again, 70 seconds apart plus the sleeps. A call in progress when number
				// 2, 3 or 4 is due sends the index to 0, and number 1 is tried at the next run.
				// With only number 1 set, every run calls it.
				if (sos == 2 || pasdemouvement==2) {
					
					if (numero_Appel == 3) {

						if (num4pti.length() != 0 && !enAppel) {
							try {
								delay();
								delay();
								delay();
								numero_Appel = 0;

								Intent appel4 = new Intent(
										Intent.ACTION_CALL, Uri.parse("tel:"
												+ num4pti.toString()));

								appel4.setFlags(PendingIntent.FLAG_UPDATE_CURRENT);
								appel4.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								appel4.putExtra("speaker", true);
								c.startActivity(appel4);
								// Number 1 comes at the next run, not right after number 4.
								return;

							} catch (Exception e) {

								Toast.makeText(c, "Appel non effectué",
										Toast.LENGTH_LONG).show();
								e.printStackTrace();
							}
						} else {
							numero_Appel = 0;
						}
					}
					if (numero_Appel == 2) { //interdire les numéros vides
						if (num3pti.length() != 0 && !enAppel) {
							try {

								delay();
								delay();
								delay();
								numero_Appel = 3;



								Intent appel3 = new Intent(
										Intent.ACTION_CALL, Uri.parse("tel:"
												+ num3pti.toString()));

								appel3.setFlags(PendingIntent.FLAG_UPDATE_CURRENT);
								appel3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								appel3.putExtra("speaker", true);
								c.startActivity(appel3);


							} catch (Exception e) {

								Toast.makeText(c, "Appel non effectué",
										Toast.LENGTH_LONG).show();
								e.printStackTrace();
							}
						} else {
							numero_Appel = 0;
						}
					}
					if (numero_Appel == 1) {
					
						if (num2pti.length() != 0 && !enAppel) {
							try {

								delay();
								delay();
								delay();
								numero_Appel = 2;
								

								Intent appel2 = new Intent(
										Intent.ACTION_CALL, Uri.parse("tel:"
												+ num2pti.toString()));
								
								appel2.setFlags(PendingIntent.FLAG_UPDATE_CURRENT);
								appel2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								appel2.putExtra("speaker", true);
								c.startActivity(appel2);
								
							} catch (Exception e) {

								Toast.makeText(c, "Appel non effectué",
										Toast.LENGTH_LONG).show();
								e.printStackTrace();
							}
						}
						// Si numero libre
						else {
							numero_Appel = 0;
						}
					}
					if (numero_Appel == 0) {
						if (num1pti.length() != 0 && !enAppel) { // et si
																	// num1
																	// est
																	// rempli
							try {

								numero_Appel = 1;
								Intent appel1 = new Intent(
										Intent.ACTION_CALL, Uri
												.parse("tel:"
														+ num1pti
																.toString()));

								appel1.setFlags(PendingIntent.FLAG_UPDATE_CURRENT);
								appel1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								appel1.putExtra("speaker", true);
								c.startActivity(appel1);

							} catch (Exception e) {

								Toast.makeText(c, "Appel non effectué",
										Toast.LENGTH_LONG).show();
								e.printStackTrace();
								
							}
						}
						// Si le numero n'a pas été appelé et na pas de numero
						else {
							
							numero_Appel = 0;
						}
					}

				} else {
					stopRepeatingTask();
				}
			
			}
			else	{
			// Here a call in progress leaves the index unchanged, so the same number is retried at
			// the next run. The exception is number 4, where a call in progress or an empty number
			// both set the end marker.
			if (numero_Appel == 3) {

				if (num4pti.length() != 0 && !enAppel) {
					try {
						// Appel sans haut-parleur
						delay();
						delay();
						delay();
						// 10 lies outside 0 to 3, so no branch matches until the sensor listener
						// removes the task and sets the index back to 0.
						numero_Appel = 10;

						AudioManager am = (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);
						// Fixe le volume du telephone à zero
						am.setStreamVolume(AudioManager.STREAM_VOICE_CALL, 0, 0);
						am.setMode(AudioManager.MODE_IN_CALL);
						am.setSpeakerphoneOn(false);


						Intent appel4 = new Intent(
								Intent.ACTION_CALL, Uri.parse("tel:"
										+ num4pti.toString()));

						appel4.setFlags(PendingIntent.FLAG_UPDATE_CURRENT);
						appel4.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						c.startActivity(appel4);


					} catch (Exception e) {

						Toast.makeText(c, "Appel non effectué",
								Toast.LENGTH_LONG).show();
						e.printStackTrace();
					}
				} else {
					numero_Appel = 10;
				}
			}
			if (numero_Appel == 2) { //interdire les numéros vides
				if (num3pti.length() != 0 && !enAppel) {
					try {
						// Appel sans haut-parleur

						delay();
						delay();
						delay();
						numero_Appel = 3;

						AudioManager am = (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);
						// Fixe le volume du telephone à zero
						am.setStreamVolume(AudioManager.STREAM_VOICE_CALL, 0, 0);
						am.setMode(AudioManager.MODE_IN_CALL);
						am.setSpeakerphoneOn(false);


						Intent appel3 = new Intent(
								Intent.ACTION_CALL, Uri.parse("tel:"
										+ num3pti.toString()));

						appel3.setFlags(PendingIntent.FLAG_UPDATE_CURRENT);
						appel3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						c.startActivity(appel3);


					} catch (Exception e) {

						Toast.makeText(c, "Appel non effectué",
								Toast.LENGTH_LONG).show();
						e.printStackTrace();
					}
				} else if (num3pti.length() == 0) {
					// An empty number is passed over: the next one is called at the next run.
					numero_Appel = 3;
				}
			}
			if (numero_Appel == 1) {

				if (num2pti.length() != 0 && !enAppel) {
					try {

						delay();
						delay();
						delay();
						numero_Appel = 2;

						AudioManager am = (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);
						// Fixe le volume du telephone à zero
						am.setStreamVolume(AudioManager.STREAM_VOICE_CALL, 0, 0);
						am.setMode(AudioManager.MODE_IN_CALL);
						am.setSpeakerphoneOn(false);

						Intent appel2 = new Intent(
								Intent.ACTION_CALL, Uri.parse("tel:"
										+ num2pti.toString()));

						appel2.setFlags(PendingIntent.FLAG_UPDATE_CURRENT);
						appel2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						c.startActivity(appel2);

					} catch (Exception e) {

						Toast.makeText(c, "Appel non effectué",
								Toast.LENGTH_LONG).show();
						e.printStackTrace();
					}
				} else if (num2pti.length() == 0) {
					numero_Appel = 2;
				}
			}
			if (numero_Appel == 0) {
				if (num1pti.length() != 0 && !enAppel) { // et si
					// num1
					// est
					// rempli
					try {

						numero_Appel = 1;

						AudioManager am = (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);
						// Fixe le volume du telephone à zero
						am.setStreamVolume(AudioManager.STREAM_VOICE_CALL, 0, 0);
						am.setMode(AudioManager.MODE_IN_CALL);
						am.setSpeakerphoneOn(false);

						Intent appel1 = new Intent(
								Intent.ACTION_CALL, Uri
								.parse("tel:"
										+ num1pti
										.toString()));

						appel1.setFlags(PendingIntent.FLAG_UPDATE_CURRENT);
						appel1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						c.startActivity(appel1);

					} catch (Exception e) {

						Toast.makeText(c, "Appel non effectué",
								Toast.LENGTH_LONG).show();
						e.printStackTrace();
					}
				} else if (num1pti.length() == 0) {
					numero_Appel = 1;
				}
			}


		}

	}

	/**
	 * Runs the first step synchronously on the caller's thread; that step posts the following ones
	 * to m_handler.
	 */
	public static void startRepeatingTask() {
		m_statusChecker.run();
	}

	public static void stopRepeatingTask() {
		// m_handler is created by appelSos, appelPTI or addHandler; before that no cascade runs.
		if (m_handler != null)
			m_handler.removeCallbacks(m_statusChecker);
	}

	/**
	 * Runs sendEmail off the calling thread, because SMTP network I/O is not allowed on the main
	 * thread.
	 */
	private class EnvoyerEmail extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			return sendEmail();
		}
	}

	/**
	 * Runs sendEmailPti in the background, for the same reason as EnvoyerEmail.
	 */
	private class EnvoyerEmailPti extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			return sendEmailPti();
		}
	}

	/**
	 * Runs sendEmailAcquittement in the background, for the same reason as EnvoyerEmail.
	 */
	private class EnvoyerEmailAcquittement extends
			AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			return sendEmailAcquittement();
		}
	}

	/**
	 * String forms of the latest fix, empty until the first one arrives.
	 */
	public static String getLatitudeString() {
		return latitude_str;
	}

	public static String getLongitudeString() {
		return longitude_str;
	}

	public static String getAccuracyString() {
		return accuracy_str;
	}

	/**
	 * Lets another class run a cascade: set the branch here, create m_handler on its own thread
	 * with addHandler, after prepareLooper if needed, then call startRepeatingTask.
	 */
	public static void setPtiCascade(boolean pti) {
		pti_cascade = pti;
	}

	/**
	 * Creates the Handler on the calling thread's looper. The constructor throws on a thread
	 * without a looper, which prepareLooper prevents.
	 */
	public static void addHandler() {
		m_handler = new Handler();
	}
	
	public static String getNmea() {
		return nmea_str;
	}
	
	/**
	 * Looper.prepare is needed before a Handler is created on a thread without a looper; the
	 * caller's thread may already have one (SecuritePositiveService prepares its task's thread).
	 */
	public static void prepareLooper()	{
		securitepositive = 2;
		if (Looper.myLooper() == null)
			Looper.prepare();
	}

}
