/*
 * Drives the game screen with built touch and key events and checks, through the engine log, which
 * calls reach the engine. It also runs the launcher straight into the game when data is already
 * unpacked, then the finish that hands a result back to the launcher. Each test starts its own
 * game screen and clears the log after setup, so only the events under test are compared.
 */
package com.calderen.humpbackwhalelite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.MotionEvent;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Touch, keys and finishing the game. */
@RunWith(RobolectricTestRunner.class)
public class GameScreenTest extends GameTest {

	/**
	 * Builds a multi-pointer event from parallel arrays: ids[i] is pointer i's id, and xy holds
	 * its x and y at 2i and 2i+1, so xy must be twice as long as ids. Times, meta state and flags
	 * are zero, and both precisions are 1.
	 */
	private static MotionEvent touch(int action, int[] ids, float[] xy) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[ids.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[ids.length];
		for (int i = 0; i < ids.length; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = ids[i];
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		return MotionEvent.obtain(0, 0, action, ids.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void touchesReachTheEngineScaledWithTheirPointerIds() throws Exception {
		ActivityPlay game = startPlay().get();
		// Sizing the surface to 800 by 400 sets the divisors for scaling: x 200 becomes 200/800 =
		// 0.25, and y 100 becomes 100/400 = 0.25.
		new MyRenderer(game).onSurfaceChanged(gl(), 800, 400);
		clearEngineLog();
		game.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, new int[] { 0 }, new float[] { 200, 100 }));
		game.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, new int[] { 0 }, new float[] { 400, 200 }));
		game.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, new int[] { 0 }, new float[] { 400, 300 }));
		// Puts pointer index 1 into the action's index bits, so the pointer down and up below
		// concern the second pointer, id 3.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		game.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | second, new int[] { 0, 3 }, new float[] { 200, 100, 600, 300 }));
		game.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | second, new int[] { 0, 3 }, new float[] { 200, 100, 600, 300 }));
		// A move is reported as a button down. A pointer down or up reports every pointer in the
		// event with its own id, not only the one at the encoded index.
		assertEquals(Arrays.asList(
				"AndroidLButtonDown 0.25 0.25 0",
				"AndroidLButtonDown 0.5 0.5 0",
				"AndroidLButtonUp 0.5 0.75 0",
				"AndroidLButtonDown 0.25 0.25 0",
				"AndroidLButtonDown 0.75 0.75 3",
				"AndroidLButtonUp 0.25 0.25 0",
				"AndroidLButtonUp 0.75 0.75 3"), engine());
	}

	@Test
	public void menuReachesTheEngineAndBackSendsTheGameToTheBackground() throws Exception {
		ActivityPlay game = startPlay().get();
		clearEngineLog();
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		assertEquals(Arrays.asList("AndroidGameKeyDown 19", "AndroidGameKeyUp 19"), engine());

		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(shadowOf(game).isTaskMovedToBack());
		assertFalse(game.isFinishing());
	}

	@Test
	public void withDataThereTheLauncherStartsPlayAndFinishesWhenTheEngineFinishesIt() {
		new File(filesDir(), "DATAS").mkdirs();
		DGandroidActivity launcher = Robolectric.setupActivity(DGandroidActivity.class);
		IntentForResult play = shadowOf(launcher).getNextStartedActivityForResult();
		assertEquals(ActivityPlay.class.getName(), play.intent.getComponent().getClassName());
		ActivityPlay game = Robolectric.buildActivity(ActivityPlay.class, play.intent).setup().get();
		// The message is handled only when the main looper runs, hence idle before the checks.
		game.mSecondHandler.sendEmptyMessage(ActivityPlay.MSG_PREPARETOFINISH);
		idle();
		assertTrue(game.isFinishing());
		assertEquals(DGandroidActivity.RESULT_PLAYEDSUCCESSFULLY, shadowOf(game).getResultCode());
		shadowOf(launcher).receiveResult(play.intent, shadowOf(game).getResultCode(), null);
		assertTrue(launcher.isFinishing());
	}
}
