/*
 * Shows a full-screen welcome image with the action bar hidden and one button that closes the
 * screen.
 */
package com.pelretec.android_lisbon_inside;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.pelretec.panda.PandaUtility;

public class WelcomeActivity extends Activity 
{
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		getActionBar().hide();
		ImageView bg_image = (ImageView) findViewById(R.id.welcome_background_imageview);
		bg_image.setImageBitmap(PandaUtility.getWelcomeImage(this));
		
		  Button done_button = (Button) findViewById(R.id.welcome_done_button);

		  // The label changes only when extras are present; otherwise the button keeps the
		  // layout's text.
		  Bundle extras = getIntent().getExtras();
		  if(extras != null) 
		  {
			  // A missing first_run extra reads as false, which gives the Got it label.
			  Boolean first_run = extras.getBoolean("first_run");
			  if (first_run)
			  {
				  done_button.setText("START");
			  }
			  else
			  {
				  done_button.setText("Got it");
			  }
		  }
		  
		  done_button.setOnClickListener(new View.OnClickListener() 
		  {
			  @Override
			  public void onClick(View v) {
				  Log.i(this.toString(), "DONE");
				  finish();
			  }
		  });
	}

}
