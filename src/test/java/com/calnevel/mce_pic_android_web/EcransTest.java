/*
 * Robolectric tests that drive three screens through their views. Activity_Liste returns checked
 * values, Activity_Audio returns a recording name and releases the recorder, and
 * Activity_Liste_Agents accepts only an agent on duty. Each test builds the activity, clicks its
 * widgets and reads the result intent through the activity's shadow.
 */
package com.calnevel.mce_pic_android_web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

@RunWith(MceTestRunner.class)
public class EcransTest {

	@Test
	public void listeRendLesValeursCochees() {
		// la tâche qui remplit la liste puis coche "valeur" finit une fois l'écran affiché
		List<Runnable> taches = new ArrayList<Runnable>();
		// Background tasks are captured instead of run, so each can be finished by hand after
		// setup. The list fills in creation order, hence index 0 for the first screen and 1 for
		// the second.
		ShadowPausedAsyncTask.overrideExecutor(taches::add);
		// Values are separated by CRLF, and multiselection 1 with valeur preselects Quai. Clicking
		// Hall then yields both in list order, not click order, each followed by a space.
		Intent intent = new Intent().putExtra("liste", "Hall\r\nParking\r\nQuai").putExtra("multiselection", 1)
				.putExtra("index", 2).putExtra("valeur", "Quai");
		Activity_Liste ecran = Robolectric.buildActivity(Activity_Liste.class, intent).setup().get();
		taches.get(0).run();
		// Delivers the task's result on the main thread before the rows are read.
		ShadowLooper.idleMainLooper();
		ListView lignes = ecran.getListView();
		lignes.performItemClick(lignes.getChildAt(0), 0, 0);
		ecran.findViewById(R.id.buttonOK).performClick();
		assertEquals("Hall Quai ", Shadows.shadowOf(ecran).getResultIntent().getStringExtra("result"));

		// plus de lignes que l'ecran n'en montre : la valeur cochee hors de l'ecran est rendue
		String portes = "";
		// A to Z gives 26 rows, and the preselected Porte X is the 24th.
		for (char c = 'A'; c <= 'Z'; c++)
			portes += "Porte " + c + "\r\n";
		intent = new Intent().putExtra("liste", portes).putExtra("multiselection", 1).putExtra("valeur", "Porte X");
		ecran = Robolectric.buildActivity(Activity_Liste.class, intent).setup().get();
		taches.get(1).run();
		ShadowLooper.idleMainLooper();
		lignes = ecran.getListView();
		lignes.performItemClick(lignes.getChildAt(1), 1, 1);
		ecran.findViewById(R.id.buttonOK).performClick();
		// The clicked Porte B comes first because the result follows list order.
		assertEquals("Porte B Porte X ", Shadows.shadowOf(ecran).getResultIntent().getStringExtra("result"));
	}

	@Test
	public void audioRendLeNomDuFichier() {
		Activity_Audio ecran = Robolectric.setupActivity(Activity_Audio.class);
		// rien a arreter ni a lire avant un enregistrement
		assertEquals(View.INVISIBLE, ecran.findViewById(R.id.buttonArreter).getVisibility());
		assertEquals(View.INVISIBLE, ecran.findViewById(R.id.buttonLecture).getVisibility());
		ecran.findViewById(R.id.buttonEnregistrer).performClick();
		ecran.findViewById(R.id.buttonArreter).performClick();
		ecran.findViewById(R.id.buttonOK).performClick();
		String nom = Shadows.shadowOf(ecran).getResultIntent().getStringExtra("filename");
		// The name is checked only by prefix and suffix, and the file must exist under the app's
		// audio folder on external storage.
		assertTrue(nom, nom.startsWith("audio") && nom.endsWith(".3gp"));
		assertTrue(new File(Environment.getExternalStorageDirectory(), "MCE_PIC_ANDROID/AUDIO/" + nom).exists());

		// effacer, puis retour, pendant un enregistrement : il est arrete et le micro rendu
		ecran = Robolectric.setupActivity(Activity_Audio.class);
		ecran.findViewById(R.id.buttonEnregistrer).performClick();
		ecran.findViewById(R.id.buttonEffacer).performClick();
		// STATE_RELEASED on the shadow of the activity's recorder field shows the MediaRecorder
		// was released, not just stopped.
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, Shadows.shadowOf(ecran.recorder).getState());
		ecran.findViewById(R.id.buttonEnregistrer).performClick();
		ecran.onBackPressed();
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, Shadows.shadowOf(ecran.recorder).getState());
	}

	@Test
	public void listeAgentsRendLAgentEnService() {
		PicMceBDD base = new PicMceBDD(RuntimeEnvironment.getApplication());
		base.open();
		// Only the second agent is on duty; both rows share the site and differ in name, code,
		// status and the value 4 or 5.
		base.insertAgent(new agents(0, "MARTIN", "Paul", "ADS", "Agent", "1111", "AGENT", "Hors service", 4, "Poste A", "SITE1", "CODEMAN"));
		base.insertAgent(new agents(0, "DUPONT", "Jean", "SSIAP", "Chef", "2222", "AGENT", "En service", 5, "Poste B", "SITE1", "CODEMAN"));
		base.close();
		Activity_Liste_Agents ecran = Robolectric.setupActivity(Activity_Liste_Agents.class);
		ListView lignes = ecran.getListView();
		// Clicking the off-duty agent must show a toast and leave the screen open.
		lignes.performItemClick(lignes.getChildAt(0), 0, 1);
		assertEquals("Vous n'avez pas pris votre service", ShadowToast.getTextOfLatestToast());
		assertFalse(ecran.isFinishing());
		lignes.performItemClick(lignes.getChildAt(1), 1, 2);
		Intent resultat = Shadows.shadowOf(ecran).getResultIntent();
		// Joining the three extras lets one assertion check name, agent code and post identifier;
		// the default 0 would show if the int extra were absent.
		assertEquals("DUPONT|2222|5", resultat.getStringExtra("result") + "|" + resultat.getStringExtra("codeagent") + "|"
				+ resultat.getIntExtra("identifiantposte", 0));
	}
}
