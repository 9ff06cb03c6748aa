/*
 * Hosts the game screen: a GLSurfaceView drawn by MyRenderer fills the layout, while the native
 * library receives input and events through the Android* native methods. onCreate checks that the
 * unpacked DATAS folder exists and passes its paths to native code; otherwise it ends with
 * RESULT_ERROR. Touches are scaled by the screen size, and orientation from the accelerometer plus
 * magnetometer is smoothed before it is forwarded. The static mHandler carries out requests sent
 * as Messages (music, dialogs, file deletion, URLs, score upload, video), sharing the static
 * MediaPlayer and flags with the lifecycle methods. mSecondHandler ends the activity with a
 * success result for DGandroidActivity.
 */
package com.calderen.humpbackwhalelite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class ActivityPlay extends Activity implements SensorEventListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {

private GLSurfaceView mGLView;
private MyRenderer myRenderer;
/**
 * Set in onCreate; mHandler uses it to build dialogs and start activities, so those messages need
 * an instance to have been created first.
 */
public static Context stContext;

private SensorManager sensorManager = null;
boolean bHasAccel = false;
boolean bHasMagnetic = false;

public String pathToDatas;

static RelativeLayout layout;
/**
 * Divisors for touch coordinates: a touch at x=160 with width 320 reaches native code as 0.5.
 */
public static int width = 320;
public static int height = 240;


static {
    // The static block runs when the class is first loaded, so the native methods below are bound
    // before onCreate can call any of them.
    System.loadLibrary("DG");
}

public native void AndroidMove( float x, float y, int pointerID );
public native void AndroidLButtonDown( float x, float y, int pointerID );
public native void AndroidLButtonUp( float x, float y, int pointerID );
public native void AndroidSetPath( String pathToDatas, String pathToLocalData );
public native void AndroidAccelerometer( float accelX, float accelY, float accelZ );
public native void AndroidEndOfMusic();
public native void AndroidGameKeyDown( int iKey );
public native void AndroidGameKeyUp( int iKey );
public native void AndroidUninit( );

private static final boolean NO_USE_SENSOR = false;
private static final boolean USE_SENSOR_PORTRAIT = false;

private float[] m_rotationMatrix = new float[16];
private float[] m_remappedR = new float[16];
private float[] m_orientation = new float[4];
float[] m_lastAccels;
float[] m_lastMagFields;
static final int AVERAGE_BUFFER = 30;
float[] m_prevPitch = new float[AVERAGE_BUFFER];
float m_lastPitch = 0.0f;
float m_lastYaw = 0.0f;
int m_pitchIndex = 0;

float[] m_prevRoll = new float[AVERAGE_BUFFER];
float m_lastRoll = 0.0f;
int m_rollIndex = 0;
private float m_tiltCentreX = 0.0f, m_tiltCentreY = 0.0f, m_tiltCentreZ = 0.0f;

/**
 * One player is shared by the handler, the lifecycle methods and finish(); whoever releases it
 * also sets it to null, and the others test for null.
 */
static MediaPlayer mp;
/**
 * False from a new play request until onPrepared starts playback; volume and stop requests do
 * nothing while it is false.
 */
static boolean bMpPrepared = false;
/**
 * Set when pauseGame pauses a playing track, so resumeGame starts only what it paused.
 */
static boolean bMpPausedByGame = false;

public float oldX, oldY;
/**
 * Reset in onCreate; while true, stop-music requests are skipped.
 */
static boolean bFinishing = false;
/**
 * Set only when the dialog's OK button is pressed and Trigger is non-zero.
 */
static boolean bBackFromStartURL = false;

/**
 * Copied from the latest dialog request's bundle, so a later dialog overwrites the values of an
 * earlier one.
 */
public static int Trigger = 0;
public static int ValTrigger = -1;

/**
 * Maps radians so that plus or minus pi/2 becomes plus or minus 1: a pitch of pi/4 becomes 0.5,
 * and yaw, which spans plus or minus pi, becomes plus or minus 2.
 */
private static final float TWO_INV_PI = (float) (2.0 / Math.PI);


static RelativeLayout.LayoutParams adsParams;

/**
 * Moving average over the last 10 samples, kept in a ring buffer.
 */
private class Filter {
    float[] m_arr = new float[AVERAGE_BUFFER];
    int m_idx = 0;
    static final int AVERAGE_BUFFER = 10;

    public Filter( ) {
    }
    /**
     * Overwrites the oldest slot and wraps the index at 10, then returns the new average.
     */
    public float append( float val ) {
        m_arr[m_idx] = val;
        m_idx++;
        if (m_idx == AVERAGE_BUFFER) m_idx = 0;
        return avg( );
    }
    /**
     * Always divides by 10, even before ten samples exist, so early output is damped: a first
     * sample of 0.5 averages to 0.05.
     */
    public float avg( ) {
        float sum = 0.0f;
        for ( float x : m_arr ) {
            sum += x;
        }
        return sum / AVERAGE_BUFFER;
    }
}
/**
 * Filters for yaw, pitch and roll, in that order, as used by computeOrientation.
 */
Filter[] m_filters = {
        new Filter( ),
        new Filter( ),
        new Filter( )
};


// ******************************************************************************
// ******************************************************************************
// ******************************************************************************

public static final int MSG_PLAYMUSIC = 1;
public static final int MSG_SHOWDIALOG = 2;
public static final int MSG_DELETEFILE = 3;
public static final int MSG_OPENURL = 4;
public static final int MSG_STARTURL = 5;
public static final int MSG_INITAD = 6;
public static final int MSG_FREEAD = 7;
public static final int MSG_STARTVIDEO = 8;
public static final int MSG_STOPVIDEO = 9;
public static final int MSG_SETMUSICVOLUME = 10;
public static final int MSG_STOPMUSIC = 11;
public static final int MSG_PREPARETOFINISH = 12;


/**
 * Dispatches on msg.what and reads its arguments from the message's Bundle under fixed keys such
 * as "music", "title" and "URLToStart"; synchronized so that only one message is handled at a
 * time.
 */
public final static Handler mHandler = new Handler() {
	@Override
	public synchronized void handleMessage(final Message msg) {
		Bundle b = msg.getData();
		switch ( msg.what ) {

		case MSG_PLAYMUSIC:
			String musicPath = b.getString("music");

			// Cleared before the data source changes, so volume and stop requests wait for the new
			// track.
			bMpPrepared = false;
			bMpPausedByGame = false;
			if (mp==null) {
				mp = new MediaPlayer();
			} else {
				// Reuses the existing player; reset returns it to the idle state so setDataSource
				// is allowed again.
				mp.reset( );
			}
			// Failures are ignored; if preparation never completes, the prepared flag stays false
			// and nothing plays.
			try { mp.setDataSource(musicPath); } catch (IllegalArgumentException e) {} catch (IllegalStateException e) {} catch (IOException e) {}
			// Playback starts only after the asynchronous prepare finishes, once and without
			// looping.
			mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			        public void onPrepared(MediaPlayer mp) {
			                mp.setLooping(false);
			                mp.start();
			                bMpPrepared = true;
			        }
			 });
			// The game screen hears of the track's end, or of a player error.
			mp.setOnCompletionListener((ActivityPlay) stContext);
			mp.setOnErrorListener((ActivityPlay) stContext);
			try { mp.prepareAsync(); } catch (IllegalStateException e) {}
			break;

			//Create new dialog
		case MSG_SHOWDIALOG:
			//Werte aus dem Bundle holen
			String title = b.getString("title");
			String message = b.getString("message");
			// Kept in the static fields so the OK button's listener can read them after this
			// method returns.
			Trigger = b.getInt("Trigger");
			ValTrigger = b.getInt("ValTrigger");

			//Alert Builder erzeugen, einstellen und anzeigen
			AlertDialog.Builder builder = new AlertDialog.Builder(ActivityPlay.stContext);
			builder.setTitle(title);
			builder.setMessage(message);
			builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Only dialogs raised with a non-zero Trigger mark the return; every
					// score-upload dialog below passes 1.
					if ( Trigger != 0 ) {
						bBackFromStartURL = true;
					}
					dialog.dismiss();
				}
			});
			// Without a cancel option, OK is the only way out, so its listener always runs.
			builder.setCancelable( false );
			AlertDialog al = builder.create();
			al.show();
			break;

		case MSG_DELETEFILE:
			String fName = b.getString("filename");
        	File file = new File(fName);
			// The boolean result of delete is ignored; a missing file is not reported.
			file.delete();
			break;

		case MSG_OPENURL:
			String urlString = b.getString("URLToOpen");
			Uri uriUrl = Uri.parse(urlString);
			Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
			// Opens the URL in whatever activity handles ACTION_VIEW for it.
			stContext.startActivity(launchBrowser);
			break;

		case MSG_STARTURL:
			String URLToStart = b.getString("URLToStart");
			// A failed request shows only its own error dialog, with ValTrigger -1000, and ends
			// the case there.
			int serverReply = -1;
			try {
				// Both connect and read timeouts are 10 seconds.
				int timeoutConnection = 10000;
				int timeoutSocket = 10000;
				// Create a HTTP connection
				HttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters,
						timeoutConnection);
				HttpConnectionParams.setSoTimeout(httpParameters,
						timeoutSocket);
				HttpClient httpclient = new DefaultHttpClient(httpParameters);
				HttpResponse response = httpclient.execute(new HttpGet(URLToStart));
				InputStream is = response.getEntity().getContent();
				// The whole body must parse as an integer; anything else throws
				// NumberFormatException, which the generic Exception branch catches.
				serverReply = Integer.parseInt(inputStreamToString(is));

			} catch (IllegalArgumentException e) {
				MyRenderer.ShowDialog("Request Error","Url invalid",1,-1000);
				break;
			} catch (ClientProtocolException e) {
				MyRenderer.ShowDialog("Request Error","Http protocol error",1,-1000);
				break;
			} catch (IOException e) {
				MyRenderer.ShowDialog("Request Error","Connection aborted",1,-1000);
				break;
			} catch (Exception e) {
				MyRenderer.ShowDialog("Request Error","Network exception",1,-1000);
				break;
			}

			// The server's reply decides the dialog: -1 to -7 each have their own message, 0 means
			// no rank, and any other value is shown as the rank.
			if ( serverReply==-1 ) {
				MyRenderer.ShowDialog("Request Error","Invalid parameters",1,serverReply);

			} else if ( serverReply==-2 ) {
				MyRenderer.ShowDialog("Data Error","Invalid parameters",1,serverReply);

			} else if ( serverReply==-3 ) {
				MyRenderer.ShowDialog("Header Error","Invalid parameters",1,serverReply);

			} else if ( serverReply==-4 ) {
				MyRenderer.ShowDialog("Already in Database","This Score is already in the Database\nIf it is not yours\nChange your username\nand try again",1,serverReply);

			} else if ( serverReply==-5 ) {
				MyRenderer.ShowDialog("Internal Error","Try again later",1,serverReply);

			} else if ( serverReply==-6 ) {
				MyRenderer.ShowDialog("Unknown Error","Try again later",1,serverReply);

			} else if ( serverReply==-7 ) {
				MyRenderer.ShowDialog("Error","Score already exists under another name but same IP",1,serverReply);

			} else if ( serverReply==0 ) {
				MyRenderer.ShowDialog("No Rank","Your Score is not high enough\nTry to do better\nbefore uploading it",1,serverReply);

			} else {
				MyRenderer.ShowDialog("Congrats","Congratulations!\nYour Score was recorded Successful!\nYour Rank is:" + serverReply,1,serverReply);
			}
			break;

		case MSG_STARTVIDEO:
			// Pauses music before the video activity takes over the screen.
			ActivityPlay.pauseGame();
			String strVideoPath = b.getString("video");
			Intent myIntent = new Intent( ActivityPlay.stContext, ActivityMyMediaPlayerVideo.class);
			myIntent.putExtra("videoPath", strVideoPath);
			stContext.startActivity( myIntent );
			break;

		case MSG_SETMUSICVOLUME:
			try {
				float vol = b.getFloat("vol");
				// Returns without a change until the player has been prepared; the value is
				// applied to both left and right channels.
				if ( bMpPrepared==false || mp==null ) return;
				mp.setVolume(vol,vol);
			} catch(Exception e) {
				return;
			}
			break;

		case MSG_STOPMUSIC:
			// Skipped while the activity is finishing.
			if ( bFinishing ) break;
			try {
				if ( bMpPrepared==false || mp==null ) return;
				// After release the player cannot be reused, so the field is cleared and the next
				// play request builds a new one.
				mp.release();
				mp = null;
				bMpPrepared = false;
			} catch(Exception e) {
				return;
			}
			break;
		}
	}
};

@Override
public void onConfigurationChanged(Configuration newConfig) {
	super.onConfigurationChanged(newConfig);
}

/**
 * Returning false tells MediaPlayer the error was not handled, which leads it to call the
 * completion listener.
 */
public boolean onError(MediaPlayer mp, int what, int extra) {
	if (mp != null) {
		mp.stop();
		mp.release();
		// The released player is the shared one, so the field is cleared as after every release.
		ActivityPlay.mp = null;
	}
	return false;
}

public synchronized void onCompletion(MediaPlayer mp) {
	// Tells native code the track has ended.
	AndroidEndOfMusic();
}

@Override
public synchronized void finish() {
	// Releases the shared player before the activity closes so it does not keep playing.
	if ( mp != null ) {
		mp.release();
		mp = null;
	}
	super.finish();
}

@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.play);

	stContext = this;

	mGLView = new GLSurfaceView(this);
	myRenderer = new MyRenderer(this);
	// Kept false at creation.
	myRenderer.bReadyToRender = false;
	mGLView.setRenderer( myRenderer );

    // Get a layout
    layout = findViewById(R.id.mainLayout);
	layout.addView(mGLView);

	//Reset the finishing flag
	ActivityPlay.bFinishing = false;

	String packageName = getPackageName();
	// Same directory as DGandroidActivity computes: external storage/Android/data/<package>/<app
	// name>/files.
	File appDir = new File(Environment.getExternalStorageDirectory()+File.separator+"Android"+File.separator+"data"+File.separator+packageName+File.separator+getString(R.string.app_name)+File.separator+"files");
	// mkdirs returns true only if it had to create the directory, which means no data was ever
	// extracted there, so the activity ends with an error.
	if ( appDir.mkdirs() ) {
		setResult(DGandroidActivity.RESULT_ERROR);
		this.finish();
	}
	pathToDatas = appDir.getAbsolutePath();
    File appDirDATAS = new File(pathToDatas+File.separator+"DATAS");
    if ( appDirDATAS.exists() ) {
		// Both paths end with a separator: the DATAS folder first, then its parent.
		AndroidSetPath( pathToDatas+File.separator+"DATAS"+File.separator , pathToDatas+File.separator );

		//
		//	Initialize sensormanager
		//
			sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
			bHasAccel = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER).size() > 0;
			bHasMagnetic = sensorManager.getSensorList(Sensor.TYPE_MAGNETIC_FIELD).size() > 0;
			// Orientation needs both sensors, so if either is missing both flags are cleared and
			// no listener is registered.
			if ( bHasMagnetic==false || bHasAccel==false ) {
				bHasMagnetic = false;
				bHasAccel = false;
			}
	} else {
		setResult(DGandroidActivity.RESULT_ERROR);
		this.finish();
	}
	//To keep screen awake
	getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
}

/**
 * Pauses only if playing; shared by onPause and the video request.
 */
static void pauseGame( ) {
	if (mp != null) {
		if ( mp.isPlaying() ) {
			mp.pause();
			bMpPausedByGame = true;
		}
	}
}

/**
 * Starts the player again only if pauseGame paused it, so a finished track or one still preparing
 * is left alone.
 */
static void resumeGame( ) {
	if (mp != null) {
		if ( mp.isPlaying()==false && bMpPausedByGame )
			mp.start();
	}
	bMpPausedByGame = false;
}

@Override
protected void onPause() {
	super.onPause();
    // Unregisters each sensor; its flag stays set, so the next resume registers it again.
    if (sensorManager != null && bHasAccel ) {
        sensorManager.unregisterListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
    }
    if (sensorManager != null && bHasMagnetic ) {
        sensorManager.unregisterListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD));
    }
    pauseGame( );
}

@Override
protected void onResume() {
    super.onResume();
    if (sensorManager != null && bHasAccel) {
    	// The registration result replaces the flag, so a sensor that fails to register counts as
    	// absent.
    	bHasAccel = sensorManager.registerListener(this, sensorManager.getDefaultSensor( Sensor.TYPE_ACCELEROMETER ), SensorManager.SENSOR_DELAY_GAME);
    }
    if (sensorManager != null && bHasMagnetic) {
    	bHasMagnetic = sensorManager.registerListener(this, sensorManager.getDefaultSensor( Sensor.TYPE_MAGNETIC_FIELD ), SensorManager.SENSOR_DELAY_GAME);
    }
    resumeGame( );
}



@Override
public synchronized boolean onKeyDown(final int keyCode, final KeyEvent event) {
	if ( keyCode == KeyEvent.KEYCODE_MENU ) {
		// Menu press and release reach native code as key 19.
		AndroidGameKeyDown( 19 );
	}
	if ( keyCode == KeyEvent.KEYCODE_BACK ) {
		// Back sends the whole task to the background instead of finishing.
		moveTaskToBack( true );
	}
    return super.onKeyDown(keyCode, event);
}

@Override
public synchronized boolean onKeyUp(final int keyCode, final KeyEvent event) {
	if ( keyCode == KeyEvent.KEYCODE_MENU ) {
		AndroidGameKeyUp( 19 );
	}
    // The release is passed on to super.onKeyDown.
    return super.onKeyDown(keyCode, event);
}

@Override
public void onSensorChanged(SensorEvent event) {
	if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
		accel(event);
    }
	if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
		mag(event);
	}
}

/**
 * Stores only the latest reading; orientation is computed from magnetic events.
 */
private void accel( SensorEvent event ) {
	if ( m_lastAccels==null ) {
		m_lastAccels = new float[3];
	}
	System.arraycopy(event.values, 0, m_lastAccels, 0, 3);
}
private void mag( SensorEvent event ) {
    if ( m_lastMagFields==null ) {
    	m_lastMagFields = new float[3];
    }
    System.arraycopy(event.values, 0, m_lastMagFields, 0, 3);
    // Orientation needs an accelerometer reading, so magnetic events before the first one are only
    // stored.
    if ( m_lastAccels!=null ) {
    	computeOrientation( );
    }
}
private void computeOrientation( ) {
	// getRotationMatrix returns false when no usable matrix exists, such as in free fall; the
	// event is then dropped.
	if ( SensorManager.getRotationMatrix( m_rotationMatrix, null, m_lastAccels, m_lastMagFields ) ) {
		SensorManager.getOrientation( m_rotationMatrix, m_orientation );

		// getOrientation fills azimuth, pitch and roll in radians; each is scaled by 2/pi before
		// smoothing.
		float yaw = m_orientation[0] * TWO_INV_PI;
		float pitch = m_orientation[1] * TWO_INV_PI;
		float roll = m_orientation[2] * TWO_INV_PI;

		m_lastYaw = m_filters[0].append( yaw );
		m_lastPitch = m_filters[1].append( pitch );
		m_lastRoll = m_filters[2].append( roll );
		
		// The smoothed yaw, pitch and roll are passed to the native accelerometer entry.
		AndroidAccelerometer(m_lastYaw,m_lastPitch,m_lastRoll);
	}
}

public void onAccuracyChanged(Sensor sensor, int accuracy) {
    //Do nothing
}



boolean isMultiTouch = false;

@Override
public synchronized boolean onTouchEvent(final MotionEvent event) {
	int action = event.getAction();
	int pointerId;

	pointerId = event.getPointerId( 0 );

	if ( event.getPointerCount() > 1 ) {
		// With several pointers, the bits under ACTION_POINTER_ID_MASK give the pointer that
		// changed.
		pointerId = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
	}
	// Strips the pointer bits, leaving the bare action code.
	action &= MotionEvent.ACTION_MASK;

	//Map secondary pointer down/up onto the primary down/up actions
	if ( action <= MotionEvent.ACTION_POINTER_UP && action >= MotionEvent.ACTION_POINTER_DOWN ) {
		// ACTION_POINTER_DOWN and ACTION_POINTER_UP become ACTION_DOWN and ACTION_UP.
		action -= MotionEvent.ACTION_POINTER_DOWN;
	}

	if ( action == MotionEvent.ACTION_DOWN ) {
		// Every pointer present in the event is reported, not just the one that changed.
		for ( int iPointer=0;iPointer<event.getPointerCount();iPointer++ ) {
			float tmpX = event.getX( iPointer );
			float tmpY = event.getY( iPointer );
			// Scales pixels to a 0 to 1 range: y=120 with height 240 becomes 0.5.
			tmpX /= width;
			tmpY /= height;
			
			AndroidLButtonDown( tmpX, tmpY, event.getPointerId( iPointer ) );
		}
	}

    if ( action == MotionEvent.ACTION_MOVE ) {
		for ( int iPointer=0;iPointer<event.getPointerCount();iPointer++ ) {
			float tmpX = event.getX( iPointer );
			float tmpY = event.getY( iPointer );
			tmpX /= width;
			tmpY /= height;
			
			AndroidLButtonDown( tmpX, tmpY, event.getPointerId( iPointer ) );
		}
	}

    if (action == MotionEvent.ACTION_UP) {
		for ( int iPointer=0;iPointer<event.getPointerCount();iPointer++ ) {
			float tmpX = event.getX( iPointer );
			float tmpY = event.getY( iPointer );
			tmpX /= width;
			tmpY /= height;
			
			AndroidLButtonUp( tmpX, tmpY, event.getPointerId( iPointer ) );
		}
    }
    
	// Consumes every touch event.
	return true;
}

/**
 * Unlike mHandler, it belongs to this instance, so it can set the result and finish this activity.
 */
public Handler mSecondHandler = new Handler( ) {
	@Override
	public synchronized void handleMessage(Message msg) {
		switch ( msg.what ) {
		case MSG_PREPARETOFINISH:
			// DGandroidActivity closes itself on this result.
			setResult( DGandroidActivity.RESULT_PLAYEDSUCCESSFULLY );
			ActivityPlay.this.finish();
			break;
		}
	}
};

/**
 * Reads the stream until it ends; any IOException is printed and the text read so far is returned.
 */
static String inputStreamToString(InputStream is) {
	String line = "";
	String total = "";

	// Wrap a BufferedReader around the InputStream
	BufferedReader rd = new BufferedReader(new InputStreamReader(is));

	// Read response until the end
	try {
		while ((line = rd.readLine()) != null) {
			// Line breaks are dropped, so "42\n" becomes "42", and "4\n2" would also become "42".
			total += line;
		}
	} catch (IOException e) {
		e.printStackTrace();
	}

	// Return full string
	return total;
}

}
