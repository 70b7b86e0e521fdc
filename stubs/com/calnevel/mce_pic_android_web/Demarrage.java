/*
 * La commande de démarrage (README) : démarre les stand-ins (com.calnevel.stubs.ServeurStandIn), puis
 * l'application dans Robolectric comme Android la démarre (intent de lancement du manifeste, Application
 * mcepicandroid, les services que l'écran démarre) et affiche ce que montre le premier écran.
 * Lancée seulement quand on la nomme : mvn -B test -Dtest=Demarrage -Dsurefire.failIfNoSpecifiedTests=false
 * Ce que l'hôte Android donne et que Robolectric n'a pas (permissions du manifeste accordées, IMEI,
 * GPS allumé, service SMS, état de la batterie, sons connus du lecteur) est posé ici ; les tests
 * démarrent l'application par la même méthode.
 */
package com.calnevel.mce_pic_android_web;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.util.DataSource;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Binder;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.internal.telephony.ISms;
import com.calnevel.stubs.ServeurStandIn;

@RunWith(MceTestRunner.class)
public class Demarrage {

	static final List<ServiceController<? extends Service>> services = new ArrayList<>();

	/** Le service démarré de cette classe. */
	static <T extends Service> T service(Class<T> classe) {
		for (ServiceController<? extends Service> s : services)
			if (classe.isInstance(s.get()))
				return classe.cast(s.get());
		return null;
	}

	/** Arrête les services, comme Android quand l'application s'arrête. */
	public static void arreter() {
		for (ServiceController<? extends Service> s : services)
			s.destroy();
		services.clear();
	}

	/** Démarre les stand-ins puis l'application, comme Android, et rend son premier écran. */
	public static Activity_MAIN lancer() throws Exception {
		Application app = hote();
		Intent lancement = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity ecran = Robolectric.buildActivity(Class.forName(lancement.getComponent().getClassName()).asSubclass(Activity.class), lancement).setup().get();
		Intent service;
		while ((service = Shadows.shadowOf(app).getNextStartedService()) != null)
			services.add(Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service).create().startCommand(0, 1));
		return (Activity_MAIN) ecran;
	}

	/** Les stand-ins démarrés et ce que le téléphone donne à l'application installée (permissions du manifeste accordées, targetSdk 22). */
	static Application hote() throws Exception {
		ServeurStandIn.demarrer();
		Application app = RuntimeEnvironment.getApplication();
		Shadows.shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
		Shadows.shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("350000000000017");
		Shadows.shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		ShadowServiceManager.addBinderService("isms", ISms.class, (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(), new Class<?>[] { ISms.class },
				(sms, methode, arguments) -> methode.getName().equals("asBinder") ? new Binder() : methode.getReturnType() == int.class ? 1 : methode.getReturnType() == boolean.class ? false : null));
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, 0));
		return app;
	}

	@Test
	public void demarrer() throws Exception {
		Activity_MAIN ecran = lancer();
		Shadows.shadowOf(ecran.getMainLooper()).idle();
		System.out.println("Premier écran : " + ((TextView) ecran.findViewById(R.id.title)).getText().toString().trim());
		afficher(ecran.getWindow().getDecorView());
	}

	private static void afficher(View vue) {
		if (vue.getVisibility() != View.VISIBLE)
			return;
		if (vue instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) vue).getChildCount(); i++)
				afficher(((ViewGroup) vue).getChildAt(i));
		else if (vue instanceof TextView && ((TextView) vue).getText().length() > 0 && vue.getId() != R.id.title)
			System.out.println("  [" + ((TextView) vue).getText() + "]");
		else if (vue.getContentDescription() != null)
			System.out.println("  [" + vue.getContentDescription() + "]");
	}
}
