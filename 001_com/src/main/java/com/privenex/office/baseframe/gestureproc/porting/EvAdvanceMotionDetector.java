package com.privenex.office.baseframe.gestureproc.porting;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Turns the gyroscope's readings into document motions: the tilt of the device (degrees turned
 * about its long axis since the detector started), panning (turn rates about the two screen axes,
 * in hundredths of a radian per second) and a two-tap knock (two sharp turns within half a
 * second). Devices without a gyroscope report nothing.
 */
public class EvAdvanceMotionDetector implements SensorEventListener
{
	public interface OnEvMotionListener
	{
		void onMotionTwoTapping();
		void onMotionPanningGyro( int l, int r );
		void onMotionTilt( int degrees );
	}

	private static final float KNOCK_RATE = 6.0f;			// rad/s of one knock
	private static final long KNOCK_WINDOW_NS = 500000000L;	// two knocks within this time
	private static final long KNOCK_GAP_NS = 80000000L;		// one knock lasts at most this long

	private SensorManager mSensorManager;
	private OnEvMotionListener mListener;
	private long mLastTimestamp = 0;
	private long mLastKnock = 0;
	private double mTiltRadians = 0;
	private int mLastTiltDegrees = 0;

	public EvAdvanceMotionDetector( Context context, OnEvMotionListener listener )
	{
		mListener = listener;
		mSensorManager = ( SensorManager )context.getSystemService( Context.SENSOR_SERVICE );
		// With no sensor service or no gyroscope, nothing is registered and the listener is never
		// called.
		Sensor gyro = mSensorManager == null ? null : mSensorManager.getDefaultSensor( Sensor.TYPE_GYROSCOPE );
		if( gyro != null )
			mSensorManager.registerListener( this, gyro, SensorManager.SENSOR_DELAY_GAME );
	}

	/**
	 * Stops the readings and drops the listener. Later events are then ignored, and a second call
	 * does nothing.
	 */
	public void Motionfinalize()
	{
		if( mSensorManager != null )
			mSensorManager.unregisterListener( this );
		mSensorManager = null;
		mListener = null;
	}

	public void onSensorChanged( SensorEvent event )
	{
		if( mListener == null || event.values.length < 3 )
			return;
		float rx = event.values[ 0 ];
		float ry = event.values[ 1 ];
		float rz = event.values[ 2 ];

		// The first reading only sets the time base. Example: ry = 0.5 rad/s over 20 ms adds 0.01
		// rad, about 0.57 degrees.
		if( mLastTimestamp != 0 )
		{
			double dt = ( event.timestamp - mLastTimestamp ) / 1e9;
			mTiltRadians += ry * dt;
			// The cast truncates toward zero, and the listener hears only when the whole-degree
			// value changes.
			int degrees = ( int )Math.toDegrees( mTiltRadians );
			if( degrees != mLastTiltDegrees )
			{
				mLastTiltDegrees = degrees;
				mListener.onMotionTilt( degrees );
			}
		}
		mLastTimestamp = event.timestamp;

		// Knock readings are never reported as panning.
		if( Math.abs( rz ) > KNOCK_RATE )
		{
			long since = event.timestamp - mLastKnock;
			// Readings within 80 ms of the first knock still belong to that knock. A knock 80 to
			// 500 ms after it completes the pair and disarms.
			if( mLastKnock != 0 && since > KNOCK_GAP_NS && since < KNOCK_WINDOW_NS )
			{
				mLastKnock = 0;
				mListener.onMotionTwoTapping();
				return;
			}
			// The first knock, or a knock after the window has lapsed, starts a new pair.
			if( mLastKnock == 0 || since >= KNOCK_WINDOW_NS )
				mLastKnock = event.timestamp;
			return;
		}
		// Turn rates in hundredths of rad/s, so 0.25 rad/s gives 25.
		mListener.onMotionPanningGyro( Math.round( rx * 100 ), Math.round( ry * 100 ) );
	}

	public void onAccuracyChanged( Sensor sensor, int accuracy )
	{
	}
}
