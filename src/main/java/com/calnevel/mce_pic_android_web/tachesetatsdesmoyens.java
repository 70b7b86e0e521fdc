/*
 * Holds an int id, a String etatdumoyen, an int gravite and an int identifianttache. These are
 * filled by the constructor or setters and returned unchanged by getters, with no checks.
 */
package com.calnevel.mce_pic_android_web;

public class tachesetatsdesmoyens {

    private int id;
    private String etatdumoyen;
    private int gravite;
    private int identifianttache;


    public tachesetatsdesmoyens() { }

    /**
     * Arguments follow declaration order. Both gravite and identifianttache are ints, so swapping
     * them still compiles.
     */
    public tachesetatsdesmoyens (int id, String etatdumoyen, int gravite, int identifianttache) {
        this.id = id;
        this.etatdumoyen = etatdumoyen;
        this.gravite = gravite;
        this.identifianttache=identifianttache;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setEtatDuMoyen(String etatdumoyen){this.etatdumoyen=etatdumoyen;}

    public void setGravite(int gravite) { this.gravite = gravite; }

    public void setIdentifiantTache(int identifianttache){this.identifianttache=identifianttache;}

    public int getId() {
        return this.id;
    }

    public String getEtatDuMoyen() { return this.etatdumoyen; }

    public int getGravite() {
        return this.gravite;
    }

    public int getIdentifiantTache(){return this.identifianttache;}
}
