/*
 * Carries one event record as a mutable holder of twenty-one fields: the full constructor sets
 * them all at once, or the empty constructor leaves them at null and 0 for the setters to fill,
 * and getters return them unchanged. Its fields match those of evenement in the same package
 * except that typeevenement is absent, and its full constructor takes an extra codeagent argument
 * between nomagent and nomevenement. Code converting between the two classes must therefore supply
 * or drop typeevenement itself and account for the codeagent slot when building the argument list.
 */
package com.calnevel.mce_pic_android_web;

public class mceencours
{
	private int id;

	private String dateevenement;

	private String heureevenement;

	private String nomagent;

	private String nomevenement;

	private String categorie;

	/**
	 * Stored as an int, so values above 2,147,483,647 cannot be held; it is accessed through
	 * getEntierDate and setEntierDate rather than accessors named after the field.
	 */
	private int entierdateensecondeevenement;

	private int couleurevenement;

	private String priorite;

	/**
	 * verrouille and piecejointe are plain ints; no method here limits them to particular values.
	 */
	private int verrouille;

	private int piecejointe;

	private String nomappareil;

	private String observation;

	private String traitement;

	private int flagnew;

	private int flagmodif;

	private String identifiantimei;

	private String gpsloc;

	private int identifiantposte;

	private String nomfichier;

	/**
	 * type is filled by the constructor's final argument; getType returns null when the empty
	 * constructor is used and setType never runs.
	 */
	private String type;

	// Constructeur vide
	public mceencours () {}

	// Constructeur (codeagent n'est pas conserve)
	public mceencours (int id,
					   String dateevenement,
					   String heureevenement,
					   String nomagent,
						String codeagent,
					   String nomevenement,
					   String categorie,
					   int entierdateensecondeevenement,
					   int couleurevenement,
					   String priorite,
					   int verrouille,
					   int piecejointe,
					   String nomappareil,
					   String observation,
					   String traitement,
					   int flagnew,
					   int flagmodif,
					   String identifiantimei,
					   String gpsloc,
					   int identifiantposte,
					   String nomfichier,
					   String type)
	{
		// Every argument except codeagent lands in the field of the same name; many neighbours are
		// Strings, so two swapped arguments such as nomevenement and categorie compile and end up
		// in each other's fields.
		this.id = id;
		this.dateevenement = dateevenement;
		this.heureevenement = heureevenement;
		this.nomagent = nomagent;
		this.nomevenement = nomevenement;
		this.categorie = categorie;
		this.entierdateensecondeevenement = entierdateensecondeevenement;
		this.couleurevenement = couleurevenement;
		this.priorite = priorite;
		this.verrouille = verrouille;
		this.piecejointe = piecejointe;
		this.nomappareil = nomappareil;
		this.observation = observation;
		this.traitement = traitement;
		this.flagnew = flagnew;
		this.flagmodif = flagmodif;
		this.identifiantimei = identifiantimei;
		this.gpsloc = gpsloc;
		this.identifiantposte = identifiantposte;
		this.nomfichier = nomfichier;
		this.type = type;
	}

	// Init
	public void setId(int id) { this.id = id; }
	/**
	 * Setters write the given value with no check; setEntierDate is the one whose name differs
	 * from its field, entierdateensecondeevenement.
	 */
	public void setDateEvenement (String date) { this.dateevenement = date; }
	public void setHeureEvenement (String heure) { this.heureevenement = heure; }
	public void setNomAgent (String nomagent) { this.nomagent = nomagent; }
	public void setIdentifiantPoste (int idposte) { this.identifiantposte = idposte; }
	public void setNomEvenement (String nomevenement) { this.nomevenement = nomevenement; }
	public void setCategorie (String categorie) { this.categorie = categorie; }
	public void setEntierDate (int entierdate) { this.entierdateensecondeevenement = entierdate; }
	public void setCouleurEvenement (int couleur) { this.couleurevenement = couleur; }
	public void setPriorite (String priorite) { this.priorite = priorite; }
	public void setVerrouille (int verrouille) { this.verrouille = verrouille; }
	public void setPieceJointe (int pj) { this.piecejointe = pj; }
	public void setNomAppareil (String nomappareil) { this.nomappareil = nomappareil; }
	public void setObservation (String observation) { this.observation = observation; }
	public void setTraitement (String traitement) { this.traitement = traitement; }
	public void setFlagNew (int flagnew) { this.flagnew = flagnew; }
	public void setFlagModif (int flagmodif) { this.flagmodif = flagmodif; }
	public void setIdentifiantImei (String imei) { this.identifiantimei = imei; }
	public void setGpsLoc (String gpsloc) { this.gpsloc = gpsloc; }
	public void setNomFichier (String nomfichier) { this.nomfichier = nomfichier; }
	public void setType (String type) { this.type = type; }

	// Get
	public int getId() { return this.id; }
	/**
	 * Getters return the stored value directly, which is null for a String field never set and 0
	 * for an int field never set.
	 */
	public String getDateEvenement () { return this.dateevenement; }
	public String getHeureEvenement () { return this.heureevenement; }
	public String getNomAgent () { return this.nomagent; }
	public int getIdentifiantPoste () { return this.identifiantposte; }
	public String getNomEvenement () { return this.nomevenement; }
	public String getCategorie ()  { return this.categorie;}
	public int getEntierDate () { return this.entierdateensecondeevenement; }
	public int getCouleurEvenement () { return this.couleurevenement; }
	public String getPriorite () { return this.priorite; }
	public int getVerrouille () { return this.verrouille; }
	public int getPieceJointe () { return this.piecejointe; }
	public String getNomAppareil () { return this.nomappareil; }
	public String getObservation () { return this.observation; }
	public String getTraitement () { return this.traitement; }
	public int getFlagNew () { return this.flagnew; }
	public int getFlagModif () { return this.flagmodif; }
	public String getIdentifiantImei () { return this.identifiantimei; }
	public String getGpsLoc () { return this.gpsloc; }
	public String getNomFichier () { return this.nomfichier; }
	/**
	 * getType reads the type field; this class has no getTypeEvenement, so code written against
	 * evenement that reads that value cannot be reused here.
	 */
	public String getType () { return this.type; }

}
