/*
 * Plays a video full screen from the path passed in the launching intent's videoPath extra.
 * Playback can end, fail or be cut short with the back key. In each case the same three steps
 * follow: ActivityPlay.resumeGame, the native AndroidEndOfVideo callback, then finish.
 */
package com.calderen.humpbackwhalelite;

import android.app.Activity;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.VideoView;

public class ActivityMyMediaPlayerVideo extends Activity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
	
    private VideoView mPreview;

    public String videoPath;
    private boolean _active = false;
	
    static {
    	// Loads the native library that provides AndroidEndOfVideo; this runs when the class is
    	// first loaded, before any native call can be made.
    	System.loadLibrary("DG");
    };
	
	@Override
	public void onCreate(Bundle icicle) {

		super.onCreate(icicle);		
		_active = false;
		
        setContentView(R.layout.videoview);
        mPreview = findViewById(R.id.surface_view);
        Bundle extras = getIntent().getExtras();
        videoPath = extras.getString("videoPath");
		mPreview.setOnCompletionListener(this);
		mPreview.setOnErrorListener(this);
		mPreview.setKeepScreenOn(true);
        mPreview.setVideoPath(videoPath);
        mPreview.requestFocus();
        mPreview.start();
	
	}
	
	
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	}

	public void onPause() {

		super.onPause();
	}

	public void onResume() {

		super.onResume();
	}

	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {

		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK: {
				_active = true;
		        mPreview.stopPlayback();
		        mPreview.clearFocus();
		        ActivityPlay.resumeGame();
				AndroidEndOfVideo();
				finish();
				break;
			}
		}
		return super.onKeyDown(keyCode, keyEvent);
	}

	public boolean onTouchEvent(MotionEvent me) {

        if(me.getAction() == MotionEvent.ACTION_DOWN)
        {
        }

        // Returning true consumes every touch, so taps on the screen neither stop nor skip the
        // video.
        return true;
    }
	
	// resume the game and notify native code once playback ends
	public void onCompletion(MediaPlayer mp) {

		_active = true;
        ActivityPlay.resumeGame();
		AndroidEndOfVideo();
		finish();
	}

	public boolean onError(MediaPlayer mp, int what, int extra) {

		ActivityPlay.resumeGame();
		AndroidEndOfVideo();
		finish();
		// Returning true marks the error as handled, so MediaPlayer does not go on to call
		// onCompletion, and the resume and notify steps run only once.
		return true;
	}

	public native void AndroidEndOfVideo();
}
