package com.calnevel.mce_pic_android_web;

import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;

import com.calnevel.stubs.ServeurStandIn;

import android.app.Service;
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
}
