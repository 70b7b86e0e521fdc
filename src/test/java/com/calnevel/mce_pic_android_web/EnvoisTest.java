package com.calnevel.mce_pic_android_web;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import com.calnevel.stubs.ServeurStandIn;

import android.app.Service;
import android.content.Context;

/** Ce que l'application envoie au back-end (stand-in de stubs/) et ce qu'elle en relit. */
@RunWith(MceTestRunner.class)
public class EnvoisTest {

	private Context contexte;
	private PicMceBDD base;

	@BeforeClass
	public static void serveurs() throws Exception {
		ServeurStandIn.demarrer();
	}

	@Before
	public void preparer() {
		contexte = RuntimeEnvironment.getApplication();
		contexte.getSharedPreferences("MY_SHARED_PREF", Context.MODE_PRIVATE).edit()
				.putString("bdd", "DEMO").putString("site", "SITE1").commit();
		Activity_MAIN.bdd = "DEMO";
		Activity_MAIN.site = "SITE1";
		Activity_MAIN.codeagent = "1234";
		Activity_MAIN.nomagent = "DUPONT";
		Activity_MAIN.nom_appareil = "TEL1";
		Activity_MAIN.mac = "AA:BB:CC:DD:EE:FF";
		Activity_MAIN.picMceBdd = new PicMceBDD(contexte);
		base = new PicMceBDD(contexte);
		base.open();
	}

	private void mce(String action) {
		Activity_MAIN.paramouvrir_fermer_mce = action;
		Robolectric.buildActivity(Activity_MAIN.class).get().new OuvrirMce().doInBackground();
	}

	// Réveille la boucle d'envoi du service (elle dort 60 s) et attend que la ligne locale soit partie
	private void envoyer(Class<? extends Service> classe, BooleanSupplier envoye) throws Exception {
		ServiceController<? extends Service> service = Robolectric.buildService(classe).create();
		try {
			Thread boucle = (Thread) classe.getDeclaredField("ficheThread").get(service.get());
			boucle.interrupt();
			for (int i = 0; i < 300 && !envoye.getAsBoolean(); i++)
				Thread.sleep(100);
			assertTrue(envoye.getAsBoolean());
		} finally {
			service.destroy();
		}
	}

	private static boolean recu(String table, String cle, String valeur) {
		for (Map<String, String> entree : ServeurStandIn.mce("DEMO", "SITE1"))
			if (table.equals(entree.get("TABLE")) && valeur.equals(entree.get(cle)))
				return true;
		return false;
	}

	@Test
	public void myAsyncTaskVoitLaMceOuverte() throws Exception {
		mce("FERMERMCE");
		assertFalse(new MyAsyncTask(contexte).execute().get());
		mce("OUVRIRMCE");
		assertTrue(new MyAsyncTask(contexte).execute().get());
	}

	@Test
	public void donneesServiceEnvoieLesEvenements() throws Exception {
		mce("OUVRIRMCE");
		Activity_MAIN.setObservation("Ronde sans anomalie");
		Activity_MAIN.mce_enregistre_acte("RONDE", "RONDE", 0, "Normal");
		envoyer(DonneesService.class, () -> base.getAllEvenement().isEmpty());
		assertTrue(recu("addmce", "OBSERVATION", "Ronde sans anomalie"));
	}

	@Test
	public void tachesServiceEnvoieLesMoyens() throws Exception {
		mce("OUVRIRMCE");
		moyens moy = new moyens();
		moy.setNumeroTache(101);
		moy.setDateControle("20240105");
		moy.setHeureControle("0930");
		moy.setGestion("DEP");
		moy.setNomAgent("DUPONT");
		moy.setNomAppareil("TEL1");
		moy.setImei("AA:BB:CC:DD:EE:FF");
		moy.setGpsLoc("0,0");
		base.insertMoyen(moy);
		envoyer(TachesService.class, () -> base.getAllMoyens().isEmpty());
		assertTrue(recu("addelementpicandroid_new", "P5", "20240105"));
	}

	@Test
	public void rondesServiceEnvoieLesPoints() throws Exception {
		mce("OUVRIRMCE");
		rondes pt = new rondes();
		pt.setCodePoint("P001");
		pt.setDatePoint("20240106");
		pt.setHeurePoint("2200");
		pt.setGpsLoc("0,0");
		pt.setNomAgent("DUPONT");
		pt.setNomPostePic("TEL1");
		pt.setImei("AA:BB:CC:DD:EE:FF");
		pt.setTypeDePoint("DEPART");
		pt.setLibelle("Entrée principale");
		pt.setNomFichier("");
		base.insertRondes(pt);
		envoyer(RondesService.class, () -> base.getAllRondes().isEmpty());
		assertTrue(recu("addrondespicandroid_new", "P5", "Entrée principale"));
	}
}
