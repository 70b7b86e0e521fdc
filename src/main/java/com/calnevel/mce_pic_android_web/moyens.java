/*
 * Holds one record of thirty-four values as plain mutable state: ints for id, numerotache and
 * identifiantposte, Strings for date, time and the other text, ten numbered etat Strings and ten
 * numbered gravite ints. Callers either build it in one call through the full constructor, or
 * start from the empty constructor and fill it with setters. Getters then read back exactly what
 * was stored. No method checks, converts or relates one value to another.
 */
package com.calnevel.mce_pic_android_web;

/**
 * Does not override equals or hashCode, so two instances holding identical values are still
 * distinct as map keys or in list lookups.
 */
public class moyens {




    private int id;
    private int numerotache;
    /**
     * Starts as an empty String rather than null, so an instance built with the no-argument
     * constructor can have it read or concatenated without a null check. The same holds for every
     * etat slot, nomfichier, rapport and codedumoyen.
     */
    private String nomdumoyen="";
    /**
     * Unlike the fields with initializers, this field, heurecontrole, gestion, nomagent, imei,
     * gpsloc and nomappareil stay null until set. Date and time are free text that nothing here
     * parses or checks.
     */
    private String datecontrole;
    private String heurecontrole;

    /**
     * Ten numbered slots with one setter and getter each and no array or count behind them, so an
     * eleventh slot needs a new field, two accessors and a constructor parameter.
     */
    private String etat1="";
    private String etat2="";
    private String etat3="";
    private String etat4="";
    private String etat5="";
    private String etat6="";
    private String etat7="";
    private String etat8="";
    private String etat9="";
    private String etat10="";
    /**
     * These ten ints default to 0 and accept any int, negatives included. Nothing ties graviteN to
     * etatN beyond the shared number.
     */
    private int gravite1;
    private int gravite2;
    private int gravite3;
    private int gravite4;
    private int gravite5;
    private int gravite6;
    private int gravite7;
    private int gravite8;
    private int gravite9;
    private int gravite10;
    private String gestion;
    private String nomagent;
    private String nomfichier="";
    private String rapport="";
    private int identifiantposte;
    private String imei;
    private String gpsloc;
    private String nomappareil;

    private String codedumoyen="";







    public moyens(){}

    /**
     * Copies all thirty-four arguments straight into the fields, in declaration order except that
     * codedumoyen comes last. A null passed here replaces an empty-String default. Swapping
     * adjacent String or int arguments still compiles, so call sites must keep this order:
     * argument 6 is etat1, argument 16 is gravite1, argument 26 is gestion.
     */
    public moyens(int id, int numerotache, String nomdumoyen, String datecontrole, String heurecontrole, String etat1, String etat2, String etat3, String etat4, String etat5, String etat6, String etat7, String etat8, String etat9, String etat10, int gravite1, int gravite2, int gravite3, int gravite4, int gravite5, int gravite6, int gravite7, int gravite8, int gravite9, int gravite10, String gestion, String nomagent, String nomfichier, String rapport, int identifiantposte,String imei,String gpsloc,String nomappareil,String codedumoyen) {
        this.id = id;
        this.numerotache = numerotache;
        this.nomdumoyen = nomdumoyen;
        this.datecontrole = datecontrole;
        this.heurecontrole = heurecontrole;
        this.etat1 = etat1;
        this.etat2 = etat2;
        this.etat3 = etat3;
        this.etat4 = etat4;
        this.etat5 = etat5;
        this.etat6 = etat6;
        this.etat7 = etat7;
        this.etat8 = etat8;
        this.etat9 = etat9;
        this.etat10 = etat10;
        this.gravite1 = gravite1;
        this.gravite2 = gravite2;
        this.gravite3 = gravite3;
        this.gravite4 = gravite4;
        this.gravite5 = gravite5;
        this.gravite6 = gravite6;
        this.gravite7 = gravite7;
        this.gravite8 = gravite8;
        this.gravite9 = gravite9;
        this.gravite10 = gravite10;
        this.gestion = gestion;
        this.nomagent = nomagent;
        this.nomfichier = nomfichier;
        this.rapport = rapport;
        this.identifiantposte=identifiantposte;
        this.imei=imei;
        this.gpsloc=gpsloc;
        this.nomappareil=nomappareil;
        this.codedumoyen=codedumoyen;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Accessor names put capitals inside the word while the fields are all lower case, so
     * numerotache is reached only through setNumeroTache and getNumeroTache.
     */
    public void setNumeroTache(int numerotache) {
        this.numerotache = numerotache;
    }

    public void setNomDuMoyen(String nomdumoyen) {
        this.nomdumoyen = nomdumoyen;
    }

    public void setDateControle(String datecontrole) {
        this.datecontrole = datecontrole;
    }

    public void setHeureControle(String heurecontrole) {
        this.heurecontrole = heurecontrole;
    }

    public void setEtat1(String etat1) {
        this.etat1 = etat1;
    }

    public void setEtat2(String etat2) {
        this.etat2 = etat2;
    }

    public void setEtat3(String etat3) {
        this.etat3 = etat3;
    }

    public void setEtat4(String etat4) {
        this.etat4 = etat4;
    }

    public void setEtat5(String etat5) {
        this.etat5 = etat5;
    }

    public void setEtat6(String etat6) {
        this.etat6 = etat6;
    }

    public void setEtat7(String etat7) {
        this.etat7 = etat7;
    }

    public void setEtat8(String etat8) {
        this.etat8 = etat8;
    }

    public void setEtat9(String etat9) {
        this.etat9 = etat9;
    }

    public void setEtat10(String etat10) {
        this.etat10 = etat10;
    }

    public void setGravite1(int gravite1) {
        this.gravite1 = gravite1;
    }

    public void setGravite2(int gravite2) {
        this.gravite2 = gravite2;
    }

    public void setGravite3(int gravite3) {
        this.gravite3 = gravite3;
    }

    public void setGravite4(int gravite4) {
        this.gravite4 = gravite4;
    }

    public void setGravite5(int gravite5) {
        this.gravite5 = gravite5;
    }

    public void setGravite6(int gravite6) {
        this.gravite6 = gravite6;
    }

    public void setGravite7(int gravite7) {
        this.gravite7 = gravite7;
    }

    public void setGravite8(int gravite8) {
        this.gravite8 = gravite8;
    }

    public void setGravite9(int gravite9) {
        this.gravite9 = gravite9;
    }

    public void setGravite10(int gravite10) {
        this.gravite10 = gravite10;
    }

    public void setGestion(String gestion) {
        this.gestion = gestion;
    }

    public void setNomAgent(String nomagent) {
        this.nomagent = nomagent;
    }

    public void setNomFichier(String nomfichier) {
        this.nomfichier = nomfichier;
    }

    public void setRapport(String rapport) {
        this.rapport = rapport;
    }
    public void setIdentifiantPoste(int identifiantposte) { this.identifiantposte = identifiantposte; }
    public void setImei(String imei) {this.imei = imei;}
    public void setGpsLoc(String gpsloc) {this.gpsloc = gpsloc;}
    public void setNomAppareil(String nomappareil) {this.nomappareil = nomappareil;}
    /**
     * Like every setter here, this stores its argument as given, so it can put null back into a
     * field that started as an empty String.
     */
    public void setCodeDuMoyen(String codedumoyen){this.codedumoyen=codedumoyen;}


    /**
     * Getters return the stored value as is. A String field with no initializer reads as null
     * until something sets it.
     */
    public int getId() { return id;  }

    public int getNumeroTache() {
        return numerotache;
    }

    public String getNomDuMoyen() {
        return nomdumoyen;
    }

    public String getDateControle() {
        return datecontrole;
    }

    public String getHeureControle() {
        return heurecontrole;
    }

    public String getEtat1() {
        return etat1;
    }

    public String getEtat2() {
        return etat2;
    }

    public String getEtat3() {
        return etat3;
    }

    public String getEtat4() {
        return etat4;
    }

    public String getEtat5() {
        return etat5;
    }

    public String getEtat6() {
        return etat6;
    }

    public String getEtat7() {
        return etat7;
    }

    public String getEtat8() {
        return etat8;
    }

    public String getEtat9() {
        return etat9;
    }

    public String getEtat10() {
        return etat10;
    }

    public int getGravite1() {
        return gravite1;
    }

    public int getGravite2() {
        return gravite2;
    }

    public int getGravite3() {
        return gravite3;
    }

    public int getGravite4() {
        return gravite4;
    }

    public int getGravite5() {
        return gravite5;
    }

    public int getGravite6() {
        return gravite6;
    }

    public int getGravite7() {
        return gravite7;
    }

    public int getGravite8() {
        return gravite8;
    }

    public int getGravite9() {
        return gravite9;
    }

    public int getGravite10() {
        return gravite10;
    }

    public String getGestion() {
        return gestion;
    }

    public String getNomAgent() {
        return nomagent;
    }

    public String getNomFichier() {
        return nomfichier;
    }

    public String getRapport() {
        return rapport;
    }

    public int getIdentifiantPoste() {
        return identifiantposte;
    }

    public String getImei() {
        return imei;
    }

    public String getGpsLoc() {
        return gpsloc;
    }

    public String getNomAppareil() {
        return nomappareil;
    }

    public String getCodeDuMoyen(){ return codedumoyen;}
}
