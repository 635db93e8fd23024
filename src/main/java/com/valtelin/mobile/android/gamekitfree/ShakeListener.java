package com.valtelin.mobile.android.gamekitfree;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Watches the accelerometer and reports a shake: several strong changes of acceleration, each
 * following the last within a short time. A device at rest or a single jolt is no shake.
 */
public class ShakeListener implements SensorEventListener
{
	/** A change of acceleration (in m/s^2) at least this strong counts towards a shake. */
	private static final float FORCE_THRESHOLD = 12f;
	/** The most time (in ns) between two strong changes of one shake. */
	private static final long SHAKE_GAP = 500000000L;
	/** Strong changes that make a shake; a jolt and its rebound give only two. */
	private static final int SHAKE_COUNT = 3;
	
	public interface OnShakeListener
	{
		public void onShake();
	}
	
	private SensorManager sensorManager;
	private OnShakeListener shakeListener;
	private float[] last;
	private long lastForceTime;
	private int forceCount = 0;
	
	public ShakeListener(Context context)
	{
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}
	
	public void setOnShakeListener(OnShakeListener listener)
	{
		this.shakeListener = listener;
	}
	
	/** Starts listening; does nothing on a device without an accelerometer. */
	public void resume()
	{
		Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if(accelerometer != null)
			sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
	}
	
	public void pause()
	{
		sensorManager.unregisterListener(this);
		last = null;
		forceCount = 0;
	}
	
	public void onAccuracyChanged(Sensor sensor, int accuracy) {}
	
	public void onSensorChanged(SensorEvent event)
	{
		float[] values = event.values.clone();
		if(last != null)
		{
			float dx = values[0] - last[0], dy = values[1] - last[1], dz = values[2] - last[2];
			if(Math.sqrt(dx * dx + dy * dy + dz * dz) >= FORCE_THRESHOLD)
			{
				// A strong change long after the last one starts a new count:
				if(event.timestamp - lastForceTime > SHAKE_GAP)
					forceCount = 0;
				forceCount++;
				lastForceTime = event.timestamp;
				if(forceCount >= SHAKE_COUNT)
				{
					forceCount = 0;
					if(shakeListener != null)
						shakeListener.onShake();
				}
			}
		}
		last = values;
	}
}
