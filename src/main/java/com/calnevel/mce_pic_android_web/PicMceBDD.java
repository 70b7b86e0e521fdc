/*
 * Gives the rest of the app one place to read and write its local SQLite database. The database is
 * named by NOM_BDD and is opened through a MaBDD built with VERSION_BDD. Each insert method copies
 * a model object's getters into ContentValues keyed by the COL_ constants. Most read methods walk
 * a Cursor and fill a fresh model object by column position, using the NUM_ constants at the end
 * of the class. Every method acts on the single bdd handle, which open() sets and close()
 * releases, so open() must run before any other call. Updates and single-row deletes append a
 * numeric key to the SQL, while text filters either bind the value as a parameter or double its
 * single quotes.
 */
package com.calnevel.mce_pic_android_web;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state beyond the helper and the open handle. Table and column names are private
 * constants, except COL_ID and the agent columns, which are public. Every public one except
 * COL_TYPE appears, by value, in the projection returned by fetchAllRowsAgents.
 */
public class PicMceBDD {

	/**
	 * Schema version handed to MaBDD in the constructor together with the file name; it is the
	 * only version value in this class.
	 */
	private static final int VERSION_BDD = 5;
	/**
	 * File name of the database; every instance passes this same name to MaBDD, so all of them
	 * open the same file.
	 */
	private static final String NOM_BDD = "mce_pic_android.db";

	/**
	 * Twenty table names used by the queries below. The clear methods empty a subset of them;
	 * TABLE_SUIVI, TABLE_PIECESJOINTES, TABLE_JEVENEMENT, TABLE_MCECREP and TABLE_ACTIONCREP are
	 * never emptied in a single call here.
	 */
	private static final String TABLE_AGENTS = "table_agents";
	private static final String TABLE_MOYENS = "table_moyens";
	private static final String TABLE_POINTS = "table_points";
	private static final String TABLE_LISTEDESEVENEMENTS = "table_listedesevenements";
	private static final String TABLE_EVENEMENTSITE = "table_evenementsite";
	private static final String TABLE_RONDES = "table_rondes";
	private static final String TABLE_TACHESATRAITER = "table_tachesatraiter";
	private static final String TABLE_TACHESMOYENS = "table_tachesmoyens";
	private static final String TABLE_TACHESETATSDESMOYENS = "table_tachesetatsdesmoyens";
	private static final String TABLE_TACHESENCOURS = "table_tachesencours";
	private static final String TABLE_LIEUXSIT = "table_lieuxsit";
	private static final String TABLE_MCE = "table_mce";
	private static final String TABLE_EVENEMENT = "table_evenement";
	private static final String TABLE_RONDESENCOURS = "table_rondesencours";
	private static final String TABLE_SUIVI = "table_suivi";
	private static final String TABLE_PIECESJOINTES = "table_piecesjointes";
	private static final String TABLE_JEVENEMENT = "table_jevenement";
	private static final String TABLE_EVENEMENTPERSO = "table_evenementperso";
	private static final String TABLE_MCECREP = "table_mcecrep";
	private static final String TABLE_ACTIONCREP = "table_actioncrep";

	/**
	 * Row key column shared by most tables. COL_ID_SUIVI, COL_IDENTIFIANT_PIECEJOINTE and
	 * COL_INDEX_AGENTS hold the same text, so they name this same _id column in their own tables.
	 */
	public static final String COL_ID = "_id";
	public static final String COL_TYPE = "TYPE";
	public static final String COL_NOMAGENT = "NOMAGENT";
	public static final String COL_PRENOMAGENT = "PRENOMAGENT";
	public static final String COL_CODEAGENT = "CODEAGENT";
	public static final String COL_ENHORS = "ENHORS";
	public static final String COL_IDENTIFIANTPOSTE = "IDENTIFIANTPOSTE";

	/**
	 * Column names are plain SQL identifiers. The same name, for example NOMAGENT or GPSLOC,
	 * recurs across several tables, so one constant serves every table that has that column.
	 */
	private static final String COL_IDENTIFIANTIMEI = "IDENTIFIANTIMEI";
	private static final String COL_NOMAPPAREIL = "NOMAPPAREIL";
	private static final String COL_IDENTIFIANTTACHE = "IDENTIFIANTTACHE";
	/**
	 * Holds an int in the evenement, suivi, mce and rondes tables and is read back with getInt. By
	 * contrast, getMceCrepFromEntierDate and modifMceCrepWithEntierDate match their int parameter
	 * of this name against NUMEROEVENEMENT, not against this column.
	 */
	private static final String COL_ENTIERDATEENSECONDEEVENEMENT = "ENTIERDATEENSECONDEEVENEMENT";
	private static final String COL_COMMENTAIRE = "COMMENTAIRE";
	private static final String COL_TYPEEVENEMENT = "TYPEEVENEMENT";

	private static final String COL_NOMEVENEMENT = "NOMEVENEMENT";
	private static final String COL_COULEURFORCEE = "COULEURFORCEE";
	private static final String COL_PRIORITE = "PRIORITE";
	private static final String COL_VERROUAUTO = "VERROUAUTO";
	private static final String COL_COULEUROP1 = "COULEUROP1";
	private static final String COL_COULEUROP2 = "COULEUROP2";
	private static final String COL_COULEUROP3 = "COULEUROP3";
	private static final String COL_PREOBSERVATION = "PREOBSERVATION";
	private static final String COL_CATEGORIE = "CATEGORIE";
	private static final String COL_POSTESAUTORISES = "POSTESAUTORISES";
	private static final String COL_PASSAGECONTROLEUR = "PASSAGECONTROLEUR";
	private static final String COL_GESTIONOBJET = "GESTIONOBJET";
	private static final String COL_GESTIONPERSONNE = "GESTIONPERSONNE";
	private static final String COL_INFORMATION = "INFORMATION";
	private static final String COL_HEUREESTIME = "HEUREESTIME";
	private static final String COL_LIEU = "LIEU";

	private static final String COL_COULEUREVENEMENT = "COULEUREVENEMENT";
	/**
	 * Flag columns of the event tables, read back with getInt. Their values come only from the
	 * model objects passed to the insert and modif methods; this class never sets them itself.
	 */
	private static final String COL_FLAGNEW = "FLAGNEW";
	private static final String COL_FLAGMODIF = "FLAGMODIF";
	private static final String COL_VERROUILLE = "VERROUILLE";
	private static final String COL_PIECEJOINTE = "PIECEJOINTE";
	private static final String COL_DATECONTROLE = "DATECONTROLE";
	private static final String COL_HEURECONTROLE = "HEURECONTROLE";
	private static final String COL_CODEDUMOYEN = "CODEDUMOYEN";
	private static final String COL_ETAT1 = "ETAT1";
	private static final String COL_ETAT2 = "ETAT2";
	private static final String COL_ETAT3 = "ETAT3";
	private static final String COL_ETAT4 = "ETAT4";
	private static final String COL_ETAT5 = "ETAT5";
	private static final String COL_ETAT6 = "ETAT6";
	private static final String COL_ETAT7 = "ETAT7";
	private static final String COL_ETAT8 = "ETAT8";
	private static final String COL_ETAT9 = "ETAT9";
	private static final String COL_ETAT10 = "ETAT10";
	private static final String COL_GRAVITE1 = "GRAVITE1";
	private static final String COL_GRAVITE2 = "GRAVITE2";
	private static final String COL_GRAVITE3 = "GRAVITE3";
	private static final String COL_GRAVITE4 = "GRAVITE4";
	private static final String COL_GRAVITE5 = "GRAVITE5";
	private static final String COL_GRAVITE6 = "GRAVITE6";
	private static final String COL_GRAVITE7 = "GRAVITE7";
	private static final String COL_GRAVITE8 = "GRAVITE8";
	private static final String COL_GRAVITE9 = "GRAVITE9";
	private static final String COL_GRAVITE10 = "GRAVITE10";
	private static final String COL_GESTION = "GESTION";
	private static final String COL_NOMFICHIER = "NOMFICHIER";
	private static final String COL_RAPPORT = "RAPPORT";

	private static final String COL_DATEPOINT = "DATEPOINT";
	private static final String COL_HEUREPOINT = "HEUREPOINT";
	private static final String COL_CODEPOINT = "CODEPOINT";
	private static final String COL_TYPEDEPOINT = "TYPEDEPOINT";
	private static final String COL_LIBELLE = "LIBELLE";
	private static final String COL_GPSLOC = "GPSLOC";
	private static final String COL_NOMPOSTEPIC = "NOMPOSTEPIC";

	private static final String COL_NUMEROTACHE = "NUMEROTACHE";
	private static final String COL_DESCRIPTION = "DESCRIPTION";
	private static final String COL_OPERATION = "OPERATION";

	private static final String COL_NOMSITE = "NOMSITE";
	private static final String COL_NOMDUMOYEN = "NOMDUMOYEN";

	private static final String COL_LIEUXDUMOYEN = "LIEUXDUMOYEN";

	private static final String COL_QUALIF = "QUALIF";
	private static final String COL_FONC = "FONC";

	private static final String COL_NOMPOSTE = "NOMPOSTE";
	private static final String COL_TYPEAUTHENTIFICATION = "TYPEAUTHENTIFICATION";

	private static final String COL_ETAT = "ETAT";
	private static final String COL_GRAVITE = "GRAVITE";
	/**
	 * Compared with the literal 'O' by getElementNotChecked and getPointNotChecked. The value is
	 * stored as text and read back with getString.
	 */
	private static final String COL_COCHE = "COCHE";
	private static final String COL_ETATDUMOYEN = "ETATDUMOYEN";

	private static final String COL_DATEEVENEMENT = "DATEEVENEMENT";
	private static final String COL_HEUREEVENEMENT = "HEUREEVENEMENT";
	private static final String COL_TRAITEMENT = "TRAITEMENT";

	private static final String COL_OBSERVATION = "OBSERVATION";

	/**
	 * Per-table aliases that repeat the text of the general constants, so
	 * COL_CODEPOINT_RONDESENCOURS and COL_CODEPOINT name the same column. Changing one without the
	 * other would make queries on the same table use two different column names.
	 */
	private static final String COL_CODEPOINT_RONDESENCOURS = "CODEPOINT";
	private static final String COL_COCHE_RONDESENCOURS = "COCHE";

	private static final String COL_ID_SUIVI = "_id";

	private static final String COL_IDENTIFIANT_PIECEJOINTE = "_id";

	private static final String COL_NOMDUMOYEN_TACHEENCOURS = "NOMDUMOYEN";

	private static final String COL_INDEX_AGENTS = "_id";
	/**
	 * IDUNIQUE holds the value from getIdUnique, and getJEvenementFromEntierDate filters on it
	 * with a String. IDJEVENEMENT is the key used by the two JEvenement modif methods.
	 */
	private static final String COL_NUMEROEVENEMENT_JEVENEMENT = "IDUNIQUE";
	private static final String COL_VALEUR_JEVENEMENT = "VALEUR";
	private static final String COL_TITRE_JEVENEMENT = "TITRE";
	private static final String COL_NOMEVENEMENT_JEVENEMENT = "NOMEVENEMENT";
	/**
	 * TYPE_CHAMP, TITRE, NOMEVENEMENT and INDEXATION appear in both the jevenement and
	 * evenementperso tables, under separate constants with identical text.
	 */
	private static final String COL_TYPECHAMP_JEVENEMENT = "TYPE_CHAMP";
	private static final String COL_INDEXATION_JEVENEMENT = "INDEXATION";
	private static final String COL_IDORDRE_JEVENEMENT = "ID_ORDRE";
	private static final String COL_INDEXCHAMP_JEVENEMENT = "INDEX_CHAMP";
	private static final String COL_ID_JEVENEMENT = "IDJEVENEMENT";
	/**
	 * FLAGVU is written as 1 by modifJEvenement and as 0 by modifFlagJEvenement. getAllJEvenement
	 * returns only rows where it is 1, so a row set back to 0 drops out of that list.
	 */
	private static final String COL_FLAGVU_JEVENEMENT = "FLAGVU";
	private static final String COL_CATEGORIE_EVENEMENTPERSO = "CATEGORIE";
	private static final String COL_INDEX_EVENEMENTPERSO = "INDEXATION";
	private static final String COL_TITRE_EVENEMENTPERSO = "TITRE";
	private static final String COL_HINT_EVENEMENTPERSO = "HINT";
	private static final String COL_NOMEVENEMENT_EVENEMENTPERSO = "NOMEVENEMENT";
	private static final String COL_LISTE_DEFAUT_EVENEMENTPERSO = "LISTE_PARDEFAUT";
	private static final String COL_CONST_COLONNE_EVENEMENTPERSO = "CONSTRUCTION_COLONNE";
	private static final String COL_CONST_LIGNE_EVENEMENTPERSO = "CONSTRUCTION_LIGNE";
	private static final String COL_TYPE_EVENEMENTPERSO = "TYPE";
	private static final String COL_TYPE_CHAMP_EVENEMENTPERSO = "TYPE_CHAMP";

	private static final String COL_LIEUX = "LIEUX";

	/**
	 * Columns of table_mcecrep. Several share text with event-table constants (TRAITEMENT,
	 * OBSERVATION, HEUREESTIME, LIEU, NOMEVENEMENT, FONC) but are declared again under their own
	 * names.
	 */
	private static final String COL_FLAGVU_MCECREP = "FLAGVU";
	private static final String COL_AUTEUR_MCECREP = "AUTEUR";
	private static final String COL_TRAITEMENT_MCECREP = "TRAITEMENT";
	private static final String COL_CONSTATEPAR_MCECREP = "CONSTATEPAR";
	private static final String COL_OBSERVATION_MCECREP = "OBSERVATION";
	private static final String COL_HEUREESTIME_MCECREP = "HEUREESTIME";
	private static final String COL_HEURE_MCECREP = "HEURE";
	private static final String COL_DATE_MCECREP = "DATE";
	private static final String COL_LIEU_MCECREP = "LIEU";
	private static final String COL_NOMEVENEMENT_MCECREP = "NOMEVENEMENT";
	private static final String COL_NUMEROEVENEMENT_MCECREP = "NUMEROEVENEMENT";
	private static final String COL_FONC_MCECREP = "FONC";

	/**
	 * Columns of table_actioncrep. Like table_mcecrep, it carries a NUMEROEVENEMENT column filled
	 * from getNumeroEvenement and a FLAGVU column that controls its listing.
	 */
	private static final String COL_FLAGVU_ACTIONCREP = "FLAGVU";
	private static final String COL_DECIDEPAR_ACTIONCREP = "DECIDEPAR";
	private static final String COL_FAITPAR_ACTIONCREP = "FAITPAR";
	private static final String COL_ACTION_ACTIONCREP = "ACTION";
	private static final String COL_HEURE_ACTIONCREP = "HEURE";
	private static final String COL_DATE_ACTIONCREP = "DATE";
	private static final String COL_NUMEROEVENEMENT_ACTIONCREP = "NUMEROEVENEMENT";

	/**
	 * The open database handle shared by every method. It is null until open() runs, so each
	 * method except getBDD throws a NullPointerException if called earlier. After close() it still
	 * points at a closed database until open() is called again.
	 */
	private SQLiteDatabase bdd;

	/**
	 * Helper that supplies the handle in open(); one is created per instance, in the constructor.
	 */
	private MaBDD maBDD;

	/**
	 * Only builds the helper; no database handle is requested until open() is called.
	 */
	public PicMceBDD(Context context) {
		maBDD = new MaBDD(context, NOM_BDD, null, VERSION_BDD);
	}

	/**
	 * Must be called before any read or write method. Calling it again overwrites bdd with
	 * whatever getWritableDatabase returns; the previous handle is not closed here.
	 */
	public void open() {
		// on ouvre la BDD en écriture
		bdd = maBDD.getWritableDatabase();
	}

	/**
	 * Closes the handle but leaves bdd non-null. Later calls therefore reach a closed database
	 * rather than null, and open() is needed again before reuse.
	 */
	public void close() {
		// on ferme l'accès à la BDD
		bdd.close();
	}

	/**
	 * Exposes the shared handle so callers can run queries of their own. It returns null before
	 * open() and a closed handle after close().
	 */
	public SQLiteDatabase getBDD() {
		return bdd;
	}

	// Nettoie la base de données
	public void clearBdd() {
		// An empty where clause makes SQLiteDatabase.delete remove every row. Nine reference
		// tables are emptied here; the event, round, moyen, mce and in-progress tables keep their
		// rows and have their own clear methods below.
		bdd.delete(TABLE_AGENTS, "", null);
		bdd.delete(TABLE_LIEUXSIT, "", null);
		bdd.delete(TABLE_LISTEDESEVENEMENTS, "", null);
		bdd.delete(TABLE_POINTS, "", null);
		bdd.delete(TABLE_TACHESATRAITER, "", null);
		bdd.delete(TABLE_TACHESMOYENS, "", null);
		bdd.delete(TABLE_TACHESETATSDESMOYENS, "", null);
		bdd.delete(TABLE_EVENEMENTSITE, "", null);
		bdd.delete(TABLE_EVENEMENTPERSO, "", null);
	}

	// Nettoie la base de données
	public void clearEvenement() {
		// Empties table_evenement only; table_suivi rows, although they have the same fields, are
		// left in place.
		bdd.delete(TABLE_EVENEMENT, "", null);
	}

	// Nettoie la base de données
	public void clearRondes() {
		// Empties table_rondes; table_rondesencours is cleared separately by clearRondesEnCours.
		bdd.delete(TABLE_RONDES, "", null);
	}

	// Nettoie la base de données
	public void clearMoyens() {
		bdd.delete(TABLE_MOYENS, "", null);
	}

	// Nettoie la base de données
	public void clearMce() {
		bdd.delete(TABLE_MCE, "", null);
	}

	// Nettoie la base de données
	public void clearTachesEnCours() {
		// After this, getTachesEnCours returns an empty list and getTachesEnCoursFromCode returns
		// null.
		bdd.delete(TABLE_TACHESENCOURS, "", null);
	}

	// Nettoie la base de données
	public void clearRondesEnCours() {
		// After this, getPointNotChecked returns an empty list and getRondesFromCode returns null.
		bdd.delete(TABLE_RONDESENCOURS, "", null);
	}

	// ---------------------------------------------------------------------------------
	// INSERTION DES DONNEES
	// ---------------------------------------------------------------------------------

	public long insertMoyen(moyens moyen) {

		// Maps every moyens getter to its column. SQLite stores each value by name, so the put
		// order does not matter. Reads rely on the NUM_MOYENS_ positions instead: CODEDUMOYEN is
		// put third here but read from position 33.
		ContentValues values = new ContentValues();
		values.put(COL_NUMEROTACHE, moyen.getNumeroTache());
		values.put(COL_NOMDUMOYEN, moyen.getNomDuMoyen());
		values.put(COL_CODEDUMOYEN, moyen.getCodeDuMoyen());
		values.put(COL_DATECONTROLE, moyen.getDateControle());
		values.put(COL_HEURECONTROLE, moyen.getHeureControle());
		values.put(COL_ETAT1, moyen.getEtat1());
		values.put(COL_ETAT2, moyen.getEtat2());
		values.put(COL_ETAT3, moyen.getEtat3());
		values.put(COL_ETAT4, moyen.getEtat4());
		values.put(COL_ETAT5, moyen.getEtat5());
		values.put(COL_ETAT6, moyen.getEtat6());
		values.put(COL_ETAT7, moyen.getEtat7());
		values.put(COL_ETAT8, moyen.getEtat8());
		values.put(COL_ETAT9, moyen.getEtat9());
		values.put(COL_ETAT10, moyen.getEtat10());
		values.put(COL_GRAVITE1, moyen.getGravite1());
		values.put(COL_GRAVITE2, moyen.getGravite2());
		values.put(COL_GRAVITE3, moyen.getGravite3());
		values.put(COL_GRAVITE4, moyen.getGravite4());
		values.put(COL_GRAVITE5, moyen.getGravite5());
		values.put(COL_GRAVITE6, moyen.getGravite6());
		values.put(COL_GRAVITE7, moyen.getGravite7());
		values.put(COL_GRAVITE8, moyen.getGravite8());
		values.put(COL_GRAVITE9, moyen.getGravite9());
		values.put(COL_GRAVITE10, moyen.getGravite10());
		values.put(COL_GESTION, moyen.getGestion());
		values.put(COL_NOMAGENT, moyen.getNomAgent());
		values.put(COL_NOMFICHIER, moyen.getNomFichier());
		values.put(COL_RAPPORT, moyen.getRapport());
		values.put(COL_IDENTIFIANTPOSTE, moyen.getIdentifiantPoste());
		values.put(COL_NOMAPPAREIL, moyen.getNomAppareil());
		values.put(COL_IDENTIFIANTIMEI, moyen.getImei());
		values.put(COL_GPSLOC, moyen.getGpsLoc());

		// SQLiteDatabase.insert returns the new row id, or -1 if the insert fails; every insert
		// method below passes that value straight back.
		return bdd.insert(TABLE_MOYENS, null, values);
	}

	public long insertPoint(points point) {

		// Point rows keep the event name from getNomEvenement beside the code, label and type.
		// getPointFromCode and getAllPoints read these four fields back plus the id.
		ContentValues values = new ContentValues();
		values.put(COL_CODEPOINT, point.getCodePoint());
		values.put(COL_LIBELLE, point.getLibelle());
		values.put(COL_TYPE, point.getType());
		values.put(COL_NOMEVENEMENT, point.getNomEvenement());

		return bdd.insert(TABLE_POINTS, null, values);
	}

	public long insertRondesEnCours(rondesencours point) {

		// Same shape as a point row, but with COCHE in place of the event name; modifRondesEnCours
		// later rewrites all four fields of one row by id.
		ContentValues values = new ContentValues();
		values.put(COL_CODEPOINT, point.getCodePoint());
		values.put(COL_LIBELLE, point.getLibelle());
		values.put(COL_TYPE, point.getType());
		values.put(COL_COCHE, point.getCoche());

		return bdd.insert(TABLE_RONDESENCOURS, null, values);
	}

	public long insertTacheMoyen(tachesmoyens tache) {

		// IDENTIFIANTTACHE groups these rows: getTacheMoyenFromIdentifiant returns every row
		// stored with a given value.
		ContentValues values = new ContentValues();
		values.put(COL_NOMDUMOYEN, tache.getNomDuMoyen());
		values.put(COL_CODEDUMOYEN, tache.getCodeDuMoyen());
		values.put(COL_LIEUXDUMOYEN, tache.getLieuxDuMoyen());
		values.put(COL_IDENTIFIANTTACHE, tache.getIdentifiantTache());
		return bdd.insert(TABLE_TACHESMOYENS, null, values);
	}

	public long insertTacheEtat(tachesetatsdesmoyens etat) {

		// The stored states are listed later by getTacheEtatFromIdentifiant and getNomEtat, both
		// keyed on the same IDENTIFIANTTACHE.
		ContentValues values = new ContentValues();
		values.put(COL_ETATDUMOYEN, etat.getEtatDuMoyen());
		values.put(COL_GRAVITE, etat.getGravite());
		values.put(COL_IDENTIFIANTTACHE, etat.getIdentifiantTache());
		return bdd.insert(TABLE_TACHESETATSDESMOYENS, null, values);
	}

	public long insertTacheATraiter(tachesatraiter tache) {

		// NUMEROTACHE is the key deleteTache uses, so rows that share a number are removed
		// together.
		ContentValues values = new ContentValues();
		values.put(COL_DESCRIPTION, tache.getDescription());
		values.put(COL_OPERATION, tache.getOperation());
		values.put(COL_GESTION, tache.getGestion());
		values.put(COL_NUMEROTACHE, tache.getNumeroTache());
		values.put(COL_IDENTIFIANTPOSTE, tache.getIdentifiantPoste());
		values.put(COL_IDENTIFIANTTACHE, tache.getIdentifiantTache());
		return bdd.insert(TABLE_TACHESATRAITER, null, values);
	}

	public long insertTacheEnCours(tachesencours tache) {

		// Rows are found again by CODEDUMOYEN in getTachesEnCoursFromCode, by NOMDUMOYEN in
		// getTachesEnCoursFromNom, and are updated by _id in modifTachesEnCours.
		ContentValues values = new ContentValues();
		values.put(COL_NOMDUMOYEN, tache.getNomDuMoyen());
		values.put(COL_CODEDUMOYEN, tache.getCodeDuMoyen());
		values.put(COL_ETAT, tache.getEtat());
		values.put(COL_GRAVITE, tache.getGravite());
		values.put(COL_COCHE, tache.getCoche());
		values.put(COL_COMMENTAIRE, tache.getCommentaire());
		return bdd.insert(TABLE_TACHESENCOURS, null, values);
	}

	public long insertRondes(rondes point) {

		// The value from getImei goes into IDENTIFIANTIMEI and the value from getEntierDate into
		// ENTIERDATEENSECONDEEVENEMENT; these are the two places where getter and column names
		// differ.
		ContentValues values = new ContentValues();
		values.put(COL_DATEPOINT, point.getDatePoint());
		values.put(COL_HEUREPOINT, point.getHeurePoint());
		values.put(COL_CODEPOINT, point.getCodePoint());
		values.put(COL_LIBELLE, point.getLibelle());
		values.put(COL_TYPEDEPOINT, point.getTypeDePoint());
		values.put(COL_GPSLOC, point.getGpsLoc());
		values.put(COL_NOMAGENT, point.getNomAgent());
		values.put(COL_NOMPOSTEPIC, point.getNomPostePic());
		values.put(COL_IDENTIFIANTPOSTE, point.getIdentifiantPoste());
		values.put(COL_IDENTIFIANTIMEI, point.getImei());
		values.put(COL_ENTIERDATEENSECONDEEVENEMENT, point.getEntierDate());
		values.put(COL_NOMFICHIER, point.getNomFichier());
		return bdd.insert(TABLE_RONDES, null, values);
	}

	public long insertEvenementSite(evenementsite eve) {

		// Two text columns. getListEvenementSite reads NOMEVENEMENT back in sorted order; no
		// method here reads NOMSITE from this table.
		ContentValues values = new ContentValues();
		values.put(COL_NOMEVENEMENT, eve.getNomEvenement());
		values.put(COL_NOMSITE, eve.getNomSite());
		return bdd.insert(TABLE_EVENEMENTSITE, null, values);
	}

	public long insertAgent(agents agent) {

		// NOMSITE is what getAgentsFromSite filters on, and CODEAGENT is what getAgentPassword
		// matches. TYPEAUTHENTIFICATION is what getTypeAuthentification compares with 'CODEMAN'.
		ContentValues values = new ContentValues();
		values.put(COL_NOMAGENT, agent.getNomAgent());
		values.put(COL_PRENOMAGENT, agent.getPrenomAgent());
		values.put(COL_QUALIF, agent.getQualif());
		values.put(COL_FONC, agent.getFonc());
		values.put(COL_CODEAGENT, agent.getCodeAgent());
		values.put(COL_TYPE, agent.getType());
		values.put(COL_ENHORS, agent.getEnHors());
		values.put(COL_IDENTIFIANTPOSTE, agent.getIdentifiantPoste());
		values.put(COL_NOMPOSTE, agent.getNomPoste());
		values.put(COL_NOMSITE, agent.getNomSite());
		values.put(COL_TYPEAUTHENTIFICATION, agent.getTypeAuthentification());
		return bdd.insert(TABLE_AGENTS, null, values);
	}

	public long insertLieux(lieuxsit lieu) {

		// A single text column; getListLieux returns these values in table order, duplicates
		// included.
		ContentValues values = new ContentValues();
		values.put(COL_LIEUX, lieu.getLieux());
		return bdd.insert(TABLE_LIEUXSIT, null, values);
	}

	public long insertListeDesEvenements(listedesevenements evenement) {

		// These sixteen values are read back by getEvenementWithNomevenement through
		// cursorToEvenement. That query lists the columns in this same order after _id, which is
		// what makes the NUM_LISTEDESEVENEMENTS_ positions line up.
		ContentValues values = new ContentValues();
		values.put(COL_NOMEVENEMENT, evenement.getNomEvenement());
		values.put(COL_COULEURFORCEE, evenement.getCouleurForcee());
		values.put(COL_PRIORITE, evenement.getPriorite());
		values.put(COL_VERROUAUTO, evenement.getVerrouAuto());
		values.put(COL_COULEUROP1, evenement.getCouleurOp1());
		values.put(COL_COULEUROP2, evenement.getCouleurOp2());
		values.put(COL_COULEUROP3, evenement.getCouleurOp3());
		values.put(COL_PREOBSERVATION, evenement.getPreObservation());
		values.put(COL_CATEGORIE, evenement.getCategorie());
		values.put(COL_POSTESAUTORISES, evenement.getPostesAutorises());
		values.put(COL_PASSAGECONTROLEUR, evenement.getPassageControleur());
		values.put(COL_GESTIONOBJET, evenement.getGestionObjet());
		values.put(COL_GESTIONPERSONNE, evenement.getGestionPersonne());
		values.put(COL_INFORMATION, evenement.getInformation());
		values.put(COL_HEUREESTIME, evenement.getHeureEstime());
		values.put(COL_LIEU, evenement.getLieu());
		return bdd.insert(TABLE_LISTEDESEVENEMENTS, null, values);
	}

	public long insertMceEnCours(mceencours evenement) {

		// Writes the twenty event fields an mce row carries. Unlike insertEvenement and
		// insertSuivi there is no TYPEEVENEMENT value, which matches the layout read by
		// getMceFromId at positions 0 to 20.
		ContentValues values = new ContentValues();
		values.put(COL_DATEEVENEMENT, evenement.getDateEvenement());
		values.put(COL_HEUREEVENEMENT, evenement.getHeureEvenement());
		values.put(COL_NOMAGENT, evenement.getNomAgent());
		values.put(COL_IDENTIFIANTPOSTE, evenement.getIdentifiantPoste());
		values.put(COL_NOMEVENEMENT, evenement.getNomEvenement());
		values.put(COL_CATEGORIE, evenement.getCategorie());
		values.put(COL_ENTIERDATEENSECONDEEVENEMENT, evenement.getEntierDate());
		values.put(COL_COULEUREVENEMENT, evenement.getCouleurEvenement());
		values.put(COL_PRIORITE, evenement.getPriorite());
		values.put(COL_VERROUILLE, evenement.getVerrouille());
		values.put(COL_PIECEJOINTE, evenement.getPieceJointe());
		values.put(COL_NOMAPPAREIL, evenement.getNomAppareil());
		values.put(COL_OBSERVATION, evenement.getObservation());
		values.put(COL_TRAITEMENT, evenement.getTraitement());
		values.put(COL_FLAGNEW, evenement.getFlagNew());
		values.put(COL_FLAGMODIF, evenement.getFlagModif());
		values.put(COL_IDENTIFIANTIMEI, evenement.getIdentifiantImei());
		values.put(COL_GPSLOC, evenement.getGpsLoc());
		values.put(COL_NOMFICHIER, evenement.getNomFichier());
		values.put(COL_TYPE, evenement.getType());
		return bdd.insert(TABLE_MCE, null, values);
	}

	public long insertEvenement(evenement evenement) {

		// Twenty-one fields: the twenty of an mce row plus TYPEEVENEMENT, which getAllEvenement
		// reads at position 21.
		ContentValues values = new ContentValues();
		values.put(COL_DATEEVENEMENT, evenement.getDateEvenement());
		values.put(COL_HEUREEVENEMENT, evenement.getHeureEvenement());
		values.put(COL_NOMAGENT, evenement.getNomAgent());
		values.put(COL_IDENTIFIANTPOSTE, evenement.getIdentifiantPoste());
		values.put(COL_NOMEVENEMENT, evenement.getNomEvenement());
		values.put(COL_CATEGORIE, evenement.getCategorie());
		values.put(COL_ENTIERDATEENSECONDEEVENEMENT, evenement.getEntierDate());
		values.put(COL_COULEUREVENEMENT, evenement.getCouleurEvenement());
		values.put(COL_PRIORITE, evenement.getPriorite());
		values.put(COL_VERROUILLE, evenement.getVerrouille());
		values.put(COL_PIECEJOINTE, evenement.getPieceJointe());
		values.put(COL_NOMAPPAREIL, evenement.getNomAppareil());
		values.put(COL_OBSERVATION, evenement.getObservation());
		values.put(COL_TRAITEMENT, evenement.getTraitement());
		values.put(COL_FLAGNEW, evenement.getFlagNew());
		values.put(COL_FLAGMODIF, evenement.getFlagModif());
		values.put(COL_IDENTIFIANTIMEI, evenement.getIdentifiantImei());
		values.put(COL_GPSLOC, evenement.getGpsLoc());
		values.put(COL_NOMFICHIER, evenement.getNomFichier());
		values.put(COL_TYPE, evenement.getType());
		values.put(COL_TYPEEVENEMENT, evenement.getTypeEvenement());
		return bdd.insert(TABLE_EVENEMENT, null, values);
	}

	public long insertSuivi(suivi evenement) {

		// Same field set as insertEvenement but written to table_suivi; the NUM_SUIVI_ positions
		// mirror the NUM_EVENEMENT_ ones one for one.
		ContentValues values = new ContentValues();
		values.put(COL_DATEEVENEMENT, evenement.getDateEvenement());
		values.put(COL_HEUREEVENEMENT, evenement.getHeureEvenement());
		values.put(COL_NOMAGENT, evenement.getNomAgent());
		values.put(COL_IDENTIFIANTPOSTE, evenement.getIdentifiantPoste());
		values.put(COL_NOMEVENEMENT, evenement.getNomEvenement());
		values.put(COL_CATEGORIE, evenement.getCategorie());
		values.put(COL_ENTIERDATEENSECONDEEVENEMENT, evenement.getEntierDate());
		values.put(COL_COULEUREVENEMENT, evenement.getCouleurEvenement());
		values.put(COL_PRIORITE, evenement.getPriorite());
		values.put(COL_VERROUILLE, evenement.getVerrouille());
		values.put(COL_PIECEJOINTE, evenement.getPieceJointe());
		values.put(COL_NOMAPPAREIL, evenement.getNomAppareil());
		values.put(COL_OBSERVATION, evenement.getObservation());
		values.put(COL_TRAITEMENT, evenement.getTraitement());
		values.put(COL_FLAGNEW, evenement.getFlagNew());
		values.put(COL_FLAGMODIF, evenement.getFlagModif());
		values.put(COL_IDENTIFIANTIMEI, evenement.getIdentifiantImei());
		values.put(COL_GPSLOC, evenement.getGpsLoc());
		values.put(COL_NOMFICHIER, evenement.getNomFichier());
		values.put(COL_TYPE, evenement.getType());
		values.put(COL_TYPEEVENEMENT, evenement.getTypeEvenement());
		return bdd.insert(TABLE_SUIVI, null, values);
	}

	public long insertJEvenement(JEvenement jevenement) {

		// INDEXCHAMP and ID_ORDRE are written here but read back only by getAllJEvenement;
		// getJEvenementFromEntierDate leaves them out of its projection.
		ContentValues values = new ContentValues();
		values.put(COL_TYPECHAMP_JEVENEMENT, jevenement.getTypeChamp());
		values.put(COL_INDEXATION_JEVENEMENT, jevenement.getIndex());
		values.put(COL_INDEXCHAMP_JEVENEMENT, jevenement.getIndexChamp());
		values.put(COL_NOMEVENEMENT_JEVENEMENT, jevenement.getNomEvenement());
		values.put(COL_TITRE_JEVENEMENT, jevenement.getTitre());
		// getIdUnique is stored under IDUNIQUE, the column getJEvenementFromEntierDate filters on.
		values.put(COL_NUMEROEVENEMENT_JEVENEMENT, jevenement.getIdUnique());
		values.put(COL_VALEUR_JEVENEMENT, jevenement.getValeur());
		values.put(COL_IDORDRE_JEVENEMENT, jevenement.getIdOrdre());
		values.put(COL_FLAGVU_JEVENEMENT, jevenement.getFlagVu());
		return bdd.insert(TABLE_JEVENEMENT, null, values);
	}

	public long insertEvenementPerso(EvenementPerso evenement) {

		// Ten template fields for one field of a custom event. getEvenementPersoFromIndex and
		// getEvenementPersoFromNomEvenement read them back through the positions 0 to 9 of the
		// ..._EVENEMENTPERSO constants.
		ContentValues values = new ContentValues();
		values.put(COL_TYPE_CHAMP_EVENEMENTPERSO, evenement.getTypeChamp());
		values.put(COL_INDEX_EVENEMENTPERSO, evenement.getIndex());
		values.put(COL_TITRE_EVENEMENTPERSO, evenement.getTitre());
		values.put(COL_NOMEVENEMENT_EVENEMENTPERSO, evenement.getNomEvenement());
		values.put(COL_CATEGORIE_EVENEMENTPERSO, evenement.getCategorie());
		values.put(COL_HINT_EVENEMENTPERSO, evenement.getHint());
		values.put(COL_LISTE_DEFAUT_EVENEMENTPERSO, evenement.getListeDefaut());
		values.put(COL_TYPE_EVENEMENTPERSO, evenement.getType());
		values.put(COL_CONST_COLONNE_EVENEMENTPERSO, evenement.getConstColonne());
		values.put(COL_CONST_LIGNE_EVENEMENTPERSO, evenement.getConstLigne());
		return bdd.insert(TABLE_EVENEMENTPERSO, null, values);
	}

	public long insertMceCrep(mcecrep crep) {

		// NUMEROEVENEMENT is the key used by modifMceCrepWithEntierDate and
		// getMceCrepFromEntierDate. The update acts on every row sharing the number, while the
		// read returns the first such row.
		ContentValues values = new ContentValues();
		values.put(COL_NUMEROEVENEMENT_MCECREP,crep.getNumeroEvenement());
		values.put(COL_NOMEVENEMENT_MCECREP, crep.getNomEvenement());
		values.put(COL_LIEU_MCECREP, crep.getLieu());
		values.put(COL_DATE_MCECREP, crep.getDate());
		values.put(COL_HEURE_MCECREP, crep.getHeure());
		values.put(COL_HEUREESTIME_MCECREP, crep.getHeureEstime());
		values.put(COL_CONSTATEPAR_MCECREP, crep.getConstatePar());
		values.put(COL_OBSERVATION_MCECREP, crep.getObservation());
		values.put(COL_AUTEUR_MCECREP, crep.getAuteur());
		values.put(COL_FONC_MCECREP, crep.getFonc());
		values.put(COL_TRAITEMENT_MCECREP, crep.getTraitement());
		values.put(COL_FLAGVU_MCECREP, crep.getFlagVu());
		return bdd.insert(TABLE_MCECREP, null, values);
	}

	public long insertActionCrep(actioncrep crep) {

		// FLAGVU decides whether the row is listed: getAllActionCrep returns only rows with value
		// 1, and modifFlagActionCrep sets it to 0.
		ContentValues values = new ContentValues();
		values.put(COL_NUMEROEVENEMENT_ACTIONCREP, crep.getNumeroEvenement());
		values.put(COL_DATE_ACTIONCREP, crep.getDate());
		values.put(COL_HEURE_ACTIONCREP, crep.getHeure());
		values.put(COL_ACTION_ACTIONCREP, crep.getAction());
		values.put(COL_FAITPAR_ACTIONCREP, crep.getFaitPar());
		values.put(COL_DECIDEPAR_ACTIONCREP, crep.getDecidePar());
		values.put(COL_FLAGVU_ACTIONCREP, crep.getFlagVu());
		return bdd.insert(TABLE_ACTIONCREP, null, values);
	}

	// ---------------------------------------------------------------------------------
	// MODIFICATION DES DONNEES
	// ---------------------------------------------------------------------------------

	public int modifEvenement(evenement evenement, int id) {
		// Rewrites all twenty-one fields of the row whose _id equals id. Every column takes
		// whatever the evenement object's getters return, including fields the caller never set.
		ContentValues values = new ContentValues();
		values.put(COL_DATEEVENEMENT, evenement.getDateEvenement());
		values.put(COL_HEUREEVENEMENT, evenement.getHeureEvenement());
		values.put(COL_NOMAGENT, evenement.getNomAgent());
		values.put(COL_IDENTIFIANTPOSTE, evenement.getIdentifiantPoste());
		values.put(COL_NOMEVENEMENT, evenement.getNomEvenement());
		values.put(COL_CATEGORIE, evenement.getCategorie());
		values.put(COL_ENTIERDATEENSECONDEEVENEMENT, evenement.getEntierDate());
		values.put(COL_COULEUREVENEMENT, evenement.getCouleurEvenement());
		values.put(COL_PRIORITE, evenement.getPriorite());
		values.put(COL_VERROUILLE, evenement.getVerrouille());
		values.put(COL_PIECEJOINTE, evenement.getPieceJointe());
		values.put(COL_NOMAPPAREIL, evenement.getNomAppareil());
		values.put(COL_OBSERVATION, evenement.getObservation());
		values.put(COL_TRAITEMENT, evenement.getTraitement());
		values.put(COL_FLAGNEW, evenement.getFlagNew());
		values.put(COL_FLAGMODIF, evenement.getFlagModif());
		values.put(COL_IDENTIFIANTIMEI, evenement.getIdentifiantImei());
		values.put(COL_GPSLOC, evenement.getGpsLoc());
		values.put(COL_NOMFICHIER, evenement.getNomFichier());
		values.put(COL_TYPE, evenement.getType());
		values.put(COL_TYPEEVENEMENT, evenement.getTypeEvenement());
		// update returns the number of rows changed: 1 when the id exists, 0 when it does not.
		// With id 42 the where clause reads "_id = 42".
		return bdd.update(TABLE_EVENEMENT, values, COL_ID + " = " + id, null);
	}

	public int modifMce(mceencours mce, int id) {
		// The same full rewrite as modifEvenement, but against table_mce and without
		// TYPEEVENEMENT.
		ContentValues values = new ContentValues();
		values.put(COL_DATEEVENEMENT, mce.getDateEvenement());
		values.put(COL_HEUREEVENEMENT, mce.getHeureEvenement());
		values.put(COL_NOMAGENT, mce.getNomAgent());
		values.put(COL_IDENTIFIANTPOSTE, mce.getIdentifiantPoste());
		values.put(COL_NOMEVENEMENT, mce.getNomEvenement());
		values.put(COL_CATEGORIE, mce.getCategorie());
		values.put(COL_ENTIERDATEENSECONDEEVENEMENT, mce.getEntierDate());
		values.put(COL_COULEUREVENEMENT, mce.getCouleurEvenement());
		values.put(COL_PRIORITE, mce.getPriorite());
		values.put(COL_VERROUILLE, mce.getVerrouille());
		values.put(COL_PIECEJOINTE, mce.getPieceJointe());
		values.put(COL_NOMAPPAREIL, mce.getNomAppareil());
		values.put(COL_OBSERVATION, mce.getObservation());
		values.put(COL_TRAITEMENT, mce.getTraitement());
		values.put(COL_FLAGNEW, mce.getFlagNew());
		values.put(COL_FLAGMODIF, mce.getFlagModif());
		values.put(COL_IDENTIFIANTIMEI, mce.getIdentifiantImei());
		values.put(COL_GPSLOC, mce.getGpsLoc());
		values.put(COL_NOMFICHIER, mce.getNomFichier());
		values.put(COL_TYPE, mce.getType());
		return bdd.update(TABLE_MCE, values, COL_ID + " = " + id, null);
	}

	public int modifTachesEnCours(int id, tachesencours tache) {
		// Takes the id first and the object second, the reverse of modifEvenement and modifMce.
		ContentValues values = new ContentValues();
		values.put(COL_NOMDUMOYEN, tache.getNomDuMoyen());
		values.put(COL_CODEDUMOYEN, tache.getCodeDuMoyen());
		values.put(COL_ETAT, tache.getEtat());
		values.put(COL_GRAVITE, tache.getGravite());
		values.put(COL_COCHE, tache.getCoche());
		values.put(COL_COMMENTAIRE, tache.getCommentaire());
		return bdd.update(TABLE_TACHESENCOURS, values, COL_ID + " = " + id, null);
	}

	public int modifRondesEnCours(int id, rondesencours rondes) {
		// Writes code, label, type and COCHE of one row. Setting COCHE to 'O' puts the row into
		// the getPointNotChecked list, and any other value takes it out.
		ContentValues values = new ContentValues();
		values.put(COL_CODEPOINT, rondes.getCodePoint());
		values.put(COL_LIBELLE, rondes.getLibelle());
		values.put(COL_TYPE, rondes.getType());
		values.put(COL_COCHE, rondes.getCoche());
		return bdd.update(TABLE_RONDESENCOURS, values, COL_ID + " = " + id, null);
	}

	public int modifMceCrepWithEntierDate(mcecrep crep, int entierdate) {
		// Matches on NUMEROEVENEMENT rather than _id, so every mcecrep row whose number equals
		// entierdate is rewritten. The number itself is replaced by crep.getNumeroEvenement(),
		// which can move the row to a different number.
		ContentValues values = new ContentValues();
		values.put(COL_NUMEROEVENEMENT_MCECREP, crep.getNumeroEvenement());
		values.put(COL_NOMEVENEMENT_MCECREP, crep.getNomEvenement());
		values.put(COL_LIEU_MCECREP, crep.getLieu());
		values.put(COL_DATE_MCECREP, crep.getDate());
		values.put(COL_HEURE_MCECREP, crep.getHeure());
		values.put(COL_HEUREESTIME_MCECREP, crep.getHeureEstime());
		values.put(COL_CONSTATEPAR_MCECREP, crep.getConstatePar());
		values.put(COL_OBSERVATION_MCECREP, crep.getObservation());
		values.put(COL_AUTEUR_MCECREP, crep.getAuteur());
		values.put(COL_FONC_MCECREP, crep.getFonc());
		values.put(COL_TRAITEMENT_MCECREP, crep.getTraitement());
		values.put(COL_FLAGVU_MCECREP, crep.getFlagVu());
		// The int is appended as digits, so an entierdate of 1700 gives "NUMEROEVENEMENT = 1700"
		// and no quoting is needed.
		return bdd.update(TABLE_MCECREP, values, COL_NUMEROEVENEMENT_MCECREP + " = " + entierdate, null);
	}

	public int modifJEvenement(int id, String valeur) {
		ContentValues values = new ContentValues();
		// Stores the new text and sets FLAGVU to 1 in one update, so the edited row appears in
		// getAllJEvenement.
		values.put(COL_VALEUR_JEVENEMENT, valeur);
		values.put(COL_FLAGVU_JEVENEMENT, 1);
		return bdd.update(TABLE_JEVENEMENT, values, COL_ID_JEVENEMENT + " = " + id, null);
	}

	public int modifFlagJEvenement(int id) {
		ContentValues values = new ContentValues();
		// Only FLAGVU changes; VALEUR keeps its stored text, and the row drops out of
		// getAllJEvenement.
		values.put(COL_FLAGVU_JEVENEMENT, 0);
		return bdd.update(TABLE_JEVENEMENT, values, COL_ID_JEVENEMENT + " = " + id, null);
	}

	public int modifFlagActionCrep(int id) {
		ContentValues values = new ContentValues();
		values.put(COL_FLAGVU_ACTIONCREP, 0);
		// Keys on the column literally named IDACTIONCREP, which has no constant in this class;
		// getAllActionCrep reads the id it hands out from position 0.
		return bdd.update(TABLE_ACTIONCREP, values, "IDACTIONCREP" + " = " + id, null);
	}

	public int modifFlagMceCrep(int id) {
		ContentValues values = new ContentValues();
		values.put(COL_FLAGVU_MCECREP, 0);
		// Keys on the literal IDMCECREP column. Setting FLAGVU to 0 removes the row from
		// getAllMceCrep, which keeps only rows with FLAGVU 1.
		return bdd.update(TABLE_MCECREP, values, "IDMCECREP" + " = " + id, null);
	}

	// ---------------------------------------------------------------------------------
	// SUPPRESSION DE DONNEES
	// ---------------------------------------------------------------------------------

	// Permet de supprimer un évènement grâce à son id
	public void deleteEvenement(long rowId) {
		// Removes at most one row, the one with that _id. An unknown id deletes nothing, and no
		// count is returned to tell the two cases apart.
		bdd.delete(TABLE_EVENEMENT, COL_ID + "=" + rowId, null);
	}

	// Permet de supprimer un suivi grâce à son id
	public void deleteSuivi(long rowId) {
		// COL_ID_SUIVI is "_id", so this works exactly like deleteEvenement, but on table_suivi.
		bdd.delete(TABLE_SUIVI, COL_ID_SUIVI + "=" + rowId, null);
	}

	public void deletePieceJointe(long rowId) {
		// Removes the row of table_piecesjointes whose _id equals rowId; the long is appended as
		// digits.
		bdd.delete(TABLE_PIECESJOINTES, COL_IDENTIFIANT_PIECEJOINTE + "=" + rowId, null);
	}

	// Permet de supprimer un point de ronde grâce à son id
	public void deleteRondes(long rowId) {

		// Deletes a single stored round point by its _id; table_rondesencours is not affected.
		bdd.delete(TABLE_RONDES, COL_ID + "=" + rowId, null);
	}

	// Permet de supprimer un moyen grâce à son id
	public void deleteMoyen(long rowId) {

		// Deletes one table_moyens row by _id; clearMoyens empties the whole table instead.
		bdd.delete(TABLE_MOYENS, COL_ID + "=" + rowId, null);
	}

	// Permet de supprimer une tâche grâce à son numéro
	public void deleteTache(int numerotache) {
		// Deletes by NUMEROTACHE, not by _id, so every tachesatraiter row with that number is
		// removed.
		bdd.delete(TABLE_TACHESATRAITER, COL_NUMEROTACHE + "=" + numerotache, null);
	}

	public void deleteEvenementPerso() {
		// Empties table_evenementperso with the same empty where clause that clearBdd uses for it.
		bdd.delete(TABLE_EVENEMENTPERSO, "", null);
	}

	// ---------------------------------------------------------------------------------
	// RECUPERATION DES DONNEES
	// ---------------------------------------------------------------------------------

	public listedesevenements getEvenementWithNomevenement(String nomevenement) {
		// Uses an explicit projection whose order matches the NUM_LISTEDESEVENEMENTS_ positions:
		// COL_LIEU is the seventeenth column listed, so it is read at position 16. In SQLite, LIKE
		// with a bound parameter ignores case for ASCII letters, and any % or _ in the name acts
		// as a wildcard.
		Cursor c = bdd.query(TABLE_LISTEDESEVENEMENTS, new String[] { COL_ID, COL_NOMEVENEMENT, COL_COULEURFORCEE,
						COL_PRIORITE, COL_VERROUAUTO, COL_COULEUROP1, COL_COULEUROP2, COL_COULEUROP3, COL_PREOBSERVATION,
						COL_CATEGORIE, COL_POSTESAUTORISES, COL_PASSAGECONTROLEUR, COL_GESTIONOBJET, COL_GESTIONPERSONNE,
						COL_INFORMATION, COL_HEUREESTIME, COL_LIEU },
						COL_NOMEVENEMENT + " LIKE ?", new String[] { nomevenement }, null, null, null);
		// cursorToEvenement takes over the cursor and closes it, so nothing is left open here. The
		// result is null when no name matched.
		return cursorToEvenement(c);
	}

	public mcecrep getMceCrepFromEntierDate(int entierdate) {
		// Runs SELECT *, so the NUM_EVENEMENTCREP_ positions follow the table's own column order.
		mcecrep crep = new mcecrep();
		String selectQuery = "SELECT * FROM " + TABLE_MCECREP + " WHERE " + COL_NUMEROEVENEMENT_MCECREP
						+ "=" + entierdate;
		Cursor c = bdd.rawQuery(selectQuery, null);

		// Requires at least one matching row: the result of moveToFirst is not tested, and reading
		// from an empty cursor throws. When several rows match, only the first is returned.
		c.moveToFirst();

		crep.setId(c.getInt(NUM_EVENEMENTCREP_ID));
		crep.setNumeroEvenement(c.getInt(NUM_EVENEMENTCREP_NUMERO));
		crep.setNomEvenement(c.getString(NUM_EVENEMENTCREP_NOMEVENEMENT));
		crep.setLieu(c.getString(NUM_EVENEMENTCREP_LIEU));
		crep.setDate(c.getString(NUM_EVENEMENTCREP_DATE));
		crep.setHeure(c.getString(NUM_EVENEMENTCREP_HEURE));
		crep.setHeureEstime(c.getString(NUM_EVENEMENTCREP_HEUREEST));
		crep.setConstatePar(c.getString(NUM_EVENEMENTCREP_CONSTATEPAR));
		crep.setObservation(c.getString(NUM_EVENEMENTCREP_OBSERVATION));
		crep.setAuteur(c.getString(NUM_EVENEMENTCREP_AUTEUR));
		crep.setFonc(c.getString(NUM_EVENEMENTCREP_FONC));
		crep.setTraitement(c.getString(NUM_EVENEMENTCREP_TRAITEMENT));
		crep.setFlagVu(c.getInt(NUM_EVENEMENTCREP_FLAGVU));

		c.close();

		return crep;
	}

	public EvenementPerso getEvenementPersoFromIndex(int index, String nomevenement) {

		// Filters on both the field index and the event name, so it picks one template field of
		// one event.
		EvenementPerso evenementPerso = new EvenementPerso();
		// The name is embedded as a quoted literal. replace doubles each single quote, so l'alarme
		// becomes 'l''alarme' and stays a single SQL string. nomevenement must not be null, since
		// replace is called on it.
		String selectQuery = "SELECT * FROM " + TABLE_EVENEMENTPERSO + " WHERE "
						+ COL_INDEX_EVENEMENTPERSO + "=" + index + " AND " + COL_NOMEVENEMENT_EVENEMENTPERSO
						+ "='" + nomevenement.replace("'", "''") + "'";
		Cursor c = bdd.rawQuery(selectQuery, null);

		// Same precondition as getMceCrepFromEntierDate: at least one row must match, because
		// moveToFirst is not checked.
		c.moveToFirst();

		// Position 0 is TYPE_CHAMP, so these reads assume the table's first column is TYPE_CHAMP;
		// no id is read.
		evenementPerso.setTypeChamp(c.getString(NUM_TYPE_CHAMP_EVENEMENTPERSO));
		evenementPerso.setIndex(c.getInt(NUM_INDEX_EVENEMENTPERSO));
		evenementPerso.setTitre(c.getString(NUM_TITRE_EVENEMENTPERSO));
		evenementPerso.setNomEvenement(c.getString(NUM_NOMEVENEMENT_EVENEMENTPERSO));
		evenementPerso.setCategorie(c.getString(NUM_CATEGORIE_EVENEMENTPERSO));
		evenementPerso.setHint(c.getString(NUM_HINT_EVENEMENTPERSO));
		evenementPerso.setListeDefaut(c.getString(NUM_LISTE_DEFAUT_EVENEMENTPERSO));
		evenementPerso.setType(c.getInt(NUM_TYPE_EVENEMENTPERSO));
		evenementPerso.setConstColonne(c.getString(NUM_CONST_COLONNE_EVENEMENTPERSO));
		evenementPerso.setConstLigne(c.getString(NUM_CONST_LIGNE_EVENEMENTPERSO));

		c.close();

		return evenementPerso;
	}

	// Cette méthode permet de convertir un cursor en un évènement
	public listedesevenements cursorToEvenement(Cursor c) {
		// Si aucun élément n'a été retourné dans la requête, on renvoie null
		listedesevenements evenement;
		// On an empty result the cursor is closed before null is returned, so it ends up closed on
		// both paths and callers must not use it afterwards.
		if (c.getCount() == 0) {
			c.close();
			return null;
		} else {
			// Sinon on se place sur le premier élément
			c.moveToFirst();
			// Only the first row is converted, even if several rows matched the LIKE filter.
			evenement = new listedesevenements();
			evenement.setId(c.getInt(NUM_LISTEDESEVENEMENTS_ID));
			evenement.setNomEvenement(c.getString(NUM_LISTEDESEVENEMENTS_NOMEVENEMENT));
			// Colour, lock, management and count fields are read with getInt, while PRIORITE,
			// CATEGORIE and the other text fields use getString.
			evenement.setCouleurForcee(c.getInt(NUM_LISTEDESEVENEMENTS_COULEURFORCEE));
			evenement.setPriorite(c.getString(NUM_LISTEDESEVENEMENTS_PRIORITE));
			evenement.setVerrouAuto(c.getInt(NUM_LISTEDESEVENEMENTS_VERROUAUTO));
			evenement.setCouleurOp1(c.getInt(NUM_LISTEDESEVENEMENTS_COULEUROP1));
			evenement.setCouleurOp2(c.getInt(NUM_LISTEDESEVENEMENTS_COULEUROP2));
			evenement.setCouleurOp3(c.getInt(NUM_LISTEDESEVENEMENTS_COULEUROP3));
			evenement.setPreObservation(c.getString(NUM_LISTEDESEVENEMENTS_PREOBSERVATION));
			evenement.setCategorie(c.getString(NUM_LISTEDESEVENEMENTS_CATEGORIE));
			evenement.setPostesAutorises(c.getString(NUM_LISTEDESEVENEMENTS_POSTESAUTORISES));
			evenement.setPassageControleur(c.getInt(NUM_LISTEDESEVENEMENTS_PASSAGECONTROLEUR));
			evenement.setGestionObjet(c.getInt(NUM_LISTEDESEVENEMENTS_GESTIONOBJET));
			evenement.setGestionPersonne(c.getInt(NUM_LISTEDESEVENEMENTS_GESTIONPERSONNE));
			evenement.setInformation(c.getString(NUM_LISTEDESEVENEMENTS_INFORMATION));
			evenement.setHeureEstime(c.getInt(NUM_LISTEDESEVENEMENTS_HEUREESTIME));
			evenement.setLieu(c.getInt(NUM_LISTEDESEVENEMENTS_LIEU));
			// Puis on ferme le cursor
			c.close();
			return evenement;
		}
	}

	public points getPointFromCode(String code) {
		// The object is created before the query, even though the empty case returns null instead
		// of it.
		points point = new points();
		// The code is bound as a parameter rather than spliced into the SQL, so quotes in it need
		// no escaping. String.valueOf turns a null code into the text "null", which is then what
		// gets searched for.
		String selectQuery = "SELECT * FROM " + TABLE_POINTS + " WHERE " + COL_CODEPOINT + "=?";
		Cursor c = bdd.rawQuery(selectQuery, new String[] { String.valueOf(code) });

		// Si aucun élément n'a été retourné dans la requête, on renvoie null
		if (c.getCount() == 0) {
			// Closing before returning null keeps the no-match path from leaving the cursor open.
			c.close();
			return null;
		} else {

			c.moveToFirst();

			// If several points share a code, only the first matching one is returned.
			point.setId(c.getInt(NUM_POINTS_ID));
			point.setCodePoint(c.getString(NUM_POINTS_CODEPOINT));
			point.setLibelle(c.getString(NUM_POINTS_LIBELLE));
			point.setType(c.getString(NUM_POINTS_TYPE));
			point.setNomEvenement(c.getString(NUM_POINTS_NOMEVENEMENT));

			c.close();

			return point;
		}
	}

	public rondesencours getRondesFromCode(String code) {
		rondesencours point = new rondesencours();
		String selectQuery = "SELECT * FROM " + TABLE_RONDESENCOURS + " WHERE "
						+ COL_CODEPOINT_RONDESENCOURS + "=?";
		// Same lookup as getPointFromCode, but on table_rondesencours and with COCHE in place of
		// the event name; it returns null when no row has the code.
		Cursor c = bdd.rawQuery(selectQuery, new String[] { String.valueOf(code) });

		// Si aucun élément n'a été retourné dans la requête, on renvoie null
		if (c.getCount() == 0) {
			c.close();
			return null;
		} else {

			c.moveToFirst();

			point.setId(c.getInt(NUM_RONDESENCOURS_ID));
			point.setCodePoint(c.getString(NUM_RONDESENCOURS_CODEPOINT));
			point.setLibelle(c.getString(NUM_RONDESENCOURS_LIBELLE));
			point.setType(c.getString(NUM_RONDESENCOURS_TYPE));
			point.setCoche(c.getString(NUM_RONDESENCOURS_COCHE));

			c.close();

			return point;
		}
	}

	public mceencours getMceFromId(int id) {
		mceencours eve = new mceencours();
		// The int id is appended to the SQL, so id 7 gives "WHERE _id=7". The result is null when
		// no mce row has that id.
		String selectQuery = "SELECT * FROM " + TABLE_MCE + " WHERE " + COL_ID + "=" + id;
		Cursor c = bdd.rawQuery(selectQuery, null);

		// Si aucun élément n'a été retourné dans la requête, on renvoie null
		if (c.getCount() == 0) {
			c.close();
			return null;
		} else {

			c.moveToFirst();

			// Positions 0 to 20 follow the mce table's column order. IDENTIFIANTPOSTE, ENTIERDATE,
			// COULEUREVENEMENT, VERROUILLE, PIECEJOINTE and both flags are read as int.
			eve.setId(c.getInt(NUM_MCEENCOURS_ID));
			eve.setDateEvenement(c.getString(NUM_MCEENCOURS_DATEEVENEMENT));
			eve.setHeureEvenement(c.getString(NUM_MCEENCOURS_HEUREEVENEMENT));
			eve.setNomAgent(c.getString(NUM_MCEENCOURS_NOMAGENT));
			eve.setIdentifiantPoste(c.getInt(NUM_MCEENCOURS_IDENTIFIANTPOSTE));
			eve.setNomEvenement(c.getString(NUM_MCEENCOURS_NOMEVENEMENT));
			eve.setCategorie(c.getString(NUM_MCEENCOURS_CATEGORIE));
			eve.setEntierDate(c.getInt(NUM_MCEENCOURS_ENTIERDATE));
			eve.setCouleurEvenement(c.getInt(NUM_MCEENCOURS_COULEUREVENEMENT));
			eve.setPriorite(c.getString(NUM_MCEENCOURS_PRIORITE));
			eve.setVerrouille(c.getInt(NUM_MCEENCOURS_VERROUILLE));
			eve.setPieceJointe(c.getInt(NUM_MCEENCOURS_PIECEJOINTE));
			eve.setNomAppareil(c.getString(NUM_MCEENCOURS_NOMAPPAREIL));
			eve.setObservation(c.getString(NUM_MCEENCOURS_OBSERVATION));
			eve.setTraitement(c.getString(NUM_MCEENCOURS_TRAITEMENT));
			eve.setFlagNew(c.getInt(NUM_MCEENCOURS_FLAGNEW));
			eve.setFlagModif(c.getInt(NUM_MCEENCOURS_FLAGMODIF));
			eve.setIdentifiantImei(c.getString(NUM_MCEENCOURS_IDENTIFIANTIMEI));
			eve.setGpsLoc(c.getString(NUM_MCEENCOURS_GPSLOC));
			eve.setNomFichier(c.getString(NUM_MCEENCOURS_NOMFICHIER));
			eve.setType(c.getString(NUM_MCEENCOURS_TYPE));

			c.close();

			return eve;
		}
	}

	public tachesencours getTachesEnCoursFromCode(String code) {

		tachesencours tache = new tachesencours();
		String selectQuery = "SELECT * FROM " + TABLE_TACHESENCOURS + " WHERE " + COL_CODEDUMOYEN
						+ "=?";
		// Looks up by CODEDUMOYEN with a bound parameter. It returns null when nothing matches and
		// the first row when several do.
		Cursor c = bdd.rawQuery(selectQuery, new String[] { String.valueOf(code) });

		// Si aucun élément n'a été retourné dans la requête, on renvoie null
		if (c.getCount() == 0) {
			c.close();
			return null;
		} else {

			c.moveToFirst();

			tache.setId(c.getInt(NUM_TACHESENCOURS_ID));
			tache.setNomDuMoyen(c.getString(NUM_TACHESENCOURS_NOMDUMOYEN));
			tache.setCodeDuMoyen(c.getString(NUM_TACHESENCOURS_CODEDUMOYEN));
			tache.setEtat(c.getString(NUM_TACHESENCOURS_ETAT));
			tache.setGravite(c.getString(NUM_TACHESENCOURS_GRAVITE));
			tache.setCoche(c.getString(NUM_TACHESENCOURS_COCHE));
			tache.setCommentaire(c.getString(NUM_TACHESENCOURS_COMMENTAIRE));

			c.close();

			return tache;
		}
	}

	public tachesencours getTachesEnCoursFromNom(String nom) {

		tachesencours tache = new tachesencours();
		// Doubles single quotes before splicing the name into a quoted literal; nom must not be
		// null.
		String selectQuery = "SELECT * FROM " + TABLE_TACHESENCOURS + " WHERE " + COL_NOMDUMOYEN + "='" + nom.replace("'", "''") + "'";
		Cursor c = bdd.rawQuery(selectQuery, null);

		// Requires a matching row, since the result of moveToFirst is not tested; unlike
		// getTachesEnCoursFromCode, this method has no null result.
		c.moveToFirst();

		tache.setId(c.getInt(NUM_TACHESENCOURS_ID));
		tache.setNomDuMoyen(c.getString(NUM_TACHESENCOURS_NOMDUMOYEN));
		tache.setCodeDuMoyen(c.getString(NUM_TACHESENCOURS_CODEDUMOYEN));
		tache.setEtat(c.getString(NUM_TACHESENCOURS_ETAT));
		tache.setGravite(c.getString(NUM_TACHESENCOURS_GRAVITE));
		tache.setCoche(c.getString(NUM_TACHESENCOURS_COCHE));

		c.close();

		return tache;
	}

	public ArrayList<tachesmoyens> getTacheMoyenFromIdentifiant(int id) {

		// Returns an empty list, never null, when no row has the identifier.
		ArrayList<tachesmoyens> moyenList = new ArrayList<tachesmoyens>();

		String selectQuery = "SELECT  * FROM " + TABLE_TACHESMOYENS + " WHERE " + COL_IDENTIFIANTTACHE
						+ "=" + id;
		Cursor c = bdd.rawQuery(selectQuery, null);

		// moveToFirst returns false on an empty cursor, so the do-while body runs only when at
		// least one row exists. Each pass reads the current row, and moveToNext ends the loop
		// after the last one.
		if (c.moveToFirst()) {
			do {
				tachesmoyens moyen = new tachesmoyens();
				moyen.setId(c.getInt(NUM_TACHESMOYENS_ID));
				moyen.setNomDuMoyen(c.getString(NUM_TACHESMOYENS_NOMDUMOYEN));
				moyen.setCodeDuMoyen(c.getString(NUM_TACHESMOYENS_CODEDUMOYEN));
				moyen.setLieuxDuMoyen(c.getString(NUM_TACHESMOYENS_LIEUXDUMOYEN));
				moyen.setIdentifiantTache(c.getInt(NUM_TACHESMOYENS_IDENTIFIANTTACHE));
				moyenList.add(moyen);
			} while (c.moveToNext());
		}

		c.close();

		return moyenList;
	}

	public ArrayList<tachesetatsdesmoyens> getTacheEtatFromIdentifiant(int id) {

		// Same pattern, keyed on IDENTIFIANTTACHE in table_tachesetatsdesmoyens; GRAVITE is read
		// with getInt.
		ArrayList<tachesetatsdesmoyens> etatList = new ArrayList<tachesetatsdesmoyens>();

		String selectQuery = "SELECT  * FROM " + TABLE_TACHESETATSDESMOYENS + " WHERE " + COL_IDENTIFIANTTACHE
						+ "=" + id;
		Cursor c = bdd.rawQuery(selectQuery, null);

		if (c.moveToFirst()) {
			do {
				tachesetatsdesmoyens etat = new tachesetatsdesmoyens();
				etat.setId(c.getInt(NUM_TACHESETATSDESMOYENS_ID));
				etat.setEtatDuMoyen(c.getString(NUM_TACHESETATSDESMOYENS_ETATDUMOYEN));
				etat.setGravite(c.getInt(NUM_TACHESETATSDESMOYENS_GRAVITE));
				etat.setIdentifiantTache(c.getInt(NUM_TACHESETATSDESMOYENS_IDENTIFIANTTACHE));
				etatList.add(etat);
			} while (c.moveToNext());
		}

		c.close();

		return etatList;
	}

	/**
	 * Reads every mce row into a list in table order, using the same positions as getMceFromId; an
	 * empty table gives an empty list.
	 */
	public ArrayList<mceencours> getMce() {
		ArrayList<mceencours> evenementList = new ArrayList<mceencours>();

		String selectQuery = "SELECT  * FROM " + TABLE_MCE;
		Cursor c = bdd.rawQuery(selectQuery, null);

		if (c.moveToFirst()) {
			do {
				mceencours eve = new mceencours();
				eve.setId(c.getInt(NUM_MCEENCOURS_ID));
				eve.setDateEvenement(c.getString(NUM_MCEENCOURS_DATEEVENEMENT));
				eve.setHeureEvenement(c.getString(NUM_MCEENCOURS_HEUREEVENEMENT));
				eve.setNomAgent(c.getString(NUM_MCEENCOURS_NOMAGENT));
				eve.setIdentifiantPoste(c.getInt(NUM_MCEENCOURS_IDENTIFIANTPOSTE));
				eve.setNomEvenement(c.getString(NUM_MCEENCOURS_NOMEVENEMENT));
				eve.setCategorie(c.getString(NUM_MCEENCOURS_CATEGORIE));
				eve.setEntierDate(c.getInt(NUM_MCEENCOURS_ENTIERDATE));
				eve.setCouleurEvenement(c.getInt(NUM_MCEENCOURS_COULEUREVENEMENT));
				eve.setPriorite(c.getString(NUM_MCEENCOURS_PRIORITE));
				eve.setVerrouille(c.getInt(NUM_MCEENCOURS_VERROUILLE));
				eve.setPieceJointe(c.getInt(NUM_MCEENCOURS_PIECEJOINTE));
				eve.setNomAppareil(c.getString(NUM_MCEENCOURS_NOMAPPAREIL));
				eve.setObservation(c.getString(NUM_MCEENCOURS_OBSERVATION));
				eve.setTraitement(c.getString(NUM_MCEENCOURS_TRAITEMENT));
				eve.setFlagNew(c.getInt(NUM_MCEENCOURS_FLAGNEW));
				eve.setFlagModif(c.getInt(NUM_MCEENCOURS_FLAGMODIF));
				eve.setIdentifiantImei(c.getString(NUM_MCEENCOURS_IDENTIFIANTIMEI));
				eve.setGpsLoc(c.getString(NUM_MCEENCOURS_GPSLOC));
				eve.setNomFichier(c.getString(NUM_MCEENCOURS_NOMFICHIER));
				eve.setType(c.getString(NUM_MCEENCOURS_TYPE));
				evenementList.add(eve);
			} while (c.moveToNext());
		}

		c.close();

		return evenementList;
	}

	public ArrayList<tachesmoyens> getElementNotChecked() {

		ArrayList<tachesmoyens> listMoyens = new ArrayList<tachesmoyens>();

		// Builds tachesmoyens objects from tachesencours rows whose COCHE is 'O'. The id, name and
		// code come from the NUM_TACHESENCOURS_ positions.
		String selectQuery = "SELECT  * FROM " + TABLE_TACHESENCOURS + " WHERE " + COL_COCHE + "=" + "'O'";

		Cursor c = bdd.rawQuery(selectQuery, null);

		if (c.moveToFirst()) {
			do {
				tachesmoyens moyen = new tachesmoyens();
				moyen.setId(c.getInt(NUM_TACHESENCOURS_ID));
				moyen.setNomDuMoyen(c.getString(NUM_TACHESENCOURS_NOMDUMOYEN));
				moyen.setCodeDuMoyen(c.getString(NUM_TACHESENCOURS_CODEDUMOYEN));
				moyen.setLieuxDuMoyen(c.getString(NUM_TACHESMOYENS_LIEUXDUMOYEN));
				moyen.setIdentifiantTache(c.getInt(NUM_TACHESMOYENS_IDENTIFIANTTACHE));
				listMoyens.add(moyen);
			} while (c.moveToNext());
		}

		c.close();

		return listMoyens;
	}

	public ArrayList<rondesencours> getPointNotChecked() {

		ArrayList<rondesencours> rondesList = new ArrayList<rondesencours>();

		// Returns the rondesencours rows whose COCHE is 'O'; modifRondesEnCours is what moves a
		// row into or out of this set.
		String selectQuery = "SELECT  * FROM " + TABLE_RONDESENCOURS + " WHERE " + COL_COCHE_RONDESENCOURS
						+ "=" + "'O'";

		Cursor c = bdd.rawQuery(selectQuery, null);

		if (c.moveToFirst()) {
			do {
				rondesencours rondes = new rondesencours();
				rondes.setId(c.getInt(NUM_RONDESENCOURS_ID));
				rondes.setCodePoint(c.getString(NUM_RONDESENCOURS_CODEPOINT));
				rondes.setLibelle(c.getString(NUM_RONDESENCOURS_LIBELLE));
				rondes.setType(c.getString(NUM_RONDESENCOURS_TYPE));
				rondes.setCoche(c.getString(NUM_RONDESENCOURS_COCHE));
				rondesList.add(rondes);
			} while (c.moveToNext());
		}

		c.close();

		return rondesList;
	}

	public ArrayList<points> getAllPoints() {

		ArrayList<points> listPoints = new ArrayList<points>();

		// Lists every point, with the same five fields that getPointFromCode fills.
		String selectQuery = "SELECT  * FROM " + TABLE_POINTS;
		Cursor c = bdd.rawQuery(selectQuery, null);

		if (c.moveToFirst()) {
			do {
				points point = new points();
				point.setId(c.getInt(NUM_POINTS_ID));
				point.setCodePoint(c.getString(NUM_POINTS_CODEPOINT));
				point.setLibelle(c.getString(NUM_POINTS_LIBELLE));
				point.setType(c.getString(NUM_POINTS_TYPE));
				point.setNomEvenement(c.getString(NUM_POINTS_NOMEVENEMENT));
				listPoints.add(point);
			} while (c.moveToNext());
		}

		c.close();

		return listPoints;
	}

	public ArrayList<String> getAgents() {
		ArrayList<String> nomagent = new ArrayList<String>();

		// Selects only the two name columns, so positions 0 and 1 are NOMAGENT and PRENOMAGENT, in
		// that order.
		String selectQuery = "SELECT  " + COL_NOMAGENT + ", " + COL_PRENOMAGENT + " FROM " + TABLE_AGENTS;
		Cursor c = bdd.rawQuery(selectQuery, null);

		if (c.moveToFirst()) {
			do {
				String nom = c.getString(0);
				String prenom = c.getString(1);
				// Joins name and first name with one space, so "A" and "B" give "A B". A null
				// column becomes the text "null" inside the joined string.
				nomagent.add(nom + " " + prenom);
			} while (c.moveToNext());
		}

		c.close();

		return nomagent;
	}

	public ArrayList<String> getAgentsFromSite(String site) {
		ArrayList<String> nomagent = new ArrayList<String>();

		// Same as getAgents, limited to rows whose NOMSITE equals site once its single quotes are
		// doubled; site must not be null.
		String selectQuery = "SELECT  " + COL_NOMAGENT + ", " + COL_PRENOMAGENT + " FROM " + TABLE_AGENTS
						+ " WHERE " + COL_NOMSITE + "='" + site.replace("'", "''") + "'";
		Cursor c = bdd.rawQuery(selectQuery, null);

		if (c.moveToFirst()) {
			do {
				String nom = c.getString(0);
				String prenom = c.getString(1);
				nomagent.add(nom + " " + prenom);
			} while (c.moveToNext());
		}

		c.close();

		return nomagent;
	}

	public ArrayList<String> getNomTachesEnCours() {
		ArrayList<String> nomtache = new ArrayList<String>();

		// Returns every NOMDUMOYEN of table_tachesencours in table order, duplicates included.
		String selectQuery = "SELECT  " + COL_NOMDUMOYEN_TACHEENCOURS + " FROM " + TABLE_TACHESENCOURS;
		Cursor c = bdd.rawQuery(selectQuery, null);

		if (c.moveToFirst()) {
			do {
				String nom = c.getString(0);

				nomtache.add(nom);
			} while (c.moveToNext());
		}

		c.close();

		return nomtache;
	}

	public ArrayList<EvenementPerso> getEvenementPersoFromNomEvenement(String nomevenement) {
		ArrayList<EvenementPerso> evenementPersoListe = new ArrayList<EvenementPerso>();

		// Filters on the event name as an escaped literal. It returns every template field of that
		// event, or an empty list when none match.
		String selectQuery = "SELECT  * FROM " + TABLE_EVENEMENTPERSO + " WHERE "
						+ COL_NOMEVENEMENT_EVENEMENTPERSO + "='" + nomevenement.replace("'", "''") + "'";
		Cursor c = bdd.rawQuery(selectQuery, null);

		if (c.moveToFirst()) {
			do {
				EvenementPerso evenementPerso = new EvenementPerso();

				evenementPerso.setTypeChamp(c.getString(NUM_TYPE_CHAMP_EVENEMENTPERSO));
				evenementPerso.setIndex(c.getInt(NUM_INDEX_EVENEMENTPERSO));
				evenementPerso.setTitre(c.getString(NUM_TITRE_EVENEMENTPERSO));
				evenementPerso.setNomEvenement(c.getString(NUM_NOMEVENEMENT_EVENEMENTPERSO));
				evenementPerso.setCategorie(c.getString(NUM_CATEGORIE_EVENEMENTPERSO));
				evenementPerso.setHint(c.getString(NUM_HINT_EVENEMENTPERSO));
				evenementPerso.setListeDefaut(c.getString(NUM_LISTE_DEFAUT_EVENEMENTPERSO));
				evenementPerso.setType(c.getInt(NUM_TYPE_EVENEMENTPERSO));
				evenementPerso.setConstColonne(c.getString(NUM_CONST_COLONNE_EVENEMENTPERSO));
				evenementPerso.setConstLigne(c.getString(NUM_CONST_LIGNE_EVENEMENTPERSO));

				evenementPersoListe.add(evenementPerso);
			} while (c.moveToNext());
		}

		c.close();

		return evenementPersoListe;
	}

	public ArrayList<String> getNomEtat(int id) {
		ArrayList<String> nometat = new ArrayList<String>();

		// Returns the ETATDUMOYEN text of each state row for the given task identifier, in table
		// order.
		String selectQuery = "SELECT  " + COL_ETATDUMOYEN + " FROM " + TABLE_TACHESETATSDESMOYENS + " WHERE "
						+ COL_IDENTIFIANTTACHE + "=" + id;

		Cursor c = bdd.rawQuery(selectQuery, null);

		if (c.moveToFirst()) {
			do {
				String nom = c.getString(0);
				nometat.add(nom);
			} while (c.moveToNext());
		}

		c.close();

		return nometat;
	}

	public ArrayList<tachesencours> getTachesEnCours() {

		ArrayList<tachesencours> tacheList = new ArrayList<tachesencours>();

		// Full read of table_tachesencours, seven fields per row, COMMENTAIRE included.
		String selectQuery = "SELECT  * FROM " + TABLE_TACHESENCOURS;
		Cursor c = bdd.rawQuery(selectQuery, null);

		if (c.moveToFirst()) {
			do {
				tachesencours tache = new tachesencours();
				tache.setId(c.getInt(NUM_TACHESENCOURS_ID));
				tache.setNomDuMoyen(c.getString(NUM_TACHESENCOURS_NOMDUMOYEN));
				tache.setCodeDuMoyen(c.getString(NUM_TACHESENCOURS_CODEDUMOYEN));
				tache.setEtat(c.getString(NUM_TACHESENCOURS_ETAT));
				tache.setGravite(c.getString(NUM_TACHESENCOURS_GRAVITE));
				tache.setCoche(c.getString(NUM_TACHESENCOURS_COCHE));
				tache.setCommentaire(c.getString(NUM_TACHESENCOURS_COMMENTAIRE));
				tacheList.add(tache);
			} while (c.moveToNext());
		}

		c.close();

		return tacheList;
	}

	public ArrayList<tachesatraiter> getTaches() {
		ArrayList<tachesatraiter> tacheList = new ArrayList<tachesatraiter>();

		// Full read of table_tachesatraiter in table order; NUMEROTACHE, IDENTIFIANTPOSTE and
		// IDENTIFIANTTACHE are read as int.
		String selectQuery = "SELECT  * FROM " + TABLE_TACHESATRAITER;
		Cursor c = bdd.rawQuery(selectQuery, null);

		if (c.moveToFirst()) {
			do {
				tachesatraiter tache = new tachesatraiter();
				tache.setId(c.getInt(NUM_TACHESATRAITER_ID));
				tache.setDescription(c.getString(NUM_TACHESATRAITER_DESCRIPTION));
				tache.setOperation(c.getString(NUM_TACHESATRAITER_OPERATION));
				tache.setGestion(c.getString(NUM_TACHESATRAITER_GESTION));
				tache.setNumeroTache(c.getInt(NUM_TACHESATRAITER_NUMEROTACHE));
				tache.setIdentifiantPoste(c.getInt(NUM_TACHESATRAITER_IDENTIFIANTPOSTE));
				tache.setIdentifiantTache(c.getInt(NUM_TACHESATRAITER_IDENTIFIANTTACHE));
				tacheList.add(tache);
			} while (c.moveToNext());
		}

		c.close();

		return tacheList;
	}

	public ArrayList<JEvenement> getJEvenementFromEntierDate(String entierdate) {
		ArrayList<JEvenement> JEvenementList = new ArrayList<JEvenement>();

		// The explicit projection defines the positions read below, from TYPE_CHAMP at 0 to
		// IDJEVENEMENT at 6, matching the NUM_TYPE_JEVENEMENT_ constants. These differ from the
		// NUM_JEVENEMENT_ positions that getAllJEvenement uses with SELECT *.
		String selectQuery = "SELECT  " + COL_TYPECHAMP_JEVENEMENT + ", " + COL_INDEXATION_JEVENEMENT + ", "
						+ COL_NOMEVENEMENT_JEVENEMENT + ", " + COL_TITRE_JEVENEMENT + ", "
						+ COL_NUMEROEVENEMENT_JEVENEMENT + ", " + COL_VALEUR_JEVENEMENT + ", " + COL_ID_JEVENEMENT + " FROM "
						+ TABLE_JEVENEMENT + " WHERE " + COL_NUMEROEVENEMENT_JEVENEMENT + "=?";
		// entierdate is bound as text and compared with IDUNIQUE. No FLAGVU filter applies, so
		// rows with either flag value are returned.
		Cursor c = bdd.rawQuery(selectQuery, new String[] { String.valueOf(entierdate) });

		if (c.moveToFirst()) {
			do {
				JEvenement jEvenement = new JEvenement();
				jEvenement.setTypeChamp(c.getString(NUM_TYPE_JEVENEMENT_TYPECHAMP));
				jEvenement.setIndex(c.getInt(NUM_TYPE_JEVENEMENT_INDEX));
				jEvenement.setNomEvenement(c.getString(NUM_TYPE_JEVENEMENT_NOMEVENEMENT));
				jEvenement.setTitre(c.getString(NUM_TYPE_JEVENEMENT_TITRE));
				jEvenement.setIdUnique(c.getString(NUM_TYPE_JEVENEMENT_IDUNIQUE));
				jEvenement.setValeur(c.getString(NUM_TYPE_JEVENEMENT_VALEUR));
				jEvenement.setIdJEvenement(c.getInt(NUM_TYPE_JEVENEMENT_ID));
				JEvenementList.add(jEvenement);
			} while (c.moveToNext());
		}

		c.close();

		return JEvenementList;
	}

	public ArrayList<String> getListEvenement() {
		ArrayList<String> result = new ArrayList<String>();

		// All event names from table_listedesevenements, unsorted, whereas getListEvenementSite
		// sorts its names.
		String selectQuery = "SELECT " + COL_NOMEVENEMENT + " FROM " + TABLE_LISTEDESEVENEMENTS;
		Cursor c = bdd.rawQuery(selectQuery, null);

		if (c.moveToFirst()) {
			do {
				String nomevenement = c.getString(0);

				result.add(nomevenement);
			} while (c.moveToNext());
		}

		c.close();

		return result;
	}

	public ArrayList<String> getListEvenementSite() {
		ArrayList<String> result = new ArrayList<String>();

		// ORDER BY ASC uses SQLite's default binary collation, so upper-case names come before
		// lower-case ones; "Zone" sorts before "alarme".
		String selectQuery = "SELECT " + COL_NOMEVENEMENT + " FROM " + TABLE_EVENEMENTSITE + " ORDER BY "
						+ COL_NOMEVENEMENT + " ASC";
		Cursor c = bdd.rawQuery(selectQuery, null);

		if (c.moveToFirst()) {
			do {
				String nomevenement = c.getString(0);

				result.add(nomevenement);
			} while (c.moveToNext());
		}

		c.close();

		return result;
	}

	public ArrayList<String> getListLieux() {
		ArrayList<String> result = new ArrayList<String>();

		// Every LIEUX value in table order, duplicates kept.
		String selectQuery = "SELECT " + COL_LIEUX + " FROM " + TABLE_LIEUXSIT;
		Cursor c = bdd.rawQuery(selectQuery, null);

		if (c.moveToFirst()) {
			do {
				String lieu = c.getString(0);

				result.add(lieu);
			} while (c.moveToNext());
		}

		c.close();

		return result;
	}

	public ArrayList<String> getTypeAuthentification() {
		ArrayList<String> result = new ArrayList<String>();

		// Returns only NOMAGENT, for agents whose TYPEAUTHENTIFICATION equals the literal
		// 'CODEMAN'. The = comparison is exact and case-sensitive.
		String selectQuery = "SELECT " + COL_NOMAGENT + " FROM " + TABLE_AGENTS + " WHERE "
						+ COL_TYPEAUTHENTIFICATION + "='CODEMAN'";
		Cursor c = bdd.rawQuery(selectQuery, null);

		if (c.moveToFirst()) {
			do {
				String nom = c.getString(0);

				result.add(nom);
			} while (c.moveToNext());
		}

		c.close();

		return result;
	}

	public agents getAgentPassword(String password) {
		// Starts as null and stays null unless a row matches, so callers get null for an unknown
		// code.
		agents result = null;

		// Matches the given value against CODEAGENT, bound as a parameter. If several agents share
		// a code, only the first row is used.
		String selectQuery = "SELECT * FROM " + TABLE_AGENTS + " WHERE " + COL_CODEAGENT + "=?";
		Cursor c = bdd.rawQuery(selectQuery, new String[] { String.valueOf(password) });

		if (c.moveToFirst()) {
			result = new agents();
			// NOMSITE is read from position 9 and NOMPOSTE from position 10, as the
			// NUM_COL_AGENTS_ constants set out.
			result.setId(c.getInt(NUM_COL_AGENTS_ID));
			result.setNomAgent(c.getString(NUM_COL_AGENTS_NOMAGENT));
			result.setPrenomAgent(c.getString(NUM_COL_AGENTS_PRENOMAGENT));
			result.setQualif(c.getString(NUM_COL_AGENTS_QUALIF));
			result.setFonc(c.getString(NUM_COL_AGENTS_FONC));
			result.setCodeAgent(c.getString(NUM_COL_AGENTS_CODEAGENT));
			result.setType(c.getString(NUM_COL_AGENTS_TYPE));
			result.setEnHors(c.getString(NUM_COL_AGENTS_ENHORS));
			result.setIdentifiantPoste(c.getInt(NUM_COL_AGENTS_IDENTIFIANTPOSTE));
			result.setNomPoste(c.getString(NUM_COL_AGENTS_NOMPOSTE));
			result.setNomSite(c.getString(NUM_COL_AGENTS_NOMSITE));
			result.setTypeAuthentification(c.getString(NUM_COL_AGENTS_TYPEAUTHENTIFICATION));
		}

		c.close();

		return result;
	}

	public Cursor fetchAllRowsAgents() {
		String[] columns = new String[] { COL_INDEX_AGENTS, COL_NOMAGENT, COL_ENHORS, COL_CODEAGENT, COL_PRENOMAGENT,
						COL_IDENTIFIANTPOSTE };
		// Returns the live cursor without closing it, so the caller owns it and must close it. The
		// projection fixes positions 0 to 5 as _id, NOMAGENT, ENHORS, CODEAGENT, PRENOMAGENT and
		// IDENTIFIANTPOSTE.
		return bdd.query(TABLE_AGENTS, columns, null, null, null, null, null);
	}

	public List<evenement> getAllEvenement() {
		List<evenement> evenementList = new ArrayList<evenement>();

		// Full read of table_evenement into a list; position 21 holds TYPEEVENEMENT, which mce
		// rows do not have.
		String selectQuery = "SELECT  * FROM " + TABLE_EVENEMENT;
		Cursor c = bdd.rawQuery(selectQuery, null);

		if (c.moveToFirst()) {
			do {
				evenement eve = new evenement();
				eve.setId(c.getInt(NUM_EVENEMENT_ID));
				eve.setDateEvenement(c.getString(NUM_EVENEMENT_DATEEVENEMENT));
				eve.setHeureEvenement(c.getString(NUM_EVENEMENT_HEUREEVENEMENT));
				eve.setNomAgent(c.getString(NUM_EVENEMENT_NOMAGENT));
				eve.setIdentifiantPoste(c.getInt(NUM_EVENEMENT_IDENTIFIANTPOSTE));
				eve.setNomEvenement(c.getString(NUM_EVENEMENT_NOMEVENEMENT));
				eve.setCategorie(c.getString(NUM_EVENEMENT_CATEGORIE));
				eve.setEntierDate(c.getInt(NUM_EVENEMENT_ENTIERDATE));
				eve.setCouleurEvenement(c.getInt(NUM_EVENEMENT_COULEUREVENEMENT));
				eve.setPriorite(c.getString(NUM_EVENEMENT_PRIORITE));
				eve.setVerrouille(c.getInt(NUM_EVENEMENT_VERROUILLE));
				eve.setPieceJointe(c.getInt(NUM_EVENEMENT_PIECEJOINTE));
				eve.setNomAppareil(c.getString(NUM_EVENEMENT_NOMAPPAREIL));
				eve.setObservation(c.getString(NUM_EVENEMENT_OBSERVATION));
				eve.setTraitement(c.getString(NUM_EVENEMENT_TRAITEMENT));
				eve.setFlagNew(c.getInt(NUM_EVENEMENT_FLAGNEW));
				eve.setFlagModif(c.getInt(NUM_EVENEMENT_FLAGMODIF));
				eve.setIdentifiantImei(c.getString(NUM_EVENEMENT_IDENTIFIANTIMEI));
				eve.setGpsLoc(c.getString(NUM_EVENEMENT_GPSLOC));
				eve.setNomFichier(c.getString(NUM_EVENEMENT_NOMFICHIER));
				eve.setType(c.getString(NUM_EVENEMENT_TYPE));
				eve.setTypeEvenement(c.getString(NUM_EVENEMENT_TYPEEVENEMENT));
				evenementList.add(eve);
			} while (c.moveToNext());
		}

		c.close();

		return evenementList;
	}

	public List<suivi> getAllSuivi() {
		List<suivi> suiviList = new ArrayList<suivi>();

		// The same reading as getAllEvenement, applied to table_suivi with the NUM_SUIVI_
		// positions.
		String selectQuery = "SELECT  * FROM " + TABLE_SUIVI;
		Cursor c = bdd.rawQuery(selectQuery, null);

		if (c.moveToFirst()) {
			do {
				suivi eve = new suivi();
				eve.setId(c.getInt(NUM_SUIVI_ID));
				eve.setDateEvenement(c.getString(NUM_SUIVI_DATEEVENEMENT));
				eve.setHeureEvenement(c.getString(NUM_SUIVI_HEUREEVENEMENT));
				eve.setNomAgent(c.getString(NUM_SUIVI_NOMAGENT));
				eve.setIdentifiantPoste(c.getInt(NUM_SUIVI_IDENTIFIANTPOSTE));
				eve.setNomEvenement(c.getString(NUM_SUIVI_NOMEVENEMENT));
				eve.setCategorie(c.getString(NUM_SUIVI_CATEGORIE));
				eve.setEntierDate(c.getInt(NUM_SUIVI_ENTIERDATE));
				eve.setCouleurEvenement(c.getInt(NUM_SUIVI_COULEUREVENEMENT));
				eve.setPriorite(c.getString(NUM_SUIVI_PRIORITE));
				eve.setVerrouille(c.getInt(NUM_SUIVI_VERROUILLE));
				eve.setPieceJointe(c.getInt(NUM_SUIVI_PIECEJOINTE));
				eve.setNomAppareil(c.getString(NUM_SUIVI_NOMAPPAREIL));
				eve.setObservation(c.getString(NUM_SUIVI_OBSERVATION));
				eve.setTraitement(c.getString(NUM_SUIVI_TRAITEMENT));
				eve.setFlagNew(c.getInt(NUM_SUIVI_FLAGNEW));
				eve.setFlagModif(c.getInt(NUM_SUIVI_FLAGMODIF));
				eve.setIdentifiantImei(c.getString(NUM_SUIVI_IDENTIFIANTIMEI));
				eve.setGpsLoc(c.getString(NUM_SUIVI_GPSLOC));
				eve.setNomFichier(c.getString(NUM_SUIVI_NOMFICHIER));
				eve.setType(c.getString(NUM_SUIVI_TYPE));
				eve.setTypeEvenement(c.getString(NUM_SUIVI_TYPEEVENEMENT));
				suiviList.add(eve);
			} while (c.moveToNext());
		}

		c.close();

		return suiviList;
	}

	public List<JEvenement> getAllJEvenement() {

		List<JEvenement> jevenementlist = new ArrayList<JEvenement>();

		// Keeps rows with FLAGVU 1, sorted by IDJEVENEMENT ascending. Apart from
		// getListEvenementSite, this is the only list read here that sets an order.
		String selectQuery = "SELECT  * FROM " + TABLE_JEVENEMENT + " WHERE " + COL_FLAGVU_JEVENEMENT + "=1 ORDER BY " + COL_ID_JEVENEMENT;
		Cursor c = bdd.rawQuery(selectQuery, null);

		if (c.moveToFirst()) {
			do {
				JEvenement jevenement = new JEvenement();
				// With SELECT *, these reads assume IDJEVENEMENT is the first column of the table
				// and ID_ORDRE the ninth, at position 8.
				jevenement.setIdJEvenement(c.getInt(NUM_JEVENEMENT_ID));
				jevenement.setTypeChamp(c.getString(NUM_JEVENEMENT_TYPECHAMP));
				jevenement.setIndex(c.getInt(NUM_JEVENEMENT_INDEX));
				jevenement.setIndexChamp(c.getInt(NUM_JEVENEMENT_INDEXCHAMP));
				jevenement.setNomEvenement(c.getString(NUM_JEVENEMENT_NOMEVENEMENT));
				jevenement.setTitre(c.getString(NUM_JEVENEMENT_TITRE));
				jevenement.setIdUnique(c.getString(NUM_JEVENEMENT_IDUNIQUE));
				jevenement.setValeur(c.getString(NUM_JEVENEMENT_VALEUR));
				jevenement.setIdOrdre(c.getInt(NUM_JEVENEMENT_ID_ORDRE));
				jevenementlist.add(jevenement);
			} while (c.moveToNext());
		}
		c.close();
		return jevenementlist;
	}

	public List<mcecrep> getAllMceCrep() {
		List<mcecrep> creplist = new ArrayList<mcecrep>();

		// Returns reports whose FLAGVU is 1; modifFlagMceCrep sets a row's flag to 0.
		String selectQuery = "SELECT  * FROM " + TABLE_MCECREP + " WHERE " + COL_FLAGVU_MCECREP + "=1";
		Cursor c = bdd.rawQuery(selectQuery, null);

		if (c.moveToFirst()) {
			do {
				mcecrep crep = new mcecrep();
				// Copies positions 0 to 10, from id to FONC. TRAITEMENT at 11 and FLAGVU at 12 are
				// read only by getMceCrepFromEntierDate.
				crep.setId(c.getInt(NUM_EVENEMENTCREP_ID));
				crep.setNumeroEvenement(c.getInt(NUM_EVENEMENTCREP_NUMERO));
				crep.setNomEvenement(c.getString(NUM_EVENEMENTCREP_NOMEVENEMENT));
				crep.setLieu(c.getString(NUM_EVENEMENTCREP_LIEU));
				crep.setDate(c.getString(NUM_EVENEMENTCREP_DATE));
				crep.setHeure(c.getString(NUM_EVENEMENTCREP_HEURE));
				crep.setHeureEstime(c.getString(NUM_EVENEMENTCREP_HEUREEST));
				crep.setConstatePar(c.getString(NUM_EVENEMENTCREP_CONSTATEPAR));
				crep.setObservation(c.getString(NUM_EVENEMENTCREP_OBSERVATION));
				crep.setAuteur(c.getString(NUM_EVENEMENTCREP_AUTEUR));
				crep.setFonc(c.getString(NUM_EVENEMENTCREP_FONC));
				creplist.add(crep);
			} while (c.moveToNext());
		}

		c.close();

		return creplist;
	}

	public List<actioncrep> getAllActionCrep() {
		List<actioncrep> actionlist = new ArrayList<actioncrep>();

		// Returns actions whose FLAGVU is 1, copying positions 0 to 6 into each actioncrep.
		String selectQuery = "SELECT  * FROM " + TABLE_ACTIONCREP + " WHERE " + COL_FLAGVU_ACTIONCREP + "=1";
		Cursor c = bdd.rawQuery(selectQuery, null);

		if (c.moveToFirst()) {
			do {
				actioncrep crep = new actioncrep();
				crep.setId(c.getInt(NUM_ACTIONCREP_ID));
				crep.setNumeroEvenement(c.getInt(NUM_ACTIONCREP_NUMERO));
				crep.setDate(c.getString(NUM_ACTIONCREP_DATE));
				crep.setHeure(c.getString(NUM_ACTIONCREP_HEURE));
				crep.setAction(c.getString(NUM_ACTIONCREP_ACTION));
				crep.setFaitPar(c.getString(NUM_ACTIONCREP_FAITPAR));
				crep.setDecidePar(c.getString(NUM_ACTIONCREP_DECIDEPAR));
				actionlist.add(crep);
			} while (c.moveToNext());
		}

		c.close();

		return actionlist;
	}

	public List<rondes> getAllRondes() {
		List<rondes> rondesList = new ArrayList<rondes>();

		// Full read of table_rondes with thirteen fields per row; ENTIERDATEENSECONDEEVENEMENT
		// comes back through getInt.
		String selectQuery = "SELECT  * FROM " + TABLE_RONDES;
		Cursor c = bdd.rawQuery(selectQuery, null);

		if (c.moveToFirst()) {
			do {
				rondes point = new rondes();
				point.setId(c.getInt(NUM_RONDES_ID));
				point.setDatePoint(c.getString(NUM_RONDES_DATEPOINT));
				point.setHeurePoint(c.getString(NUM_RONDES_HEUREPOINT));
				point.setCodePoint(c.getString(NUM_RONDES_CODEPOINT));
				point.setLibelle(c.getString(NUM_RONDES_LIBELLE));
				point.setTypeDePoint(c.getString(NUM_RONDES_TYPEDEPOINT));
				point.setGpsLoc(c.getString(NUM_RONDES_GPSLOC));
				point.setNomAgent(c.getString(NUM_RONDES_NOMAGENT));
				point.setNomPostePic(c.getString(NUM_RONDES_NOMPOSTEPIC));
				point.setIdentifiantPoste(c.getInt(NUM_RONDES_IDENTIFIANTPOSTE));
				point.setImei(c.getString(NUM_RONDES_IDENTIFIANTIMEI));
				point.setEntierDate(c.getInt(NUM_RONDES_ENTIERDATEENSECONDEEVENEMENT));
				point.setNomFichier(c.getString(NUM_RONDES_NOMFICHIER));
				rondesList.add(point);
			} while (c.moveToNext());
		}

		c.close();

		return rondesList;
	}

	public List<moyens> getAllMoyens() {
		List<moyens> moyenslist = new ArrayList<moyens>();

		// Full read of table_moyens by the NUM_MOYENS_ positions. CODEDUMOYEN comes last at 33,
		// and NOMAPPAREIL at 32 follows GPSLOC.
		String selectQuery = "SELECT  * FROM " + TABLE_MOYENS;
		Cursor c = bdd.rawQuery(selectQuery, null);

		if (c.moveToFirst()) {
			do {
				moyens moy = new moyens();
				moy.setId(c.getInt(NUM_MOYENS_ID));
				moy.setNumeroTache(c.getInt(NUM_MOYENS_NUMEROTACHE));
				moy.setNomDuMoyen(c.getString(NUM_MOYENS_NOMDUMOYEN));
				moy.setDateControle(c.getString(NUM_MOYENS_DATECONTROLE));
				moy.setHeureControle(c.getString(NUM_MOYENS_HEURECONTROLE));
				moy.setEtat1(c.getString(NUM_MOYENS_ETAT1));
				moy.setEtat2(c.getString(NUM_MOYENS_ETAT2));
				moy.setEtat3(c.getString(NUM_MOYENS_ETAT3));
				moy.setEtat4(c.getString(NUM_MOYENS_ETAT4));
				moy.setEtat5(c.getString(NUM_MOYENS_ETAT5));
				moy.setEtat6(c.getString(NUM_MOYENS_ETAT6));
				moy.setEtat7(c.getString(NUM_MOYENS_ETAT7));
				moy.setEtat8(c.getString(NUM_MOYENS_ETAT8));
				moy.setEtat9(c.getString(NUM_MOYENS_ETAT9));
				moy.setEtat10(c.getString(NUM_MOYENS_ETAT10));
				moy.setGravite1(c.getInt(NUM_MOYENS_GRAVITE1));
				moy.setGravite2(c.getInt(NUM_MOYENS_GRAVITE2));
				moy.setGravite3(c.getInt(NUM_MOYENS_GRAVITE3));
				moy.setGravite4(c.getInt(NUM_MOYENS_GRAVITE4));
				moy.setGravite5(c.getInt(NUM_MOYENS_GRAVITE5));
				moy.setGravite6(c.getInt(NUM_MOYENS_GRAVITE6));
				moy.setGravite7(c.getInt(NUM_MOYENS_GRAVITE7));
				moy.setGravite8(c.getInt(NUM_MOYENS_GRAVITE8));
				moy.setGravite9(c.getInt(NUM_MOYENS_GRAVITE9));
				moy.setGravite10(c.getInt(NUM_MOYENS_GRAVITE10));
				moy.setGestion(c.getString(NUM_MOYENS_GESTION));
				moy.setNomAgent(c.getString(NUM_MOYENS_NOMAGENT));
				moy.setNomFichier(c.getString(NUM_MOYENS_NOMFICHIER));
				moy.setRapport(c.getString(NUM_MOYENS_RAPPORT));
				moy.setIdentifiantPoste(c.getInt(NUM_MOYENS_IDENTIFIANTPOSTE));
				moy.setImei(c.getString(NUM_MOYENS_IDENTIFIANTIMEI));
				moy.setGpsLoc(c.getString(NUM_MOYENS_GPSLOC));
				moy.setNomAppareil(c.getString(NUM_MOYENS_NOMAPPAREIL));
				moy.setCodeDuMoyen(c.getString(NUM_MOYENS_CODEDUMOYEN));
				moyenslist.add(moy);
			} while (c.moveToNext());
		}

		c.close();

		return moyenslist;
	}

	// MCE
	private static final int NUM_MCEENCOURS_ID = 0;
	/**
	 * Column positions for SELECT * on table_mce, continuing from _id at 0. getInt and getString
	 * read whatever column sits at each position, so these numbers must follow the table's actual
	 * column order.
	 */
	private static final int NUM_MCEENCOURS_DATEEVENEMENT = 1;
	private static final int NUM_MCEENCOURS_HEUREEVENEMENT = 2;
	private static final int NUM_MCEENCOURS_NOMAGENT = 3;
	private static final int NUM_MCEENCOURS_IDENTIFIANTPOSTE = 4;
	private static final int NUM_MCEENCOURS_NOMEVENEMENT = 5;
	private static final int NUM_MCEENCOURS_CATEGORIE = 6;
	private static final int NUM_MCEENCOURS_ENTIERDATE = 7;
	private static final int NUM_MCEENCOURS_COULEUREVENEMENT = 8;
	private static final int NUM_MCEENCOURS_PRIORITE = 9;
	private static final int NUM_MCEENCOURS_VERROUILLE = 10;
	private static final int NUM_MCEENCOURS_PIECEJOINTE = 11;
	private static final int NUM_MCEENCOURS_NOMAPPAREIL = 12;
	private static final int NUM_MCEENCOURS_OBSERVATION = 13;
	private static final int NUM_MCEENCOURS_TRAITEMENT = 14;
	private static final int NUM_MCEENCOURS_FLAGNEW = 15;
	private static final int NUM_MCEENCOURS_FLAGMODIF = 16;
	private static final int NUM_MCEENCOURS_IDENTIFIANTIMEI = 17;
	private static final int NUM_MCEENCOURS_GPSLOC = 18;
	private static final int NUM_MCEENCOURS_NOMFICHIER = 19;
	private static final int NUM_MCEENCOURS_TYPE = 20;

	// AGENTS
	private static final int NUM_COL_AGENTS_ID = 0;
	/**
	 * Agent positions. NOMSITE is 9 and NOMPOSTE is 10, so the numbers follow the table columns
	 * rather than the order in which the constants are declared.
	 */
	private static final int NUM_COL_AGENTS_NOMAGENT = 1;
	private static final int NUM_COL_AGENTS_PRENOMAGENT = 2;
	private static final int NUM_COL_AGENTS_QUALIF = 3;
	private static final int NUM_COL_AGENTS_FONC = 4;
	private static final int NUM_COL_AGENTS_CODEAGENT = 5;
	private static final int NUM_COL_AGENTS_TYPE = 6;
	private static final int NUM_COL_AGENTS_ENHORS = 7;
	private static final int NUM_COL_AGENTS_IDENTIFIANTPOSTE = 8;
	private static final int NUM_COL_AGENTS_NOMPOSTE = 10;
	private static final int NUM_COL_AGENTS_NOMSITE = 9;
	private static final int NUM_COL_AGENTS_TYPEAUTHENTIFICATION = 11;

	// LISTEDESEVENEMENTS
	private static final int NUM_LISTEDESEVENEMENTS_ID = 0;
	/**
	 * Positions within the explicit projection of getEvenementWithNomevenement; because that query
	 * names its columns, they depend on its list and not on the table.
	 */
	private static final int NUM_LISTEDESEVENEMENTS_NOMEVENEMENT = 1;
	private static final int NUM_LISTEDESEVENEMENTS_COULEURFORCEE = 2;
	private static final int NUM_LISTEDESEVENEMENTS_PRIORITE = 3;
	private static final int NUM_LISTEDESEVENEMENTS_VERROUAUTO = 4;
	private static final int NUM_LISTEDESEVENEMENTS_COULEUROP1 = 5;
	private static final int NUM_LISTEDESEVENEMENTS_COULEUROP2 = 6;
	private static final int NUM_LISTEDESEVENEMENTS_COULEUROP3 = 7;
	private static final int NUM_LISTEDESEVENEMENTS_PREOBSERVATION = 8;
	private static final int NUM_LISTEDESEVENEMENTS_CATEGORIE = 9;
	private static final int NUM_LISTEDESEVENEMENTS_POSTESAUTORISES = 10;
	private static final int NUM_LISTEDESEVENEMENTS_PASSAGECONTROLEUR = 11;
	private static final int NUM_LISTEDESEVENEMENTS_GESTIONOBJET = 12;
	private static final int NUM_LISTEDESEVENEMENTS_GESTIONPERSONNE = 13;
	private static final int NUM_LISTEDESEVENEMENTS_INFORMATION = 14;
	private static final int NUM_LISTEDESEVENEMENTS_HEUREESTIME = 15;
	private static final int NUM_LISTEDESEVENEMENTS_LIEU = 16;

	// POINTS
	private static final int NUM_POINTS_ID = 0;
	/**
	 * Positions for SELECT * on table_points, shared by getPointFromCode and getAllPoints.
	 */
	private static final int NUM_POINTS_CODEPOINT = 1;
	private static final int NUM_POINTS_LIBELLE = 2;
	private static final int NUM_POINTS_TYPE = 3;
	private static final int NUM_POINTS_NOMEVENEMENT = 4;

	// RONDES EN COURS
	private static final int NUM_RONDESENCOURS_ID = 0;
	/**
	 * Positions for SELECT * on table_rondesencours, shared by getRondesFromCode and
	 * getPointNotChecked.
	 */
	private static final int NUM_RONDESENCOURS_CODEPOINT = 1;
	private static final int NUM_RONDESENCOURS_LIBELLE = 2;
	private static final int NUM_RONDESENCOURS_TYPE = 3;
	private static final int NUM_RONDESENCOURS_COCHE = 4;

	// MOYENS
	private static final int NUM_MOYENS_ID = 0;
	/**
	 * Thirty-four positions, 0 to 33, for table_moyens as read by getAllMoyens.
	 */
	private static final int NUM_MOYENS_NUMEROTACHE = 1;
	private static final int NUM_MOYENS_NOMDUMOYEN = 2;
	private static final int NUM_MOYENS_DATECONTROLE = 3;
	private static final int NUM_MOYENS_HEURECONTROLE = 4;
	private static final int NUM_MOYENS_ETAT1 = 5;
	private static final int NUM_MOYENS_ETAT2 = 6;
	private static final int NUM_MOYENS_ETAT3 = 7;
	private static final int NUM_MOYENS_ETAT4 = 8;
	private static final int NUM_MOYENS_ETAT5 = 9;
	private static final int NUM_MOYENS_ETAT6 = 10;
	private static final int NUM_MOYENS_ETAT7 = 11;
	private static final int NUM_MOYENS_ETAT8 = 12;
	private static final int NUM_MOYENS_ETAT9 = 13;
	private static final int NUM_MOYENS_ETAT10 = 14;
	private static final int NUM_MOYENS_GRAVITE1 = 15;
	private static final int NUM_MOYENS_GRAVITE2 = 16;
	private static final int NUM_MOYENS_GRAVITE3 = 17;
	private static final int NUM_MOYENS_GRAVITE4 = 18;
	private static final int NUM_MOYENS_GRAVITE5 = 19;
	private static final int NUM_MOYENS_GRAVITE6 = 20;
	private static final int NUM_MOYENS_GRAVITE7 = 21;
	private static final int NUM_MOYENS_GRAVITE8 = 22;
	private static final int NUM_MOYENS_GRAVITE9 = 23;
	private static final int NUM_MOYENS_GRAVITE10 = 24;
	private static final int NUM_MOYENS_GESTION = 25;
	private static final int NUM_MOYENS_NOMAGENT = 26;
	private static final int NUM_MOYENS_NOMFICHIER = 27;
	private static final int NUM_MOYENS_RAPPORT = 28;
	private static final int NUM_MOYENS_IDENTIFIANTPOSTE = 29;
	private static final int NUM_MOYENS_IDENTIFIANTIMEI = 30;
	private static final int NUM_MOYENS_GPSLOC = 31;
	private static final int NUM_MOYENS_NOMAPPAREIL = 32;
	private static final int NUM_MOYENS_CODEDUMOYEN = 33;

	// RONDES
	private static final int NUM_RONDES_ID = 0;
	/**
	 * Positions 0 to 12 for table_rondes, read only by getAllRondes.
	 */
	private static final int NUM_RONDES_DATEPOINT = 1;
	private static final int NUM_RONDES_HEUREPOINT = 2;
	private static final int NUM_RONDES_CODEPOINT = 3;
	private static final int NUM_RONDES_LIBELLE = 4;
	private static final int NUM_RONDES_TYPEDEPOINT = 5;
	private static final int NUM_RONDES_GPSLOC = 6;
	private static final int NUM_RONDES_NOMAGENT = 7;
	private static final int NUM_RONDES_NOMPOSTEPIC = 8;
	private static final int NUM_RONDES_IDENTIFIANTPOSTE = 9;
	private static final int NUM_RONDES_IDENTIFIANTIMEI = 10;
	private static final int NUM_RONDES_ENTIERDATEENSECONDEEVENEMENT = 11;
	private static final int NUM_RONDES_NOMFICHIER = 12;

	// TABLE TACHESATRAITER
	private static final int NUM_TACHESATRAITER_ID = 0;
	/**
	 * Positions for table_tachesatraiter, used by getTaches.
	 */
	private static final int NUM_TACHESATRAITER_DESCRIPTION = 1;
	private static final int NUM_TACHESATRAITER_OPERATION = 2;
	private static final int NUM_TACHESATRAITER_GESTION = 3;
	private static final int NUM_TACHESATRAITER_NUMEROTACHE = 4;
	private static final int NUM_TACHESATRAITER_IDENTIFIANTPOSTE = 5;
	private static final int NUM_TACHESATRAITER_IDENTIFIANTTACHE = 6;

	// TACHEMOYENS
	private static final int NUM_TACHESMOYENS_ID = 0;
	/**
	 * Positions for table_tachesmoyens, used by getTacheMoyenFromIdentifiant.
	 */
	private static final int NUM_TACHESMOYENS_NOMDUMOYEN = 1;
	private static final int NUM_TACHESMOYENS_CODEDUMOYEN = 2;
	private static final int NUM_TACHESMOYENS_LIEUXDUMOYEN = 3;
	private static final int NUM_TACHESMOYENS_IDENTIFIANTTACHE = 4;

	// ETATSDESMOYENS
	private static final int NUM_TACHESETATSDESMOYENS_ID = 0;
	/**
	 * Positions for table_tachesetatsdesmoyens, with GRAVITE at 2 read as int.
	 */
	private static final int NUM_TACHESETATSDESMOYENS_ETATDUMOYEN = 1;
	private static final int NUM_TACHESETATSDESMOYENS_GRAVITE = 2;
	private static final int NUM_TACHESETATSDESMOYENS_IDENTIFIANTTACHE = 3;

	// TACHESENCOURS
	private static final int NUM_TACHESENCOURS_ID = 0;
	/**
	 * Positions 0 to 6 for table_tachesencours, shared by the single-row and list reads of that
	 * table.
	 */
	private static final int NUM_TACHESENCOURS_NOMDUMOYEN = 1;
	private static final int NUM_TACHESENCOURS_CODEDUMOYEN = 2;
	private static final int NUM_TACHESENCOURS_ETAT = 3;
	private static final int NUM_TACHESENCOURS_GRAVITE = 4;
	private static final int NUM_TACHESENCOURS_COCHE = 5;
	private static final int NUM_TACHESENCOURS_COMMENTAIRE = 6;

	// EVENEMENT
	private static final int NUM_EVENEMENT_ID = 0;
	/**
	 * Positions for table_evenement; they repeat the mce positions and add TYPEEVENEMENT at 21.
	 */
	private static final int NUM_EVENEMENT_DATEEVENEMENT = 1;
	private static final int NUM_EVENEMENT_HEUREEVENEMENT = 2;
	private static final int NUM_EVENEMENT_NOMAGENT = 3;
	private static final int NUM_EVENEMENT_IDENTIFIANTPOSTE = 4;
	private static final int NUM_EVENEMENT_NOMEVENEMENT = 5;
	private static final int NUM_EVENEMENT_CATEGORIE = 6;
	private static final int NUM_EVENEMENT_ENTIERDATE = 7;
	private static final int NUM_EVENEMENT_COULEUREVENEMENT = 8;
	private static final int NUM_EVENEMENT_PRIORITE = 9;
	private static final int NUM_EVENEMENT_VERROUILLE = 10;
	private static final int NUM_EVENEMENT_PIECEJOINTE = 11;
	private static final int NUM_EVENEMENT_NOMAPPAREIL = 12;
	private static final int NUM_EVENEMENT_OBSERVATION = 13;
	private static final int NUM_EVENEMENT_TRAITEMENT = 14;
	private static final int NUM_EVENEMENT_FLAGNEW = 15;
	private static final int NUM_EVENEMENT_FLAGMODIF = 16;
	private static final int NUM_EVENEMENT_IDENTIFIANTIMEI = 17;
	private static final int NUM_EVENEMENT_GPSLOC = 18;
	private static final int NUM_EVENEMENT_NOMFICHIER = 19;
	private static final int NUM_EVENEMENT_TYPE = 20;
	private static final int NUM_EVENEMENT_TYPEEVENEMENT = 21;

	// SUIVI
	private static final int NUM_SUIVI_ID = 0;
	/**
	 * The same numbers as the evenement positions, kept separate for table_suivi.
	 */
	private static final int NUM_SUIVI_DATEEVENEMENT = 1;
	private static final int NUM_SUIVI_HEUREEVENEMENT = 2;
	private static final int NUM_SUIVI_NOMAGENT = 3;
	private static final int NUM_SUIVI_IDENTIFIANTPOSTE = 4;
	private static final int NUM_SUIVI_NOMEVENEMENT = 5;
	private static final int NUM_SUIVI_CATEGORIE = 6;
	private static final int NUM_SUIVI_ENTIERDATE = 7;
	private static final int NUM_SUIVI_COULEUREVENEMENT = 8;
	private static final int NUM_SUIVI_PRIORITE = 9;
	private static final int NUM_SUIVI_VERROUILLE = 10;
	private static final int NUM_SUIVI_PIECEJOINTE = 11;
	private static final int NUM_SUIVI_NOMAPPAREIL = 12;
	private static final int NUM_SUIVI_OBSERVATION = 13;
	private static final int NUM_SUIVI_TRAITEMENT = 14;
	private static final int NUM_SUIVI_FLAGNEW = 15;
	private static final int NUM_SUIVI_FLAGMODIF = 16;
	private static final int NUM_SUIVI_IDENTIFIANTIMEI = 17;
	private static final int NUM_SUIVI_GPSLOC = 18;
	private static final int NUM_SUIVI_NOMFICHIER = 19;
	private static final int NUM_SUIVI_TYPE = 20;
	private static final int NUM_SUIVI_TYPEEVENEMENT = 21;

	// JEVNEMENT
	private static final int NUM_JEVENEMENT_ID = 0;
	/**
	 * Positions for SELECT * on table_jevenement, used only by getAllJEvenement.
	 */
	private static final int NUM_JEVENEMENT_TYPECHAMP = 1;
	private static final int NUM_JEVENEMENT_INDEX = 2;
	private static final int NUM_JEVENEMENT_INDEXCHAMP = 3;
	private static final int NUM_JEVENEMENT_NOMEVENEMENT = 4;
	private static final int NUM_JEVENEMENT_TITRE = 5;
	private static final int NUM_JEVENEMENT_IDUNIQUE = 6;
	private static final int NUM_JEVENEMENT_VALEUR = 7;
	private static final int NUM_JEVENEMENT_ID_ORDRE = 8;

	// ETVENEMENTPERSO
	private static final int NUM_TYPE_CHAMP_EVENEMENTPERSO = 0;
	/**
	 * Template positions 0 to 9 for table_evenementperso; none of them is an id.
	 */
	private static final int NUM_INDEX_EVENEMENTPERSO = 1;
	private static final int NUM_TITRE_EVENEMENTPERSO = 2;
	private static final int NUM_NOMEVENEMENT_EVENEMENTPERSO = 3;
	private static final int NUM_CATEGORIE_EVENEMENTPERSO = 4;
	private static final int NUM_HINT_EVENEMENTPERSO = 5;
	private static final int NUM_LISTE_DEFAUT_EVENEMENTPERSO = 6;
	private static final int NUM_TYPE_EVENEMENTPERSO = 7;
	private static final int NUM_CONST_COLONNE_EVENEMENTPERSO = 8;
	private static final int NUM_CONST_LIGNE_EVENEMENTPERSO = 9;

	// TYPE_JEVENEMENT
	private static final int NUM_TYPE_JEVENEMENT_TYPECHAMP = 0;
	/**
	 * Positions within the seven-column projection of getJEvenementFromEntierDate, not within the
	 * table.
	 */
	private static final int NUM_TYPE_JEVENEMENT_INDEX = 1;
	private static final int NUM_TYPE_JEVENEMENT_NOMEVENEMENT = 2;
	private static final int NUM_TYPE_JEVENEMENT_TITRE = 3;
	private static final int NUM_TYPE_JEVENEMENT_IDUNIQUE = 4;
	private static final int NUM_TYPE_JEVENEMENT_VALEUR = 5;
	private static final int NUM_TYPE_JEVENEMENT_ID = 6;

	// TABLE_EVENEMENTCREP
	private static final int NUM_EVENEMENTCREP_ID = 0;
	/**
	 * Positions 0 to 12 for SELECT * on table_mcecrep.
	 */
	private static final int NUM_EVENEMENTCREP_NUMERO = 1;
	private static final int NUM_EVENEMENTCREP_NOMEVENEMENT = 2;
	private static final int NUM_EVENEMENTCREP_LIEU = 3;
	private static final int NUM_EVENEMENTCREP_DATE = 4;
	private static final int NUM_EVENEMENTCREP_HEURE = 5;
	private static final int NUM_EVENEMENTCREP_HEUREEST = 6;
	private static final int NUM_EVENEMENTCREP_CONSTATEPAR = 7;
	private static final int NUM_EVENEMENTCREP_OBSERVATION = 8;
	private static final int NUM_EVENEMENTCREP_AUTEUR = 9;
	private static final int NUM_EVENEMENTCREP_FONC = 10;
	private static final int NUM_EVENEMENTCREP_TRAITEMENT = 11;
	private static final int NUM_EVENEMENTCREP_FLAGVU = 12;

	// TABLE_ACTIONCREP
	private static final int NUM_ACTIONCREP_ID = 0;
	/**
	 * Positions 0 to 6 for SELECT * on table_actioncrep; FLAGVU has no position constant and is
	 * not read.
	 */
	private static final int NUM_ACTIONCREP_NUMERO = 1;
	private static final int NUM_ACTIONCREP_DATE = 2;
	private static final int NUM_ACTIONCREP_HEURE = 3;
	private static final int NUM_ACTIONCREP_ACTION = 4;
	private static final int NUM_ACTIONCREP_FAITPAR = 5;
	private static final int NUM_ACTIONCREP_DECIDEPAR = 6;

}
