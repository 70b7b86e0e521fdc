/*
 * Records a microphone clip into a temporary 3gp file and hands its file name back to the calling
 * activity. Button visibility doubles as state: while the stop button is visible a recording is
 * running, and the delete, OK and back paths stop it first through performClick. Each recording
 * start builds and prepares a fresh MediaRecorder, and stop finalizes and releases it. Playback
 * opens the same file with MediaPlayer, and deleting removes the file and blanks the name that
 * will be returned.
 */
package com.calnevel.mce_pic_android_web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;

public class Activity_Audio extends Activity
{
	Button mLecture;
	Button mOK;
	Button mEffacer;
	Button mEnregistrer;
	Button mArreter;
	/**
	 * Replaced by a fresh instance at each recording start; a released instance is not reused.
	 */
	MediaRecorder recorder;
	File audiofile = null;
	Uri audio;
	String filename;

	 @Override
	    public void onBackPressed() {
		 	// A recording still running is stopped first, so the returned file is complete.
		 	if (mArreter.getVisibility() == Button.VISIBLE)
		 		mArreter.performClick();
		 	// filename is still null here if no recording was ever started.
		 	Intent returnIntent = new Intent();
            returnIntent.putExtra("filename", filename);
			setResult(RESULT_OK, returnIntent);
			finish();
	    }
	
	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_audio);
		getWindow().setBackgroundDrawableResource(R.drawable.background4);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE ,R.layout.window_title);
		TextView titre = (TextView)findViewById(R.id.title);
		ImageButton imgpj = (ImageButton)findViewById(R.id.imageButtonCam);
		ImageButton imgenvoyer = (ImageButton)findViewById(R.id.buttonEnvoyer);
		ImageButton imgclose = (ImageButton) findViewById(R.id.imageButtonClose);
		imgclose.setImageResource(R.drawable.ic_audio);
		imgclose.setEnabled(false);
		imgpj.setVisibility(View.INVISIBLE);	
		imgenvoyer.setVisibility(View.INVISIBLE);
		titre.setText("Enregistrement audio");
		
		mLecture = (Button)findViewById(R.id.buttonLecture);
		mOK = (Button)findViewById(R.id.buttonOK);
		mEffacer = (Button)findViewById(R.id.buttonEffacer);
		mEnregistrer = (Button)findViewById(R.id.buttonEnregistrer);
		mArreter = (Button)findViewById(R.id.buttonArreter);
		recorder = new MediaRecorder();
		
		final File sampleDir = new File(Environment.getExternalStorageDirectory() + "/MCE_PIC_ANDROID/AUDIO");
		
		if(!sampleDir.exists()) 
		{
			sampleDir.mkdirs();
		}

		try 
		{
			// One temp file with a unique name is created per activity instance, and every
			// recording in the session writes to it, so a new take overwrites the previous one. If
			// creation fails, the button listeners below are never attached.
			audiofile = File.createTempFile("audio", ".3gp", sampleDir);
		} 
		catch (IOException e1) 
		{
			Log.e("error", "sdcard access error");
			return;
		}
		
		mEnregistrer.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v) 
			{
				mEnregistrer.setVisibility(Button.INVISIBLE);
				mArreter.setVisibility(Button.VISIBLE);
				// Releases the previous instance, either the initial one or one already stopped,
				// before configuring a new one, since a MediaRecorder cannot be restarted after
				// stop.
				recorder.release();
				recorder = new MediaRecorder();
				recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
				recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
				recorder.setOutputFile(audiofile.getAbsolutePath());
				// Only the file name, not its directory, is returned to the caller.
				filename = audiofile.getName();
				try 
				{
					recorder.prepare();
				}
				catch (Exception e) 
				{
					e.printStackTrace();
					// Not prepared (storage or microphone unavailable): start would throw.
					mEnregistrer.setVisibility(Button.VISIBLE);
					mArreter.setVisibility(Button.INVISIBLE);
					recorder.release();
					return;
				}
				recorder.start();
			}
			
		});
		
		mArreter.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				mEnregistrer.setVisibility(Button.VISIBLE);
				mArreter.setVisibility(Button.INVISIBLE);
				mLecture.setVisibility(Button.VISIBLE);
				// stop finalizes the 3gp file; the next take needs a new recorder.
				recorder.stop();
				recorder.release();
			}
		});
		
		mEffacer.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// A running recording is stopped first so the file is not deleted while it is
				// being written.
				if (mArreter.getVisibility() == Button.VISIBLE)
					mArreter.performClick();
				mEnregistrer.setVisibility(Button.VISIBLE);
				mArreter.setVisibility(Button.INVISIBLE);
				mLecture.setVisibility(Button.INVISIBLE);
				File file = new File(audiofile.getAbsolutePath());
				file.delete();
				// The caller then receives an empty name instead of the deleted file's.
				filename = "";
			}
		});
		
		mLecture.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				File file = new File(audiofile.getAbsolutePath());
				audio = Uri.fromFile(file);
				// create returns an already prepared player, which is released once playback
				// completes.
				MediaPlayer mp = MediaPlayer.create(getApplicationContext(), audio);
				mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer lecteur) {
						lecteur.release();
					}
				});
				mp.start();
			}
		});
		
		mOK.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				if (mArreter.getVisibility() == Button.VISIBLE)
					mArreter.performClick();
				Intent returnIntent = new Intent();
                returnIntent.putExtra("filename", filename);
				setResult(RESULT_OK, returnIntent);
				finish();
			}
		});
	}
}
