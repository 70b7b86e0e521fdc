/*
 * Opens the screens reached from Activity_MAIN's menu directly from their Intent and checks what
 * each leaves behind. For settings, that is the values stored in MY_SHARED_PREF. For login, it is
 * the error shown on each field, the start of Activity_MAIN, and the remembered identifier. For
 * instructions, it is the folder listing under external storage and the viewer intent with the
 * type matching the file extension. Each test prepares its own data.
 */
package com.calnevel.mce_pic_android_web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

/** Les écrans du menu d'Activity_MAIN (issue 4), ouverts avec l'Intent du menu. */
@RunWith(MceTestRunner.class)
public class MenuEcransTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	/**
	 * Finds the preference with that key in the root adapter and clicks it at its position. A text
	 * preference opens its dialog; a checkbox is toggled.
	 */
	private static void toucher(SettingsActivity ecran, String cle) {
		PreferenceScreen racine = ecran.getPreferenceScreen();
		ListAdapter lignes = racine.getRootAdapter();
		for (int i = 0; i < lignes.getCount(); i++) {
			if (cle.equals(((Preference) lignes.getItem(i)).getKey())) {
				racine.onItemClick(ecran.getListView(), null, i, i);
			}
		}
	}

	@Test
	public void unParametreSaisiEstCeQueLitLApplication() {
		SettingsActivity ecran = Robolectric.buildActivity(SettingsActivity.class, new Intent(ctx, SettingsActivity.class)).setup().get();
		toucher(ecran, "bdd");
		((EditTextPreference) ecran.findPreference("bdd")).getEditText().setText("DEMO");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		toucher(ecran, "ptiactif");

		SharedPreferences pref = ctx.getSharedPreferences("MY_SHARED_PREF", Context.MODE_PRIVATE);
		assertEquals("DEMO", pref.getString("bdd", ""));
		assertTrue(pref.getBoolean("ptiactif", false));
		// The test never writes inclinaison, so the stored "60" was written by the settings screen
		// itself.
		assertEquals("60", pref.getString("inclinaison", ""));
		// quitter les paramètres rouvre Activity_MAIN, qui relit le fichier
		ecran.onBackPressed();
		// Going back must start Activity_MAIN again.
		assertEquals(Activity_MAIN.class.getName(), shadowOf(ecran).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void connexionJusteEtFausse() {
		PicMceBDD bdd = new PicMceBDD(ctx);
		bdd.open();
		// Stores the agent DUPONT with 1234 as the password the login later accepts.
		bdd.insertAgent(new agents(1, "DUPONT", "Jean", "ADS", "Agent", "1234", "AGENT", "HORS", 1, "Accueil", "SIEGE", "CODEMAN"));
		bdd.close();
		LoginActivity ecran = Robolectric.buildActivity(LoginActivity.class, new Intent(ctx, LoginActivity.class)).setup().get();
		EditText identifiant = ecran.findViewById(R.id.identifiant);
		EditText mdp = ecran.findViewById(R.id.password);

		ecran.findViewById(R.id.sign_in_button).performClick();
		// An empty submit flags the identifier as required before any password check.
		assertEquals(ecran.getString(R.string.error_field_required), identifiant.getError().toString());
		// Typed in lower case while the row holds DUPONT; the later success shows that this case
		// difference is accepted.
		identifiant.setText("dupont");
		mdp.setText("9999");
		ecran.findViewById(R.id.sign_in_button).performClick();
		assertEquals(ecran.getString(R.string.error_incorrect_password), mdp.getError().toString());
		// A wrong password starts nothing and keeps the screen open.
		assertNull(shadowOf(ecran).getNextStartedActivity());
		assertFalse(ecran.isFinishing());

		mdp.setText("1234");
		// Ticking remember makes a fresh LoginActivity fill the identifier with "dupont".
		ecran.findViewById(R.id.checkBoxMemoriser).performClick();
		ecran.findViewById(R.id.sign_in_button).performClick();
		assertEquals(Activity_MAIN.class.getName(), shadowOf(ecran).getNextStartedActivity().getComponent().getClassName());
		assertTrue(ecran.isFinishing());
		LoginActivity suivant = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("dupont", ((EditText) suivant.findViewById(R.id.identifiant)).getText().toString());
	}

	@Test
	public void consignesListeesEtOuvertes() throws Exception {
		File consignes = new File(Environment.getExternalStorageDirectory() + "/Consignes");
		new File(consignes, "Nuit").mkdirs();
		new File(consignes, "Nuit/ronde.txt").createNewFile();
		new File(consignes, "accueil.pdf").createNewFile();
		FileExplore ecran = Robolectric.buildActivity(FileExplore.class, new Intent(ctx, FileExplore.class)).setup().get();
		ListView liste = ecran.findViewById(R.id.listViewFichiers);
		// The folder comes first with a trailing slash, then the file.
		assertEquals("Nuit/", liste.getItemAtPosition(0));
		assertEquals("accueil.pdf", liste.getItemAtPosition(1));

		// Opens accueil.pdf with ACTION_VIEW and a type derived from the extension:
		// application/pdf here, text/plain for ronde.txt.
		liste.performItemClick(null, 1, 1);
		Intent ouvrir = shadowOf(ecran).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, ouvrir.getAction());
		assertEquals("application/pdf", ouvrir.getType());
		assertEquals(new File(consignes, "accueil.pdf").getPath(), ouvrir.getData().getPath());

		// Inside Nuit, ".." is row 0 and ronde.txt is row 1; clicking ".." goes back to the top
		// list.
		liste.performItemClick(null, 0, 0);
		assertEquals(2, liste.getCount());
		assertEquals("..", liste.getItemAtPosition(0));
		liste.performItemClick(null, 1, 1);
		assertEquals("text/plain", shadowOf(ecran).getNextStartedActivity().getType());
		liste.performItemClick(null, 0, 0);
		assertEquals("Nuit/", liste.getItemAtPosition(0));
	}
}
