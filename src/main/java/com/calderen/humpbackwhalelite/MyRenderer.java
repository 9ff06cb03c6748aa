/*
 * Connects a GLSurfaceView render thread to the native DG library, and forwards UI and media
 * requests to ActivityPlay's handler. The first onSurfaceChanged calls AndroidInit with the
 * surface size and two country-code characters. Later surface changes wait for the draw thread to
 * allow it, then call AndroidReLoadAllTextures. Each onDrawFrame spaces frames about 33 ms apart
 * and passes the measured elapsed time to AndroidLoop. The request methods each pack their
 * arguments into a Bundle on a Message, so the handler, not the GL thread, does the work.
 */
package com.calderen.humpbackwhalelite;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class MyRenderer implements GLSurfaceView.Renderer
{
	/**
	 * Time of the previous frame in milliseconds; set at first init and at each drawn frame, and
	 * used as the base for the elapsed time.
	 */
	long startTime=0;
	private long lastTimeMs = 0;

	/**
	 * Blocks AndroidLoop whenever it is false; it is cleared on surface creation or change and set
	 * again after init or a texture reload.
	 */
	public boolean bReadyToRender=false;
	private boolean bInitialized=false;
	/**
	 * Cleared at the start of onDrawFrame and set on each of its return paths, so it is true only
	 * between frames; onSurfaceChanged polls it before reloading textures.
	 */
	public boolean bAuthorizedAndroidReLoadAllTextures=false;
	Activity mActivity;
	MyRenderer(Activity i_mActivity)
	{
	    mActivity=i_mActivity;
	    bInitialized=false;
	}

    /**
     * The handler reads the URL under the key "URLToStart", so the key must match on both sides.
     */
    public void StartURL(String URLToStart)
    {
    	Message lMessage;
    	lMessage = ActivityPlay.mHandler.obtainMessage();
        lMessage.what=ActivityPlay.MSG_STARTURL;
        Bundle lBundle = new Bundle();
        lBundle.putString("URLToStart", URLToStart);
        lMessage.setData(lBundle);
	    ActivityPlay.mHandler.sendMessage(lMessage);
    }

    synchronized public void OpenURL(String URLToOpen)
    {
    	Message lMessage;
    	lMessage = ActivityPlay.mHandler.obtainMessage();
        lMessage.what=ActivityPlay.MSG_OPENURL;
        Bundle lBundle = new Bundle();
        lBundle.putString("URLToOpen", URLToOpen);
        lMessage.setData(lBundle);
	    ActivityPlay.mHandler.sendMessage(lMessage);
    }

    /**
     * Static, so it needs no renderer instance; Trigger and ValTrigger travel as ints under their
     * own names.
     */
    synchronized public static void ShowDialog(String title, String message, int Trigger, int ValTrigger)
    {
    	Message lMessage;
    	lMessage = ActivityPlay.mHandler.obtainMessage();
        lMessage.what=ActivityPlay.MSG_SHOWDIALOG;
        Bundle lBundle = new Bundle();
        lBundle.putString("title", title);
        lBundle.putString("message", message);
        lBundle.putInt("Trigger", Trigger);
        lBundle.putInt("ValTrigger", ValTrigger);
        lMessage.setData(lBundle);
	    ActivityPlay.mHandler.sendMessage(lMessage);
    }

    synchronized public void DeleteFile(String filename)
    {
    	Message lMessage;
    	lMessage = ActivityPlay.mHandler.obtainMessage();
        lMessage.what=ActivityPlay.MSG_DELETEFILE;
        Bundle lBundle = new Bundle();
        lBundle.putString("filename", filename);
        lMessage.setData(lBundle);
	    ActivityPlay.mHandler.sendMessage(lMessage);
    }

    /**
     * bBottom is an int, not a boolean, in the Bundle.
     */
    synchronized public void InitAD(int bBottom)
    {
    	Message lMessage;
    	lMessage = ActivityPlay.mHandler.obtainMessage();
        lMessage.what=ActivityPlay.MSG_INITAD;
        Bundle lBundle = new Bundle();
        lBundle.putInt("bBottom", bBottom);
        lMessage.setData(lBundle);
	    ActivityPlay.mHandler.sendMessage(lMessage);
    }

    synchronized public void FreeAD()
    {
    	Message lMessage;
    	lMessage = ActivityPlay.mHandler.obtainMessage();
        lMessage.what=ActivityPlay.MSG_FREEAD;
	    ActivityPlay.mHandler.sendMessage(lMessage);
    }

    synchronized public void PlayVideo(String video)
    {
    	Message lMessage;
    	lMessage = ActivityPlay.mHandler.obtainMessage();
        lMessage.what=ActivityPlay.MSG_STARTVIDEO;
        Bundle lBundle = new Bundle();
        lBundle.putString("video", video);
        lMessage.setData(lBundle);
	    ActivityPlay.mHandler.sendMessage(lMessage);
    }

    synchronized public void PlayMusic(String music)
    {
    	Message lMessage;
    	lMessage = ActivityPlay.mHandler.obtainMessage();
        lMessage.what=ActivityPlay.MSG_PLAYMUSIC;
        Bundle lBundle = new Bundle();
        lBundle.putString("music", music);
        lMessage.setData(lBundle);
	    ActivityPlay.mHandler.sendMessage(lMessage);
    }

    /**
     * Volume travels as a float under the key "vol".
     */
    synchronized public void SetMusicVolume(float vol)
    {
    	Message lMessage;
    	lMessage = ActivityPlay.mHandler.obtainMessage();
        lMessage.what=ActivityPlay.MSG_SETMUSICVOLUME;
        Bundle lBundle = new Bundle();
        lBundle.putFloat("vol", vol);
        lMessage.setData(lBundle);
	    ActivityPlay.mHandler.sendMessage(lMessage);
    }

    synchronized public void StopVideo()
    {
    	Message lMessage;
    	lMessage = ActivityPlay.mHandler.obtainMessage();
        lMessage.what=ActivityPlay.MSG_STOPVIDEO;
	    ActivityPlay.mHandler.sendMessage(lMessage);
    }

    synchronized public void StopMusic()
    {
    	Message lMessage;
    	lMessage = ActivityPlay.mHandler.obtainMessage();
        lMessage.what=ActivityPlay.MSG_STOPMUSIC;
	    ActivityPlay.mHandler.sendMessage(lMessage);
    }
    
	/**
	 * Clearing the flag keeps onDrawFrame from running AndroidLoop until onSurfaceChanged has
	 * finished.
	 */
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		bReadyToRender=false;
	}

	synchronized public void onSurfaceChanged(GL10 gl, int w, int h) 
	{
		bReadyToRender=false;
		gl.glViewport(0, 0, w, h);
		
		// The surface size is stored in ActivityPlay's static fields, where other code can read
		// it.
		ActivityPlay.width=w;
		ActivityPlay.height=h;
	
		// Only the first call reaches the else branch, because it sets bInitialized; every later
		// size change reloads textures instead.
		if (bInitialized==true)
		{
			// re send GL textures
			bReadyToRender=false;
			// Polls every 10 ms until a frame has ended. After an interrupt it restores the
			// interrupt status and keeps polling.
			while (bAuthorizedAndroidReLoadAllTextures==false)
			{
				try{
					Thread.sleep(10); // wait
				} catch(InterruptedException e){
					Thread.currentThread().interrupt();
				}
			}
			AndroidReLoadAllTextures();
			bReadyToRender=true;

		} else {

			// Two spaces are appended, so a locale without a country passes two blanks instead of
			// making charAt throw.
			String lCountryCode = mActivity.getResources().getConfiguration().locale.getCountry() + "  ";
			// For example, country "FR" becomes "FR  ", and 'F' and 'R' are passed on.
			Log.v("DGcountrycode","["+lCountryCode.charAt(0)+"]["+lCountryCode.charAt(1)+"]");
		    AndroidInit(ActivityPlay.width,ActivityPlay.height,lCountryCode.charAt(0),lCountryCode.charAt(1));
		    bInitialized=true;
		    bReadyToRender=true;
		    // Seeds the frame timer, so the first frame's elapsed time counts from init.
		    startTime=System.currentTimeMillis();
		}
	}

	synchronized public void onDrawFrame(GL10 gl) 
	{
		bAuthorizedAndroidReLoadAllTextures=false;
		if(gl == null)
		{
			bAuthorizedAndroidReLoadAllTextures=true;
			return;
		}

		if (bInitialized && bReadyToRender) 
		{
			
			long currentTimeMs;
			long elapsedTimeMs;

			// The flag is cleared before the native callback, so one return from a URL triggers
			// BackFromStartURL once.
			if (ActivityPlay.bBackFromStartURL==true)
			{
				ActivityPlay.bBackFromStartURL=false;
				BackFromStartURL(ActivityPlay.ValTrigger);				
			}
			
			// limit the frame rate to about 30 frames per second
			currentTimeMs = System.currentTimeMillis();
			elapsedTimeMs=currentTimeMs - startTime;
			// Example: 20 ms since the last frame gives a 13 ms sleep and a re-measured value near
			// 33. At 40 ms there is no sleep, and 40 is passed on.
			if (elapsedTimeMs<33)
			{
				SystemClock.sleep(33-elapsedTimeMs);				
				currentTimeMs = System.currentTimeMillis();
				elapsedTimeMs=currentTimeMs - startTime;
			}
			
			// The base is reset to the time just measured, so the next frame's elapsed time covers
			// this frame's work and any sleep.
			startTime=currentTimeMs;
			
			AndroidLoop(elapsedTimeMs);
			bAuthorizedAndroidReLoadAllTextures=true;
		} 
		else 
		{
			bAuthorizedAndroidReLoadAllTextures=true;
			return;
		}
	}

	static {
	    // Loads libDG when the class is initialized, before any of the native methods below can be
	    // called.
	    System.loadLibrary("DG");
	}

	/* A native method that is implemented by the
	 * 'DG' native library, which is packaged
	 * with this application.
	 */
	public native void AndroidInit(int w,int h,char vCountryCharTen,char vCountryCharUnit);
	/**
	 * Called here only from onSurfaceChanged on the GL thread, after the first init.
	 */
	public native void AndroidReLoadAllTextures();
	public native int AndroidLoop(long elapsedTimeMs);
	/**
	 * Called from onDrawFrame with ActivityPlay.ValTrigger once bBackFromStartURL is seen.
	 */
	public native void BackFromStartURL(int ValTrigger);
}
