package com.example.gx_ufo_universal.activity;

import android.app.Activity;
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
        // Type 1 is the accelerometer. Only odd values of Flag_Sensor enable auto-rotation, so
        // toggling the flag by one switches it on or off. The flag is read once in onCreate, so
        // later changes need a new activity.
        if (sensorEvent.sensor.getType() == 1 && this.Flag_Sensor % 2 == 1) {
            float f = sensorEvent.values[0];
            // values[0] is the X-axis acceleration. The ±5 band leaves the orientation unchanged
            // when the device is near upright, so small tilts don't flip it. 0 is landscape and 8
            // is reverse landscape.
            if (f > 5.0f) {
                setRequestedOrientation(0);
            } else if (f < -5.0f) {
                setRequestedOrientation(8);
            }
        }
    }

    @Override // android.hardware.SensorEventListener
    public void onAccuracyChanged(Sensor sensor, int i) {
    }

    private void Init_Sensor() {
        this.sensormanager = (SensorManager) getSystemService("sensor");
        // With no accelerometer this returns before the orientation sensor (type 3) is checked, so
        // neither listener is registered.
        List<Sensor> sensorList = this.sensormanager.getSensorList(1);
        if (sensorList == null || sensorList.size() == 0) {
            return;
        }
        for (Sensor sensor : sensorList) {
            SensorManager sensorManager = this.sensormanager;
            // getDefaultSensor is registered once per list entry. With several accelerometers the
            // same listener is registered repeatedly, at delay 1 (game rate).
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(1), 1);
        }
        List<Sensor> sensorList2 = this.sensormanager.getSensorList(3);
        if (sensorList2 == null || sensorList2.size() == 0) {
            return;
        }
        for (Sensor sensor2 : sensorList2) {
            SensorManager sensorManager2 = this.sensormanager;
            sensorManager2.registerListener(this, sensorManager2.getDefaultSensor(3), 3);
        }
    }
}
