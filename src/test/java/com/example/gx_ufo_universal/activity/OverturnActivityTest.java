package com.example.gx_ufo_universal.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/**
 * OverturnActivity turns the screen by the accelerometer only while Universal's sensor flag is
 * odd. Nothing in the app writes that flag, so it stays 0 and a tilt leaves the screen as it is.
 * Closed, the screen stops listening.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class OverturnActivityTest {

    @Test
    public void tiltLeavesTheScreenWhileTheSensorFlagIsOffAndClosingStopsTheSensor() {
        // The accelerometer is added before setup so the screen finds one to register for.
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        ActivityController<OverturnActivity> controller = Robolectric.buildActivity(OverturnActivity.class).setup();
        OverturnActivity screen = controller.get();
        // Exactly one listener: the screen's own.
        assertEquals(1, shadowOf(sensors).getListeners().size());

        // Full gravity along x, both ways, covers a tilt to either side.
        for (float x : new float[] {9.8f, -9.8f}) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[] {x, 0f, 0f}).build());
            // UNSPECIFIED means the screen never asked for an orientation.
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, screen.getRequestedOrientation());
        }

        controller.pause().stop().destroy();
        // Destroy must unregister the listener, or a closed screen would keep getting events.
        assertEquals(0, shadowOf(sensors).getListeners().size());
    }
}
