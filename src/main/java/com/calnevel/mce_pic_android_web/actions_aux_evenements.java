/*
 * Plain data holder that pairs an event name with the action to carry out and its date and time
 * strings; values are stored and returned unchanged.
 */
package com.calnevel.mce_pic_android_web;

public class actions_aux_evenements 
{
	private int id;
	private String nomevenement;
	private String action_a_mener;
	private String date;
	private String heure;
	
	// constructor
	public actions_aux_evenements()
	{
		
	}
	/**
	 * Unlike the no-argument constructor, which leaves strings null and id 0, this one sets every
	 * field, including id.
	 */
	public actions_aux_evenements(int id, String evenement, String action_a_mener, String date, String heure)
	{
		this.id = id;
		this.nomevenement=evenement;
		this.action_a_mener=action_a_mener;
		this.date=date;
		this.heure=heure;
	}
	
	//getters & setters
	//Values are set from here
	public void setId(int id)
	{
		this.id = id;
	}
	public void setNomevenement(String nom)
	{
		this.nomevenement = nom;
	}
	/**
	 * setAction and getAction read and write action_a_mener.
	 */
	public void setAction(String action)
	{
		this.action_a_mener = action;
	}
	public void setDate(String date)
	{
		this.date = date;
	}
	public void setHeure(String heure)
	{
		this.heure= heure;
	}
	//Values are read from here
	public int getId()
	{
		return this.id;
	}
	public String getNomevenement()
	{
		return this.nomevenement;
	}
	public String getAction()
	{
		return this.action_a_mener;
	}
	public String getDate()
	{
		return this.date;
	}
	public String getHeure()
	{
		return this.heure;
	}
}
