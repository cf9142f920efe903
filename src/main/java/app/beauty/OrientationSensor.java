/*
 * Turns gravity-sensor readings into a screen rotation of 0, 90, 180 or 270, and light-sensor
 * readings into a dark flag. The nested listener computes a device angle from each gravity event
 * and passes it to updateAngle, which buckets it and notifies the listener only when the rotation
 * changes. resume and pause set a flag on the calling thread and do sensor registration on a
 * background executor. Each task rechecks the flag, so a quick pause after resume leaves no
 * sensors registered.
 */
package app.beauty;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import executor.AppDebug;

public class OrientationSensor {
    private final Sensor gravitySensor;
    private final Sensor lightSensor;
    private final SensorManager sensorManager;
    private final SensorEventListener eventListener;
    private boolean motionEnabled = true;
    private boolean lightEnabled;
    /**
     * Bucketed rotation in degrees. It starts at 0, which isPortrait counts as portrait.
     */
    private int orientation;
    private boolean dark;
    private boolean motionRegistered;
    private boolean lightRegistered;
    private boolean resumed;
    private int rawAngle;
    private OrientationListener callback;

    public OrientationSensor(Context context) {
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.gravitySensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
        this.lightSensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        this.eventListener = new SensorListener();
        // A missing sensor leaves its flag false, so updateRegistration never registers it.
        this.motionEnabled = (this.gravitySensor != null);
        this.lightEnabled = (this.lightSensor != null);
    }

    private void updateRegistration() {
        // The registered flags make this idempotent, so a repeated resume does not register the
        // listener twice.
        if (this.motionEnabled && !this.motionRegistered) {
            this.sensorManager.registerListener(this.eventListener, this.gravitySensor, SensorManager.SENSOR_DELAY_NORMAL);
            this.motionRegistered = true;
        } else if (!this.motionEnabled && this.motionRegistered) {
            this.sensorManager.unregisterListener(this.eventListener, this.gravitySensor);
            this.motionRegistered = false;
        }
        if (this.lightEnabled && !this.lightRegistered) {
            this.sensorManager.registerListener(this.eventListener, this.lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
            this.lightRegistered = true;
        } else if (!this.lightEnabled && this.lightRegistered) {
            this.sensorManager.unregisterListener(this.eventListener, this.lightSensor);
            this.lightRegistered = false;
        }
    }

    public double getRawAngle() {
        return this.rawAngle;
    }

    public boolean isPortrait() {
        // True for rotations 0 and 180.
        return this.orientation % 180 == 0;
    }

    public boolean isDark() {
        return this.dark;
    }

    public void updateAngle(final int angle) {
        if (this.rawAngle != angle) {
            this.rawAngle = angle;
            int rot;
            // Buckets are 90 degrees wide, centered on 0, 90, 180 and 270, and angles from 45 up
            // map to 270. For example, 100 gives 270 and 300 gives 90, while 315 and above wrap
            // back to 0.
            if (angle < 45) {
                rot = 0;
            } else if (angle < 135) {
                rot = 270;
            } else if (angle < 225) {
                rot = 180;
            } else if (angle < 315) {
                rot = 90;
            } else {
                rot = 0;
            }

            // The callback fires only when the bucket changes, not on every angle update.
            if (this.orientation != rot) {
                this.orientation = rot;
                if (this.callback != null) {
                    this.callback.onOrientationChanged(rot);
                }
            }
        }
    }

    public void pause() {
        this.resumed = false;
        AppDebug.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Skips the work if resume was called after this pause was queued.
                if (OrientationSensor.this.resumed) {
                    return;
                }
                if (OrientationSensor.this.motionRegistered) {
                    OrientationSensor.this.sensorManager.unregisterListener(OrientationSensor.this.eventListener, OrientationSensor.this.gravitySensor);
                    OrientationSensor.this.motionRegistered = false;
                }
                if (OrientationSensor.this.lightRegistered) {
                    OrientationSensor.this.sensorManager.unregisterListener(OrientationSensor.this.eventListener, OrientationSensor.this.lightSensor);
                    OrientationSensor.this.lightRegistered = false;
                }
            }
        });
    }

    public void resume() {
        this.resumed = true;
        AppDebug.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (!OrientationSensor.this.resumed) {
                    return;
                }
                OrientationSensor.this.updateRegistration();
            }
        });
    }

    public void setListener(OrientationListener listener) {
        this.callback = listener;
    }

    public interface OrientationListener {
        void onOrientationChanged(int orientation);
    }

    class SensorListener implements SensorEventListener {
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            int type = event.sensor.getType();
            if (type == Sensor.TYPE_LIGHT) {
                // Readings below 8 lux count as dark.
                final boolean isDark = event.values[0] < 8.0f;
                if (dark != isDark) {
                    dark = isDark;
                }
            } else {
                float x = event.values[0];
                float y = event.values[1];
                float z = event.values[2];
                // roll is the direction of gravity in the screen plane, in degrees from -180 to
                // 180. Upright (x 0, y 9.8) gives 0, and x 9.8 with y 0 gives 90.
                double roll = Math.atan2(x, y) * 180.0 / Math.PI;
                double pitch = Math.round(Math.atan2(z, (Math.sqrt(x * x + y * y) * 180.0 / Math.PI)));
                // A rounded pitch of exactly 1 forces the angle to 0. Otherwise the angle is 360
                // minus roll, so roll 90 gives 270, which updateAngle maps to rotation 90.
                int angle = (int) (pitch == 1.0 ? 0 : Math.round(360.0 - roll));
                // Normalize into [0, 360)
                while (angle >= 360) {
                    // 360 minus a roll in [-180, 180] lies in [180, 540], so upright's 360 becomes
                    // 0 here.
                    angle -= 360;
                }
                while (angle < 0) {
                    angle += 360;
                }
                updateAngle(angle);
            }
        }
    }
}
