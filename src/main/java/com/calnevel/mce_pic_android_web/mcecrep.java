/*
 * Holds one record made of an event number and name, a place, a date, a time, heureestime, several
 * text fields and an int flagvu, in a mutable holder read and written through getters and setters
 * without checks. The full constructor fills every field except id, which stays 0 until setId is
 * called.
 */
package com.calnevel.mce_pic_android_web;

public class mcecrep
{
	private int id;

	private int numeroevenement;

	private String nomevenement;

	private String lieu;

	private String date;

	private String heure;

	/**
	 * heureestime is a String here, so this class applies no arithmetic or range check to it.
	 */
	private String heureestime;

	private String constatepar;

	private String observation;

	private String auteur;

	private String fonc;

	private String traitement;

	/**
	 * flagvu is a plain int; any value passed in is stored, with nothing limiting it to 0 or 1.
	 */
	private int flagvu;

	public mcecrep() {}

	public mcecrep (int numeroevenement, String nomevenement, String lieu, String date, String heure, String heureestime,
					String constatepar, String observation, String auteur, String fonc, String traitement, int flagvu)
	{
		// Arguments are stored in parameter order; ten of the twelve are Strings, so swapping two
		// of them, such as date and heure, compiles and puts each value in the other's field.
		this.numeroevenement = numeroevenement;
		this.nomevenement = nomevenement;
		this.lieu = lieu;
		this.date = date;
		this.heure = heure;
		this.heureestime = heureestime;
		this.constatepar = constatepar;
		this.observation = observation;
		this.auteur = auteur;
		this.fonc = fonc;
		this.traitement = traitement;
		this.flagvu = flagvu;
	}

	// Init
	public void setId (int id) { this.id = id; }
	public void setNumeroEvenement (int numero) { this.numeroevenement = numero; }
	public void setNomEvenement (String nom) { this.nomevenement = nom; }
	public void setLieu (String lieu) { this.lieu = lieu; }
	public void setDate (String date) { this.date = date; }
	public void setHeure (String heure) { this.heure = heure; }
	public void setHeureEstime (String heureestime) { this.heureestime = heureestime; }
	public void setConstatePar (String constate) { this.constatepar = constate; }
	public void setObservation (String observation) { this.observation = observation; }
	public void setAuteur (String auteur) { this.auteur = auteur; }
	public void setFonc (String fonc) { this.fonc = fonc; }
	public void setTraitement (String traitement) { this.traitement = traitement; }
	public void setFlagVu (int flagvu) { this.flagvu = flagvu; }

	// Get

	public int getId () { return this.id; }
	/**
	 * Getters hand back stored values unchanged; getId returns 0 for an instance built by either
	 * constructor until setId runs.
	 */
	public int getNumeroEvenement () { return this.numeroevenement; }
	public String getNomEvenement () { return this.nomevenement; }
	public String getLieu () { return this.lieu; }
	public String getDate () { return this.date; }
	public String getHeure () { return this.heure; }
	public String getHeureEstime () { return this.heureestime; }
	public String getConstatePar () { return this.constatepar; }
	public String getObservation () { return this.observation; }
	public String getAuteur () { return this.auteur; }
	public String getFonc () { return this.fonc; }
	public String getTraitement () { return this.traitement; }
	public int getFlagVu () { return this.flagvu; }
}
