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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;

@RunWith(MceTestRunner.class)
public class EcransTest {

	@Test
	public void zoneDeTexteRendSonTexte() {
		Intent intent = new Intent().putExtra("index", 3).putExtra("valeur", "").putExtra("val_pardefaut", "défaut");
		Activity_ZoneDeTexte ecran = Robolectric.buildActivity(Activity_ZoneDeTexte.class, intent).setup().get();
		EditText zone = ecran.findViewById(R.id.editTextZone);
		assertEquals("défaut", zone.getText().toString());
		zone.setText("RAS");
		ecran.findViewById(R.id.buttonOK).performClick();
		ShadowActivity ombre = Shadows.shadowOf(ecran);
		assertEquals(Activity.RESULT_OK, ombre.getResultCode());
		assertEquals("RAS", ombre.getResultIntent().getStringExtra("result"));
		assertEquals(3, ombre.getResultIntent().getIntExtra("index", 0));
	}

	private Activity_Liste liste(int multiselection) {
		Intent intent = new Intent().putExtra("liste", "Hall\r\nParking\r\nQuai").putExtra("multiselection", multiselection)
				.putExtra("index", 2).putExtra("valeur", "Quai");
		return Robolectric.buildActivity(Activity_Liste.class, intent).setup().get();
	}

	@Test
	public void listeRendLaValeurChoisie() {
		Activity_Liste ecran = liste(0);
		ListView lignes = ecran.getListView();
		lignes.performItemClick(lignes.getChildAt(1), 1, 1);
		assertEquals("Parking", Shadows.shadowOf(ecran).getResultIntent().getStringExtra("result"));
		assertEquals(2, Shadows.shadowOf(ecran).getResultIntent().getIntExtra("index", 0));
	}

	@Test
	public void listeRendLesValeursCochees() {
		// la tâche qui remplit la liste puis coche "valeur" finit une fois l'écran affiché
		List<Runnable> taches = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(taches::add);
		Activity_Liste ecran = liste(1);
		taches.get(0).run();
		ShadowLooper.idleMainLooper();
		ListView lignes = ecran.getListView();
		lignes.performItemClick(lignes.getChildAt(0), 0, 0);
		ecran.findViewById(R.id.buttonOK).performClick();
		assertEquals("Hall Quai ", Shadows.shadowOf(ecran).getResultIntent().getStringExtra("result"));
	}

	@Test
	public void audioRendLeNomDuFichier() {
		Activity_Audio ecran = Robolectric.setupActivity(Activity_Audio.class);
		ecran.findViewById(R.id.buttonEnregistrer).performClick();
		ecran.findViewById(R.id.buttonArreter).performClick();
		ecran.findViewById(R.id.buttonOK).performClick();
		String nom = Shadows.shadowOf(ecran).getResultIntent().getStringExtra("filename");
		assertTrue(nom, nom.startsWith("audio") && nom.endsWith(".3gp"));
		assertTrue(new File(Environment.getExternalStorageDirectory(), "MCE_PIC_ANDROID/AUDIO/" + nom).exists());
	}

	@Test
	public void listeAgentsRendLAgentEnService() {
		PicMceBDD base = new PicMceBDD(RuntimeEnvironment.getApplication());
		base.open();
		base.insertAgent(new agents(0, "MARTIN", "Paul", "ADS", "Agent", "1111", "AGENT", "Hors service", 4, "Poste A", "SITE1", "CODEMAN"));
		base.insertAgent(new agents(0, "DUPONT", "Jean", "SSIAP", "Chef", "2222", "AGENT", "En service", 5, "Poste B", "SITE1", "CODEMAN"));
		base.close();
		Activity_Liste_Agents ecran = Robolectric.setupActivity(Activity_Liste_Agents.class);
		ListView lignes = ecran.getListView();
		lignes.performItemClick(lignes.getChildAt(0), 0, 1);
		assertEquals("Vous n'avez pas pris votre service", ShadowToast.getTextOfLatestToast());
		assertFalse(ecran.isFinishing());
		lignes.performItemClick(lignes.getChildAt(1), 1, 2);
		Intent resultat = Shadows.shadowOf(ecran).getResultIntent();
		assertEquals("DUPONT|2222|5", resultat.getStringExtra("result") + "|" + resultat.getStringExtra("codeagent") + "|"
				+ resultat.getIntExtra("identifiantposte", 0));
	}
}
