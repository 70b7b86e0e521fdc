/*
 * Holds five values, an int id and four Strings, set either all at once through the constructor or
 * one by one through setters, and read back unchanged through getters.
 */
package com.calnevel.mce_pic_android_web;

public class points {

    private int id;
    private String codepoint;
    private String libelle;
    private String type;
    private String nomevenement;




    /**
     * Leaves id at 0 and every String null, since no field has an initializer.
     */
    public points(){}

    /**
     * Takes the five values in declaration order. The four adjacent Strings would compile in any
     * order, so callers must keep this one.
     */
    public points (int id, String codepoint, String libelle, String type, String nomevenement) {
        this.id = id;
        this.codepoint = codepoint;
        this.libelle = libelle;
        this.type = type;
        this.nomevenement=nomevenement;

    }


    public void setId(int id) {
        this.id = id;
    }

    public void setCodePoint(String codepoint) {
        this.codepoint = codepoint;
    }

    public void setLibelle(String libelle) {
        this.libelle = libelle;
    }

    public void setType(String type) { this.type=type; }

    public void setNomEvenement(String nomevenement) { this.nomevenement=nomevenement; }

    public int getId() {
        return this.id;
    }

    public String getCodePoint() {
        return this.codepoint;
    }

    public String getLibelle() {
        return this.libelle;
    }

    public String getType() { return this.type; }

    public String getNomEvenement() { return this.nomevenement; }

}
