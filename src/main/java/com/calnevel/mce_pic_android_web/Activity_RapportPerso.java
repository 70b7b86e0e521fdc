/*
 * Builds a PERSO report form at runtime from the event's field definitions, sorted by INDEX;
 * ajouterChamp adds one layout per field according to its type. Each field that holds a value is
 * registered by ajouterValeur in two parallel lists, champs and valeurs. Their shared position is
 * the key used by the pickers (through the "index" extra) and by envoyer. envoyer builds an
 * observation text, saves the event through enregistre_acte, then inserts one JEvenement per value
 * with that entierdate as its unique id. enregistre_acte is static and is also called by
 * Activity_RapportCrep.
 */
package com.calnevel.mce_pic_android_web;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

/**
 * Rapport PERSO : le formulaire de l'évènement construit depuis ses champs (table_evenementperso),
 * un champ par ligne dans l'ordre de INDEX. L'envoi enregistre une ligne JEvenement par valeur et
 * les lignes EVENEMENT/MCE de l'évènement, que DonneesService envoie.
 */
public class Activity_RapportPerso extends Activity {

	/**
	 * Request code for every picker launched by saisir (Zone de texte, Liste, Lieu, Agents).
	 */
	private static final int SAISIE_VALEUR = 1;

	PicMceBDD picMceBdd = new PicMceBDD(this);
	private String nomevenement;
	private int verrauto;
	private LinearLayout layout;
	// un champ (ou une case d'un tableau) par valeur, et la vue qui la tient
	private ArrayList<EvenementPerso> champs = new ArrayList<EvenementPerso>();
	/**
	 * Entry i is the view holding the value of champs.get(i). A Tableau adds one entry per cell,
	 * so the same field can appear several times in champs.
	 */
	private ArrayList<TextView> valeurs = new ArrayList<TextView>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_rapport_perso);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title);
		getWindow().setBackgroundDrawableResource(R.drawable.background4);
		nomevenement = getIntent().getStringExtra("nomEvenement");
		verrauto = getIntent().getIntExtra("verrAuto", 0);
		((TextView) findViewById(R.id.title)).setText(nomevenement);
		findViewById(R.id.imageButtonCam).setVisibility(View.INVISIBLE);
		layout = (LinearLayout) findViewById(R.id.layout);

		picMceBdd.open();
		ArrayList<EvenementPerso> liste = picMceBdd.getEvenementPersoFromNomEvenement(nomevenement);
		// Sorts ascending by INDEX. Collections.sort is stable, so fields with equal indexes keep
		// the order the query returned.
		Collections.sort(liste, new Comparator<EvenementPerso>() {
			public int compare(EvenementPerso a, EvenementPerso b) {
				return a.getIndex() - b.getIndex();
			}
		});
		for (EvenementPerso champ : liste) {
			ajouterChamp(champ);
		}
		// Closed once the form is built; saisir reopens the connection on each tap that needs
		// places or agents.
		picMceBdd.close();

		findViewById(R.id.buttonEnvoyer).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				envoyer();
			}
		});
		findViewById(R.id.imageButtonClose).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	// Une ligne du formulaire selon TYPE_CHAMP
	private void ajouterChamp(final EvenementPerso champ) {
		String type = champ.getTypeChamp();
		// Séparateur and Consignes only show their title and register no value, so they produce no
		// JEvenement row.
		if (type.equals("Séparateur") || type.equals("Consignes")) {
			ajouterLigne(type.equals("Séparateur") ? R.layout.layout_separateur : R.layout.layout_consignes, champ.getTitre());
		} else if (type.equals("Case à cocher")) {
			// The row's root view is the CheckBox itself, so no separate title is set and the
			// field title goes on the box. valeur() reports it as "Oui" or "Non".
			CheckBox cb = (CheckBox) ajouterLigne(R.layout.layout_caseacocher, null);
			cb.setText(champ.getTitre());
			ajouterValeur(champ, cb);
		} else if (type.equals("Champ de saisie") || type.equals("Compteur")) {
			EditText champSaisie = (EditText) ajouterLigne(R.layout.layout_champsaisie, champ.getTitre()).findViewById(R.id.editTextChamp);
			champSaisie.setHint(champ.getHint());
			// A Compteur is a text field limited to numeric input.
			if (type.equals("Compteur"))
				champSaisie.setInputType(InputType.TYPE_CLASS_NUMBER);
			ajouterValeur(champ, champSaisie);
		} else if (type.equals("Tableau")) {
			// une case par ligne et par colonne, numérotées dans INDEX_CHAMP
			int numero = 1;
			// Rows and columns are "\r\n"-separated lists. Each cell gets its own input, numbered
			// from 1 row by row. Example: rows "A\r\nB" and columns "X\r\nY" give A/X=1, A/Y=2,
			// B/X=3, B/Y=4.
			for (String ligne : champ.getConstLigne().split("\r\n")) {
				for (String colonne : champ.getConstColonne().split("\r\n")) {
					View cellule = ajouterLigne(R.layout.layout_champsaisie, champ.getTitre() + " : " + ligne + " / " + colonne);
					TextView valeur = (TextView) cellule.findViewById(R.id.editTextChamp);
					// envoyer stores this tag as INDEX_CHAMP; views without a tag store 0.
					valeur.setTag(numero++);
					ajouterValeur(champ, valeur);
				}
			}
		} else if (type.equals("Date ou heure")) {
			final TextView valeur = (TextView) ajouterLigne(R.layout.layout_dateheure, champ.getTitre()).findViewById(R.id.textViewValeur);
			valeur.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// getType() picks the dialog: 1 chooses a time, any other value a date.
					choisirDateHeure(valeur, champ.getType());
				}
			});
			ajouterValeur(champ, valeur);
		} else {
			// Zone de texte, Liste, Lieu, Agents : saisis dans Activity_ZoneDeTexte ou Activity_Liste
			int ressource = type.equals("Zone de texte") ? R.layout.layout_zonetexte : R.layout.layout_liste;
			final TextView valeur = (TextView) ajouterLigne(ressource, champ.getTitre()).findViewById(R.id.textViewValeur);
			// Taken before ajouterValeur adds this view, so it equals the view's position in
			// valeurs. onActivityResult uses it to write the picked value back.
			final int index = valeurs.size();
			valeur.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					saisir(champ, index, valeur.getText().toString());
				}
			});
			ajouterValeur(champ, valeur);
		}
	}

	private View ajouterLigne(int ressource, String titre) {
		// Inflated with the form as parent but not attached, then added explicitly. Layouts
		// without textViewTitre ignore the title. The whole row is returned so callers can find
		// their value view in it.
		View ligne = getLayoutInflater().inflate(ressource, layout, false);
		layout.addView(ligne);
		TextView tvTitre = (TextView) ligne.findViewById(R.id.textViewTitre);
		if (tvTitre != null)
			tvTitre.setText(titre);
		return ligne;
	}

	private void ajouterValeur(EvenementPerso champ, TextView valeur) {
		champs.add(champ);
		valeurs.add(valeur);
	}

	private void saisir(EvenementPerso champ, int index, String valeur) {
		String type = champ.getTypeChamp();
		Intent intent;
		// Zone de texte opens the text editor with the field's hint as the default; every other
		// type opens the list picker.
		if (type.equals("Zone de texte")) {
			intent = new Intent(Activity_RapportPerso.this, Activity_ZoneDeTexte.class);
			intent.putExtra("val_pardefaut", champ.getHint());
		} else {
			intent = new Intent(Activity_RapportPerso.this, Activity_Liste.class);
			String liste = champ.getListeDefaut();
			picMceBdd.open();
			// Lieu and Agents replace the field's default list with the database's places or
			// agents joined by "\r\n". Only Agents allows multiple selection.
			if (type.equals("Lieu"))
				liste = TextUtils.join("\r\n", picMceBdd.getListLieux());
			if (type.equals("Agents"))
				liste = TextUtils.join("\r\n", picMceBdd.getAgents());
			picMceBdd.close();
			intent.putExtra("liste", liste);
			intent.putExtra("multiselection", type.equals("Agents") ? 1 : 0);
		}
		intent.putExtra("index", index);
		// The current text is passed along with the index that routes the result back.
		intent.putExtra("valeur", valeur);
		startActivityForResult(intent, SAISIE_VALEUR);
	}

	// TYPEDH 1 : une heure, sinon une date
	private void choisirDateHeure(final TextView valeur, int typedh) {
		final Date maintenant = new Date();
		if (typedh == 1) {
			new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
				public void onTimeSet(TimePicker view, int heure, int minute) {
					valeur.setText(String.format("%02d:%02d", heure, minute));
				}
			}, maintenant.getHours(), maintenant.getMinutes(), true).show();
		} else {
			new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				public void onDateSet(DatePicker view, int annee, int mois, int jour) {
					// DatePicker months are 0-based, hence mois + 1. Date.getYear counts from
					// 1900, hence +1900 when seeding the dialog. The shown format is dd/MM/yyyy.
					valeur.setText(String.format("%02d/%02d/%04d", jour, mois + 1, annee));
				}
			}, maintenant.getYear() + 1900, maintenant.getMonth(), maintenant.getDate()).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == SAISIE_VALEUR && resultCode == RESULT_OK) {
			// A missing "index" extra falls back to 0, the first value view.
			valeurs.get(data.getIntExtra("index", 0)).setText(data.getStringExtra("result"));
		}
	}

	/**
	 * Ticked boxes become "Oui" and unticked boxes "Non"; other views give their text. The summary
	 * and the stored rows both call this, so they always agree.
	 */
	private static String valeur(TextView vue) {
		if (vue instanceof CheckBox)
			return ((CheckBox) vue).isChecked() ? "Oui" : "Non";
		return vue.getText().toString();
	}

	public void envoyer() {
		String observation = "";
		for (int i = 0; i < champs.size(); i++) {
			// Each value appears as a "** title **" line followed by its value; a Tableau title
			// repeats once per cell.
			observation += "** " + champs.get(i).getTitre() + " **" + System.getProperty("line.separator")
					+ valeur(valeurs.get(i)) + System.getProperty("line.separator");
		}
		picMceBdd.open();
		// The same entierdate is stored as the unique id of every row from this report.
		int entierdate = enregistre_acte(picMceBdd, nomevenement, verrauto, observation);
		for (int i = 0; i < champs.size(); i++) {
			EvenementPerso champ = champs.get(i);
			JEvenement jevenement = new JEvenement();
			jevenement.setTypeChamp(champ.getTypeChamp());
			jevenement.setIndex(champ.getIndex());
			jevenement.setIndexChamp(valeurs.get(i).getTag() == null ? 0 : (Integer) valeurs.get(i).getTag());
			jevenement.setNomEvenement(nomevenement);
			jevenement.setTitre(champ.getTitre());
			jevenement.setIdUnique(String.valueOf(entierdate));
			jevenement.setValeur(valeur(valeurs.get(i)));
			// The order is the value's 1-based position in the form, counting Tableau cells
			// separately.
			jevenement.setIdOrdre(i + 1);
			jevenement.setFlagVu(1);
			picMceBdd.insertJEvenement(jevenement);
		}
		picMceBdd.close();
		finish();
	}

	/**
	 * Enregistre les lignes EVENEMENT et MCE d'un rapport (PERSO ou CREP) par
	 * Activity_MAIN.mce_enregistre_acte, avec la catégorie, la couleur et la priorité de l'évènement,
	 * verrouillées selon verrAuto ; rend leur entierdate. picMceBdd doit être ouverte.
	 */
	public static int enregistre_acte(PicMceBDD picMceBdd, String nomevenement, int verrouille, String observation) {
		// Depends on Activity_MAIN static state in this order: setObservation, then
		// mce_enregistre_acte, then a read of the static entierdate. The event's category, forced
		// colour and priority come from its listedesevenements row.
		listedesevenements ev = picMceBdd.getEvenementWithNomevenement(nomevenement);
		Activity_MAIN.setObservation(observation);
		Activity_MAIN.mce_enregistre_acte(nomevenement, ev.getCategorie(), ev.getCouleurForcee(), ev.getPriorite(), verrouille);
		return Activity_MAIN.entierdate;
	}
}
