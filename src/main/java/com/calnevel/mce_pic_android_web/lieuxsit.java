/*
 * Wraps one lieux String with an id; the one-argument constructor never sets id, so it stays 0
 * until setId is called.
 */
package com.calnevel.mce_pic_android_web;

public class lieuxsit
{
	private int id;

	private String lieux;

	// Constructeur vide
	public lieuxsit () {}

	// Constructeur
	public lieuxsit (String lieux)
	{
		this.lieux = lieux;
	}

	public void setId (int id) { this.id = id; }
	public void setLieux (String lieux) { this.lieux = lieux; }

	public int getId () { return this.id; }
	public String getLieux () { return this.lieux; }


}
