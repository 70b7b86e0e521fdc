package com.calnevel.mce_pic_android_web;

import static com.calnevel.mce_pic_android_web.Serveur.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowTelephonyManager;

import com.calnevel.stubs.ServeurStandIn;

import android.app.Application;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Vibrator;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.TextView;


/** Protection du travailleur isolé : OrientationService et SecuritePositiveService sur les ombres de Robolectric. */
@RunWith(MceTestRunner.class)
public class PtiTest {

	private Application appli;
	private Sensor accelerometre;
	private ShadowSensorManager capteurs;
	private int decalage;
	private int mailsAvant;
	private ExecutorService taches;
	private SecuritePositiveService securite;
	private final List<MediaPlayer> sons = new CopyOnWriteArrayList<>();

	@Before
	public void preparer() throws Exception {
		// l'hôte de Demarrage (permissions, service SMS, sons, batterie débranchée), plus un accéléromètre et l'heure à 01:00:00
		appli = Demarrage.hote();
		// chaque test comme un nouveau processus : son propre fil pour les AsyncTask, l'un après l'autre comme execute()
		taches = Executors.newSingleThreadExecutor();
		ShadowPausedAsyncTask.overrideExecutor(taches);
		ShadowMediaPlayer.setCreateListener((lecteur, ombre) -> sons.add(lecteur));
		accelerometre = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		capteurs = shadowOf((SensorManager) appli.getSystemService(Context.SENSOR_SERVICE));
		capteurs.addSensor(accelerometre);
		mailsAvant = ServeurStandIn.mails().length;
		decalage = (int) (3600000 - System.currentTimeMillis() % 86400000L);
		avancer(0);
		appli.getSharedPreferences("MY_SHARED_PREF", Context.MODE_PRIVATE).edit()
				.putBoolean("ptiactif", true).putBoolean("pdp", true).putString("nom_tel", "PTI-1")
				.putString("inclinaison", "60").putString("timePTI", "30").putString("timeMouvement", "120")
				.putString("num1pti", "0601020304").putString("mail1pti", "chef@site.example")
				.putString("smtpServer", "localhost").putString("smtpPort", String.valueOf(ServeurStandIn.PORT_SMTP))
				.putString("bdd", "DEMO").putString("site", "SITE1")
				.commit();
		Activity_MAIN.picMceBdd = new PicMceBDD(appli);
		Activity_MAIN.nomagent = "DUPONT";
		Activity_MAIN.nom_appareil = "PTI-1";
		Activity_MAIN.mac = "358240051111110";
	}

	@After
	public void remettre() throws Exception {
		if (securite != null)
			securite.stopRepeatingTask();
		taches.shutdown();
		taches.awaitTermination(10, TimeUnit.SECONDS);
		TimeZone.setDefault(null);
	}

	// L'heure que lit Calendar (fuseau décalé) et l'horloge d'Android avancent ensemble
	private void avancer(int s) {
		avancerMs(s * 1000L);
	}

	private void avancerMs(long ms) {
		decalage += ms;
		TimeZone.setDefault(new SimpleTimeZone(decalage, "PTI"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	// L'heure que lit Calendar, en secondes depuis minuit
	private void heure(int s) {
		decalage = (int) (s * 1000L - System.currentTimeMillis() % 86400000L);
		avancer(0);
	}

	// Retient le fil des AsyncTask jusqu'à countDown() : les attentes (SystemClock.sleep) de SecuritePositiveService
	// y avancent l'horloge d'Android, que les décomptes de l'alerte lisent
	private CountDownLatch retenir() {
		CountDownLatch loquet = new CountDownLatch(1);
		taches.execute(() -> {
			try {
				loquet.await();
			} catch (InterruptedException e) {
			}
		});
		return loquet;
	}

	// Activity_MAIN démarre SecuritePositiveService puis OrientationService
	private void demarrerSecurite() {
		securite = Robolectric.buildService(SecuritePositiveService.class).create().get();
	}

	private ServiceController<OrientationService> orientation() {
		return Robolectric.buildService(OrientationService.class).create().startCommand(0, 1);
	}

	// Un relevé de l'accéléromètre (m/s²) : à plat (z ≈ 9.8), debout (y ≈ 9.8), à l'envers (y ≈ -9.8)
	private void incliner(float x, float y, float z) {
		capteurs.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometre, new float[] { x, y, z }).setTimestamp(1).build());
	}

	private String dernierSms() {
		return shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getDestinationAddress();
	}

	// L'événement que l'alerte a mis dans la base (DonneesService l'envoie au back-end)
	private String evenement() {
		Activity_MAIN.picMceBdd.open();
		String nom = Activity_MAIN.picMceBdd.getAllEvenement().get(0).getNomEvenement();
		Activity_MAIN.picMceBdd.close();
		return nom;
	}

	// Le n-ième mail reçu par le serveur SMTP du stand-in pendant ce test
	private MimeMessage mail(int n) throws Exception {
		for (int i = 0; i < 100 && ServeurStandIn.mails().length < mailsAvant + n; i++)
			Thread.sleep(100);
		return ServeurStandIn.mails()[mailsAvant + n - 1];
	}

	private boolean joue(int son) {
		for (MediaPlayer lecteur : sons)
			if (shadowOf(lecteur).getSourceResId() == son && lecteur.isPlaying())
				return true;
		return false;
	}

	private static String texte(Dialog dialogue, int id) {
		return ((TextView) dialogue.findViewById(id)).getText().toString();
	}

	// Acquitter, puis « Oui »
	private void acquitter(Dialog alarme) {
		alarme.findViewById(R.id.buttonAcquitter).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void perteDeVerticalite() throws Exception {
		Activity_MAIN.bdd = "DEMO";
		Activity_MAIN.site = "SITE1";
		Activity_MAIN.paramouvrir_fermer_mce = "OUVRIRMCE"; // la MCE est ouverte sur le serveur
		Robolectric.buildActivity(Activity_MAIN.class).get().new OuvrirMce().doInBackground();
		appli.getSharedPreferences("MY_SHARED_PREF", Context.MODE_PRIVATE).edit().putString("num2pti", "0605060708").commit();
		orientation();
		incliner(0.2f, 0.3f, 9.8f); // téléphone à plat
		avancer(31);
		incliner(0.2f, 0.3f, 9.8f);
		Dialog alarme = ShadowDialog.getLatestDialog();
		assertTrue(alarme.isShowing());
		assertEquals("Perte de verticalité", texte(alarme, R.id.textViewInfo));
		assertTrue(joue(R.raw.alarme_perte_verticalite));
		// acquittée pendant le décompte, l'alarme s'arrête
		acquitter(alarme);
		assertFalse(alarme.isShowing());
		assertFalse(joue(R.raw.alarme_perte_verticalite));
		assertTrue(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText().startsWith("Alerte PTI acquittée"));
		assertTrue(mail(1).getSubject().startsWith("Alerte PTI acquitée"));
		// toujours à plat : nouveau décompte, puis l'alerte au bout de timePTI + 20 s
		incliner(0.2f, 0.3f, 9.8f);
		avancer(31);
		incliner(0.2f, 0.3f, 9.8f);
		assertTrue(alarme.isShowing());
		avancer(10);
		incliner(0.2f, 0.3f, 9.8f);
		assertTrue(Integer.parseInt(texte(alarme, R.id.textViewDecompte)) < 11);
		avancer(11);
		incliner(0.2f, 0.3f, 9.8f);
		assertEquals("Touchez l'écran pour acquitter l'alerte PTI", texte(alarme, R.id.textViewDeclenchement));
		assertEquals("0605060708", dernierSms());
		assertTrue(shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getParts().get(0).startsWith("PTI Activé:Perte de verticalité"));
		assertTrue(mail(2).getContent().toString().startsWith("Alerte PTI activé. Perte de verticalité."));
		// DonneesService l'envoie au back-end (stand-in)
		envoyer(DonneesService.class, () -> recu("addmce", "NOMEVENEMENT", "ALERTE_PTI"));
		// la cascade d'appels : un numéro toutes les 70 s
		assertEquals("tel:0601020304", shadowOf(appli).getNextStartedActivity().getDataString());
		avancer(70);
		assertEquals("tel:0605060708", shadowOf(appli).getNextStartedActivity().getDataString());
		// les numéros 3 et 4, puis de nouveau le 1 à l'appel suivant, pas juste après le 4
		appli.getSharedPreferences("MY_SHARED_PREF", Context.MODE_PRIVATE).edit().putString("num3pti", "0609101112").putString("num4pti", "0613141516").commit();
		avancer(75);
		assertEquals("tel:0609101112", shadowOf(appli).getNextStartedActivity().getDataString());
		avancer(75);
		assertEquals("tel:0613141516", shadowOf(appli).getNextStartedActivity().getDataString());
		assertNull(shadowOf(appli).getNextStartedActivity());
		avancer(75);
		assertEquals("tel:0601020304", shadowOf(appli).getNextStartedActivity().getDataString());
	}

	@Test
	public void perteDeVerticaliteAMidi() throws Exception {
		orientation();
		heure(43185); // 11:59:45, le décompte passe midi
		incliner(0.2f, 0.3f, 9.8f);
		avancer(31);
		incliner(0.2f, 0.3f, 9.8f);
		assertTrue(joue(R.raw.alarme_perte_verticalite));
	}

	@Test
	public void absenceDeMouvement() throws Exception {
		appli.getSharedPreferences("MY_SHARED_PREF", Context.MODE_PRIVATE).edit().putBoolean("absencemouvement", true).commit();
		CountDownLatch cycle = retenir(); // le cycle de 30 min de la sécurité positive attend l'alerte
		demarrerSecurite();
		orientation();
		incliner(0.3f, 9.8f, 0.2f); // debout, immobile
		avancer(122);
		incliner(0.3f, 9.8f, 0.2f);
		Dialog alarme = ShadowDialog.getLatestDialog();
		assertEquals("Absence de mouvement", texte(alarme, R.id.textViewInfo));
		assertTrue(joue(R.raw.alarme_absence_mouvement));
		avancer(30);
		incliner(0.3f, 9.8f, 0.2f);
		cycle.countDown();
		assertTrue(shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getParts().get(0).startsWith("PTI Activé:Absence de mouvement"));
		assertTrue(mail(1).getContent().toString().startsWith("Alerte PTI activé. Absence de mouvement."));
		// la sirène à chaque minute pleine
		assertFalse(joue(R.raw.sirenalarm));
		avancerMs(60000 - (System.currentTimeMillis() + decalage) % 60000 + 100);
		incliner(0.3f, 9.8f, 0.2f);
		assertTrue(joue(R.raw.sirenalarm));
		// un appel entrant est décroché en main libre, l'alarme revient après l'appel
		ShadowTelephonyManager telephone = shadowOf((TelephonyManager) appli.getSystemService(Context.TELEPHONY_SERVICE));
		telephone.setCallState(TelephonyManager.CALL_STATE_RINGING, "0601020304");
		assertFalse(alarme.isShowing());
		assertEquals(Intent.ACTION_MEDIA_BUTTON, shadowOf(appli).getBroadcastIntents().get(1).getAction());
		assertTrue(((AudioManager) appli.getSystemService(Context.AUDIO_SERVICE)).isSpeakerphoneOn());
		telephone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "0601020304");
		telephone.setCallState(TelephonyManager.CALL_STATE_IDLE, "0601020304");
		assertTrue(alarme.isShowing());
		// acquittée : SMS et mail d'acquittement, la cascade d'appels s'arrête
		acquitter(alarme);
		shadowOf(appli).clearNextStartedActivities();
		assertTrue(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText().startsWith("Alerte PTI acquittée sur le GSM PTI : PTI-1"));
		assertTrue(mail(2).getSubject().startsWith("Alerte PTI acquitée"));
		avancer(71);
		assertNull(shadowOf(appli).getNextStartedActivity());
	}

	@Test
	public void sosALEnvers() throws Exception {
		appli.getSharedPreferences("MY_SHARED_PREF", Context.MODE_PRIVATE).edit().putBoolean("sosactive", true).commit();
		orientation();
		incliner(0.3f, 9.8f, 0.2f);
		incliner(0.3f, -9.8f, 0.2f); // retourné
		avancer(6);
		incliner(0.3f, -9.8f, 0.2f);
		Vibrator vibreur = (Vibrator) appli.getSystemService(Context.VIBRATOR_SERVICE);
		assertEquals(1, shadowOf(vibreur).getRepeat()); // le téléphone tremble
		avancer(15);
		incliner(0.3f, -9.8f, 0.2f);
		assertEquals(-1, shadowOf(vibreur).getRepeat());
		assertTrue(shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getParts().get(0).startsWith("SOS activé."));
		assertEquals("0601020304", dernierSms());
		assertEquals("ALERTE SOS: PTI-1", mail(1).getSubject());
		assertEquals("ALERTE_VOLONTAIRE", evenement());
		// appel discret : volume d'appel à zéro
		assertEquals("tel:0601020304", shadowOf(appli).getNextStartedActivity().getDataString());
		assertEquals(0, ((AudioManager) appli.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_VOICE_CALL));
		// le numéro 3 vide : la cascade passe au numéro 4
		appli.getSharedPreferences("MY_SHARED_PREF", Context.MODE_PRIVATE).edit().putString("num2pti", "0605060708").putString("num4pti", "0613141516").commit();
		avancer(75);
		assertEquals("tel:0605060708", shadowOf(appli).getNextStartedActivity().getDataString());
		avancer(150);
		assertEquals("tel:0613141516", shadowOf(appli).getNextStartedActivity().getDataString());
		// remis à zéro (alerte acquittée, chargeur, prise de poste) toujours à l'envers : il tremble avant un nouveau SOS
		OrientationService.resetCapteur();
		incliner(0.3f, -9.8f, 0.2f);
		avancer(6);
		incliner(0.3f, -9.8f, 0.2f);
		assertEquals(1, shadowOf(vibreur).getRepeat());
	}

	@Test
	public void sosALEnversAppelEntrant() throws Exception {
		appli.getSharedPreferences("MY_SHARED_PREF", Context.MODE_PRIVATE).edit().putBoolean("sosactive", true).putBoolean("absencemouvement", true).commit();
		CountDownLatch cycle = retenir(); // le cycle de 30 min de la sécurité positive attend
		Field securitePositive = OrientationService.class.getDeclaredField("securitepositive");
		securitePositive.setAccessible(true);
		securitePositive.setInt(null, 1); // comme dans un nouveau processus : aucune alerte de sécurité positive avant
		demarrerSecurite();
		orientation();
		incliner(0.3f, 9.8f, 0.2f);
		incliner(0.3f, -9.8f, 0.2f);
		avancer(21);
		incliner(0.3f, -9.8f, 0.2f); // SOS
		incliner(0.3f, -9.8f, 0.2f);
		// avec la détection de mouvement, un appel entrant est toujours décroché en main libre
		shadowOf((TelephonyManager) appli.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING, "0601020304");
		assertTrue(((AudioManager) appli.getSystemService(Context.AUDIO_SERVICE)).isSpeakerphoneOn());
		cycle.countDown();
	}

	@Test
	public void positionGardee() throws Exception {
		appli.getSharedPreferences("MY_SHARED_PREF", Context.MODE_PRIVATE).edit().putBoolean("sosactive", true)
				.putString("num1pti", "").putString("numnmea", "0611111111").commit();
		ServiceController<OrientationService> service = orientation();
		Location position = new Location(LocationManager.NETWORK_PROVIDER);
		position.setLatitude(45.75);
		position.setLongitude(4.85);
		position.setAccuracy(12);
		ShadowLocationManager localisation = shadowOf((LocationManager) appli.getSystemService(Context.LOCATION_SERVICE));
		localisation.simulateLocation(position);
		String trame = "$GPGGA,101010.00,4545.000,N,00451.000,E,1,08,0.9,170.0,M,47.0,M,,*47";
		localisation.simulateNmeaMessage(trame, 1);
		localisation.simulateNmeaMessage("$GPGGA,101011.00,,,,,0,00,,,,,,,*66", 2); // sans position : ignorée
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("45.75,4.85", OrientationService.getLatitudeString() + "," + OrientationService.getLongitudeString());
		// une alerte la donne : la trame NMEA à numnmea, la position dans le mail
		incliner(0.3f, 9.8f, 0.2f);
		incliner(0.3f, -9.8f, 0.2f);
		avancer(21);
		incliner(0.3f, -9.8f, 0.2f);
		assertEquals("0611111111", dernierSms());
		assertEquals(trame, shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getParts().get(0));
		assertTrue(mail(1).getContent().toString().contains("Précision : 12.0m \r\nLocalisation : \r\nhttp://maps.google.com/maps?hl=fr&z=14&q=45.75,4.85"));
		// le service arrêté n'écoute plus la position ni les trames NMEA
		service.destroy();
		position.setLatitude(45.8);
		position.setElapsedRealtimeNanos(11000000000L); // 11 s plus tard
		localisation.simulateLocation(position);
		localisation.simulateNmeaMessage("$GPGGA,101012.00,4548.000,N,00451.000,E,1,08,0.9,170.0,M,47.0,M,,*4A", 3);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("45.75", OrientationService.getLatitudeString());
		assertEquals(trame, OrientationService.getNmea());
	}

	@Test
	public void batterieFaible() throws Exception {
		orientation();
		appli.sendBroadcast(new Intent(Intent.ACTION_BATTERY_LOW));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("0601020304", dernierSms());
		assertEquals("Nom du GSM : PTI-1\nAttention batterie faible.", shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getParts().get(0));
		assertEquals("Attention batterie faible", shadowOf(OrientationService.tts).getLastSpokenText());
		// sur le chargeur, la protection s'arrête
		appli.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(OrientationService.PTI_actif);
		assertEquals("Protection désactivé", shadowOf(OrientationService.tts).getLastSpokenText());
	}

	@Test
	public void securitePositive() throws Exception {
		appli.getSharedPreferences("MY_SHARED_PREF", Context.MODE_PRIVATE).edit().putBoolean("securitepositive", true)
				.putString("securitepositivetime", "1").putBoolean("chargeonly", true).commit();
		// sur le chargeur ; Activity_MAIN lance les deux services
		appli.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB));
		// la question affichée, son décompte (dont les attentes avancent l'horloge d'Android) attend l'agent
		Semaphore agent = new Semaphore(0);
		ShadowPausedAsyncTask.overrideExecutor(tache -> {
			boolean affichee = SecuritePositiveService.dialog.isShowing();
			taches.execute(() -> {
				if (affichee)
					agent.acquireUninterruptibly();
				tache.run();
			});
		});
		demarrerSecurite();
		orientation();
		Dialog question = SecuritePositiveService.dialog;
		attendre(question::isShowing);
		assertEquals("SECURITE POSITIVE", texte(question, R.id.textViewInfo));
		KeyguardManager.KeyguardLock clavier = ((KeyguardManager) appli.getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock("PtiTest");
		assertFalse(shadowOf(clavier).isEnabled()); // le verrouillage de l'écran levé pour la question
		// l'agent répond « Oui » : pas d'alerte, le verrouillage revient, la question revient à la période suivante
		Object sms = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
		boolean[] reposee = { false };
		question.setOnShowListener(d -> reposee[0] = true);
		acquitter(question);
		assertTrue(shadowOf(clavier).isEnabled());
		agent.release();
		attendre(() -> reposee[0]);
		assertSame(sms, shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams());
		// pas de réponse en 30 s : SMS (avec l'adresse du géocodeur, ici d'une seule ligne), mail, puis la sirène
		Field geocodeur = SecuritePositiveService.class.getDeclaredField("geocoder");
		geocodeur.setAccessible(true);
		Address adresse = new Address(Locale.FRANCE);
		adresse.setAddressLine(0, "1 rue de la Paix");
		shadowOf((Geocoder) geocodeur.get(securite)).setFromLocation(List.of(adresse));
		ShadowPausedAsyncTask.overrideExecutor(taches);
		agent.release();
		avancer(31);
		attendre(() -> shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams() != sms);
		assertEquals("0601020304", dernierSms());
		assertTrue(shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getParts().get(0).contains("Sécurité positive déclenchée"));
		assertTrue(String.join("", shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getParts()).contains("1 rue de la Paix"));
		assertEquals("Sécurité Positive Déclenchée: PTI-1", mail(1).getSubject());
		attendre(() -> joue(R.raw.siren));
		// le service arrêté, sa boîte de dialogue se ferme et son cycle ne la rouvre plus
		securite.onDestroy();
		assertFalse(question.isShowing());
		taches.submit(() -> { }).get();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(question.isShowing());
	}

	@Test
	public void securitePositiveAMidi() throws Exception {
		appli.getSharedPreferences("MY_SHARED_PREF", Context.MODE_PRIVATE).edit().putBoolean("securitepositive", true)
				.putString("securitepositivetime", "1").commit();
		Object sms = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
		heure(43180); // 11:59:40, le décompte passe midi
		demarrerSecurite();
		attendre(SecuritePositiveService.dialog::isShowing);
		avancer(31);
		attendre(() -> shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams() != sms);
	}
}
