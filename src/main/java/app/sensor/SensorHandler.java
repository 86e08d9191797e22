/*
 * Exposes entry points that take Android sensor events, build a float array from one float, and
 * reset.
 */
package app.sensor;

import android.hardware.SensorEvent;

public class SensorHandler {

    public void onSensorChanged(SensorEvent sensorEvent) {
        throw null;
    }

    public float[] createValues(float f) {
        throw null;
    }

    public void reset() {
        throw null;
    }
}
