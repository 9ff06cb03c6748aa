/*
 * Launcher activity that sends the user to data extraction or straight to play, depending on
 * whether the DATAS folder exists. It starts each step for a result: a successful extraction leads
 * on to ActivityPlay, and any result from play, or any failure, closes this activity too.
 */
package com.calderen.humpbackwhalelite;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;

import java.io.File;

public class DGandroidActivity extends Activity {

    /**
     * Result codes and request codes shared with ActivityPlay and ActivityExtractDatas.
     */
    public static final int RESULT_ERROR = -1;
    public static final int RESULT_DATASEXTRACTED = 1;
    public static final int RESULT_PLAYEDSUCCESSFULLY = 2;
    public static final int REQUESTCODE_EXTRACTDATAS = 11;
    public static final int REQUESTCODE_PLAY = 22;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	/*
    	 * Check the datas on local storage:
    	 * 		if present go to ActivityPlay,
    	 * 		else go to ActivityExtractDatas
    	 */
    	String pathToDatas;
    	String packageName = getPackageName();
    	File appDir = new File(Environment.getExternalStorageDirectory()+File.separator+"Android"+File.separator+"data"+File.separator+packageName+File.separator+getString(R.string.app_name)+File.separator+"files");
    	// Creates the directory if it is absent, so a fresh install has the files folder ready for
    	// extraction.
    	appDir.mkdirs();
    	pathToDatas = appDir.getAbsolutePath();
        File appDirDATAS = new File(pathToDatas+File.separator+"DATAS");
        // DATAS already present means extraction ran before, so play starts directly.
        if ( appDirDATAS.exists() ) {
			Intent myIntent = new Intent(DGandroidActivity.this,ActivityPlay.class);
            startActivityForResult(myIntent,REQUESTCODE_PLAY);

        } else {
			Intent myIntent = new Intent(DGandroidActivity.this,ActivityExtractDatas.class);
            startActivityForResult(myIntent,REQUESTCODE_EXTRACTDATAS);

        }
    }

    @Override
    protected void onActivityResult ( int requestCode, int resultCode, Intent data ) {
    	switch ( requestCode ) {
    	case REQUESTCODE_EXTRACTDATAS:
    		// Only RESULT_DATASEXTRACTED continues to play; any other result, including a cancel,
    		// closes the app.
    		if ( resultCode==DGandroidActivity.RESULT_DATASEXTRACTED ) {
    			Intent myIntent = new Intent(DGandroidActivity.this,ActivityPlay.class);
                startActivityForResult(myIntent,REQUESTCODE_PLAY);
            } else {
            	this.finish();
            }
    		break;
    	case REQUESTCODE_PLAY:
			// Every play result, success, error or other, finishes this activity.
			switch ( resultCode ) {
			case DGandroidActivity.RESULT_PLAYEDSUCCESSFULLY:
				this.finish();
				break;
				
			case DGandroidActivity.RESULT_ERROR:
				this.finish();
				break;
	
			default:
				this.finish();
				break;
			}
		break;
		default:
			this.finish();
    	}
    }
}
