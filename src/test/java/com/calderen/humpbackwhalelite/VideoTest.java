/*
 * Has the renderer start the video screen for a path and checks that the path reaches its
 * VideoView. The video's completion and the back key each finish that screen and tell the engine
 * the video ended.
 */
package com.calderen.humpbackwhalelite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Playing a video. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest extends GameTest {

	@Test
	public void playsThePathTheEngineGivesAndReportsItsEnd() throws Exception {
		ActivityPlay game = startPlay().get();
		new MyRenderer(game).PlayVideo("/sdcard/intro.mp4");
		idle();
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(ActivityMyMediaPlayerVideo.class.getName(), intent.getComponent().getClassName());
		assertEquals("/sdcard/intro.mp4", intent.getStringExtra("videoPath"));

		ActivityMyMediaPlayerVideo video = Robolectric.buildActivity(ActivityMyMediaPlayerVideo.class, intent).setup().get();
		VideoView view = (VideoView) video.findViewById(R.id.surface_view);
		assertEquals("/sdcard/intro.mp4", shadowOf(view).getVideoPath());
		// Calls the completion listener directly, as if the video had played to its end.
		shadowOf(view).getOnCompletionListener().onCompletion(null);
		assertTrue(video.isFinishing());
		assertEquals("AndroidEndOfVideo", engine().get(engine().size() - 1));

		// Clearing the log first shows that the back key on a fresh video screen is what logs the
		// end.
		clearEngineLog();
		video = Robolectric.buildActivity(ActivityMyMediaPlayerVideo.class, intent).setup().get();
		video.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(video.isFinishing());
		assertEquals("AndroidEndOfVideo", engine().get(0));
	}
}
