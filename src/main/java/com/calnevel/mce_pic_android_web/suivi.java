/*
 * Holds one record of twenty-two values, eight ints and fourteen Strings. It is built either
 * through a constructor that takes every field in declaration order, or through setters after the
 * empty constructor. Getters return exactly what was stored, and no method validates, converts or
 * combines values. One accessor pair is named differently from its field, so field names cannot
 * always be read off method names.
 */
package com.calnevel.mce_pic_android_web;

public class suivi {

        private int id;
        private String dateevenement;
        private String heureevenement;
        private String nomagent;
        private String nomevenement;
        private String categorie;
        /**
         * Reached only through setEntierDate and getEntierDate, whose names differ from the
         * field's. As an int it holds at most 2,147,483,647, and nothing here checks for overflow.
         */
        private int entierdateensecondeevenement;
        /**
         * Any int is accepted, with no range check.
         */
        private int couleurevenement;
        private String priorite;
        /**
         * This field, piecejointe, flagnew and flagmodif are ints rather than booleans. Any int is
         * accepted, 0 is the value after the empty constructor, and what other values mean is left
         * to callers.
         */
        private int verrouille;
        /**
         * Shares its name with the empty piecejointe class in this package but is an int, not a
         * reference to that class.
         */
        private int piecejointe;
        private String nomappareil;
        private String observation;
        private String traitement;
        private int flagnew;
        private int flagmodif;
        /**
         * Named identifiantimei here, while moyens and rondes use a field named imei. Its
         * accessors are setIdentifiantImei and getIdentifiantImei.
         */
        private String identifiantimei;
        private String gpsloc;
        private int identifiantposte;
        private String nomfichier;
        /**
         * The fields type and typeevenement are separate Strings with separate accessors, and
         * nothing keeps them consistent.
         */
        private String type;
        private String typeevenement;



        /**
         * Leaves the eight ints at 0 and all fourteen Strings null.
         */
        public suivi(){}

        /**
         * Copies the twenty-two arguments into the fields in declaration order. Argument 7 lands
         * in entierdateensecondeevenement, and the last two are type then typeevenement. Swapped
         * adjacent Strings or ints would still compile but store values in the wrong fields.
         */
        public suivi( int id, String dateevenement, String heureevenement, String nomagent, String nomevenement, String categorie, int entierdateensecondeevenement, int couleurevenement, String priorite, int verrouille, int piecejointe, String nomappareil, String observation, String traitement, int flagnew, int flagmodif, String identifiantimei, String gpsloc, int identifiantposte, String nomfichier, String type, String typeevenement) {
            this.id=id;
            this.dateevenement=dateevenement;
            this.heureevenement=heureevenement;
            this.nomagent=nomagent;
            this.nomevenement=nomevenement;
            this.categorie=categorie;
            this.entierdateensecondeevenement=entierdateensecondeevenement;
            this.couleurevenement=couleurevenement;
            this.priorite=priorite;
            this.verrouille=verrouille;
            this.piecejointe=piecejointe;
            this.nomappareil=nomappareil;
            this.observation=observation;
            this.traitement=traitement;
            this.flagnew=flagnew;
            this.flagmodif=flagmodif;
            this.identifiantimei=identifiantimei;
            this.gpsloc=gpsloc;
            this.identifiantposte=identifiantposte;
            this.nomfichier=nomfichier;
            this.type=type;
            this.typeevenement=typeevenement;
        }









    public void setId(int id) {
        this.id = id;
    }

    public void setDateEvenement(String dateevenement) {
        this.dateevenement = dateevenement;
    }

    public void setHeureEvenement(String heureevenement) {
        this.heureevenement = heureevenement;
    }

    public void setNomAgent(String nomagent) {
        this.nomagent = nomagent;
    }

    public void setIdentifiantPoste(int identifiantposte){this.identifiantposte=identifiantposte;}

    public void setNomEvenement(String nomevenement) {
        this.nomevenement = nomevenement;
    }

    public void setCategorie(String categorie) {
        this.categorie = categorie;
    }

    public void setEntierDate(int entierdateensecondeevenement) { this.entierdateensecondeevenement=entierdateensecondeevenement; }

    public void setCouleurEvenement(int couleurevenement) { this.couleurevenement=couleurevenement; }

    public void setPriorite(String priorite) { this.priorite=priorite; }

    public void setVerrouille(int verrouille) { this.verrouille=verrouille; }

    /**
     * The parameter is named pj but writes the piecejointe field.
     */
    public void setPieceJointe(int pj) { this.piecejointe=pj; }

    public void setNomAppareil(String nomappareil) { this.nomappareil=nomappareil; }

    public void setObservation(String observation) { this.observation=observation; }

    public void setTraitement(String traitement) { this.traitement=traitement; }

    public void setFlagNew(int flagnew) { this.flagnew=flagnew; }

    public void setFlagModif(int flagmodif) { this.flagmodif=flagmodif; }

    public void setIdentifiantImei(String identifiantimei) { this.identifiantimei=identifiantimei; }

    public void setGpsLoc(String gpsloc) { this.gpsloc=gpsloc; }

    public void setNomFichier(String nomfichier) { this.nomfichier=nomfichier; }

    public void setType(String type) { this.type=type; }

    public void setTypeEvenement(String typeevenement) {this.typeevenement = typeevenement; }

    public int getId() {
        return this.id;
    }

    public String getDateEvenement() {
        return this.dateevenement;
    }

    public String getHeureEvenement() {
        return this.heureevenement;
    }

    public String getNomAgent() {
        return this.nomagent;
    }

    public int getIdentifiantPoste(){ return this.identifiantposte;}

    public String getNomEvenement() {
        return this.nomevenement;
    }

    public String getCategorie() {
        return this.categorie;
    }

    public int getEntierDate() { return this.entierdateensecondeevenement; }

    public int getCouleurEvenement() { return this.couleurevenement; }

    public String getPriorite() { return this.priorite; }

    public int getVerrouille() { return this.verrouille; }

    public int getPieceJointe() { return this.piecejointe; }

    public String getNomAppareil() { return this.nomappareil; }

    public String getObservation() { return this.observation; }

    public String getTraitement() { return this.traitement; }

    public int getFlagNew() { return this.flagnew; }

    public int getFlagModif() { return this.flagmodif; }

    public String getIdentifiantImei() { return this.identifiantimei; }

    public String getGpsLoc() { return this.gpsloc; }

    public String getNomFichier() { return this.nomfichier; }

    public String getType() { return this.type; }

    public String getTypeEvenement() { return this.typeevenement; }

}
