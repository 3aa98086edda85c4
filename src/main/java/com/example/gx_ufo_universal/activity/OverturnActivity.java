package com.example.gx_ufo_universal.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;

import com.example.gx_ufo_universal.bean.Universal;

import java.util.List;

public class OverturnActivity extends Activity implements SensorEventListener {
    private int Flag_Sensor;
    private SensorManager sensormanager = null;

    @Override // android.app.Activity
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.Flag_Sensor = Universal.getInstance().getFlag_Sensor();
        Init_Sensor();
    }

    @Override // android.app.Activity
    protected void onDestroy() {
        super.onDestroy();
        this.sensormanager.unregisterListener(this);
    }

    @Override // android.hardware.SensorEventListener
    public void onSensorChanged(SensorEvent sensorEvent) {
        // Only odd values of Flag_Sensor enable auto-rotation, so
        // toggling the flag by one switches it on or off. The flag is read once in onCreate, so
        // later changes need a new activity.
        if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER && this.Flag_Sensor % 2 == 1) {
            float f = sensorEvent.values[0];
            // values[0] is the X-axis acceleration. The ±5 band leaves the orientation unchanged
            // when the device is near upright, so small tilts don't flip it.
            if (f > 5.0f) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if (f < -5.0f) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            }
        }
    }

    @Override // android.hardware.SensorEventListener
    public void onAccuracyChanged(Sensor sensor, int i) {
    }

    private void Init_Sensor() {
        this.sensormanager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // With no accelerometer this returns before the orientation sensor is checked, so
        // neither listener is registered.
        List<Sensor> sensorList = this.sensormanager.getSensorList(Sensor.TYPE_ACCELEROMETER);
        if (sensorList == null || sensorList.size() == 0) {
            return;
        }
        for (Sensor sensor : sensorList) {
            // getDefaultSensor is registered once per list entry. With several accelerometers the
            // same listener is registered repeatedly, at game rate.
            this.sensormanager.registerListener(this, this.sensormanager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
        }
        List<Sensor> sensorList2 = this.sensormanager.getSensorList(Sensor.TYPE_ORIENTATION);
        if (sensorList2 == null || sensorList2.size() == 0) {
            return;
        }
        for (Sensor sensor2 : sensorList2) {
            this.sensormanager.registerListener(this, this.sensormanager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_NORMAL);
        }
    }
}
