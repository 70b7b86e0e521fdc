/*
 * Holds seven values, four ints (id, numerotache, identifiantposte, identifianttache) and three
 * Strings (description, operation, gestion). They are set through a full constructor or setters
 * and read back unchanged through getters.
 */
package com.calnevel.mce_pic_android_web;

public class tachesatraiter {

    private int id;
    private String description;
    private String operation;
    private String gestion;
    private int numerotache;
    /**
     * The fields identifiantposte and identifianttache are separate ints with separate accessors,
     * and both are 0 after the empty constructor. Nothing here checks that either matches any
     * other record.
     */
    private int identifiantposte;
    private int identifianttache;

    public tachesatraiter() {}

    /**
     * Takes all seven values in declaration order, so the last three int arguments are
     * numerotache, identifiantposte and identifianttache. Any order of those ints would still
     * compile.
     */
    public tachesatraiter (int id, String description, String operation, String gestion, int numerotache, int identifiantposte, int identifianttache){
        this.id=id;
        this.description=description;
        this.operation=operation;
        this.gestion=gestion;
        this.numerotache=numerotache;
        this.identifiantposte=identifiantposte;
        this.identifianttache=identifianttache;

    }

    public void setId(int id) {
        this.id = id;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public void setGestion(String gestion){this.gestion=gestion;}

    public void setNumeroTache(int numerotache){this.numerotache=numerotache;}

    public void setIdentifiantPoste(int identifiantposte){this.identifiantposte=identifiantposte;}

    public void setIdentifiantTache(int identifianttache){this.identifianttache=identifianttache;}

    public int getId() {
        return this.id;
    }

    public String getDescription() {
        return this.description;
    }

    public String getOperation() {
        return this.operation;
    }

    public String getGestion(){return this.gestion;}

    public int getNumeroTache(){return this.numerotache;}

    public int getIdentifiantPoste(){return this.identifiantposte;}

    public int getIdentifiantTache(){return this.identifianttache;}
}
