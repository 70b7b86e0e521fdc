package com.calnevel.mce_pic_android_web;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import com.calnevel.stubs.ServeurStandIn;

import android.app.Service;
import android.os.AsyncTask;
import android.os.Looper;

/** Ce que les tests attendent du back-end (stand-in) : une entrée reçue, un envoi des services. */
final class Serveur {

	/** Une entrée de la MCE ouverte de DEMO/SITE1 reçue par le stand-in. */
	static boolean recu(String table, String cle, String valeur) {
		List<Map<String, String>> mce = ServeurStandIn.mce("DEMO", "SITE1");
		if (mce != null)
			for (Map<String, String> entree : mce)
				if (table.equals(entree.get("TABLE")) && valeur.equals(entree.get(cle)))
					return true;
		return false;
	}

	/** Attend la condition (30 s au plus), la boucle principale tournant. */
	static void attendre(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
			Thread.sleep(100);
			Shadows.shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	/** Réveille la boucle d'envoi du service (elle dort 60 s) et attend que la condition soit vraie. */
	static void envoyer(Service service, BooleanSupplier envoye) throws Exception {
		((Thread) service.getClass().getDeclaredField("ficheThread").get(service)).interrupt();
		attendre(envoye);
	}

	/** Le même envoi par un service créé pour l'occasion, puis arrêté. */
	static void envoyer(Class<? extends Service> classe, BooleanSupplier envoye) throws Exception {
		ServiceController<? extends Service> service = Robolectric.buildService(classe).create();
		try {
			envoyer(service.get(), envoye);
		} finally {
			service.destroy();
		}
	}

	/** Le poste du site ouvre (OUVRIRMCE) ou ferme (FERMERMCE) la MCE de DEMO/SITE1 au serveur. */
	static void mce(String action) {
		try {
			new DefaultHttpClient().execute(new HttpPost("https://www.mce-web.example/MCE_WEB_V3_WEB/FR/ouvrir_fermer_mce3.awp?P1=DEMO&P2=SITE1&P3=PC&P5=" + action)).getEntity().getContent().close();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Un passage d'envoi d'un service créé pour l'occasion, que le back-end refuse (aucune MCE ouverte) : le poste
	 * ferme la MCE juste après la vérification du service, et la rouvre une fois le service arrêté. */
	static void envoyerRefuse(Class<? extends Service> classe) throws Exception {
		ServiceController<? extends Service> service = Robolectric.buildService(classe).create();
		Thread fiche = (Thread) classe.getDeclaredField("ficheThread").get(service.get());
		ShadowPausedAsyncTask.overrideExecutor(tache -> {
			if (Thread.currentThread() != fiche) {
				AsyncTask.SERIAL_EXECUTOR.execute(tache);
				return;
			}
			tache.run();
			mce("FERMERMCE");
		});
		envoyer(service.get(), () -> ServeurStandIn.mce("DEMO", "SITE1") == null);
		service.destroy();
		fiche.join(30000);
		assertFalse(fiche.isAlive());
		ShadowPausedAsyncTask.overrideExecutor(null);
		mce("OUVRIRMCE");
	}
}
