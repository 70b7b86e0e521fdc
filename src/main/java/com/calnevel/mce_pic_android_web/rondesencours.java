/*
 * Holds an int id and four Strings (codepoint, libelle, type, coche). It has a no-argument
 * constructor, a full constructor, and one plain setter and getter per field, with no checks.
 */
package com.calnevel.mce_pic_android_web;

public class rondesencours {

    private int id;
    private String codepoint;
    private String libelle;
    private String type;
    /**
     * A String rather than a boolean, so which values count as valid is decided entirely by
     * callers.
     */
    private String coche;


    public rondesencours() { }

    public rondesencours (int id, String codepoint, String libelle, String type, String coche){
        this.id=id;
        this.codepoint=codepoint;
        this.libelle=libelle;
        this.type=type;
        this.coche=coche;
    }

    public void setId(int id) {this.id = id; }

    public void setCodePoint(String codepoint) {this.codepoint = codepoint; }

    public void setLibelle(String libelle) {this.libelle = libelle; }

    public void setType(String type) { this.type = type; }

    public void setCoche(String coche) { this.coche=coche; }

    public int getId() {
        return this.id;
    }

    public String getCodePoint() { return this.codepoint; }

    public String getLibelle() {
        return this.libelle;
    }

    public String getType() {
        return this.type;
    }

    public String getCoche() {
        return this.coche;
    }
}
