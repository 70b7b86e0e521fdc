/*
 * Describes one entry of an event list through seventeen fields, set by the full constructor or by
 * setters and read by getters. No method validates, derives or combines anything, so every rule
 * about these values lives with the callers. Ints and Strings are mixed: colours, flags,
 * heureestime and lieu are ints, while priorite, categorie, preobservation, postesautorises and
 * information are Strings.
 */
package com.calnevel.mce_pic_android_web;

public class listedesevenements
{
	private int id;

	private String nomevenement;

	private int couleurforcee;

	private String priorite;

	private int verrouauto;

	/**
	 * couleurop1 to couleurop3 are three independent ints with their own setters and getters;
	 * nothing here ties them to couleurforcee or to each other.
	 */
	private int couleurop1;

	private int couleurop2;

	private int couleurop3;

	private String preobservation;

	private String categorie;

	/**
	 * postesautorises is kept as one String; this class neither splits nor checks it, so any list
	 * format inside it is the callers' concern.
	 */
	private String postesautorises;

	private int passagecontroleur;

	private int gestionobjet;

	private int gestionpersonne;

	private String information;

	private int heureestime;

	private int lieu;


	// Constructeur vide
	public listedesevenements() {}

	// Constructeur
	public listedesevenements (int id,
								 String nomevenement,
								 int couleurforcee,
								 String priorite,
								 int verrouauto,
								 int couleurop1,
								 int couleurop2,
								 int couleurop3,
								 String preobservation,
								 String categorie,
								 String postesautorises,
								 int passagecontroleur,
								 int gestionobjet,
								 int gestionpersonne,
								 String information,
								 int heureestime,
								 int lieu)
	{
		// Arguments map one to one onto fields in parameter order; categorie comes tenth, after
		// preobservation, although getCategorie is listed right after getNomEvenement, so follow
		// the constructor's own order when calling it, since swapped String or int arguments still
		// compile.
		this.id = id;
		this.nomevenement =nomevenement;
		this.couleurforcee = couleurforcee;
		this.priorite = priorite;
		this.verrouauto = verrouauto;
		this.couleurop1 = couleurop1;
		this.couleurop2 = couleurop2;
		this.couleurop3 = couleurop3;
		this.preobservation = preobservation;
		this.categorie = categorie;
		this.postesautorises = postesautorises;
		this.passagecontroleur = passagecontroleur;
		this.gestionobjet = gestionobjet;
		this.gestionpersonne = gestionpersonne;
		this.information = information;
		this.heureestime = heureestime;
		this.lieu = lieu;

	}

	// Init
	public void setId (int id)  { this.id = id;}
	/**
	 * Each setter overwrites one field with no check, so 0, negative values or null are stored
	 * like any other value.
	 */
	public void setNomEvenement (String nomevenement)  { this.nomevenement = nomevenement;}
	public void setCouleurForcee (int couleurforcee) { this.couleurforcee = couleurforcee; }
	public void setPriorite (String priorite) { this.priorite = priorite; }
	public void setVerrouAuto (int verrouauto) { this.verrouauto = verrouauto; }
	public void setCouleurOp1 (int couleur) { this.couleurop1 = couleur; }
	public void setCouleurOp2 (int couleur) { this.couleurop2 = couleur; }
	public void setCouleurOp3 (int couleur) { this.couleurop3 = couleur; }
	public void setPreObservation (String preobservation) { this.preobservation = preobservation; }
	public void setCategorie (String categorie) { this.categorie = categorie; }
	public void setPostesAutorises (String postesautorises) { this.postesautorises = postesautorises; }
	public void setPassageControleur (int passagecontroleur) { this.passagecontroleur = passagecontroleur; }
	public void setGestionObjet (int gestionobjet) { this.gestionobjet = gestionobjet; }
	public void setGestionPersonne (int gestionpersonne) { this.gestionpersonne = gestionpersonne; }
	public void setInformation (String information) { this.information = information; }
	public void setHeureEstime (int heure) { this.heureestime = heure; }
	public void setLieu (int lieu) { this.lieu = lieu; }

	// Get
	public int getId ()  { return this.id;}
	/**
	 * Getters return stored values unchanged; on an instance built with the empty constructor each
	 * String getter returns null and each int getter 0 until its setter runs.
	 */
	public String getNomEvenement () { return this.nomevenement; }
	public String getCategorie ()  {return this.categorie; }
	public int getCouleurForcee () { return this.couleurforcee; }
	public String getPriorite () { return this.priorite; }
	public int getVerrouAuto () { return this.verrouauto; }
	public int getCouleurOp1 () { return this.couleurop1; }
	public int getCouleurOp2 () { return this.couleurop2; }
	public int getCouleurOp3 () { return this.couleurop3; }
	public String getPreObservation () { return this.preobservation; }
	public String getPostesAutorises () { return this.postesautorises; }
	public int getPassageControleur () { return this.passagecontroleur; }
	public int getGestionObjet () { return this.gestionobjet; }
	public int getGestionPersonne () { return this.gestionpersonne; }
	public String getInformation () { return this.information; }
	public int getHeureEstime () { return this.heureestime; }
	/**
	 * getLieu returns an int, whereas mcecrep keeps lieu and heureestime as Strings, so copying
	 * between the two classes needs an explicit conversion.
	 */
	public int getLieu () { return this.lieu; }

}
