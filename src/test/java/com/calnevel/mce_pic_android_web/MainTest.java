/*
 * Drives Activity_MAIN end to end against ServeurStandIn. Every test commits preferences through
 * reglages before launching the screen with Demarrage.lancer. It then acts through buttons, menu
 * items and dialogs, with oui answering each confirmation. Results are checked in two places:
 * local SQLite row counts through lignes, and what ServeurStandIn recorded. ServeurStandIn's
 * static state is shared between tests, so arreter resets it after each one.
 */
package com.calnevel.mce_pic_android_web;

import static com.calnevel.mce_pic_android_web.Serveur.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.calnevel.stubs.ServeurStandIn;

/**
 * MceTestRunner keeps com.calnevel.stubs out of the sandbox, so ServeurStandIn keeps one copy of
 * its static state across tests; that is why arreter must reset it.
 */
@RunWith(MceTestRunner.class)
public class MainTest {

	/**
	 * Stops what Demarrage started and makes the server reachable again. It also empties the
	 * update folder, so an apk written by lancerAvecLaMiseAJour cannot be found by a later test.
	 */
	@After
	public void arreter() {
		Demarrage.arreter();
		ServeurStandIn.injoignable = false;
		for (File maj : ServeurStandIn.dossierMaj().listFiles())
			maj.delete();
	}

	/**
	 * Returns an editor that is not yet committed, preset with company DEMO, site SITE1 and device
	 * PTI-01; mode 0 is Context.MODE_PRIVATE. Callers chain extra values and must call commit()
	 * themselves; for example, actualiserAvecUneMauvaiseSociete overwrites bdd with INCONNUE
	 * before committing.
	 */
	private static SharedPreferences.Editor reglages() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("MY_SHARED_PREF", 0).edit()
				.putString("bdd", "DEMO").putString("site", "SITE1").putString("nom_tel", "PTI-01");
	}

	/**
	 * The first idle lets the confirmation dialog appear so it is the latest alert dialog. The
	 * second idle runs whatever the positive button posted before the caller goes on.
	 */
	private static void oui() {
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Opens and closes its own PicMceBDD connection on each call. A locked database yields -1,
	 * which never equals an expected count, so a condition such as lignes(...) == 5 stays false
	 * instead of throwing.
	 */
	private static long lignes(String table) {
		PicMceBDD base = new PicMceBDD(RuntimeEnvironment.getApplication());
		try {
			base.open();
		} catch (SQLiteDatabaseLockedException e) {
			return -1; // l'actualisation tient encore la base : on relira
		}
		long n = DatabaseUtils.queryNumEntries(base.getBDD(), table);
		base.close();
		return n;
	}

	// Une MCE neuve ouverte au serveur, comme par le poste du site
	private static void nouvelleMce() throws Exception {
		// Closing first means the open always starts from a closed MCE, whatever an earlier test
		// left on the shared ServeurStandIn.
		mceDuServeur("FERMERMCE");
		mceDuServeur("OUVRIRMCE");
	}

	/**
	 * Starts ServeurStandIn before sending the action, so a test can change the server's MCE
	 * before any screen is launched.
	 */
	private static void mceDuServeur(String action) throws Exception {
		ServeurStandIn.demarrer();
		mce(action);
	}

	// Réveille la boucle d'envoi du service (elle dort 60 s) et attend que le serveur ait reçu la ligne
	private static void envoyer(Class<? extends Service> classe, String table, String cle, String valeur) throws Exception {
		// Takes the service instance Demarrage holds for that class and hands Serveur.envoyer a
		// condition built from recu. For example, envoyer(DonneesService.class, "addmce",
		// "NOMEVENEMENT", "SERVICE") tests whether the addmce line with NOMEVENEMENT SERVICE has
		// arrived.
		Serveur.envoyer(Demarrage.service(classe), () -> recu(table, cle, valeur));
	}

	/**
	 * Fills the password field of the latest dialog and presses its OK button. The idle then runs
	 * what OK posted, so a following oui() finds the next dialog.
	 */
	private static void motDePasse(String mdp) {
		Dialog popup = ShadowDialog.getLatestDialog();
		((EditText) popup.findViewById(R.id.editTextPassword)).setText(mdp);
		popup.findViewById(R.id.buttonOK).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Looks up the first agent named nom in the getagents list ServeurStandIn holds for DEMO/SITE1
	 * and returns its ENHORS value, or null when no agent matches. Tests compare the result with
	 * "En service" or "Hors service".
	 */
	private static String enService(String nom) {
		for (Map<String, String> agent : ServeurStandIn.liste("DEMO", "SITE1", "getagents"))
			if (agent.get("NOMAGENT").equals(nom))
				return agent.get("ENHORS");
		return null;
	}

	/**
	 * Pushes a network fix through the shadow LocationManager of the given screen, then idles the
	 * main looper so callbacks posted there run. sosTenuPlusDeQuatreSecondes later expects these
	 * coordinates, 48.85,2.35, inside the SMS.
	 */
	private static void position(Activity ecran, double latitude, double longitude) {
		Location position = new Location(LocationManager.NETWORK_PROVIDER);
		position.setLatitude(latitude);
		position.setLongitude(longitude);
		Shadows.shadowOf(ecran.getSystemService(LocationManager.class)).simulateLocation(position);
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The wait ends only at exactly 5 rows in table_evenementsite. actualiserRemplitLesNeufListes
	 * checks that table against the getevenementsite list, so that list must hold 5 entries.
	 */
	private static void actualiser(Activity_MAIN ecran) throws Exception {
		Shadows.shadowOf(ecran).clickMenuItem(R.id.refresh);
		attendre(() -> lignes("table_evenementsite") == 5);
	}

	@Test
	public void actualiserRemplitLesNeufListes() throws Exception {
		reglages().commit();
		Activity_MAIN ecran = Demarrage.lancer();
		actualiser(ecran);
		// Each pair is a list name as ServeurStandIn serves it, then the table the refresh fills.
		// The list name is also the assertion message, so a failure names the list.
		String[][] listes = { { "itemEvent", "table_evenementperso" }, { "getagents", "table_agents" }, { "getlieux", "table_lieuxsit" },
				{ "getlistedesevenements", "table_listedesevenements" }, { "getpoints", "table_points" }, { "gettachesmoyens", "table_tachesmoyens" },
				{ "gettachesetats", "table_tachesetatsdesmoyens" }, { "gettachesatraiter", "table_tachesatraiter" }, { "getevenementsite", "table_evenementsite" } };
		for (String[] liste : listes)
			assertEquals(liste[0], ServeurStandIn.liste("DEMO", "SITE1", liste[0]).size(), lignes(liste[1]));
		// serveur injoignable : l'actualisation le dit et garde les listes
		ServeurStandIn.injoignable = true;
		Shadows.shadowOf(ecran).clickMenuItem(R.id.refresh);
		attendre(() -> "Serveur injoignable : actualisation impossible".equals(ShadowToast.getTextOfLatestToast()));
		// The counts are unchanged after the failed refresh, so it neither emptied nor duplicated
		// any table.
		for (String[] liste : listes)
			assertEquals(liste[0], ServeurStandIn.liste("DEMO", "SITE1", liste[0]).size(), lignes(liste[1]));
	}

	@Test
	public void actualiserAvecUneMauvaiseSociete() throws Exception {
		// With an unknown company name, the expected outcome is the company or site error toast
		// rather than filled tables.
		reglages().putString("bdd", "INCONNUE").commit();
		Activity_MAIN ecran = Demarrage.lancer();
		Shadows.shadowOf(ecran).clickMenuItem(R.id.refresh);
		attendre(() -> "Nom de société ou de site incorrect".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void ouvrirEtFermerLaMce() throws Exception {
		// The server MCE is closed first, so the condition below can only become true through the
		// open done with the button.
		mceDuServeur("FERMERMCE");
		reglages().putString("type_mce", "LITE").commit();
		Activity_MAIN ecran = Demarrage.lancer();
		ouvrirMce(ecran);
		attendre(() -> ServeurStandIn.mce("DEMO", "SITE1") != null);
		attendre(() -> "La MCE est ouverte".equals(ShadowToast.getTextOfLatestToast()));
		// The open is also stored locally as a single table_mce row.
		assertEquals(1, lignes("table_mce"));
		Shadows.shadowOf(ecran).clickMenuItem(R.id.fermermce);
		oui();
		attendre(() -> ServeurStandIn.mce("DEMO", "SITE1") == null);
		// serveur injoignable : l'agent apprend que la MCE n'est pas ouverte
		ServeurStandIn.injoignable = true;
		// With injoignable set, the server never records the MCE, and the toast tells the agent it
		// was not opened.
		ouvrirMce(ecran);
		attendre(() -> "Erreur de connexion : la MCE n'a pas été ouverte".equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * After the confirmation, the screen must have asked Activity_Liste_Agents for a result. The
	 * test feeds one back as if DUPONT (code 1234, post 1) had been picked.
	 */
	private static void ouvrirMce(Activity_MAIN ecran) {
		ecran.findViewById(R.id.buttonOuvrirMce).performClick();
		oui();
		Intent liste = Shadows.shadowOf(ecran).getNextStartedActivityForResult().intent;
		assertEquals(Activity_Liste_Agents.class.getName(), liste.getComponent().getClassName());
		Shadows.shadowOf(ecran).receiveResult(liste, Activity.RESULT_OK, new Intent().putExtra("result", "DUPONT").putExtra("codeagent", "1234").putExtra("identifiantposte", 1));
	}

	@Test
	public void priseEtFinDeServiceAvecLeMotDePasse() throws Exception {
		nouvelleMce();
		reglages().putBoolean("pdsactif", true).commit();
		Activity_MAIN ecran = Demarrage.lancer();
		actualiser(ecran);
		ecran.findViewById(R.id.buttonPdp).performClick();
		oui();
		motDePasse("5678");
		oui();
		attendre(() -> "En service".equals(enService("MARTIN")));
		// The SERVICE event has to reach addmce through DonneesService before the end of service
		// is requested.
		envoyer(DonneesService.class, "addmce", "NOMEVENEMENT", "SERVICE");
		ecran.findViewById(R.id.buttonFdp).performClick();
		oui();
		attendre(() -> "Hors service".equals(enService("MARTIN")));
		// A single row remains in table_evenement after both the start and the end of service.
		assertEquals(1, lignes("table_evenement"));
	}

	@Test
	public void priseEtFinDePosteParLaListeDesAgents() throws Exception {
		nouvelleMce();
		reglages().commit();
		Activity_MAIN ecran = Demarrage.lancer();
		// Without pdsactif, the start button leads to the agent list instead of the password
		// dialog used in the test above.
		ecran.findViewById(R.id.buttonPdp).performClick();
		oui();
		Intent liste = Shadows.shadowOf(ecran).getNextStartedActivityForResult().intent;
		Shadows.shadowOf(ecran).receiveResult(liste, Activity.RESULT_OK, new Intent().putExtra("result", "DUPONT").putExtra("codeagent", "1234").putExtra("identifiantposte", 1));
		ecran.findViewById(R.id.buttonFdp).performClick();
		oui();
		// Once FIN DE POSTE has arrived, PRISE DE POSTE must already be on the server as well.
		envoyer(DonneesService.class, "addmce", "NOMEVENEMENT", "FIN DE POSTE");
		assertTrue(recu("addmce", "NOMEVENEMENT", "PRISE DE POSTE"));
	}

	@Test
	public void appelsUnEtDeux() throws Exception {
		reglages().putBoolean("pdp", true).putBoolean("ptiactif", true).putString("num1", "0601020304").commit();
		Activity_MAIN ecran = Demarrage.lancer();
		// Call 1 must start ACTION_CALL to num1. Call 2 has no num2 stored, so it only shows the
		// toast.
		ecran.findViewById(R.id.buttonAppel1).performClick();
		Intent appel = Shadows.shadowOf(ecran).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, appel.getAction());
		assertEquals("tel:0601020304", appel.getDataString());
		ecran.findViewById(R.id.buttonAppel2).performClick();
		assertEquals("Numéro d'urgence 2 non-enregistré", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sosTenuPlusDeQuatreSecondes() throws Exception {
		nouvelleMce();
		reglages().putBoolean("pdp", true).putBoolean("ptiactif", true).putString("nomagent", "DUPONT Jean")
				.putString("num1pti", "0611111111").putString("num4pti", "0644444444").putString("mail1pti", "chef@demo.example")
				.putString("smtpServer", "localhost").putString("smtpPort", String.valueOf(ServeurStandIn.PORT_SMTP)).commit();
		// The mail count is taken before launch, because ServeurStandIn's mail box also holds
		// mails from earlier tests.
		int mails = ServeurStandIn.mails().length;
		Activity_MAIN ecran = Demarrage.lancer();
		position(ecran, 48.85, 2.35);
		View sos = ecran.findViewById(R.id.buttonSOS);
		sos.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// Holds the button for at most 80 rounds of 100 ms of real sleep plus 100 ms of looper
		// time, about 8 s. The loop leaves as soon as an event row exists.
		for (int i = 0; i < 80 && lignes("table_evenement") == 0; i++) {
			Thread.sleep(100);
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		// The button is released only after the alert has been recorded.
		sos.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		ShadowSmsManager.TextMultipartParams sms = Shadows.shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
		// The SMS goes to num4pti and carries the position pushed above, while the call goes to
		// num1pti.
		assertEquals("0644444444", sms.getDestinationAddress());
		assertTrue(String.join("", sms.getParts()).contains("q=48.85,2.35"));
		// The call is started from the application context, not from the screen, so it is read
		// from the application's shadow.
		Intent appel = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("tel:0611111111", appel.getDataString());
		attendre(() -> ServeurStandIn.mails().length > mails);
		envoyer(DonneesService.class, "addmce", "NOMEVENEMENT", "ALERTE_VOLONTAIRE");
	}

	@Test
	public void sosParLaToucheTenuePlusDeTroisSecondes() throws Exception {
		reglages().putBoolean("pdp", true).putBoolean("ptiactif", true).commit();
		Activity_MAIN ecran = Demarrage.lancer();
		// tenue à 11:59:58 : les 4 s passent midi
		TimeZone zone = TimeZone.getDefault();
		// The offset is 43198000 minus the milliseconds elapsed today. For example, 50000000 ms
		// into the day gives -6802000, so local time reads 43198000 ms, which is 11:59:58.
		TimeZone.setDefault(new SimpleTimeZone((int) (43198000L - System.currentTimeMillis() % 86400000L), "SOS"));
		try {
			KeyEvent touche = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_FORWARD_DEL);
			// The same key-down is delivered twice, 4.1 s apart in both real and looper time. The
			// single expected event row shows that the hold was measured across noon.
			ecran.onKeyDown(KeyEvent.KEYCODE_FORWARD_DEL, touche);
			Thread.sleep(4100);
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4100));
			ecran.onKeyDown(KeyEvent.KEYCODE_FORWARD_DEL, touche);
		} finally {
			// The real zone is restored even if a step throws, so later tests see normal time.
			TimeZone.setDefault(zone);
		}
		assertEquals(1, lignes("table_evenement"));
	}

	@Test
	public void horsZoneEtRetourZone() throws Exception {
		nouvelleMce();
		reglages().putBoolean("pdp", true).putBoolean("ptiactif", true).commit();
		Activity_MAIN ecran = Demarrage.lancer();
		// The position is set first so the out-of-zone record carries 45.76 and 4.83.
		position(ecran, 45.76, 4.83);
		horsZone(ecran);
		attendre(() -> recu("addevenementpicandroid", "P5", "ALERTE_HORS_ZONE"));
		Map<String, String> zone = ServeurStandIn.zonesNonCouvertes().get("350000000000017");
		assertEquals("45.76", zone.get("latitude"));
		assertEquals("4.83", zone.get("longitude"));
		assertEquals("Sous-sol", zone.get("commentaire"));
		// horsZone picks a duration of 0 h 0 min, so the delay is already past and
		// OrientationService's speech engine announces it.
		attendre(() -> "Attention ! Votre délai hors zone est dépassé".equals(Shadows.shadowOf(OrientationService.tts).getLastSpokenText()));
		ecran.findViewById(R.id.buttonCoverZone).performClick();
		attendre(() -> recu("addevenementpicandroid", "P5", "ALERTE_RETOUR_ZONE"));
		// The return-to-zone event also removes the out-of-zone record from the server.
		assertNull(ServeurStandIn.zonesNonCouvertes().get("350000000000017"));
		// une deuxième entrée hors zone sur le même écran
		horsZone(ecran);
		attendre(() -> ServeurStandIn.zonesNonCouvertes().get("350000000000017") != null);
	}

	/**
	 * Sets the time picker to 0:00 and confirms, then types Sous-sol in the comment dialog. Both
	 * dialogs are taken as the latest shown, so this order is required.
	 */
	private static void horsZone(Activity_MAIN ecran) {
		ecran.findViewById(R.id.buttonUncoverZone).performClick();
		TimePickerDialog duree = (TimePickerDialog) ShadowDialog.getLatestDialog();
		duree.updateTime(0, 0);
		duree.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Dialog commentaire = ShadowDialog.getLatestDialog();
		((EditText) commentaire.findViewById(R.id.editTextCommentaire)).setText("Sous-sol");
		commentaire.findViewById(R.id.buttonOK).performClick();
	}

	@Test
	public void departEtRetourDeRonde() throws Exception {
		nouvelleMce();
		reglages().putBoolean("pdp", true).commit();
		Activity_MAIN ecran = Demarrage.lancer();
		ecran.findViewById(R.id.buttonDepartRonde).performClick();
		oui();
		ecran.findViewById(R.id.buttonRetourRonde).performClick();
		oui();
		// refusés par le back-end (MCE fermée juste après la vérification du service), ils restent à envoyer
		envoyerRefuse(RondesService.class);
		// Both local rows remain: the departure and the return.
		assertEquals(2, lignes("table_rondes"));
		envoyer(RondesService.class, "addrondespicandroid_new", "P7", "CLO");
		// Once the return (CLO) arrives, the departure (DEP) is expected on the server too.
		assertTrue(recu("addrondespicandroid_new", "P7", "DEP"));
	}

	@Test
	public void info() throws Exception {
		reglages().putBoolean("ptiactif", true).commit();
		Activity_MAIN ecran = Demarrage.lancer();
		Shadows.shadowOf(ecran).clickMenuItem(R.id.info);
		String texte = Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		// Only the start of the message is checked: version, device name from nom_tel, and PTI
		// status from ptiactif.
		assertTrue(texte, texte.startsWith("MCE Mobile Pro Web Version 1.0\nNom de l'appareil : PTI-01\nFonctions PTI : Activé\n"));
	}

	/**
	 * Puts a two-byte file named after an apk version into ServeurStandIn's update folder before
	 * launching, so the update check can find it. arreter deletes the file afterwards.
	 */
	private static Activity_MAIN lancerAvecLaMiseAJour(String fichier) throws Exception {
		ServeurStandIn.demarrer();
		Files.write(new File(ServeurStandIn.dossierMaj(), fichier).toPath(), new byte[] { 'P', 'K' });
		reglages().commit();
		return Demarrage.lancer();
	}

	@Test
	public void miseAJourPlusRecente() throws Exception {
		Activity_MAIN ecran = lancerAvecLaMiseAJour("MCE_MOBILE_PRO_WEB_V1.1.apk");
		// V1.1 is above the 1.0 the info screen reports, so an update dialog must appear.
		attendre(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		String apk = new File(Environment.getExternalStorageDirectory(), "Download/MCE_MOBILE_PRO_WEB_V1.1.apk").getAbsolutePath();
		PackageInfo archive = new PackageInfo();
		archive.packageName = ecran.getPackageName();
		// The downloaded archive and the installed package get the same name and signature before
		// the install is triggered.
		archive.signatures = new Signature[] { new Signature("0102") };
		Shadows.shadowOf(ecran.getPackageManager()).setPackageArchiveInfo(apk, archive);
		Shadows.shadowOf(ecran.getPackageManager()).getInternalMutablePackageInfo(ecran.getPackageName()).signatures = archive.signatures;
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		attendre(() -> Shadows.shadowOf(ecran).peekNextStartedActivity() != null);
		Intent installation = Shadows.shadowOf(ecran).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", installation.getType());
		assertEquals(apk, installation.getData().getPath());
		// A length of 2 shows that the two bytes written to the update folder reached Download.
		assertTrue(new File(apk).length() == 2);
	}

	@Test
	public void miseAJourDeLaMemeVersion() throws Exception {
		Activity_MAIN ecran = lancerAvecLaMiseAJour("MCE_MOBILE_PRO_WEB_V1.0.apk");
		new MyAsyncTask(ecran).execute().get(); // passe dans la file des AsyncTask après CheckUpdate
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		// The same version as the running one must not raise any dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/**
	 * Idles first so a posted start has happened, then consumes the next started intent. Each call
	 * therefore has to follow its own click.
	 */
	private static void ouvre(Activity_MAIN ecran, Class<?> classe) {
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertEquals(classe.getName(), Shadows.shadowOf(ecran).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void boutonsEtMenusOuvrentLesEcrans() throws Exception {
		nouvelleMce();
		reglages().putBoolean("pdp", true).commit();
		Activity_MAIN ecran = Demarrage.lancer();
		actualiser(ecran);
		// Parallel arrays: button i must open screen i.
		int[] boutons = { R.id.buttonMCE, R.id.buttonMceWeb, R.id.buttonSuivi, R.id.buttonTache };
		Class<?>[] ecrans = { Mce.class, MceWeb.class, SuiviActivity.class, Activity_Tache.class };
		for (int i = 0; i < boutons.length; i++) {
			ecran.findViewById(boutons[i]).performClick();
			ouvre(ecran, ecrans[i]);
		}
		String[] evenements = { "INTRUSION", "RAPPORT JOURNALIER", "INCENDIE" };
		ecrans = new Class<?>[] { EvenementFromPoint.class, Activity_RapportPerso.class, Activity_RapportCrep.class };
		for (int i = 0; i < evenements.length; i++) {
			ecran.findViewById(R.id.buttonEvenement).performClick();
			AlertDialog liste = ShadowAlertDialog.getLatestAlertDialog();
			// Clicks the list entry whose text equals the wanted event name.
			for (int j = 0; j < liste.getListView().getCount(); j++)
				if (evenements[i].equals(liste.getListView().getItemAtPosition(j)))
					Shadows.shadowOf(liste).clickOnItem(j);
			ouvre(ecran, ecrans[i]);
		}
		Shadows.shadowOf(ecran).clickMenuItem(R.id.consignes);
		ouvre(ecran, FileExplore.class);
		Shadows.shadowOf(ecran).clickMenuItem(R.id.disconnect);
		// With pdp set, disconnecting is refused until the end of post is done.
		assertEquals("Veuillez effectuer votre fin de poste avant de vous déconnecter.", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		Shadows.shadowOf(ecran).clickMenuItem(R.id.parametres);
		ouvre(ecran, SettingsActivity.class);
	}
}
