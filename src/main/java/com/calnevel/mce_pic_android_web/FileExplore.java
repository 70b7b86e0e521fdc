/*
 * Lets the user browse files under the Consignes folder on external storage. lister loads a
 * folder's entries into fichiers, sorted with folders first and then by name ignoring case. It
 * shows them with a leading ".." row everywhere except the root. The click listener maps list
 * positions back to fichiers by skipping that row. Folders reopen through lister, and files go to
 * ouvrir, which asks the system to view them with a MIME type taken from the extension and shows
 * an alert when no app can.
 */
package com.calnevel.mce_pic_android_web;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Parcourt le dossier Consignes que crée Activity_MAIN : les dossiers d'abord, ".." pour remonter
 * (jamais au-dessus de Consignes), un fichier s'ouvre avec l'application de l'appareil pour son type.
 */
public class FileExplore extends Activity {

	/**
	 * Navigation bound: ".." is offered only below this folder, so the user cannot climb above it.
	 */
	private File racine;
	private File dossier;
	/**
	 * Kept in displayed order. When ".." is shown, list position p maps to fichiers[p - 1].
	 */
	private File[] fichiers;
	private ListView liste;
	private TextView titre;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_file_explore);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title);
		getWindow().setBackgroundDrawableResource(R.drawable.background4);
		titre = (TextView) findViewById(R.id.title);
		findViewById(R.id.imageButtonCam).setVisibility(View.INVISIBLE);
		findViewById(R.id.buttonEnvoyer).setVisibility(View.INVISIBLE);
		ImageButton imgclose = (ImageButton) findViewById(R.id.imageButtonClose);
		imgclose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		liste = (ListView) findViewById(R.id.listViewFichiers);
		liste.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// la première ligne d'un sous-dossier est ".."
				if (!dossier.equals(racine)) {
					// Example: in a subfolder with two entries, positions 0, 1 and 2 mean "..",
					// fichiers[0] and fichiers[1].
					if (position == 0) {
						lister(dossier.getParentFile());
						return;
					}
					position--;
				}
				File fichier = fichiers[position];
				if (fichier.isDirectory()) {
					lister(fichier);
				} else {
					ouvrir(fichier);
				}
			}
		});
		racine = new File(Environment.getExternalStorageDirectory() + "/Consignes");
		lister(racine);
	}

	private void lister(File d) {
		dossier = d;
		fichiers = d.listFiles();
		Arrays.sort(fichiers, new Comparator<File>() {
			@Override
			public int compare(File f1, File f2) {
				// Folders sort before files whatever their names.
				if (f1.isDirectory() != f2.isDirectory()) {
					return f1.isDirectory() ? -1 : 1;
				}
				return f1.getName().compareToIgnoreCase(f2.getName());
			}
		});
		ArrayList<String> noms = new ArrayList<String>();
		if (!d.equals(racine)) {
			noms.add("..");
		}
		for (File f : fichiers) {
			noms.add(f.isDirectory() ? f.getName() + "/" : f.getName());
		}
		// The title is the path relative to racine's parent, so the root shows "Consignes" and its
		// subfolder S shows "Consignes/S".
		titre.setText(d.getPath().substring(racine.getParent().length() + 1));
		liste.setAdapter(new ArrayAdapter<String>(this, R.layout.my_spinner_textview, noms));
	}

	private void ouvrir(File fichier) {
		String nom = fichier.getName();
		// The extension is the text after the last '.', lowercased: "Plan.PDF" gives "pdf".
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(nom.substring(nom.lastIndexOf('.') + 1).toLowerCase());
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(fichier), type);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// Raised when no installed app handles the file. It is logged and an alert is shown,
			// whose OK button only dismisses it.
			Log.e("FileExplore", "Aucune application pour " + nom);
			AlertDialog alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(FileExplore.this, 0)).create();
			alertDialog.setTitle(nom);
			alertDialog.setMessage("Aucune application ne permet d'ouvrir ce fichier");
			alertDialog.setIcon(android.R.drawable.ic_menu_info_details);
			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {}
			});
			alertDialog.show();
		}
	}
}
