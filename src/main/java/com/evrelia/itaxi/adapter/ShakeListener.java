/*
 * Registers itself with the accelerometer as soon as it is constructed. On each reading it turns
 * the change since the last accepted reading into a speed figure, and a high enough figure calls
 * the OnShakeListener. Readings keep arriving until stop unregisters the listener.
 * setOnShakeListener must be called before the first shake, since onSensorChanged calls the
 * listener without a check.
 */
package com.evrelia.itaxi.adapter;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇监听：从创建起监听加速度传感器。相隔至少70毫秒的两次读数，
 * 加速度变化量除以间隔毫秒再乘10000达到3000，即为一次摇动。
 */
public class ShakeListener implements SensorEventListener {
	/**
	 * Example: a change of 24 units over 80 ms gives 24 / 80 * 10000 = 3000, just enough; the same
	 * change over 160 ms gives only 1500.
	 */
	private static final int SPEED_THRESHOLD = 3000;
	/**
	 * Readings closer than this to the last accepted one are dropped, which also keeps the divisor
	 * at 70 or more.
	 */
	private static final int UPDATE_INTERVAL_TIME = 70;

	public interface OnShakeListener {
		void onShake();
	}

	private SensorManager sensorManager;
	private OnShakeListener onShakeListener;
	/**
	 * These start at zero, so the first accepted reading is measured in full against zero. Because
	 * lastUpdateTime is also zero, that first interval is the whole epoch time and the speed comes
	 * out near zero.
	 */
	private float lastX, lastY, lastZ;
	private long lastUpdateTime;

	public ShakeListener(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		// SENSOR_DELAY_GAME delivers readings often enough that the 70 ms gate, not the sensor,
		// sets the real rate.
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	public void stop() {
		sensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		long currentUpdateTime = System.currentTimeMillis();
		long timeInterval = currentUpdateTime - lastUpdateTime;
		if (timeInterval < UPDATE_INTERVAL_TIME) {
			return;
		}
		// Only accepted readings move the timestamp and the last values, so a dropped reading
		// never shortens the next interval.
		lastUpdateTime = currentUpdateTime;
		float x = event.values[0], y = event.values[1], z = event.values[2];
		float deltaX = x - lastX, deltaY = y - lastY, deltaZ = z - lastZ;
		lastX = x;
		lastY = y;
		lastZ = z;
		// The change is the length of the x, y, z difference vector, divided by the elapsed
		// milliseconds and scaled by 10000.
		double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeInterval * 10000;
		if (speed >= SPEED_THRESHOLD) {
			onShakeListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
