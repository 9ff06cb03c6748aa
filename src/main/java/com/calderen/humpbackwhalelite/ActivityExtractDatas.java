/*
 * Unpacks a zip archive bundled as a raw resource into a files folder on external storage, and
 * reports the outcome to the calling activity through its result code. onCreate builds and creates
 * the target folder and stores it in pathToDatas. It then either finishes at once when a DATAS
 * subfolder is present, or starts UnpackTask. The task reads the archive on a background thread
 * and writes each entry under pathToDatas. Its onPostExecute then runs on the main thread, sets
 * the returned code as the result and finishes the activity.
 */
package com.calderen.humpbackwhalelite;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ProgressBar;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ActivityExtractDatas extends Activity {

	public String pathToDatas;
	private ProgressBar mProgress;
	
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.main);
        
        File appDir;
        String packageName = getPackageName();
        // The folder is external storage, then Android/data/<package>/<app_name>/files; mkdirs
        // creates any missing parents and does nothing when the folder already exists.
        appDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Android" + File.separator + "data" + File.separator + packageName + File.separator + getString(R.string.app_name) + File.separator + "files");
        appDir.mkdirs();
        // pathToDatas is read later by the background task, so it must be set before the task
        // starts.
        pathToDatas = appDir.getAbsolutePath(); 
        
        File appDirDATAS = new File(pathToDatas + File.separator + "DATAS");
        // A DATAS folder is taken to mean the archive was unpacked before, so extraction is
        // skipped; an extraction that fails removes the DATAS folder it began.
        if (appDirDATAS.exists()) {
        	setResult(DGandroidActivity.RESULT_DATASEXTRACTED);
    		finish();
        } else {
            // unpack the bundled data archive in the background
            new UnpackTask().execute(pathToDatas);
        }
	}

    /**
     * RESULT_DATASEXTRACTED is set once the whole archive is unpacked; an IO error gives
     * RESULT_ERROR.
     */
    private class UnpackTask extends AsyncTask<String, Integer, Integer> {

       	protected void onProgressUpdate(Integer... progress) {
    		mProgress.setIndeterminate(true);
    	}



		protected void onPostExecute(Integer result) {
			setResult(result);
			finish();
		}

		@Override
		protected Integer doInBackground(String... params) {
		    ZipInputStream in = null;
		    try {
		    	Resources res = getResources();
		    	InputStream zipStream = res.openRawResource(R.raw.datas_zip);
		        
		        in = new ZipInputStream(zipStream) ;
		        ZipEntry entry = in.getNextEntry() ;
		        while(entry != null) {
		            // Entry names keep their own separators, so an entry named a/b.bin lands at
		            // pathToDatas/a/b.bin.
		            String file = pathToDatas + File.separator + entry.getName();
		            File f = new File(file);
		            // File.delete removes an older file or an empty folder; a folder that still
		            // holds files is left, and mkdirs below then keeps it as it is.
		            if (f.exists()) { f.delete(); }
		            if(!entry.isDirectory()) {
		                FileOutputStream fout = new FileOutputStream(file) ;
		                BufferedOutputStream bufferOut = new BufferedOutputStream(fout, 2048);
		                try {
		                    byte data[] = new byte[2048]; 
		                    int count;
		                    // ZipInputStream.read returns -1 at the end of the current entry, not
		                    // of the whole archive; a 5000-byte entry is copied as 2048, 2048 and
		                    // 904 bytes.
		                    while ((count = in.read(data, 0, 2048)) != -1)
		                        bufferOut.write(data, 0, count);

		                    bufferOut.flush() ;
		                } finally {
		                    bufferOut.close() ;
		                }
		            }
		            else f.mkdirs();
		            in.closeEntry();
		            entry = in.getNextEntry() ;
		        }
		    } catch(IOException e) {
		        e.printStackTrace() ;
		        // What was written so far is removed, so the next start unpacks again.
		        deleteTree(new File(pathToDatas + File.separator + "DATAS"));
		        return DGandroidActivity.RESULT_ERROR;
		    } finally {
		        try { if (in != null) in.close() ; } catch(IOException e) {}
		    }
			return DGandroidActivity.RESULT_DATASEXTRACTED;

		}

		/**
		 * Deletes a file, or a folder with everything in it.
		 */
		private void deleteTree(File f) {
			// listFiles gives null for a plain file, which ends the recursion; children are
			// deleted first because File.delete only removes empty folders.
			File[] children = f.listFiles();
			if (children != null) {
				for (File child : children) deleteTree(child);
			}
			f.delete();
		}
    }
}
