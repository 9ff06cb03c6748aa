/*
 * Calls the renderer the way the GL thread and the engine would. The tests check the engine log,
 * the activity's static size fields and what the activity shows or starts. Each test gets a new
 * game screen and renderer from startGame. Work the renderer posts runs only when a test idles the
 * main looper, so the tests idle before checking.
 */
package com.calderen.humpbackwhalelite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The engine's side: drawing frames, a message dialog, deleting a file and opening a web page. */
@RunWith(RobolectricTestRunner.class)
public class RendererTest extends GameTest {

	private ActivityPlay game;
	private MyRenderer renderer;

	@Before
	public void startGame() {
		game = startPlay().get();
		renderer = new MyRenderer(game);
	}

	@Test
	public void drawsFramesAndReloadsTexturesOnALaterSurface() throws Exception {
		clearEngineLog();
		renderer.onSurfaceCreated(gl(), null);
		renderer.onSurfaceChanged(gl(), 800, 480);
		assertEquals(800, ActivityPlay.width);
		assertEquals(480, ActivityPlay.height);
		renderer.onDrawFrame(gl());
		renderer.onDrawFrame(gl());
		// A second size change does not init again; it only has the engine reload its textures.
		renderer.onSurfaceChanged(gl(), 480, 800);
		List<String> lines = engine();
		// Creating the surface adds no line. The first size change sends init with the size, and
		// the last two fields come from the locale.
		assertEquals("AndroidInit 800 480 U S", lines.get(0));
		assertTrue(lines.get(1).startsWith("AndroidLoop "));
		assertTrue(lines.get(2).startsWith("AndroidLoop "));
		assertEquals(Arrays.asList("AndroidReLoadAllTextures"), lines.subList(3, lines.size()));
	}

	@Test
	@Config(qualifiers = "en")
	public void aLocaleWithoutACountryPassesBlanks() throws Exception {
		clearEngineLog();
		renderer.onSurfaceChanged(gl(), 800, 480);
		// With a language but no country, the fields after the size are left blank.
		assertEquals("AndroidInit 800 480    ", engine().get(0));
	}

	/**
	 * Shows an engine dialog, presses OK and draws one frame, so any value the click queued for
	 * the engine is delivered on that frame.
	 */
	private AlertDialog show(int trigger, int valTrigger) {
		MyRenderer.ShowDialog("Level done", "Well played", trigger, valTrigger);
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		renderer.onDrawFrame(gl());
		return dialog;
	}

	@Test
	public void dialogOkHandsTheEngineItsValueOnlyWithATrigger() throws Exception {
		renderer.onSurfaceChanged(gl(), 800, 480);
		AlertDialog dialog = show(1, 7);
		assertEquals("Level done", shadowOf(dialog).getTitle());
		assertEquals("Well played", shadowOf(dialog).getMessage());
		assertEquals("ok", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		assertTrue(engine().contains("BackFromStartURL 7"));

		// A trigger of 0 hands nothing back, even though OK was pressed.
		show(0, 9);
		assertFalse(engine().contains("BackFromStartURL 9"));
	}

	@Test
	public void deletesTheFileTheEngineNames() throws Exception {
		File save = new File(filesDir(), "save.dat");
		assertTrue(save.createNewFile());
		renderer.DeleteFile(save.getAbsolutePath());
		idle();
		assertFalse(save.exists());
	}

	@Test
	public void opensTheWebPageTheEngineNames() {
		renderer.OpenURL("https://www.example.com/games");
		idle();
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse("https://www.example.com/games"), intent.getData());
	}
}
