/*
 * Holds an int id and six Strings (nomdumoyen, codedumoyen, etat, gravite, coche, commentaire). It
 * has a full constructor, an empty one, and a plain setter and getter for each field.
 */
package com.calnevel.mce_pic_android_web;

public class tachesencours {

    private int id;
    private String nomdumoyen;
    private String codedumoyen;
    private String etat;
    /**
     * A String here, while moyens and tachesetatsdesmoyens keep gravite as an int. Moving values
     * between them needs an explicit conversion such as String.valueOf or Integer.parseInt, and
     * the latter throws NumberFormatException on non-numeric text.
     */
    private String gravite;
    private String coche;
    private String commentaire;


    /**
     * Leaves id at 0 and all six Strings null.
     */
    public tachesencours() { }

    public tachesencours (int id, String nomdumoyen, String codedumoyen, String etat, String gravite, String coche, String commentaire){
        this.id=id;
        this.nomdumoyen=nomdumoyen;
        this.codedumoyen=codedumoyen;
        this.etat=etat;
        this.gravite=gravite;
        this.coche=coche;
        this.commentaire=commentaire;

    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNomDuMoyen(String nomdumoyen) {
        this.nomdumoyen = nomdumoyen;
    }

    public void setCodeDuMoyen(String codedumoyen) {
        this.codedumoyen = codedumoyen;
    }

    public void setEtat(String etat) {
        this.etat = etat;
    }

    public void setGravite(String gravite) { this.gravite=gravite; }

    public void setCoche(String coche) { this.coche=coche; }

    public void setCommentaire(String commentaire){this.commentaire=commentaire;}

    public int getId() {
        return this.id;
    }

    public String getNomDuMoyen() {
        return this.nomdumoyen;
    }

    public String getCodeDuMoyen() {
        return this.codedumoyen;
    }

    public String getEtat() {
        return this.etat;
    }

    public String getGravite() {
        return this.gravite;
    }

    public String getCoche() {
        return this.coche;
    }

    public String getCommentaire(){return this.commentaire;}
}
