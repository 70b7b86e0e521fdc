/*
 * Plain holder for one table_jevenement row, which stores one value of a PERSO report field.
 * Activity_RapportPerso.envoyer fills it through setters and passes it to
 * PicMceBDD.insertJEvenement. Unset fields keep Java defaults.
 */
package com.calnevel.mce_pic_android_web;

/**
 * Une ligne de table_jevenement : une valeur d'un champ d'un rapport PERSO.
 */
public class JEvenement {

	/**
	 * Not set by envoyer, so it stays 0 there.
	 */
	private int idjevenement;
	private String typechamp;
	private int index;
	/**
	 * Tableau cell number counted from 1 row by row, or 0 for other field types.
	 */
	private int indexchamp;
	private String nomevenement;
	private String titre;
	/**
	 * The report's entierdate as text, shared by all rows of one report.
	 */
	private String idunique;
	private String valeur;
	/**
	 * 1-based position of the value in the form.
	 */
	private int idordre;
	private int flagvu;

	public JEvenement() {}

	public void setIdJEvenement(int idjevenement) { this.idjevenement = idjevenement; }
	public void setTypeChamp(String typechamp) { this.typechamp = typechamp; }
	public void setIndex(int index) { this.index = index; }
	public void setIndexChamp(int indexchamp) { this.indexchamp = indexchamp; }
	public void setNomEvenement(String nomevenement) { this.nomevenement = nomevenement; }
	public void setTitre(String titre) { this.titre = titre; }
	public void setIdUnique(String idunique) { this.idunique = idunique; }
	public void setValeur(String valeur) { this.valeur = valeur; }
	public void setIdOrdre(int idordre) { this.idordre = idordre; }
	public void setFlagVu(int flagvu) { this.flagvu = flagvu; }

	public int getIdJEvenement() { return this.idjevenement; }
	public String getTypeChamp() { return this.typechamp; }
	public int getIndex() { return this.index; }
	public int getIndexChamp() { return this.indexchamp; }
	public String getNomEvenement() { return this.nomevenement; }
	public String getTitre() { return this.titre; }
	public String getIdUnique() { return this.idunique; }
	public String getValeur() { return this.valeur; }
	public int getIdOrdre() { return this.idordre; }
	public int getFlagVu() { return this.flagvu; }
}
