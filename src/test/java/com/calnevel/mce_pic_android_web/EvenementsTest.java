/*
 * End-to-end Robolectric tests of event entry. Each test opens an event screen as the Event button
 * would, fills it through its widgets and the sub-screens it starts, and checks the rows written
 * to the local PicMceBDD. It then hands DonneesService to envoyer with a condition on the tables
 * and checks with recu what each server script got. preparer fills the local database from the
 * test server's lists and opens a log book before every test; Activity_MAIN's static fields are
 * shared state read by the screens.
 */
package com.calnevel.mce_pic_android_web;

import static com.calnevel.mce_pic_android_web.Serveur.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;

import com.calnevel.stubs.ServeurStandIn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

/** Les évènements STANDARD, PERSO et CREP : du choix de l'évènement aux lignes envoyées au back-end (stand-in). */
@RunWith(MceTestRunner.class)
public class EvenementsTest {

	private Context contexte;
	private PicMceBDD base;

	@BeforeClass
	public static void serveurs() throws Exception {
		// Started once for the whole class, before any preparer run.
		ServeurStandIn.demarrer();
	}

	// la base locale telle que Activity_MAIN.refresh la remplit depuis le back-end, une MCE ouverte
	@Before
	public void preparer() {
		contexte = RuntimeEnvironment.getApplication();
		// commit writes synchronously, so the values are in place for anything that reads
		// MY_SHARED_PREF next.
		contexte.getSharedPreferences("MY_SHARED_PREF", Context.MODE_PRIVATE).edit()
				.putString("bdd", "DEMO").putString("site", "SITE1").commit();
		// The same values also go into Activity_MAIN's static fields, which code such as
		// SuiviActivity.suivi_enregistre reads directly.
		Activity_MAIN.bdd = "DEMO";
		Activity_MAIN.site = "SITE1";
		Activity_MAIN.nomagent = "DUPONT Jean";
		Activity_MAIN.nom_appareil = "TEL1";
		Activity_MAIN.mac = "AA:BB:CC:DD:EE:FF";
		// Replaced for every test so the static database helper uses this test's application
		// context.
		Activity_MAIN.picMceBdd = new PicMceBDD(contexte);
		base = new PicMceBDD(contexte);
		base.open();
		// Copies each server list field by field into its local table; numeric columns go through
		// Integer.parseInt, which throws on a blank value.
		for (Map<String, String> r : ServeurStandIn.liste("DEMO", "SITE1", "itemEvent"))
			base.insertEvenementPerso(new EvenementPerso(r.get("TYPE_CHAMP"), Integer.parseInt(r.get("INDEX")), r.get("TITRE"),
					r.get("NOMEVENEMENT"), r.get("categorie"), r.get("HINT"), r.get("LISTE"), Integer.parseInt(r.get("TYPEDH")),
					r.get("CONSTRUCTION_COLONNE"), r.get("CONSTRUCTION_LIGNE")));
		for (Map<String, String> r : ServeurStandIn.liste("DEMO", "SITE1", "getlieux"))
			base.insertLieux(new lieuxsit(r.get("LIEU")));
		for (Map<String, String> r : ServeurStandIn.liste("DEMO", "SITE1", "getlistedesevenements"))
			base.insertListeDesEvenements(new listedesevenements(1, r.get("NOMEVENEMENT"), Integer.parseInt(r.get("COULEURFORCEE")),
					r.get("PRIORITE"), Integer.parseInt(r.get("VERROUAUTO")), 0, 0, 0, r.get("PREOBSERVATION"), r.get("CATEGORIE"),
					"0", 0, 0, 0, r.get("INFORMATION"), Integer.parseInt(r.get("HEUREESTIME")), Integer.parseInt(r.get("LIEU"))));
		Activity_MAIN.paramouvrir_fermer_mce = "OUVRIRMCE";
		// The activity is built but never created and only serves as the outer instance.
		// doInBackground runs on the test thread, so the log book is open before the test body
		// starts.
		Robolectric.buildActivity(Activity_MAIN.class).get().new OuvrirMce().doInBackground();
	}

	// l'écran que le bouton Événement démarre pour cet évènement
	private <T extends Activity> T ecran(Class<T> classe, String nom) {
		// The event's own row supplies verrouAuto, heureestime and lieu, so the screen sees the
		// same extras it gets in use.
		listedesevenements ev = base.getEvenementWithNomevenement(nom);
		Intent intent = new Intent(contexte, classe).putExtra("nomEvenement", nom).putExtra("verrAuto", ev.getVerrouAuto())
				.putExtra("heureestime", ev.getHeureEstime()).putExtra("lieu", ev.getLieu());
		return Robolectric.buildActivity(classe, intent).setup().get();
	}

	// l'écran démarré par ecran, rempli par remplir, rend son résultat à ecran
	private <T extends Activity> void saisir(Activity ecran, Class<T> classe, java.util.function.Consumer<T> remplir) {
		// Takes the next activity that ecran started and checks its class before building it.
		Intent intent = shadowOf(ecran).getNextStartedActivity();
		assertEquals(classe.getName(), intent.getComponent().getClassName());
		T saisie = Robolectric.buildActivity(classe, intent).setup().get();
		remplir.accept(saisie);
		// Passes the sub-screen's result code and intent back, so ecran's onActivityResult runs
		// with them.
		shadowOf(ecran).receiveResult(intent, shadowOf(saisie).getResultCode(), shadowOf(saisie).getResultIntent());
	}

	@Test
	public void evenementStandardEnregistreEtEnvoye() throws Exception {
		EvenementFromPoint ecran = ecran(EvenementFromPoint.class, "INTRUSION");
		((Spinner) ecran.findViewById(R.id.spinnerLieu)).setSelection(1);
		((EditText) ecran.findViewById(R.id.editTextObs)).setText("Porte forcée");
		// un enregistrement audio quitté sans fichier : pas de pièce jointe
		ecran.findViewById(R.id.imageButtonCam).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.buttonAudio).performClick();
		saisir(ecran, Activity_Audio.class, audio -> audio.onBackPressed());
		// un fichier choisi chez un fournisseur de documents (pas de colonne DATA) : pas de pièce jointe
		Uri document = Uri.parse("content://com.android.providers.downloads.documents/document/12");
		RoboCursor curseur = new RoboCursor();
		curseur.setColumnNames(Arrays.asList(OpenableColumns.DISPLAY_NAME));
		curseur.setResults(new Object[][] { { "plan.pdf" } });
		// Registering the cursor for this exact URI makes the content resolver return it when the
		// screen queries the chosen document.
		shadowOf(contexte.getContentResolver()).setCursor(document, curseur);
		ecran.findViewById(R.id.imageButtonCam).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.buttonMedia).performClick();
		// Answers the media picker's request with RESULT_OK and the document URI as data.
		shadowOf(ecran).receiveResult(shadowOf(ecran).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(document));
		ecran.findViewById(R.id.buttonEnvoyer).performClick();

		List<evenement> evenements = base.getAllEvenement();
		assertEquals("EVE", evenements.get(0).getTypeEvenement());
		assertEquals(0, evenements.get(0).getPieceJointe());
		// un évènement sans lieu ni heure estimée (HEUREESTIME et LIEU à 0) : champs cachés, envoyé sans lieu
		ecran = ecran(EvenementFromPoint.class, "APPEL CLIENT");
		assertEquals(View.GONE, ecran.findViewById(R.id.spinnerLieu).getVisibility());
		assertEquals(View.GONE, ecran.findViewById(R.id.editTextHeureEstime).getVisibility());
		((EditText) ecran.findViewById(R.id.editTextObs)).setText("Livraison annoncée");
		ecran.findViewById(R.id.buttonEnvoyer).performClick();
		// isFinishing shows the send went through with the hidden fields.
		assertTrue(ecran.isFinishing());
		// un acte d'une catégorie avec « & », sur un appareil nommé avec « # »
		Activity_MAIN.nom_appareil = "Poste #2";
		Activity_MAIN.setObservation("Ronde sans anomalie");
		// Saved through the static path used by reports rather than through a screen, with an
		// ampersand and a hash that must reach the server unchanged.
		Activity_MAIN.mce_enregistre_acte("RONDE", "RONDE & PATROUILLE", 0, "Normal");
		// refusés par le back-end (MCE fermée juste après la vérification du service), ils restent à envoyer
		envoyerRefuse(DonneesService.class);
		// Three rows: the two screen events and the act.
		assertEquals(3, base.getAllEvenement().size());
		// The checks after the wait name the script and the field expected to carry each value,
		// including the & and # characters.
		envoyer(DonneesService.class, () -> base.getAllEvenement().isEmpty());
		assertTrue(recu("addmce", "NOMEVENEMENT", "INTRUSION"));
		assertTrue(recu("addmce", "NOMEVENEMENT", "APPEL CLIENT"));
		assertTrue(recu("addmce", "CATEGORIE", "RONDE & PATROUILLE"));
		assertTrue(recu("addmce", "NOMPOSTEPIC", "Poste #2"));
	}

	@Test
	public void entierDateDUneNuitDEte() {
		// 00:30 en heure d'ete : les jours entiers depuis le 01/01/2010 (heure d'hiver), puis l'heure
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"));
		try {
			// The two dates are 5299 days apart, so the expected value is 5299 × 86400 + 1800 =
			// 457835400, where 1800 is 00:30 in seconds. Counting calendar days keeps the hour of
			// difference between the winter-time base and the summer-time date out of the result.
			long attendu = ChronoUnit.DAYS.between(LocalDate.of(2010, 1, 1), LocalDate.of(2024, 7, 5)) * 86400 + 1800;
			// The instance method on EvenementFromPoint and the static one on Activity_MAIN must
			// give the same number.
			assertEquals(attendu, ecran(EvenementFromPoint.class, "INTRUSION").calcul_entierdate("20240705", "003000"));
			// la MCE des rapports (Activity_MAIN.mce_enregistre_acte)
			assertEquals(attendu, Activity_MAIN.calcul_entierdate("20240705", "003000"));
		} finally {
			// Restored in finally so the zone change does not carry into other tests.
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void rapportPersoEnregistreUneValeurParChamp() throws Exception {
		Activity_RapportPerso ecran = ecran(Activity_RapportPerso.class, "RAPPORT JOURNALIER");
		LinearLayout formulaire = ecran.findViewById(R.id.layout);
		// Child 1 opens a text zone, child 2 a list, and child 3 is a checkbox; the text holds &
		// and % to check it is saved and sent unchanged.
		formulaire.getChildAt(1).findViewById(R.id.textViewValeur).performClick();
		saisir(ecran, Activity_ZoneDeTexte.class, zone -> {
			((EditText) zone.findViewById(R.id.editTextZone)).setText("Portes A & B : 100 % fermées");
			zone.findViewById(R.id.buttonOK).performClick();
		});
		formulaire.getChildAt(2).findViewById(R.id.textViewValeur).performClick();
		// Clicking position 1 with a null view picks the second value, which the assertions below
		// expect to be Pluie.
		saisir(ecran, Activity_Liste.class, liste -> liste.getListView().performItemClick(null, 1, 1));
		((CheckBox) formulaire.getChildAt(3)).setChecked(true);
		ecran.findViewById(R.id.buttonEnvoyer).performClick();

		int entierdate = base.getAllEvenement().get(0).getEntierDate();
		// Field values sit in a separate table keyed by the event's EntierDate, one row per field
		// in form order.
		List<JEvenement> valeurs = base.getJEvenementFromEntierDate(String.valueOf(entierdate));
		assertEquals("Observations Portes A & B : 100 % fermées", valeurs.get(0).getTitre() + " " + valeurs.get(0).getValeur());
		assertEquals("Météo Pluie", valeurs.get(1).getTitre() + " " + valeurs.get(1).getValeur());
		assertEquals("Clés rendues Oui", valeurs.get(2).getTitre() + " " + valeurs.get(2).getValeur());
		// Both tables must be empty before the wait ends.
		envoyer(DonneesService.class, () -> base.getAllJEvenement().isEmpty() && base.getAllEvenement().isEmpty());
		assertTrue(recu("addjevenementpicandroid", "P9", "Pluie"));
		assertTrue(recu("addjevenementpicandroid", "P9", "Portes A & B : 100 % fermées"));
		assertTrue(recu("addmce", "NOMEVENEMENT", "RAPPORT JOURNALIER"));
	}

	@Test
	public void rapportCrepAvecDeuxActionsEtObservationExigee() throws Exception {
		// Spinner position 2 is expected to store Parking as the report's place.
		Activity_RapportCrep ecran = ecran(Activity_RapportCrep.class, "INCENDIE");
		((Spinner) ecran.findViewById(R.id.spinnerLieu)).setSelection(2);
		EditText obs = ecran.findViewById(R.id.editTextObs);
		// Sending with an empty observation must set the required-field error and keep the screen
		// open.
		ecran.findViewById(R.id.buttonEnvoyer).performClick();
		assertEquals(ecran.getString(R.string.error_field_required), obs.getError().toString());
		assertFalse(ecran.isFinishing());

		// Each pass opens Activity_ActionImmediate and returns one action to the report; the who
		// field holds & to check its encoding.
		for (String action : new String[] { "Appel", "Evacuation du parking" }) {
			ecran.findViewById(R.id.buttonAction).performClick();
			saisir(ecran, Activity_ActionImmediate.class, saisie -> {
				((EditText) saisie.findViewById(R.id.editTextAction)).setText(action);
				((EditText) saisie.findViewById(R.id.editTextDate)).setText("05/01/2024");
				((EditText) saisie.findViewById(R.id.editTextHeure)).setText("22:10");
				((EditText) saisie.findViewById(R.id.editTextParQui)).setText("DUPONT & MARTIN");
				saisie.findViewById(R.id.buttonEnvoyer).performClick();
			});
		}
		// la première action modifiée (mode "modif", champs repris)
		((LinearLayout) ecran.findViewById(R.id.layoutActions)).getChildAt(0).performClick();
		// The first action row reopens with its fields filled, so the appended text edits it
		// instead of adding a third action.
		saisir(ecran, Activity_ActionImmediate.class, saisie -> {
			((EditText) saisie.findViewById(R.id.editTextAction)).append(" des pompiers");
			saisie.findViewById(R.id.buttonEnvoyer).performClick();
		});
		obs.setText("Feu de poubelle");
		((EditText) ecran.findViewById(R.id.editTextAuteur)).setText("DUPONT & MARTIN");
		ecran.findViewById(R.id.buttonEnvoyer).performClick();

		int entierdate = base.getAllEvenement().get(0).getEntierDate();
		// The CREP row is found through the EntierDate of the event it belongs to.
		assertEquals("Parking", base.getMceCrepFromEntierDate(entierdate).getLieu());
		List<actioncrep> actions = base.getAllActionCrep();
		assertEquals(2, actions.size());
		assertEquals("Appel des pompiers", actions.get(0).getAction());
		// Actions carry the event's EntierDate as their event number, which ties them to the
		// report.
		assertEquals(entierdate, actions.get(1).getNumeroEvenement());
		// Waits until both CREP tables are empty, then checks fields on the report and action
		// scripts.
		envoyer(DonneesService.class, () -> base.getAllActionCrep().isEmpty() && base.getAllMceCrep().isEmpty());
		assertTrue(recu("addmcecreppicandroid", "P11", "Feu de poubelle"));
		assertTrue(recu("addactioncreppicandroid", "P4", "Evacuation du parking"));
		assertTrue(recu("addmcecreppicandroid", "P9", "DUPONT & MARTIN"));
		assertTrue(recu("addactioncreppicandroid", "P7", "DUPONT & MARTIN"));
	}
}
