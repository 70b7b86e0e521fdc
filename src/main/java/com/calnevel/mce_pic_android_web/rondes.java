/*
 * Holds one record of thirteen values: three ints (id, identifiantposte, entierdate) and ten
 * Strings for date, time, code, libelle, type, agent, poste name, imei, location and file name.
 * The full constructor or setters after the empty constructor fill it, and getters hand the stored
 * values back unchanged. Nothing is checked or derived.
 */
package com.calnevel.mce_pic_android_web;

public class rondes {

    private int id;
    private String datepoint;
    private String heurepoint;
    private String codepoint;
    private String libelle;
    private String typedepoint;
    private String nomagent;
    private String nompostepic;
    private int identifiantposte;
    private String imei;
    private String gpsloc;
    /**
     * A plain int kept beside the String date and time. Nothing in this class computes it from
     * datepoint or heurepoint, so callers must keep the three in step.
     */
    private int entierdate;
    private String nomfichier;



    /**
     * Every String starts null here, nomfichier included, unlike the empty-String defaults in
     * moyens.
     */
    public rondes() {}

    /**
     * Takes all thirteen fields in declaration order: argument 4 is codepoint and argument 12 is
     * entierdate. Adjacent Strings would compile in any order, so call sites must follow this one.
     */
    public rondes ( int id, String datepoint, String heurepoint, String codepoint, String libelle, String typedepoint, String nomagent, String nompostepic, int identifiantposte, String imei, String gpsloc, int entierdate, String nomfichier){
        this.id=id;
        this.datepoint=datepoint;
        this.heurepoint=heurepoint;
        this.codepoint=codepoint;
        this.libelle=libelle;
        this.typedepoint=typedepoint;
        this.nomagent=nomagent;
        this.nompostepic=nompostepic;
        this.identifiantposte=identifiantposte;
        this.imei=imei;
        this.gpsloc=gpsloc;
        this.entierdate=entierdate;
        this.nomfichier=nomfichier;

    }

    public void setId(int id) {
        this.id = id;
    }

    public void setDatePoint(String datepoint) {
        this.datepoint = datepoint;
    }

    public void setHeurePoint(String heurepoint) {
        this.heurepoint = heurepoint;
    }

    public void setCodePoint(String codepoint) {
        this.codepoint = codepoint;
    }

    public void setLibelle(String libelle) {
        this.libelle = libelle;
    }

    public void setTypeDePoint(String typedepoint){this.typedepoint=typedepoint;}

    public void setNomAgent(String nomagent){this.nomagent=nomagent;}

    public void setNomPostePic(String nompostepic){this.nompostepic=nompostepic;}

    public void setIdentifiantPoste(int identifiantposte){this.identifiantposte=identifiantposte;}

    public void setImei(String imei){this.imei=imei;}

    public void setGpsLoc(String gpsloc){this.gpsloc=gpsloc;}

    public void setEntierDate(int entierdate){this.entierdate=entierdate;}

    public void setNomFichier(String nomfichier){this.nomfichier=nomfichier;}


    public int getId() {
        return this.id;
    }

    public String getDatePoint() {
        return this.datepoint;
    }

    public String getHeurePoint() {
        return this.heurepoint;
    }

    public String getCodePoint() {
        return this.codepoint;
    }

    public String getLibelle() {
        return this.libelle;
    }

    public String getTypeDePoint(){return this.typedepoint;}

    public String getNomAgent(){return this.nomagent;}

    public String getNomPostePic(){return this.nompostepic;}

    public int getIdentifiantPoste(){return this.identifiantposte;}

    public String getImei(){return this.imei;}

    public String getGpsLoc(){return this.gpsloc;}

    public int getEntierDate(){return this.entierdate;}

    public String getNomFichier(){return this.nomfichier;}



}
