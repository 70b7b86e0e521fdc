package com.calnevel.mce_pic_android_web;

import android.app.Activity;

// ÉCHAFAUDAGE TEMPORAIRE : remplacé par l'écran réel (issue en cours)
public class SuiviActivity extends Activity {
}
