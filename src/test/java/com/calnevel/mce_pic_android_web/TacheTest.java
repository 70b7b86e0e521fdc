package com.calnevel.mce_pic_android_web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;

import com.calnevel.stubs.ServeurStandIn;
import com.google.zxing.client.android.CaptureActivity;

@RunWith(MceTestRunner.class)
public class TacheTest {

	@BeforeClass
	public static void serveurs() throws Exception {
		ServeurStandIn.demarrer();
	}

	@Before
	public void avant() {
		// Runnable::run executes each AsyncTask synchronously on the calling thread, so assertions
		// placed right after a click already see its outcome.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@Test
	public void tacheDeLaPriseALaFin() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PicMceBDD base = new PicMceBDD(app);
		base.open();
		base.insertTacheATraiter(new tachesatraiter(0, "Contrôle des extincteurs", "Vérification", "MENSUELLE", 701, 1, 7));
		// The three moyens share the trailing value 7 with the task and produce the grid count of
		// 3 asserted below.
		base.insertTacheMoyen(new tachesmoyens(0, "Extincteur hall", "EXT01", "Hall", 7));
		base.insertTacheMoyen(new tachesmoyens(0, "Extincteur parking", "EXT02", "Parking", 7));
		base.insertTacheMoyen(new tachesmoyens(0, "Extincteur quai", "EXT03", "Quai", 7));
		base.insertTacheEtat(new tachesetatsdesmoyens(0, "Conforme", 0, 7));
		// Gravity 2 reappears later in the assertion on the hall row.
		base.insertTacheEtat(new tachesetatsdesmoyens(0, "Pression basse", 2, 7));
		base.close();
		// ce qu'Activity_MAIN et OrientationService laissent apres la prise de poste
		app.getSharedPreferences("MY_SHARED_PREF", 0).edit().putString("bdd", "DEMO").putString("site", "SITE1").commit();
		Activity_MAIN.nomagent = "DUPONT Jean";
		Activity_MAIN.mac = "358240051111110";
		Activity_MAIN.nom_appareil = "PIC1";
		OrientationService.tts = new TextToSpeech(app, null);

		Activity_Tache liste = Robolectric.setupActivity(Activity_Tache.class);
		ExpandableListView taches = liste.findViewById(R.id.expandableViewTache);
		// Clicking the first task opens a confirmation dialog; once it is confirmed, the element
		// screen is built from the intent the list started.
		taches.performItemClick(taches.getChildAt(0), 0, 0);
		oui(ShadowAlertDialog.getLatestAlertDialog());
		Activity_ElementTache ecran = Robolectric.buildActivity(Activity_ElementTache.class,
				shadowOf(liste).getNextStartedActivity()).setup().get();
		GridView grille = ecran.findViewById(R.id.gridViewTache);
		assertEquals(3, grille.getCount());

		// The first grid item opens the state screen directly. EXT02 selects the parking item by
		// scan and opens it again. EXT99 matches no moyen, so only a toast follows and no state
		// screen opens.
		grille.performItemClick(grille.getChildAt(0), 0, 0);
		controler(ecran, 1, "Pression à 4 bars");
		scanner(ecran, "EXT02");
		controler(ecran, 0, "");
		scanner(ecran, "EXT99");
		assertEquals("Ce code n'est pas associé à un moyen de la tâche", ShadowToast.getTextOfLatestToast());
		// The looper is idled so the grid's check marks are refreshed before they are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(((CheckedTextView) grille.getChildAt(0)).isChecked());
		assertTrue(((CheckedTextView) grille.getChildAt(1)).isChecked());
		assertFalse(((CheckedTextView) grille.getChildAt(2)).isChecked());

		ecran.findViewById(R.id.buttonFinTache).performClick();
		AlertDialog fin = ShadowAlertDialog.getLatestAlertDialog();
		// Only the quai moyen was never controlled, so the end button asks for confirmation and
		// names it.
		assertEquals("Il reste 1 moyen(s) à controler :\nExtincteur quai\nVoulez-vous continuer ?",
				shadowOf(fin).getMessage().toString());
		oui(fin);
		// The default true makes this assertion fail if finishing the task never wrote the key.
		assertFalse(app.getSharedPreferences("MY_SHARED_PREF", 0).getBoolean("tache", true));

		base.open();
		List<moyens> controles = base.getAllMoyens();
		base.close();
		// There are four rows in insertion order: an opening DEP, the two CTL controls for hall
		// and parking, and a closing CLO. The uncontrolled quai produces no row.
		assertEquals(4, controles.size());
		assertEquals("DEP", controles.get(0).getGestion());
		assertEquals("CLO", controles.get(3).getGestion());
		moyens hall = controles.get(1);
		assertEquals("Extincteur hall|EXT01|Pression basse|2|Pression à 4 bars|701",
				hall.getNomDuMoyen() + "|" + hall.getCodeDuMoyen() + "|" + hall.getEtat1() + "|" + hall.getGravite1()
						+ "|" + hall.getRapport() + "|" + hall.getNumeroTache());
		assertEquals("Extincteur parking|Conforme", controles.get(2).getNomDuMoyen() + "|" + controles.get(2).getEtat1());

		// TachesService les envoie au back-end, une MCE etant ouverte
		Activity_MAIN.bdd = "DEMO";
		Activity_MAIN.site = "SITE1";
		Activity_MAIN.paramouvrir_fermer_mce = "OUVRIRMCE";
		Robolectric.buildActivity(Activity_MAIN.class).get().new OuvrirMce().doInBackground();
		base.open();
		// refusés par le back-end (MCE fermée juste après la vérification du service), ils restent à envoyer
		Serveur.envoyerRefuse(TachesService.class);
		assertEquals(4, base.getAllMoyens().size());
		// With the MCE reopened, the next pass is accepted and the local table empties.
		Serveur.envoyer(TachesService.class, () -> base.getAllMoyens().isEmpty());
		base.close();
		String recus = "";
		// P3 keeps only task 701's entries. For parking, the empty comment leaves a trailing
		// colon, as in "CTL:Extincteur parking:Conforme:".
		for (Map<String, String> entree : ServeurStandIn.mce("DEMO", "SITE1"))
			if ("701".equals(entree.get("P3")))
				recus += entree.get("P27") + ":" + entree.get("P4") + ":" + entree.get("P7") + ":" + entree.get("P30") + " ";
		assertEquals("DEP::: CTL:Extincteur hall:Pression basse:Pression à 4 bars CTL:Extincteur parking:Conforme: CLO::: ", recus);
	}

	@Test
	public void tacheNonSupprimeeSurLeServeur() {
		Application app = RuntimeEnvironment.getApplication();
		PicMceBDD base = new PicMceBDD(app);
		base.open();
		base.insertTacheATraiter(new tachesatraiter(0, "Ronde du parking", "Vérification", "MENSUELLE", 702, 1, 8));
		base.close();
		// un site que le back-end ne connait pas : il repond par sa page d'erreur
		app.getSharedPreferences("MY_SHARED_PREF", 0).edit().putString("bdd", "DEMO").putString("site", "SITE9").commit();
		OrientationService.tts = new TextToSpeech(app, null);
		Activity_Tache liste = Robolectric.setupActivity(Activity_Tache.class);
		ExpandableListView taches = liste.findViewById(R.id.expandableViewTache);
		taches.performItemClick(taches.getChildAt(0), 0, 0);
		oui(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("La tâche n'a pas pu être supprimée sur le serveur", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void entierDateDUneNuitDEte() {
		// 00:30 en heure d'ete : les jours entiers depuis le 01/01/2010 (heure d'hiver), puis l'heure
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"));
		try {
			// The expected value is whole days since 2010-01-01 times 86400, plus 1800 seconds for
			// 00:30. The summer-time offset must therefore not shift the result by an hour.
			assertEquals(ChronoUnit.DAYS.between(LocalDate.of(2010, 1, 1), LocalDate.of(2024, 7, 5)) * 86400 + 1800,
					Activity_ElementTache.calcul_entierdate("20240705", "003000"));
		} finally {
			// The default zone is restored even if the assertion fails, so later tests keep their
			// time zone.
			TimeZone.setDefault(zone);
		}
	}

	private void oui(AlertDialog dialogue) {
		dialogue.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs the work the positive button queued on the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	// Activity_EtatTache ouverte par Activity_ElementTache : coche un etat, saisit le commentaire, valide
	private void controler(Activity_ElementTache ecran, int etat, String commentaire) {
		ShadowActivity.IntentForResult demande = shadowOf(ecran).getNextStartedActivityForResult();
		Activity_EtatTache etatTache = Robolectric.buildActivity(Activity_EtatTache.class, demande.intent).setup().get();
		GridView etats = etatTache.findViewById(R.id.gridViewEtat);
		// The position passed equals the child index, so the state chosen is the one at that place
		// in the grid.
		etats.performItemClick(etats.getChildAt(etat), etat, 0);
		((EditText) etatTache.findViewById(R.id.editTextCommentaire)).setText(commentaire);
		etatTache.findViewById(R.id.buttonValider).performClick();
		// The state screen's result is handed back to the element screen, as Android does when it
		// finishes.
		shadowOf(ecran).receiveResult(demande.intent, shadowOf(etatTache).getResultCode(), shadowOf(etatTache).getResultIntent());
	}

	// le code tape dans le scanner
	private void scanner(Activity_ElementTache ecran, String code) {
		ecran.findViewById(R.id.buttonLire).performClick();
		ShadowActivity.IntentForResult demande = shadowOf(ecran).getNextStartedActivityForResult();
		CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, demande.intent).setup().get();
		// The code field and the confirm button are taken to be the first two children of the
		// scanner's root view.
		ViewGroup vue = (ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) vue.getChildAt(0)).setText(code);
		vue.getChildAt(1).performClick();
		// RESULT_OK is passed regardless of the scanner's own result code.
		shadowOf(ecran).receiveResult(demande.intent, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
	}
}
