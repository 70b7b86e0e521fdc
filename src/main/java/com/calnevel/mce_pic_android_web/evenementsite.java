/*
 * Pairs an event name with a site name under an int id, as a mutable holder with no checks; the
 * empty constructor leaves both names null and id 0.
 */
package com.calnevel.mce_pic_android_web;

public class evenementsite
{
	private int id;

	private String nomevenement;

	private String nomsite;

	// Constructeur vide
	public evenementsite () {}

	// Constructeur
	public evenementsite (int id, String evenement, String site)
	{
		this.id = id;
		this.nomevenement = evenement;
		this.nomsite = site;
	}

	public void setId(int id) {this.id = id; }
	public void setNomEvenement (String nom) {this.nomevenement = nom; }
	public void setNomSite (String nom) {this.nomsite = nom; }

	public int getId()  { return this.id;}
	public String getNomEvenement () {return this.nomevenement; }
	public String getNomSite () {return this.nomsite; }

}
