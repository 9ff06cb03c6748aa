/*
 * Follows the launcher's start-up. With no DATAS folder it opens the unpacking screen for a
 * result, and a success result makes it open the game screen, which hands the engine its data and
 * files paths. Other tests cover unpacking being skipped, unpacking failing, the launcher giving
 * up on a cancel, and the game screen refusing to start without data.
 */
package com.calderen.humpbackwhalelite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.widget.RelativeLayout;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Starting the app, unpacking the game data and opening the game screen. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest extends GameTest {

	@Test
	public void startsThroughUnpackingIntoTheGameScreen() throws Exception {
		// Runs AsyncTask background work at once on the calling thread, so unpacking has finished
		// by the time idle delivers its result.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		DGandroidActivity launcher = Robolectric.setupActivity(DGandroidActivity.class);
		IntentForResult extract = shadowOf(launcher).getNextStartedActivityForResult();
		assertEquals(ActivityExtractDatas.class.getName(), extract.intent.getComponent().getClassName());
		assertEquals(DGandroidActivity.REQUESTCODE_EXTRACTDATAS, extract.requestCode);

		ActivityExtractDatas unpack = Robolectric.buildActivity(ActivityExtractDatas.class, extract.intent).setup().get();
		idle();
		assertTrue(unpack.isFinishing());
		assertEquals(DGandroidActivity.RESULT_DATASEXTRACTED, shadowOf(unpack).getResultCode());
		assertEquals("Placeholder game data.\n", new String(Files.readAllBytes(new File(filesDir(), "DATAS/readme.txt").toPath())));

		shadowOf(launcher).receiveResult(extract.intent, shadowOf(unpack).getResultCode(), null);
		IntentForResult play = shadowOf(launcher).getNextStartedActivityForResult();
		assertEquals(ActivityPlay.class.getName(), play.intent.getComponent().getClassName());
		assertEquals(DGandroidActivity.REQUESTCODE_PLAY, play.requestCode);

		ActivityPlay game = Robolectric.buildActivity(ActivityPlay.class, play.intent).setup().get();
		String files = filesDir().getAbsolutePath();
		// Both paths end in a slash: the data folder comes first, then the files folder itself.
		assertTrue(engine().contains("AndroidSetPath " + files + "/DATAS/ " + files + "/"));
		assertFalse(game.isFinishing());
		RelativeLayout layout = (RelativeLayout) game.findViewById(R.id.mainLayout);
		assertTrue(layout.getChildAt(0) instanceof GLSurfaceView);
	}

	@Test
	public void unpackingIsSkippedWhenDataIsThere() {
		new File(filesDir(), "DATAS").mkdirs();
		// With DATAS already there, the screen finishes during setup, with no idle or background
		// run, and writes nothing.
		ActivityExtractDatas unpack = Robolectric.setupActivity(ActivityExtractDatas.class);
		assertTrue(unpack.isFinishing());
		assertEquals(DGandroidActivity.RESULT_DATASEXTRACTED, shadowOf(unpack).getResultCode());
		assertFalse(new File(filesDir(), "DATAS/readme.txt").exists());
	}

	@Test
	public void unpackingThatFailsEndsWithAnError() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// The files folder is created as a plain file, after its parent is made, so the DATAS
		// folder cannot be made inside it and unpacking fails.
		filesDir().getParentFile().mkdirs();
		assertTrue(filesDir().createNewFile());
		ActivityExtractDatas unpack = Robolectric.setupActivity(ActivityExtractDatas.class);
		idle();
		assertTrue(unpack.isFinishing());
		assertEquals(DGandroidActivity.RESULT_ERROR, shadowOf(unpack).getResultCode());
	}

	@Test
	public void finishesWhenUnpackingGivesAnotherResult() {
		DGandroidActivity launcher = Robolectric.setupActivity(DGandroidActivity.class);
		IntentForResult extract = shadowOf(launcher).getNextStartedActivityForResult();
		// A cancel, rather than the extracted result, finishes the launcher and starts nothing
		// else.
		shadowOf(launcher).receiveResult(extract.intent, Activity.RESULT_CANCELED, null);
		assertTrue(launcher.isFinishing());
		assertNull(shadowOf(launcher).getNextStartedActivityForResult());
	}

	@Test
	public void gameScreenWithoutDataEndsWithAnError() throws Exception {
		ActivityPlay game = Robolectric.setupActivity(ActivityPlay.class);
		assertTrue(game.isFinishing());
		assertEquals(DGandroidActivity.RESULT_ERROR, shadowOf(game).getResultCode());
		// An empty log shows the engine was not called at all, not even to set its paths.
		assertTrue(engine().isEmpty());
	}
}
