/*
 * Holds an int id, three Strings (nomdumoyen, codedumoyen, lieuxdumoyen) and an int
 * identifianttache. They are set through a full constructor or setters and read back as stored.
 */
package com.calnevel.mce_pic_android_web;

public class tachesmoyens {

    private int id;
    private String nomdumoyen;
    private String codedumoyen;
    private String lieuxdumoyen;
    private int identifianttache;

    /**
     * Leaves both ints at 0 and the three Strings null.
     */
    public tachesmoyens() {}

    /**
     * Arguments follow declaration order. The three adjacent Strings would compile in any order,
     * so call sites must match this one.
     */
    public tachesmoyens ( int id, String nomdumoyen, String codedumoyen, String lieuxdumoyen, int identifianttache){
        this.id=id;
        this.nomdumoyen=nomdumoyen;
        this.codedumoyen=codedumoyen;
        this.lieuxdumoyen=lieuxdumoyen;
        this.identifianttache=identifianttache;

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

    public void setLieuxDuMoyen(String lieuxdumoyen) {
        this.lieuxdumoyen = lieuxdumoyen;
    }

    public void setIdentifiantTache(int identifianttache){this.identifianttache=identifianttache;}


    public int getId() {
        return this.id;
    }

    public String getNomDuMoyen() {
        return this.nomdumoyen;
    }

    public String getCodeDuMoyen() {
        return this.codedumoyen;
    }

    public String getLieuxDuMoyen() {
        return this.lieuxdumoyen;
    }

    public int getIdentifiantTache(){return this.identifianttache;}

  }
