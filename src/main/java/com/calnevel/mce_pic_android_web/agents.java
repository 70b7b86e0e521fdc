/*
 * Plain data holder for an agent: names, qualification, function, code, type, the enhors text, a
 * numeric post identifier with the post's name, the site name and the authentication type. Each
 * field has a setter and a getter that store and return the value as given, with no validation.
 */
package com.calnevel.mce_pic_android_web;

public class agents 
{
	private int id;
	private String nomagent;
	private String prenomagent;
	private String qualif;
	private String fonc;
	private String codeagent;
	private String type;
	private String enhors;
	private int identifiantposte;
	private String nomposte;
	private String nomsite;
	private String typeauthentification;
	
	// constructor
	public agents()
	{

	}
	
	/**
	 * Sets all twelve fields in one call; the no-argument constructor leaves the ints at 0 and the
	 * strings null until the setters run.
	 */
	public agents(int id, String nomagent, String prenomagent, String qualif,String fonc,
			String codeagent, String type, String enhors, int identifiantposte, String nomposte, 
			String nomsite, String typeauthentification)
	{
		this.id = id;
		this.nomagent=nomagent;
		this.prenomagent=prenomagent;
		this.qualif=qualif;
		this.fonc=fonc;
		this.codeagent=codeagent;
		this.type=type;
		this.enhors=enhors;
		this.identifiantposte=identifiantposte;
		this.nomposte=nomposte;
		this.nomsite=nomsite;
		this.typeauthentification=typeauthentification;
	}
	
	//getters & setters
	//Values are set from here
	public void setId(int id)
	{
		this.id = id;
	}
	public void setNomAgent(String nom)
	{
		this.nomagent = nom;
	}
	public void setPrenomAgent(String prenom)
	{
		this.prenomagent = prenom;
	}
	public void setQualif(String qual)
	{
		this.qualif= qual;
	}
	public void setFonc(String fonc)
	{
		this.fonc= fonc;
	}
	public void setCodeAgent(String code)
	{
		this.codeagent = code;
	}
	public void setType(String type)
	{
		this.type = type;
	}
	public void setEnHors(String enhors)
	{
		this.enhors= enhors;
	}
	/**
	 * The parameter named id sets identifiantposte, not the agent's own id.
	 */
	public void setIdentifiantPoste(int id)
	{
		this.identifiantposte = id;
	}
	public void setNomPoste(String nom)
	{
		this.nomposte = nom;
	}
	public void setNomSite(String nom)
	{
		this.nomsite= nom;
	}
	public void setTypeAuthentification(String type)
	{
		this.typeauthentification = type;
	}
	
	//Values are read from here
	public int getId()
	{
		return this.id;
	}
	public String getNomAgent()
	{
		return this.nomagent;
	}
	public String getPrenomAgent()
	{
		return this.prenomagent;
	}
	public String getQualif()
	{
		return this.qualif;
	}
	public String getFonc()
	{
		return this.fonc;
	}
	public String getCodeAgent()
	{
		return this.codeagent;
	}
	public String getType()
	{
		return this.type;
	}
	public String getEnHors()
	{
		return this.enhors;
	}
	public int getIdentifiantPoste()
	{
		return this.identifiantposte;
	}
	public String getNomPoste()
	{
		return this.nomposte;
	}
	public String getNomSite()
	{
		return this.nomsite;
	}
	public String getTypeAuthentification()
	{
		return this.typeauthentification;
	}
	
}
