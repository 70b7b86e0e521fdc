/*
 * Plain data holder for one action entry tied to an event number: date and time strings, the
 * action text, who carried it out, who decided it, and an integer seen flag. Values are stored and
 * returned exactly as given, with no checks.
 */
package com.calnevel.mce_pic_android_web;

public class actioncrep 
{
	private int id;
	private int numeroevenement;
	private String date;
	private String heure;
	private String action;
	private String faitpar;
	private String decidepar;
	private int flagvu;
	
	
	// constructor
	public actioncrep()
	{
		
	}
	
	/**
	 * Builds an entry without an id, so id stays 0 until setId is called.
	 */
	public actioncrep(int num_evenement, String date,String heure, String action, String faitpar, String decidepar, int flagvu)
	{
		this.numeroevenement = num_evenement;
		this.date=date;
		this.heure=heure;
		this.action=action;
		this.faitpar=faitpar;
		this.decidepar=decidepar;
		this.flagvu=flagvu;
	}
	
	//getters & setters
	//Values are set from here
	public void setId(int id)
	{
		this.id = id;
	}
	public void setNumeroEvenement(int num_evenement)
	{
		this.numeroevenement = num_evenement;
	}
	public void setDate(String date)
	{
		this.date = date;
	}
	public void setHeure(String heure)
	{
		this.heure= heure;
	}
	public void setAction(String action)
	{
		this.action= action;
	}
	public void setFaitPar(String fait)
	{
		this.faitpar = fait;
	}
	public void setDecidePar(String decide)
	{
		this.decidepar= decide;
	}
	public void setFlagVu(int flag)
	{
		this.flagvu = flag;
	}

	//Values are read from here
	public int getId()
	{
		// id is 0 for entries built by either constructor until setId has run.
		return this.id;
	}
	public int getNumeroEvenement()
	{
		return this.numeroevenement;
	}
	public String getDate()
	{
		return this.date;
	}
	public String getHeure()
	{
		return this.heure;
	}
	public String getAction()
	{
		return this.action;
	}
	public String getFaitPar()
	{
		return this.faitpar;
	}
	public String getDecidePar()
	{
		return this.decidepar;
	}
	public int getFlagVu()
	{
		return this.flagvu;
	}
}
