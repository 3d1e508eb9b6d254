/*
 * Activity that plays the video at the "mediaURL" intent extra. It uses a VideoView with a
 * MediaController, placed centred in a vertical LinearLayout that is set as the content view.
 */
package com.dorretec.android.view_old;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.VideoView;

public class MultimediaView_old extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		String strURL = getIntent().getStringExtra("mediaURL");
		// Surrounding whitespace is removed before parsing. If the extra is missing, trim throws a
		// NullPointerException and onCreate stops here.
		strURL = strURL.trim();
		LinearLayout root = new LinearLayout(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0);
		root.setGravity(Gravity.CENTER);
		root.setLayoutParams(params);
		root.setOrientation(LinearLayout.VERTICAL);

		VideoView vView = new VideoView(this);
		MediaController mc = new MediaController(this);
		Uri video = Uri.parse(strURL);


		vView.setMediaController(mc); 
		vView.setVideoURI(video); 
		// Playback is requested before the view is attached. The VideoView starts playing once its
		// surface and the media are ready.
		vView.start(); 
		
		root.addView(vView);		
		setContentView(root);	


	}
}
