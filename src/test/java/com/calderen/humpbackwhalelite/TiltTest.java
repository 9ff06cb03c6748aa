/*
 * Feeds fixed accelerometer and magnetic-field readings to the game screen through Robolectric's
 * sensor manager. It compares the engine's orientation line with angles that SensorManager works
 * out here from the same vectors. It also checks that the screen listens only when both sensors
 * exist, stops listening when paused and listens again on resume, and that its average keeps the
 * earlier sample.
 */
package com.calderen.humpbackwhalelite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/** Tilt. */
@RunWith(RobolectricTestRunner.class)
public class TiltTest extends GameTest {

	private static final float[] GRAVITY = { 3.0f, 4.0f, 8.0f };
	private static final float[] FIELD = { 10.0f, 20.0f, -40.0f };

	/**
	 * The shadow of the application's sensor manager; sensors added to it before the screen starts
	 * are the ones the screen can find.
	 */
	private final ShadowSensorManager sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
	private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
	private final Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);

	/**
	 * Sends one reading per sensor, accelerometer then magnetometer; afterwards the last log line
	 * holds the engine's three values.
	 */
	private void tilt() {
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, GRAVITY).build(), accelerometer);
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetometer, FIELD).build(), magnetometer);
	}

	@Test
	public void smoothedOrientationReachesTheEngineAgainAfterAPause() throws Exception {
		sensors.addSensor(accelerometer);
		sensors.addSensor(magnetometer);
		ActivityController<ActivityPlay> controller = startPlay();
		ActivityPlay game = controller.get();
		assertTrue(sensors.hasListener(game, accelerometer));
		assertTrue(sensors.hasListener(game, magnetometer));

		float[] rotation = new float[16];
		float[] orientation = new float[4];
		SensorManager.getRotationMatrix(rotation, null, GRAVITY, FIELD);
		SensorManager.getOrientation(rotation, orientation);
		tilt();
		// One sample in the ten-slot moving average: a tenth of each angle times 2/pi.
		String[] first = engine().get(engine().size() - 1).split(" ");
		assertEquals("AndroidAccelerometer", first[0]);
		for (int axis = 0; axis < 3; axis++) {
			assertEquals(orientation[axis] * 2 / Math.PI / 10, Float.parseFloat(first[axis + 1]), 1e-4);
		}

		controller.pause();
		assertFalse(sensors.hasListener(game));
		controller.resume();
		assertTrue(sensors.hasListener(game, accelerometer));
		assertTrue(sensors.hasListener(game, magnetometer));
		tilt();
		String[] second = engine().get(engine().size() - 1).split(" ");
		// The second sample joins the first in the average, so pitch becomes 2/10 of its scaled
		// angle, a fifth: pausing did not reset the history.
		assertEquals(orientation[1] * 2 / Math.PI / 5, Float.parseFloat(second[2]), 1e-4);
	}

	@Test
	public void oneSensorAloneIsNotRegistered() {
		sensors.addSensor(accelerometer);
		ActivityPlay game = startPlay().get();
		// With only the accelerometer present, no listener is registered, not even for that one
		// sensor.
		assertFalse(sensors.hasListener(game));
	}
}
