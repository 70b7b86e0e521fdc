/*
 * Defines the schema of the app's local SQLite database and lets Android's SQLiteOpenHelper build
 * it. String constants name twenty tables and their columns, and are concatenated into one CREATE
 * TABLE statement per table. The helper calls onCreate when it opens a database file that has no
 * schema yet, and onCreate runs every statement. When the version given to the constructor is
 * higher than the stored one, onUpgrade drops all twenty tables and then calls onCreate again. The
 * upgrade path therefore discards every stored row and keeps nothing but the schema.
 */
package com.calnevel.mce_pic_android_web;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The class only declares schema and reacts to helper callbacks; it holds no state of its own.
 * Whether onCreate, onUpgrade or neither runs is decided by the inherited helper when a database
 * is first requested, not by anything in this class.
 */
public class MaBDD extends SQLiteOpenHelper
{
	// TABLE DE LA BASE DE DONNEE
	private static final String TABLE_AGENTS = "table_agents";
	/**
	 * Each table name is used in both its CREATE statement and its DROP statement in onUpgrade. A
	 * renamed constant only affects databases created afterwards; an existing file keeps its
	 * tables under the names they were created with.
	 */
	private static final String TABLE_LIEUXSIT = "table_lieuxsit";
	private static final String TABLE_LISTEDESEVENEMENTS = "table_listedesevenements";
	private static final String TABLE_EVENEMENT = "table_evenement";
	private static final String TABLE_RONDES = "table_rondes";
	private static final String TABLE_MCE = "table_mce";
	private static final String TABLE_PIECESJOINTES = "table_piecesjointes";
	private static final String TABLE_POINTS = "table_points";
	private static final String TABLE_TACHESETATSDESMOYENS = "table_tachesetatsdesmoyens";
	private static final String TABLE_TACHESMOYENS = "table_tachesmoyens";
	private static final String TABLE_TACHESATRAITER = "table_tachesatraiter";
	private static final String TABLE_MOYENS = "table_moyens";
	private static final String TABLE_RONDESENCOURS = "table_rondesencours";
	private static final String TABLE_TACHESENCOURS = "table_tachesencours";
	private static final String TABLE_EVENEMENTSITE = "table_evenementsite";
	private static final String TABLE_SUIVI = "table_suivi";
	private static final String TABLE_MCECREP = "table_mcecrep";
	private static final String TABLE_ACTIONCREP = "table_actioncrep";
	private static final String TABLE_JEVENEMENT = "table_jevenement";
	private static final String TABLE_EVENEMENTPERSO = "table_evenementperso";
	
	// LES COLONNES DES TABLES
	// AGENTS
	private static final String COL_ID = "_id";
	/**
	 * Column constants are shared between tables. NOMAGENT, for example, appears in the agents,
	 * evenement, rondes, mce, moyens and suivi tables, so editing one constant changes the column
	 * name in every table that uses it.
	 */
	private static final String COL_NOMAGENT = "NOMAGENT";
	private static final String COL_PRENOMAGENT = "PRENOMAGENT";
	private static final String COL_QUALIF = "QUALIF";
	private static final String COL_FONC = "FONC";
	private static final String COL_CODEAGENT = "CODEAGENT";
	private static final String COL_TYPE = "TYPE";
	private static final String COL_ENHORS = "ENHORS";
	/**
	 * IDENTIFIANTPOSTE is declared INTEGER and nullable in every table that has it: agents,
	 * evenement, rondes, mce, piecesjointes, tachesatraiter, moyens and suivi.
	 */
	private static final String COL_IDENTIFIANTPOSTE = "IDENTIFIANTPOSTE";
	private static final String COL_NOMSITE = "NOMSITE";
	private static final String COL_NOMPOSTE = "NOMPOSTE";
	private static final String COL_TYPEAUTHENTIFICATION = "TYPEAUTHENTIFICATION";
	
	// LIEUX SIT
	private static final String COL_LIEUX = "LIEUX";
	
	// LISTE DES EVENEMENTS
	private static final String COL_NOMEVENEMENT = "NOMEVENEMENT";
	private static final String COL_COULEURFORCEE = "COULEURFORCEE";
	/**
	 * PRIORITE is INTEGER in the event list table but TEXT NOT NULL in the evenement, mce and
	 * suivi tables, so the same name holds values of different declared types depending on the
	 * table.
	 */
	private static final String COL_PRIORITE = "PRIORITE";
	private static final String COL_VERROUAUTO = "VERROUAUTO";
	private static final String COL_COULEUROP1 = "COULEUROP1";
	private static final String COL_COULEUROP2 = "COULEUROP2";
	private static final String COL_COULEUROP3 = "COULEUROP3";
	private static final String COL_PREOBSERVATION = "PREOBSERVATION";
	/**
	 * Holds the same string as the constant CATEGORIE further down, so both constants refer to one
	 * column name wherever they are used.
	 */
	private static final String COL_CATEGORIE = "CATEGORIE";
	private static final String COL_POSTESAUTORISES = "POSTESAUTORISES";
	private static final String COL_PASSAGECONTROLEUR = "PASSAGECONTROLEUR";
	private static final String COL_GESTIONOBJET = "GESTIONOBJET";
	private static final String COL_GESTIONPERSONNE = "GESTIONPERSONNE";
	private static final String COL_INFORMATION = "INFORMATION";
	private static final String COL_HEUREESTIME = "HEUREESTIME";
	/**
	 * LIEU is declared INTEGER in the event list table, while the mcecrep table spells out a LIEU
	 * column of type TEXT NOT NULL with a literal rather than this constant.
	 */
	private static final String COL_LIEU = "LIEU";
	
	// EVENEMENT
	private static final String COL_DATEEVENEMENT = "DATEEVENEMENT";
	private static final String COL_HEUREEVENEMENT = "HEUREEVENEMENT";
	/**
	 * Declared as a nullable INTEGER in every table that uses it: evenement, rondes, mce,
	 * piecesjointes and suivi.
	 */
	private static final String COL_ENTIERDATEENSECONDEEVENEMENT = "ENTIERDATEENSECONDEEVENEMENT";
	private static final String COL_COULEUREVENEMENT = "COULEUREVENEMENT";
	private static final String COL_VERROUILLE = "VERROUILLE";
	private static final String COL_PIECEJOINTE = "PIECEJOINTE";
	private static final String COL_NOMAPPAREIL = "NOMAPPAREIL";
	private static final String COL_OBSERVATION = "OBSERVATION";
	private static final String COL_TRAITEMENT = "TRAITEMENT";
	/**
	 * FLAGNEW and FLAGMODIF are nullable INTEGER columns, so an insert that omits them stores null
	 * rather than failing.
	 */
	private static final String COL_FLAGNEW = "FLAGNEW";
	private static final String COL_FLAGMODIF = "FLAGMODIF";
	private static final String COL_IDENTIFIANTIMEI = "IDENTIFIANTIMEI";
	private static final String COL_GPSLOC = "GPSLOC";
	private static final String COL_NOMFICHIER = "NOMFICHIER";
	private static final String COL_TYPEEVENEMENT = "TYPEEVENEMENT";
	
	// RONDES
	private static final String COL_DATEPOINT = "DATEPOINT";
	private static final String COL_HEUREPOINT = "HEUREPOINT";
	private static final String COL_CODEPOINT = "CODEPOINT";
	private static final String COL_LIBELLE = "LIBELLE";
	private static final String COL_TYPEDEPOINT = "TYPEDEPOINT";
	private static final String COL_NOMPOSTEPIC = "NOMPOSTEPIC";

	// PIECESJOINTES
	private static final String COL_DATEPJ = "DATEPJ";
	private static final String COL_HEUREPJ = "HEUREPJ";
	
	// TACHESETATSDESMOYENS
	private static final String COL_ETATDUMOYEN = "ETATDUMOYEN";
	/**
	 * GRAVITE is INTEGER and nullable in tachesetatsdesmoyens but TEXT NOT NULL in tachesencours,
	 * so code moving values between these tables must account for the different declared types.
	 */
	private static final String COL_GRAVITE = "GRAVITE";
	/**
	 * IDENTIFIANTTACHE appears in tachesetatsdesmoyens, tachesmoyens and tachesatraiter without
	 * any FOREIGN KEY clause. Rows are linked by matching values only, so deleting a task row
	 * leaves its related rows in place.
	 */
	private static final String COL_IDENTIFIANTTACHE = "IDENTIFIANTTACHE";
	
	// TACHESMOYENS
	private static final String COL_LIEUXDUMOYEN = "LIEUXDUMOYEN";

	// TACHESATRAITER
	private static final String COL_DESCRIPTION = "DESCRIPTION";
	private static final String COL_OPERATION = "OPERATION";
	private static final String COL_GESTION = "GESTION";
	private static final String COL_NUMEROTACHE = "NUMEROTACHE";
	
	// MOYENS
	private static final String COL_NOMDUMOYEN = "NOMDUMOYEN";
	private static final String COL_DATECONTROLE = "DATECONTROLE";
	private static final String COL_HEURECONTROLE = "HEURECONTROLE";
	/**
	 * The moyens table stores up to ten state and gravity pairs per row as fixed numbered columns.
	 * The ten ETAT columns are TEXT NOT NULL, so every insert must supply all ten, while the ten
	 * GRAVITE columns may be left null.
	 */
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
	private static final String COL_RAPPORT = "RAPPORT";
	private static final String COL_CODEDUMOYEN = "CODEDUMOYEN";
	
	// RONDESENCOURS
	private static final String COL_COCHE = "COCHE";
	
	// TACHESENCOURS
	private static final String COL_ETAT = "ETAT";
	private static final String COL_COMMENTAIRE = "COMMENTAIRE";

	// CHAMPS COMMUNS A EVENEMENTPERSO ET JEVENEMENT
	private static final String TYPE_CHAMP = "TYPE_CHAMP";
	private static final String INDEXATION = "INDEXATION";
	private static final String TITRE = "TITRE";
	private static final String CATEGORIE = "CATEGORIE";
	
	// EVENEMENTPERSO
	private static final String COL_HINT = "HINT";
	private static final String COL_LISTE_PARDEFAUT = "LISTE_PARDEFAUT";
	private static final String COL_CONSTRUCTION_COLONNE = "CONSTRUCTION_COLONNE";
	private static final String COL_CONSTRUCTION_LIGNE = "CONSTRUCTION_LIGNE";
		
	// JEVENEMENT
	private static final String INDEX_CHAMP = "INDEX_CHAMP";

	/**
	 * IDUNIQUE, VALEUR and ID_ORDRE are used only by the jevenement table.
	 */
	private static final String COL_IDUNIQUE = "IDUNIQUE";
	
	private static final String COL_VALEUR = "VALEUR";
	private static final String COL_ID_ORDRE = "ID_ORDRE";
	
	
	/**
	 * In every CREATE statement of this class, TEXT columns are NOT NULL and INTEGER columns are
	 * not. An insert that omits any text column fails with a constraint error, whereas an omitted
	 * integer column is stored as null. Because of AUTOINCREMENT, SQLite gives each new _id a
	 * value above every _id used so far, including ids of deleted rows.
	 */
	private static final String CREATE_BDDAGENTS = "CREATE TABLE " + TABLE_AGENTS + " ("
	+ COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " 
	+ COL_NOMAGENT + " TEXT NOT NULL, "
	+ COL_PRENOMAGENT + " TEXT NOT NULL, "
	+ COL_QUALIF + " TEXT NOT NULL, "
	+ COL_FONC + " TEXT NOT NULL, "
	+ COL_CODEAGENT + " TEXT NOT NULL, "
	+ COL_TYPE + " TEXT NOT NULL, "
	+ COL_ENHORS + " TEXT NOT NULL, "
	+ COL_IDENTIFIANTPOSTE + " INTEGER, "
	+ COL_NOMSITE + " TEXT NOT NULL, "
	+ COL_NOMPOSTE + " TEXT NOT NULL, "
	+ COL_TYPEAUTHENTIFICATION + " TEXT NOT NULL);";

	/**
	 * A single-column list whose only data is the LIEUX text, keyed by _id.
	 */
	private static final String CREATE_BDDLIEUXSIT = "CREATE TABLE " + TABLE_LIEUXSIT + " ("
	+ COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
	+ COL_LIEUX + " TEXT NOT NULL);";

	/**
	 * Per-event settings. Apart from the four text columns, all are nullable INTEGER columns,
	 * COULEUROP1 to COULEUROP3 included.
	 */
	private static final String CREATE_BDDLISTEDESEVENEMENTS = "CREATE TABLE " + TABLE_LISTEDESEVENEMENTS + " ("
	+ COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
	+ COL_NOMEVENEMENT + " TEXT NOT NULL, "
	+ COL_COULEURFORCEE + " INTEGER, "
	+ COL_PRIORITE + " INTEGER, "
	+ COL_VERROUAUTO + " INTEGER, "
	+ COL_COULEUROP1 + " INTEGER, "
	+ COL_COULEUROP2 + " INTEGER, "
	+ COL_COULEUROP3 + " INTEGER, "
	+ COL_PREOBSERVATION + " TEXT NOT NULL, "
	+ COL_CATEGORIE + " TEXT NOT NULL, "
	+ COL_POSTESAUTORISES + " TEXT NOT NULL, "
	+ COL_PASSAGECONTROLEUR + " INTEGER, "
	+ COL_GESTIONOBJET + " INTEGER, "
	+ COL_GESTIONPERSONNE + " INTEGER, "
	+ COL_INFORMATION + " TEXT NOT NULL, "
	+ COL_HEUREESTIME + " INTEGER, "
	+ COL_LIEU + " INTEGER);";

	/**
	 * The evenement and suivi tables declare the same columns in the same order, and the mce table
	 * matches them except for TYPEEVENEMENT. A column added to one of them is not added to the
	 * others unless each statement is edited.
	 */
	private static final String CREATE_BDDEVENEMENT = "CREATE TABLE " + TABLE_EVENEMENT + " ("
	+ COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
	+ COL_DATEEVENEMENT + " TEXT NOT NULL, " 
	+ COL_HEUREEVENEMENT + " TEXT NOT NULL, "
	+ COL_NOMAGENT + " TEXT NOT NULL, "
	+ COL_IDENTIFIANTPOSTE + " INTEGER, "
	+ COL_NOMEVENEMENT + " TEXT NOT NULL, "
	+ COL_CATEGORIE + " TEXT NOT NULL, "
	+ COL_ENTIERDATEENSECONDEEVENEMENT + " INTEGER, "
	+ COL_COULEUREVENEMENT + " TEXT NOT NULL, "
	+ COL_PRIORITE + " TEXT NOT NULL, "
	+ COL_VERROUILLE + " INTEGER, "
	+ COL_PIECEJOINTE + " INTEGER, "
	+ COL_NOMAPPAREIL + " TEXT NOT NULL, "
	+ COL_OBSERVATION + " TEXT NOT NULL, "
	+ COL_TRAITEMENT + " TEXT NOT NULL, "
	+ COL_FLAGNEW + " INTEGER, "
	+ COL_FLAGMODIF + " INTEGER, "
	+ COL_IDENTIFIANTIMEI + " TEXT NOT NULL, "
	+ COL_GPSLOC + " TEXT NOT NULL, "
	+ COL_NOMFICHIER + " TEXT NOT NULL, "
	+ COL_TYPE + " TEXT NOT NULL, "
	+ COL_TYPEEVENEMENT + " TEXT NOT NULL);";
	
	/*
	 * la table des RONDES
	 */
	private static final String CREATE_BDDRONDES = "CREATE TABLE " + TABLE_RONDES + " ("
	+ COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
	+ COL_DATEPOINT + " TEXT NOT NULL, " 
	+ COL_HEUREPOINT + " TEXT NOT NULL, "
	+ COL_CODEPOINT + " TEXT NOT NULL, "
	+ COL_LIBELLE + " TEXT NOT NULL, "
	+ COL_TYPEDEPOINT + " TEXT NOT NULL, "
	+ COL_GPSLOC + " TEXT NOT NULL, "
	+ COL_NOMAGENT + " TEXT NOT NULL, "
	+ COL_NOMPOSTEPIC + " TEXT NOT NULL, "
	+ COL_IDENTIFIANTPOSTE + " INTEGER, "
	+ COL_IDENTIFIANTIMEI + " TEXT NOT NULL, "
	+ COL_ENTIERDATEENSECONDEEVENEMENT + " INTEGER, "
	+ COL_NOMFICHIER + " TEXT NOT NULL);";
	
	/*
	 * la table des MCE
	 */
	private static final String CREATE_BDDMCE = "CREATE TABLE " + TABLE_MCE + " ("
    + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
	+ COL_DATEEVENEMENT + " TEXT NOT NULL, " 
	+ COL_HEUREEVENEMENT + " TEXT NOT NULL, "
	+ COL_NOMAGENT + " TEXT NOT NULL, "
	+ COL_IDENTIFIANTPOSTE + " INTEGER, "
	+ COL_NOMEVENEMENT + " TEXT NOT NULL, "
	+ COL_CATEGORIE + " TEXT NOT NULL, "
	+ COL_ENTIERDATEENSECONDEEVENEMENT + " INTEGER, "
	+ COL_COULEUREVENEMENT + " TEXT NOT NULL, "
	+ COL_PRIORITE + " TEXT NOT NULL, "
	+ COL_VERROUILLE + " INTEGER, "
	+ COL_PIECEJOINTE + " INTEGER, "
	+ COL_NOMAPPAREIL + " TEXT NOT NULL, "
	+ COL_OBSERVATION + " TEXT NOT NULL, "
	+ COL_TRAITEMENT + " TEXT NOT NULL, "
	+ COL_FLAGNEW + " INTEGER, "
	+ COL_FLAGMODIF + " INTEGER, "
	+ COL_IDENTIFIANTIMEI + " TEXT NOT NULL, "
	+ COL_GPSLOC + " TEXT NOT NULL, "
	+ COL_NOMFICHIER + " TEXT NOT NULL, "
	+ COL_TYPE + " TEXT NOT NULL);";
	
	/*
	 * la table des PIECES JOINTES
	 */
	private static final String CREATE_BDDPIECESJOINTES = "CREATE TABLE " + TABLE_PIECESJOINTES + " ("
	+ COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
	+ COL_DATEPJ + " TEXT NOT NULL, " 
	+ COL_HEUREPJ + " TEXT NOT NULL, "
	+ COL_NOMFICHIER + " TEXT NOT NULL, "
	+ COL_ENTIERDATEENSECONDEEVENEMENT + " INTEGER, "
	+ COL_NOMPOSTEPIC + " TEXT NOT NULL, "
	+ COL_GPSLOC + " TEXT NOT NULL, "
	+ COL_TYPE + " TEXT NOT NULL, "
	+ COL_IDENTIFIANTPOSTE + " INTEGER, "
	+ COL_IDENTIFIANTIMEI + " TEXT NOT NULL);";
	
	/*
	 * la table des POINTS
	 */
	private static final String CREATE_BDDPOINTS = "CREATE TABLE " + TABLE_POINTS + " ("
	+ COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
	+ COL_CODEPOINT + " TEXT NOT NULL, " 
	+ COL_LIBELLE + " TEXT NOT NULL, "
	+ COL_TYPE + " TEXT NOT NULL, "
	+ COL_NOMEVENEMENT + " TEXT NOT NULL);";
	
	/*
	 * la table des ETATS DES MOYENS des taches
	 */
	private static final String CREATE_BDDTACHESETATSDESMOYENS = "CREATE TABLE " + TABLE_TACHESETATSDESMOYENS + " ("
	+ COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
	+ COL_ETATDUMOYEN + " TEXT NOT NULL, " 
	+ COL_GRAVITE + " INTEGER, "
	+ COL_IDENTIFIANTTACHE + " INTEGER);";
	
	/*
	 * la table des MOYENS des taches
	 */
	private static final String CREATE_BDDTACHESMOYENS = "CREATE TABLE " + TABLE_TACHESMOYENS + " ("
	+ COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
	+ COL_NOMDUMOYEN + " TEXT NOT NULL, " 
	+ COL_CODEDUMOYEN + " TEXT NOT NULL, "
	+ COL_LIEUXDUMOYEN + " TEXT NOT NULL, "
	+ COL_IDENTIFIANTTACHE + " INTEGER);";
	
	/*
	 * la table des TACHES A TRAITER
	 */
	private static final String CREATE_BDDTACHESATRAITER = "CREATE TABLE " + TABLE_TACHESATRAITER + " ("
	+ COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
	+ COL_DESCRIPTION + " TEXT NOT NULL, " 
	+ COL_OPERATION + " TEXT NOT NULL, "
	+ COL_GESTION + " TEXT NOT NULL, "
	+ COL_NUMEROTACHE + " INTEGER, "
	+ COL_IDENTIFIANTPOSTE + " INTEGER, "
	+ COL_IDENTIFIANTTACHE + " INTEGER);";
	
	/*
	 * la table des MOYENS
	 */
	private static final String CREATE_BDDMOYENS = "CREATE TABLE " + TABLE_MOYENS + " ("
	+ COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
	+ COL_NUMEROTACHE + " INTEGER, " 
	+ COL_NOMDUMOYEN + " TEXT NOT NULL, "
	+ COL_DATECONTROLE + " TEXT NOT NULL, "
	+ COL_HEURECONTROLE + " TEXT NOT NULL, "
	+ COL_ETAT1 + " TEXT NOT NULL, "
	+ COL_ETAT2 + " TEXT NOT NULL, "
	+ COL_ETAT3 + " TEXT NOT NULL, "
	+ COL_ETAT4 + " TEXT NOT NULL, "
	+ COL_ETAT5 + " TEXT NOT NULL, "
	+ COL_ETAT6 + " TEXT NOT NULL, "
	+ COL_ETAT7 + " TEXT NOT NULL, "
	+ COL_ETAT8 + " TEXT NOT NULL, "
	+ COL_ETAT9 + " TEXT NOT NULL, "
	+ COL_ETAT10 + " TEXT NOT NULL, "
	+ COL_GRAVITE1 + " INTEGER, " 
	+ COL_GRAVITE2 + " INTEGER, " 
	+ COL_GRAVITE3 + " INTEGER, " 
	+ COL_GRAVITE4 + " INTEGER, " 
	+ COL_GRAVITE5 + " INTEGER, " 
	+ COL_GRAVITE6 + " INTEGER, " 
	+ COL_GRAVITE7 + " INTEGER, " 
	+ COL_GRAVITE8 + " INTEGER, " 
	+ COL_GRAVITE9 + " INTEGER, " 
	+ COL_GRAVITE10 + " INTEGER, " 
	+ COL_GESTION + " TEXT NOT NULL, " 
	+ COL_NOMAGENT + " TEXT NOT NULL, "
	+ COL_NOMFICHIER + " TEXT NOT NULL, "
	+ COL_RAPPORT + " TEXT NOT NULL, "
	+ COL_IDENTIFIANTPOSTE + " INTEGER, "
	+ COL_IDENTIFIANTIMEI + " TEXT NOT NULL, "
	+ COL_GPSLOC + " TEXT NOT NULL, "
	+ COL_NOMAPPAREIL + " TEXT NOT NULL, "
	+ COL_CODEDUMOYEN + " TEXT NOT NULL);";
	
	/*
	 * la table des RONDES EN COURS
	 */
	private static final String CREATE_BDDRONDESENCOURS = "CREATE TABLE " + TABLE_RONDESENCOURS + " ("
	+ COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
	+ COL_CODEPOINT + " TEXT NOT NULL, " 
	+ COL_LIBELLE + " TEXT NOT NULL, "
	+ COL_TYPE + " TEXT NOT NULL, "
	+ COL_COCHE + " TEXT NOT NULL);";
	
	/*
	 * la table des TACHES EN COURS
	 */
	private static final String CREATE_BDDTACHESENCOURS = "CREATE TABLE " + TABLE_TACHESENCOURS + " ("
	+ COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
	+ COL_NOMDUMOYEN + " TEXT NOT NULL, " 
	+ COL_CODEDUMOYEN + " TEXT NOT NULL, "
	+ COL_ETAT + " TEXT NOT NULL, "
	+ COL_GRAVITE + " TEXT NOT NULL, "
	+ COL_COCHE + " TEXT NOT NULL, "
	+ COL_COMMENTAIRE + " TEXT NOT NULL);";
	
	/*
	 * la table des EVENEMENTS par SITE
	 */
	private static final String CREATE_BDDEVENEMENTSITE = "CREATE TABLE " + TABLE_EVENEMENTSITE + " ("
	+ COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
	+ COL_NOMEVENEMENT + " TEXT NOT NULL, " 
	+ COL_NOMSITE + " TEXT NOT NULL);";
	
	/**
	 * Created with IF NOT EXISTS and with no primary key column, so SQLite's implicit rowid is the
	 * only row key and there is no _id column. COL_TYPE is declared INTEGER here, while every
	 * other table that uses it declares it TEXT NOT NULL.
	 */
	private static final String CREATE_BDDEVENEMENTPERSO = "CREATE TABLE IF NOT EXISTS " + TABLE_EVENEMENTPERSO + " ("
	+ TYPE_CHAMP + " TEXT NOT NULL, " 
	+ INDEXATION + " INTEGER, "
	+ TITRE + " TEXT NOT NULL, " 
	+ COL_NOMEVENEMENT + " TEXT NOT NULL, " 
	+ CATEGORIE + " TEXT NOT NULL, " 
	+ COL_HINT + " TEXT NOT NULL, " 
	+ COL_LISTE_PARDEFAUT + " TEXT NOT NULL, " 
	+ COL_TYPE + " INTEGER, " 
	+ COL_CONSTRUCTION_COLONNE + " TEXT NOT NULL, " 
	+ COL_CONSTRUCTION_LIGNE + " TEXT NOT NULL);";
	
	/**
	 * Keyed by IDJEVENEMENT instead of _id. FLAGVU is written as a literal, and the same literal
	 * name appears in the mcecrep and actioncrep tables.
	 */
	private static final String CREATE_BDDJEVENEMENT = "CREATE TABLE IF NOT EXISTS " + TABLE_JEVENEMENT + " ("
	+ "IDJEVENEMENT" + " INTEGER PRIMARY KEY AUTOINCREMENT, "
	+ TYPE_CHAMP + " TEXT NOT NULL, "
	+ INDEXATION + " INTEGER, " 
	+ INDEX_CHAMP + " INTEGER,"
	+ COL_NOMEVENEMENT + " TEXT NOT NULL, "
	+ TITRE + " TEXT NOT NULL, " 
	+ COL_IDUNIQUE + " TEXT NOT NULL, " 
	+ COL_VALEUR + " TEXT NOT NULL, " 
	+ COL_ID_ORDRE + " INTEGER, " 
	+ "FLAGVU" + " INTEGER);";
	
		/**
		 * Every column name here is a literal string rather than a constant, so renaming a column
		 * constant has no effect on this table. HEUREESTIME is TEXT NOT NULL here but a nullable
		 * INTEGER in the event list table.
		 */
		private static final String CREATE_BDDMCECREP = "CREATE TABLE IF NOT EXISTS " + TABLE_MCECREP + " ("
	+ "IDMCECREP" + " INTEGER PRIMARY KEY AUTOINCREMENT, "
	+ "NUMEROEVENEMENT" + " INTEGER, "
	+ "NOMEVENEMENT" + " TEXT NOT NULL, "
	+ "LIEU" + " TEXT NOT NULL,"
	+ "DATE" + " TEXT NOT NULL, "
	+ "HEURE" + " TEXT NOT NULL, "
	+ "HEUREESTIME" + " TEXT NOT NULL, "
	+ "CONSTATEPAR" + " TEXT NOT NULL, "
	+ "OBSERVATION" + " TEXT NOT NULL, "
    + "AUTEUR" + " TEXT NOT NULL, "
    + "FONC" + " TEXT NOT NULL, "
    + "TRAITEMENT" + " TEXT NOT NULL, "
    + "FLAGVU" + " INTEGER);";
	
	/**
	 * The table name is written as a literal that equals the value of TABLE_ACTIONCREP, which is
	 * what lets the DROP in onUpgrade, written with the constant, remove this table. Changing
	 * either one means changing both.
	 */
	private static final String CREATE_BDDACTIONCREP = "CREATE TABLE IF NOT EXISTS " + "table_actioncrep" + " ("
	+ "IDACTIONCREP" + " INTEGER PRIMARY KEY AUTOINCREMENT, "
	+ "NUMEROEVENEMENT" + " INTEGER, "
	+ "DATE" + " TEXT NOT NULL, "
	+ "HEURE" + " TEXT NOT NULL,"
	+ "ACTION" + " TEXT NOT NULL, "
	+ "FAITPAR" + " TEXT NOT NULL, "
	+ "DECIDEPAR" + " TEXT NOT NULL, "
	+ "FLAGVU" + " INTEGER);";
	
	/**
	 * Unlike the four statements just above, this one has no IF NOT EXISTS, so it fails if a table
	 * of this name already exists in the database.
	 */
	private static final String CREATE_BDDSUIVI = "CREATE TABLE " + TABLE_SUIVI + " ("
	+ COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
	+ COL_DATEEVENEMENT + " TEXT NOT NULL, " 
	+ COL_HEUREEVENEMENT + " TEXT NOT NULL, "
	+ COL_NOMAGENT + " TEXT NOT NULL, "
	+ COL_IDENTIFIANTPOSTE + " INTEGER, "
	+ COL_NOMEVENEMENT + " TEXT NOT NULL, "
	+ COL_CATEGORIE + " TEXT NOT NULL, "
	+ COL_ENTIERDATEENSECONDEEVENEMENT + " INTEGER, "
	+ COL_COULEUREVENEMENT + " TEXT NOT NULL, "
	+ COL_PRIORITE + " TEXT NOT NULL, "
	+ COL_VERROUILLE + " INTEGER, "
	+ COL_PIECEJOINTE + " INTEGER, "
	+ COL_NOMAPPAREIL + " TEXT NOT NULL, "
	+ COL_OBSERVATION + " TEXT NOT NULL, "
	+ COL_TRAITEMENT + " TEXT NOT NULL, "
	+ COL_FLAGNEW + " INTEGER, "
	+ COL_FLAGMODIF + " INTEGER, "
	+ COL_IDENTIFIANTIMEI + " TEXT NOT NULL, "
	+ COL_GPSLOC + " TEXT NOT NULL, "
	+ COL_NOMFICHIER + " TEXT NOT NULL, "
	+ COL_TYPE + " TEXT NOT NULL, "
	+ COL_TYPEEVENEMENT + " TEXT NOT NULL);";

	/**
	 * The name is the database file name, and the version is compared by the helper with the
	 * version stored in that file. For example, a file stored at version 2 opened with version 3
	 * leads to onUpgrade(db, 2, 3), and the same version leads to no callback. The helper rejects
	 * versions below 1.
	 */
	public MaBDD(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) 
	{
		super(context, name, factory, version);
	}

	/**
	 * The order of these statements does not matter because no table declares a foreign key. The
	 * helper runs this callback inside a transaction, so if any statement throws, none of the
	 * tables created before it are kept.
	 */
	public void onCreate(SQLiteDatabase db) 
	{
		// Création des différentes tables.
		db.execSQL(CREATE_BDDAGENTS);
		db.execSQL(CREATE_BDDLIEUXSIT);	
		db.execSQL(CREATE_BDDLISTEDESEVENEMENTS);
		db.execSQL(CREATE_BDDEVENEMENT);
		db.execSQL(CREATE_BDDRONDES);
		db.execSQL(CREATE_BDDMCE);
		db.execSQL(CREATE_BDDPIECESJOINTES);
		db.execSQL(CREATE_BDDPOINTS);
		db.execSQL(CREATE_BDDTACHESETATSDESMOYENS);
		db.execSQL(CREATE_BDDTACHESMOYENS);
		db.execSQL(CREATE_BDDTACHESATRAITER);
		db.execSQL(CREATE_BDDMOYENS);
		db.execSQL(CREATE_BDDRONDESENCOURS);
		db.execSQL(CREATE_BDDTACHESENCOURS);
		db.execSQL(CREATE_BDDEVENEMENTSITE);
		// On the empty database that onCreate receives, the IF NOT EXISTS clause in these four
		// statements has no effect. It only changes the outcome if the statements run against a
		// database that already contains these tables.
		db.execSQL(CREATE_BDDEVENEMENTPERSO);
		db.execSQL(CREATE_BDDJEVENEMENT);
		db.execSQL(CREATE_BDDACTIONCREP);
		db.execSQL(CREATE_BDDMCECREP);
		db.execSQL(CREATE_BDDSUIVI);
	}

	/**
	 * Fonction de mise à jour de la structure :
	 * destruction de toutes les tables puis re-création.
	 * 
	 * @param db
	 * @param oldVersion
	 * @param newVersion
	 */
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
		// On commence par vider tout.
		db.execSQL("DROP TABLE " + TABLE_AGENTS + ";");
		// These fifteen drops have no IF EXISTS, so each one needs its table to exist. If one is
		// absent, execSQL throws SQLException, the helper's transaction around the upgrade is
		// rolled back, and the stored version stays unchanged.
		db.execSQL("DROP TABLE " + TABLE_LIEUXSIT + ";");
		db.execSQL("DROP TABLE " + TABLE_LISTEDESEVENEMENTS + ";");
		db.execSQL("DROP TABLE " + TABLE_EVENEMENT + ";");
		db.execSQL("DROP TABLE " + TABLE_RONDES + ";");
		db.execSQL("DROP TABLE " + TABLE_MCE + ";");
		db.execSQL("DROP TABLE " + TABLE_PIECESJOINTES + ";");
		db.execSQL("DROP TABLE " + TABLE_POINTS + ";");
		db.execSQL("DROP TABLE " + TABLE_TACHESETATSDESMOYENS + ";");
		db.execSQL("DROP TABLE " + TABLE_TACHESMOYENS + ";");
		db.execSQL("DROP TABLE " + TABLE_TACHESATRAITER + ";");
		db.execSQL("DROP TABLE " + TABLE_MOYENS + ";");
		db.execSQL("DROP TABLE " + TABLE_RONDESENCOURS + ";");
		db.execSQL("DROP TABLE " + TABLE_TACHESENCOURS + ";");
		db.execSQL("DROP TABLE " + TABLE_EVENEMENTSITE + ";");
		
		// With IF EXISTS, these five drops succeed whether or not the table is present in the file
		// being upgraded.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_SUIVI + ";");
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_MCECREP + ";");
		
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_ACTIONCREP + ";");
		
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_JEVENEMENT + ";");
		
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_EVENEMENTPERSO + ";");
		
		// The drops have removed all twenty tables, so this call recreates them empty. oldVersion
		// and newVersion are never read: an upgrade from 1 to 5 and one from 4 to 5 run exactly
		// the same statements and leave the same empty schema.
		onCreate(db); 
	} 
}
