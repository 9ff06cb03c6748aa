/*
 * Checks the music player's life cycle as the engine drives it through the renderer. The track is
 * registered with Robolectric as 1000 ms long and taking 200 ms to prepare. The test then advances
 * the main looper's clock to reach preparation and then completion. It also checks that pausing
 * and resuming the game pause and resume the music.
 */
package com.calderen.humpbackwhalelite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Music. */
@RunWith(RobolectricTestRunner.class)
public class MusicTest extends GameTest {

	private static final String TRACK = "/sdcard/theme.ogg";

	@Test
	public void playsOncePreparedAndTellsTheEngineOfItsEnd() throws Exception {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(TRACK), new ShadowMediaPlayer.MediaInfo(1000, 200));
		ActivityController<ActivityPlay> controller = startPlay();
		MyRenderer renderer = new MyRenderer(controller.get());

		renderer.PlayMusic(TRACK);
		renderer.SetMusicVolume(0.25f);
		idle();
		// Kept in a local because StopMusic clears the shared static field.
		MediaPlayer player = ActivityPlay.mp;
		assertFalse(player.isPlaying());
		// A volume set before the player is prepared is not applied, so it is set again once
		// playback starts.
		assertNotEquals(0.25f, shadowOf(player).getLeftVolume(), 0.0f);

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(player.isPlaying());
		renderer.SetMusicVolume(0.25f);
		idle();
		assertEquals(0.25f, shadowOf(player).getLeftVolume(), 0.0f);
		assertEquals(0.25f, shadowOf(player).getRightVolume(), 0.0f);

		controller.pause();
		assertFalse(player.isPlaying());
		controller.resume();
		assertTrue(player.isPlaying());

		// Advancing by the track's 1000 ms length plays it to its end.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertTrue(engine().contains("AndroidEndOfMusic"));

		renderer.StopMusic();
		idle();
		assertNull(ActivityPlay.mp);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}
}
