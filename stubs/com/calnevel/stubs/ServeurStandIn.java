/*
 * Stand-in for the company's servers, for the tests and the start only (never in the app):
 * - its web back-end: www.mce-web.example, www.app-backend.example, www.mce-server.example,
 *   www.rounds-portal.example in HTTPS on 443, www.tasks-server.example and www.mce-vendor.example
 *   (update download) in HTTP on 80, one handler for every endpoint that the app calls;
 * - the vendor's FTP server ftp.mce-vendor.example on 21 (Apache FtpServer), folder of the updates;
 * - the SMTP server of the PTI e-mails on PORT_SMTP (GreenMail), keeping what it receives.
 * stubs/hosts (-Djdk.net.hosts.file) points those names here; the TLS certificate is made by keytool
 * into the folder of -Djavax.net.ssl.trustStore (password changeit). Data per bdd/site come from
 * stubs/donnees.txt; what the app posts is kept and shown by the later answers.
 */
package com.calnevel.stubs;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import javax.mail.internet.MimeMessage;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.filesystem.nativefs.NativeFileSystemFactory;
import org.apache.ftpserver.ftplet.FileSystemView;
import org.apache.ftpserver.ftplet.FtpFile;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;

public class ServeurStandIn {

	public static final int PORT_SMTP = 3025;
	private static final String MOT_DE_PASSE = "changeit";

	// bdd/site -> liste (nom de l'endpoint) -> lignes
	private static final Map<String, Map<String, List<Map<String, String>>>> donnees = new HashMap<>();
	// bdd/site -> entrées de la MCE ouverte (absente si aucune MCE ouverte)
	private static final Map<String, List<Map<String, String>>> mceOuvertes = new HashMap<>();
	// mac -> zone non couverte déclarée
	private static final Map<String, Map<String, String>> zonesNonCouvertes = new HashMap<>();
	private static File dossierMaj;
	private static GreenMail smtp;
	/** While true, the back-end (HTTP and HTTPS) closes each connection without answering, as a server out of reach. */
	public static volatile boolean injoignable;

	public static synchronized void demarrer() throws Exception {
		if (smtp != null)
			return;
		File hosts = new File(System.getProperty("jdk.net.hosts.file", "stubs/hosts")).getAbsoluteFile();
		File confiance = new File(System.getProperty("javax.net.ssl.trustStore", "target/stubs-truststore.jks")).getAbsoluteFile();
		File cible = confiance.getParentFile();
		File cles = new File(cible, "stubs-keystore.jks");
		chargerDonnees(new File(hosts.getParentFile(), "donnees.txt"));
		if (!cles.exists() || !confiance.exists())
			creerCertificat(hosts, cles, confiance);

		KeyStore magasin = KeyStore.getInstance("JKS");
		try (FileInputStream in = new FileInputStream(cles)) {
			magasin.load(in, MOT_DE_PASSE.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
		kmf.init(magasin, MOT_DE_PASSE.toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
		ssl.init(kmf.getKeyManagers(), null, null);
		InetAddress boucle = InetAddress.getLoopbackAddress();
		HttpsServer https = HttpsServer.create(new InetSocketAddress(boucle, 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		https.createContext("/", ServeurStandIn::repondre);
		// several requests at once: the app's AsyncTasks do not all run one after another
		https.setExecutor(Executors.newCachedThreadPool());
		https.start();
		HttpServer http = HttpServer.create(new InetSocketAddress(boucle, 80), 0);
		http.createContext("/", ServeurStandIn::repondre);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();

		File racineFtp = new File(cible, "stubs-ftp");
		dossierMaj = new File(racineFtp, "public/www/MAJMCEMOBILEPROWEB");
		dossierMaj.mkdirs();
		FtpServerFactory ftp = new FtpServerFactory();
		ListenerFactory ecoute = new ListenerFactory();
		ecoute.setPort(21);
		ftp.addListener("default", ecoute.createListener());
		BaseUser utilisateur = new BaseUser();
		utilisateur.setName("FTP_USER");
		utilisateur.setPassword("FTP_PASSWORD");
		utilisateur.setHomeDirectory(racineFtp.getPath());
		ftp.setUserManager(new PropertiesUserManagerFactory().createUserManager());
		ftp.getUserManager().save(utilisateur);
		ftp.setFileSystem(u -> proxy(FileSystemView.class, new NativeFileSystemFactory().createFileSystemView(u), null));
		ftp.createServer().start();

		GreenMail serveurMail = new GreenMail(new ServerSetup(PORT_SMTP, null, ServerSetup.PROTOCOL_SMTP));
		serveurMail.start();
		smtp = serveurMail;
	}

	public static void main(String[] args) throws Exception {
		demarrer();
		System.out.println("Stand-ins: HTTPS 443, HTTP 80, FTP 21, SMTP " + PORT_SMTP + "; updates in " + dossierMaj);
		Thread.currentThread().join();
	}

	/** Mails received by the SMTP stand-in. */
	public static MimeMessage[] mails() {
		return smtp.getReceivedMessages();
	}

	/** Entries of the log open for bdd/site, null when none is open. */
	public static synchronized List<Map<String, String>> mce(String bdd, String site) {
		List<Map<String, String>> mce = mceOuvertes.get(bdd + "/" + site);
		return mce == null ? null : new ArrayList<>(mce);
	}

	/** Rows of a reference list of bdd/site (named as its endpoint, e.g. "getagents"). */
	public static synchronized List<Map<String, String>> liste(String bdd, String site, String nom) {
		return new ArrayList<>(donnees.get(bdd + "/" + site).get(nom));
	}

	public static synchronized Map<String, Map<String, String>> zonesNonCouvertes() {
		return new HashMap<>(zonesNonCouvertes);
	}

	/** Folder /public/www/MAJMCEMOBILEPROWEB, listed by FTP and downloaded by HTTP. */
	public static File dossierMaj() {
		return dossierMaj;
	}

	// Les listes de dossiers du FTP commencent par "." et ".." comme celles du serveur de l'éditeur
	// (CheckUpdate lit le nom de la mise à jour en listNames()[2])
	@SuppressWarnings("unchecked")
	private static <T> T proxy(Class<T> type, Object vrai, String nom) {
		return (T) Proxy.newProxyInstance(ServeurStandIn.class.getClassLoader(), new Class<?>[] { type }, (p, m, a) -> {
			if (m.getName().equals("getName") && nom != null)
				return nom;
			Object r = m.invoke(vrai, a);
			if (m.getName().equals("getFile"))
				return proxy(FtpFile.class, r, null);
			if (m.getName().equals("listFiles") && r != null && nom == null) {
				List<FtpFile> fichiers = new ArrayList<>(Arrays.asList(proxy(FtpFile.class, vrai, "."), proxy(FtpFile.class, vrai, "..")));
				fichiers.addAll((List<FtpFile>) r);
				return fichiers;
			}
			return r;
		});
	}

	private static void creerCertificat(File hosts, File cles, File confiance) throws Exception {
		StringBuilder san = new StringBuilder();
		for (String ligne : Files.readAllLines(hosts.toPath()))
			for (String nom : ligne.replaceFirst("#.*", "").trim().split("\\s+"))
				if (nom.endsWith(".example"))
					san.append(san.length() == 0 ? "SAN=dns:" : ",dns:").append(nom);
		File certificat = new File(cles.getParentFile(), "stubs.cer");
		cles.getParentFile().mkdirs();
		cles.delete();
		confiance.delete();
		keytool("-genkeypair", "-alias", "stubs", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
				"-dname", "CN=www.mce-web.example", "-ext", san.toString(), "-keystore", cles.getPath());
		keytool("-exportcert", "-alias", "stubs", "-keystore", cles.getPath(), "-file", certificat.getPath());
		keytool("-importcert", "-noprompt", "-alias", "stubs", "-file", certificat.getPath(), "-keystore", confiance.getPath());
	}

	private static void keytool(String... arguments) throws Exception {
		List<String> commande = new ArrayList<>();
		commande.add(System.getProperty("java.home") + "/bin/keytool");
		commande.addAll(Arrays.asList(arguments));
		commande.addAll(Arrays.asList("-storetype", "JKS", "-storepass", MOT_DE_PASSE, "-keypass", MOT_DE_PASSE));
		if (new ProcessBuilder(commande).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor() != 0)
			throw new IOException("keytool failed: " + commande);
	}

	private static synchronized void chargerDonnees(File fichier) throws IOException {
		Map<String, List<Map<String, String>>> site = null;
		String[] colonnes = null;
		List<Map<String, String>> lignes = null;
		for (String ligne : Files.readAllLines(fichier.toPath(), StandardCharsets.UTF_8)) {
			if (ligne.isEmpty() || ligne.startsWith("#"))
				continue;
			if (ligne.startsWith("[")) {
				site = new HashMap<>();
				donnees.put(ligne.substring(1, ligne.length() - 1), site);
			} else if (ligne.startsWith(":")) {
				colonnes = ligne.substring(1).split("\\|");
				lignes = new ArrayList<>();
				site.put(colonnes[0], lignes);
			} else {
				String[] valeurs = ligne.replace("\\r", "\r").replace("\\n", "\n").split("\\|", -1);
				Map<String, String> rangee = new LinkedHashMap<>();
				for (int i = 1; i < colonnes.length; i++)
					rangee.put(colonnes[i], valeurs[i - 1]);
				lignes.add(rangee);
			}
		}
	}

	private static void repondre(HttpExchange echange) throws IOException {
		if (injoignable) {
			echange.close();
			return;
		}
		echange.getRequestBody().readAllBytes();
		String chemin = echange.getRequestURI().getPath();
		String nom = chemin.substring(chemin.lastIndexOf('/') + 1);
		byte[] reponse;
		int statut = 200;
		if (chemin.startsWith("/MAJMCEMOBILEPROWEB/")) {
			File fichier = new File(dossierMaj, nom);
			if (fichier.isFile()) {
				reponse = Files.readAllBytes(fichier.toPath());
			} else {
				statut = 404;
				reponse = ("Fichier introuvable : " + nom).getBytes(StandardCharsets.UTF_8);
			}
		} else {
			Map<String, String> p = parametres(echange.getRequestURI().getRawQuery());
			String[] reponseTexte = { "" };
			statut = traiter(nom.replaceFirst("\\.(php|awp)$", ""), p, reponseTexte);
			reponse = reponseTexte[0].getBytes(StandardCharsets.UTF_8);
		}
		echange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
		echange.sendResponseHeaders(statut, reponse.length == 0 ? -1 : reponse.length);
		try (OutputStream sortie = echange.getResponseBody()) {
			sortie.write(reponse);
		}
	}

	// Réponse d'un endpoint du back-end ; renvoie le statut HTTP
	private static synchronized int traiter(String nom, Map<String, String> p, String[] reponse) {
		String cle = (p.containsKey("P1") ? p.get("P1") + "/" + p.get("P2") : p.get("bdd") + "/" + p.get("site"));
		Map<String, List<Map<String, String>>> base = donnees.get(cle);
		List<Map<String, String>> mce = mceOuvertes.get(cle);
		reponse[0] = "OK";
		switch (nom) {
		case "getmapi":
			reponse[0] = "[]"; // aucun txtmapi : l'envoi FTP des pièces jointes s'arrête à sa connexion
			return 200;
		case "add_uncover_zone":
			zonesNonCouvertes.put(p.get("mac"), p);
			return 200;
		case "delete_uncover_zone":
			zonesNonCouvertes.remove(p.get("mac"));
			return 200;
		case "getmceencours":
			reponse[0] = mce == null ? "null" : json(mce);
			return 200;
		}
		if (base == null) {
			reponse[0] = "<br />\n<b>Erreur</b> : base ou site inconnu " + cle;
			return 200;
		}
		switch (nom) {
		case "getnumberagents":
			int nombre = 0;
			for (Map<String, String> agent : base.get("getagents"))
				if (agent.get("ENHORS").equals("En service"))
					nombre++;
			reponse[0] = String.valueOf(nombre);
			return 200;
		case "modifyenhors":
			for (Map<String, String> agent : base.get("getagents"))
				if (agent.get("MOTDEPASSE").equals(p.get("P3")))
					agent.put("ENHORS", "PDS".equals(p.get("P5")) ? "En service" : "Hors service");
			return 200;
		case "deletetache":
			base.get("gettachesatraiter").removeIf(tache -> tache.get("NUMEROTACHE").equals(p.get("NUMEROTACHE")));
			return 200;
		case "ouvrir_fermer_mce3":
			if ("FERMERMCE".equals(p.get("P5"))) {
				mceOuvertes.remove(cle);
				return 200;
			}
			if (mce == null)
				mceOuvertes.put(cle, mce = new ArrayList<>());
			mce.add(entree(nom, p));
			return 200;
		}
		if (base.containsKey(nom)) {
			reponse[0] = json(base.get(nom));
			return 200;
		}
		if (nom.startsWith("add")) {
			if (mce == null) {
				reponse[0] = "Aucune MCE ouverte pour " + cle;
				return 409;
			}
			mce.add(entree(nom, p));
			return 200;
		}
		reponse[0] = "Inconnu : " + nom;
		return 404;
	}

	private static Map<String, String> entree(String nom, Map<String, String> p) {
		Map<String, String> entree = new LinkedHashMap<>();
		entree.put("TABLE", nom);
		entree.putAll(p);
		return entree;
	}

	private static Map<String, String> parametres(String requete) {
		Map<String, String> p = new LinkedHashMap<>();
		if (requete != null)
			for (String paire : requete.split("&")) {
				int egal = paire.indexOf('=');
				String valeur = egal < 0 ? "" : paire.substring(egal + 1);
				try {
					valeur = URLDecoder.decode(valeur, StandardCharsets.UTF_8);
				} catch (IllegalArgumentException e) {
					// valeur envoyée sans encodage : gardée telle quelle
				}
				p.put(egal < 0 ? paire : paire.substring(0, egal), valeur);
			}
		return p;
	}

	private static String json(List<Map<String, String>> lignes) {
		StringBuilder sb = new StringBuilder("[");
		for (Map<String, String> ligne : lignes) {
			sb.append(sb.length() > 1 ? ",{" : "{");
			for (Map.Entry<String, String> e : ligne.entrySet())
				sb.append(sb.charAt(sb.length() - 1) == '{' ? "" : ",").append(texte(e.getKey())).append(':').append(texte(e.getValue()));
			sb.append('}');
		}
		return sb.append(']').toString();
	}

	private static String texte(String s) {
		StringBuilder sb = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\')
				sb.append('\\').append(c);
			else if (c < 0x20)
				sb.append(String.format("\\u%04x", (int) c));
			else
				sb.append(c);
		}
		return sb.append('"').toString();
	}
}
