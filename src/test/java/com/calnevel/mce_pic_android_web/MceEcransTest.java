/*
 * Opens the main-log screens Mce, SuiviActivity and MceWeb straight from their Intent, without
 * going through Activity_MAIN. Before each test, appareil stores in the preferences and static
 * fields what those screens read. The tests check lists built from the local base, refusal of an
 * empty entry, and a typed entry that travels through DonneesService to the server and comes back
 * in MceWeb.
 */
package com.calnevel.mce_pic_android_web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import com.calnevel.stubs.ServeurStandIn;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

/** Les écrans de la main courante (issue 5), ouverts avec l'Intent des boutons d'Activity_MAIN. */
@RunWith(MceTestRunner.class)
public class MceEcransTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	@Before
	public void appareil() {
		// ce qu'Activity_MAIN a posé à son démarrage et à la prise de poste
		ctx.getSharedPreferences("MY_SHARED_PREF", Context.MODE_PRIVATE).edit().putString("bdd", "DEMO").putString("site", "SITE1").commit();
		Activity_MAIN.picMceBdd = new PicMceBDD(ctx);
		Activity_MAIN.nomagent = "DUPONT Jean";
		Activity_MAIN.nom_appareil = "TEL1";
		Activity_MAIN.mac = "351234567890123";
	}

	/**
	 * A negative enfant selects the group header, otherwise the child row. The view is built with
	 * no recycled view, and its TextView text is returned.
	 */
	private static String ligne(ExpandableListView liste, int groupe, int enfant) {
		ExpandableListAdapter a = liste.getExpandableListAdapter();
		return ((TextView) (enfant < 0 ? a.getGroupView(groupe, false, null, liste) : a.getChildView(groupe, enfant, true, null, liste))).getText().toString();
	}

	@Test
	public void unEvenementEnregistreSAfficheDansMce() {
		Activity_MAIN.setObservation("Ronde sans anomalie");
		// Each observation is set just before its act and is shown as that group's child row.
		Activity_MAIN.mce_enregistre_acte("RONDE", "RONDE", 0, "Normal");
		Activity_MAIN.setObservation("Porte forcée");
		Activity_MAIN.mce_enregistre_acte("INTRUSION", "ALERTE", 1, "Critique");
		Mce ecran = Robolectric.buildActivity(Mce.class, new Intent(ctx, Mce.class)).setup().get();
		ExpandableListView liste = ecran.findViewById(R.id.expandableViewMCE);
		// Newest first: INTRUSION, recorded second, is group 0 with "Porte forcée" under it, and
		// RONDE is group 1.
		assertEquals(2, liste.getExpandableListAdapter().getGroupCount());
		assertTrue(ligne(liste, 0, -1).matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d  INTRUSION\nALERTE"));
		assertEquals("Porte forcée", ligne(liste, 0, 0));
		assertTrue(ligne(liste, 1, -1).endsWith("RONDE\nRONDE"));
	}

	@Test
	public void unSuiviVideEstRefuse() {
		SuiviActivity ecran = Robolectric.buildActivity(SuiviActivity.class, new Intent(ctx, SuiviActivity.class)).setup().get();
		ecran.findViewById(R.id.buttonEnvoyer).performClick();
		assertEquals(ecran.getString(R.string.error_field_required), ((EditText) ecran.findViewById(R.id.editTextObs)).getError().toString());
		assertFalse(ecran.isFinishing());
		Activity_MAIN.picMceBdd.open();
		// The refused entry left no row in the local suivi table.
		assertTrue(Activity_MAIN.picMceBdd.getAllSuivi().isEmpty());
	}

	@Test
	public void unSuiviTapeArriveAuServeurEtSAfficheDansMceWeb() throws Exception {
		ServeurStandIn.demarrer();
		Activity_MAIN.bdd = "DEMO";
		Activity_MAIN.site = "SITE1";
		Activity_MAIN.paramouvrir_fermer_mce = "OUVRIRMCE";
		// Opens the MCE on the server synchronously by calling doInBackground on an Activity_MAIN
		// that was never started.
		Robolectric.buildActivity(Activity_MAIN.class).get().new OuvrirMce().doInBackground();
		// The nanoTime suffix makes the text unique, so recu cannot match a line left on the
		// shared ServeurStandIn by an earlier run.
		String texte = "Suivi " + System.nanoTime();
		SuiviActivity suivi = Robolectric.buildActivity(SuiviActivity.class, new Intent(ctx, SuiviActivity.class)).setup().get();
		((EditText) suivi.findViewById(R.id.editTextObs)).setText(texte);
		suivi.findViewById(R.id.buttonEnvoyer).performClick();
		assertTrue(suivi.isFinishing());

		// DonneesService envoie à la fin de son attente de 60 s : on la réveille
		Serveur.envoyer(DonneesService.class, () -> Serveur.recu("addsuivi", "OBSERVATION", texte));

		// Runs AsyncTasks inline, so MceWeb's load has finished before the list is read.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		MceWeb ecran = Robolectric.buildActivity(MceWeb.class, new Intent(ctx, MceWeb.class)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ExpandableListView liste = ecran.findViewById(R.id.expandableViewMCE);
		assertTrue(ligne(liste, 0, -1).endsWith("SUIVI\nSUIVI"));
		assertEquals(texte, ligne(liste, 0, 0));
	}
}
