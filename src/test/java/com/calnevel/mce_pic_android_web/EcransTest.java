package com.calnevel.mce_pic_android_web;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

@RunWith(MceTestRunner.class)
public class EcransTest {

	@Test
	public void zoneDeTexteRendSonTexte() {
		Intent intent = new Intent().putExtra("index", 3).putExtra("valeur", "").putExtra("val_pardefaut", "défaut");
		Activity_ZoneDeTexte ecran = Robolectric.buildActivity(Activity_ZoneDeTexte.class, intent).setup().get();
		EditText zone = ecran.findViewById(R.id.editTextZone);
		assertEquals("défaut", zone.getText().toString());
		zone.setText("RAS");
		ecran.findViewById(R.id.buttonOK).performClick();
		ShadowActivity ombre = Shadows.shadowOf(ecran);
		assertEquals(Activity.RESULT_OK, ombre.getResultCode());
		assertEquals("RAS", ombre.getResultIntent().getStringExtra("result"));
		assertEquals(3, ombre.getResultIntent().getIntExtra("index", 0));
	}
}
