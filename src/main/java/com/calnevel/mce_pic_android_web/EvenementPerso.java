/*
 * Holds ten values, passed to the constructor or set one at a time, and returns each of them
 * unchanged through its matching getter; no method checks or transforms a value.
 */
package com.calnevel.mce_pic_android_web;

public class EvenementPerso {
	
	private String type_champ;
	private int index;
	private String titre;
	private String nomevenement;
	private String categorie;
	private String hint;
	private String liste_pardefaut;
	private int type;
	private String construction_colonne;
	private String construction_ligne;
	
	
    /**
     * Leaves every String field null and both int fields 0 until the setters are called.
     */
    public EvenementPerso(){

    }   

    /**
     * The parameter order matters: the three plain strings after index are title, event name and
     * category, followed by hint and default list, and the two construction strings come last.
     */
    public EvenementPerso(String typechamp,int index,String titre,String nomevenement,
    						String categorie,String hint,String liste_pardefaut,
    			    		int type,String const_colonne, String const_ligne){
        this.type_champ = typechamp;
        this.index = index;
        this.titre= titre;
        this.nomevenement = nomevenement;
        this.categorie = categorie;
        this.hint = hint;
        this.liste_pardefaut = liste_pardefaut;
        this.type = type;
        this.construction_colonne = const_colonne;
        this.construction_ligne = const_ligne;
    }
    
    public void setTypeChamp(String typechamp){
    	this.type_champ = typechamp;
    }
    public void setIndex(int index){
    	this.index = index;
    }
    
    public void setTitre(String titre){
    	this.titre = titre;
    }
    
    public void setNomEvenement(String nomevenement){
    	this.nomevenement = nomevenement;
    }
    
    public void setCategorie(String categorie){
    	this.categorie = categorie;
    }
    
    public void setHint(String hint){
    	this.hint = hint;
    }
    
    /**
     * Setter and field names differ here: setListeDefaut writes liste_pardefaut, and
     * setConstColonne and setConstLigne write the two construction fields.
     */
    public void setListeDefaut(String liste){
    	this.liste_pardefaut = liste;
    }
    
    public void setType(int type){
    	this.type = type;
    }
    
    public void setConstColonne(String colonne){
    	this.construction_colonne = colonne;
    }
    
    public void setConstLigne(String ligne){
    	this.construction_ligne = ligne;
    }
    
    
    
    public String getTypeChamp(){
    	return type_champ;
    }
    public int getIndex(){
    	return index;
    }
    
    public String getTitre(){
    	return titre;
    }
    
    public String getNomEvenement(){
    	return nomevenement;
    }
    
    public String getCategorie(){
    	return categorie ;
    }
    
    public String getHint(){
    	return hint;
    }
    
    public String getListeDefaut(){
    	return liste_pardefaut;
    }
    
    public int getType(){
    	return type;
    }
    
    public String getConstColonne(){
    	return construction_colonne;
    }
    public String getConstLigne(){
    	return construction_ligne;
    }
    
}
