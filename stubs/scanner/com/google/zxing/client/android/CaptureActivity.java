package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * STAND-IN for the camera barcode scanner (a device app that can't be had here).
 * The code of the moyen is typed in the field; OK returns RESULT_OK with the extra "SCAN_RESULT",
 * as the scanner does.
 */
public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		final EditText code = new EditText(this);
		code.setHint("Code du moyen");
		Button ok = new Button(this);
		ok.setText("OK");
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(RESULT_OK, new Intent().putExtra("SCAN_RESULT", code.getText().toString()));
				finish();
			}
		});
		layout.addView(code);
		layout.addView(ok);
		setContentView(layout);
	}
}
