/*
 * The engine writes one line per call to the file named by the DG_LOG environment variable. That
 * file is emptied before each test and read back as a list. The other helpers find the app's files
 * folder, start a game screen with its DATAS folder present, run queued main-looper work and
 * supply a GL object that does nothing.
 */
package com.calderen.humpbackwhalelite;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * What the tests share: the engine stand-in's lines from DG_LOG, the app's files folder and a
 * game screen started with DATAS in place.
 */
public abstract class GameTest {

	@Before
	public void clearEngineLog() throws IOException {
		Files.write(Paths.get(System.getenv("DG_LOG")), new byte[0]);
	}

	static List<String> engine() throws IOException {
		return Files.readAllLines(Paths.get(System.getenv("DG_LOG")));
	}

	static File filesDir() {
		return new File(Environment.getExternalStorageDirectory(), "Android/data/com.calderen.humpbackwhalelite/humpbackwhalelite/files");
	}

	static ActivityController<ActivityPlay> startPlay() {
		new File(filesDir(), "DATAS").mkdirs();
		return Robolectric.buildActivity(ActivityPlay.class).setup();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static GL10 gl() {
		// A dynamic proxy answers every GL10 method with null, so renderer callbacks can be driven
		// without a real GL context.
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, (proxy, method, args) -> null);
	}
}
