package com.calnevel.mce_pic_android_web;

import static com.calnevel.mce_pic_android_web.Serveur.*;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.calnevel.stubs.ServeurStandIn;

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
