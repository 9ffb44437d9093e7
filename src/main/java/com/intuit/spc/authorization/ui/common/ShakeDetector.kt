/*
 * Turns accelerometer readings into shake callbacks. onSensorUpdate computes the magnitude of each
 * reading. When readings above the threshold keep arriving for longer than the duration, with no
 * gap longer than the interval, it notifies shakeListener. Registration follows the lifecycle:
 * onStateChanged calls onResume and onPause once the detector is added as an observer.
 * timeShakeStart and timeShakeLast carry the state between readings.
 */
package com.intuit.spc.authorization.ui.common

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.intuit.identity.Logger

/**
 * Detects shakes from accelerometer readings and notifies the [ShakeListener].
 */
class ShakeDetector(
    context: Context,
    private val accelerationThreshold: Double,
    private val shakeDuration: Int,
    private val shakeInterval: Int
) : SensorEventListener, LifecycleEventObserver {

    interface ShakeListener {
        fun onShakeEvent()
    }

    companion object {

        // DEBUG Thresholds for shake
        const val DEBUG_SHAKE_ACCELERATION_THRESHOLD = 15.0
        /**
         * Milliseconds, compared with differences of System.currentTimeMillis in onSensorUpdate.
         */
        const val DEBUG_SHAKE_DURATION = 1500
        const val DEBUG_SHAKE_INTERVAL = 500

    }

    private val sensorManager: SensorManager =
        context.getSystemService(Context.SENSOR_SERVICE) as SensorManager

    private var timeShakeLast: Long = 0
    private var timeShakeStart: Long = 0

    var shakeListener: ShakeListener? = null

    fun onResume() {
        val sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL)
    }

    fun onPause() {
        sensorManager.unregisterListener(this)
    }

    override fun onSensorChanged(event: SensorEvent) {
        onSensorUpdate(event.values[0], event.values[1], event.values[2])
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}

    fun onSensorUpdate(x: Float, y: Float, z: Float) {

        // Magnitude of the acceleration vector in m/s². At rest, gravity alone gives about 9.8,
        // which is below the debug threshold of 15.
        val acceleration =
            kotlin.math.sqrt((x * x + y * y + z * z).toDouble()).toFloat()

        if (acceleration > accelerationThreshold) {
            val now = System.currentTimeMillis()

            // A gap longer than shakeInterval starts a new shake. With the debug values and strong
            // readings every 200 ms, the first reading more than 1500 ms after the start fires.
            // Resetting timeShakeStart means a continued shake fires again after another 1500 ms.
            if (now - timeShakeLast > shakeInterval) {
                timeShakeStart = now
            } else if (now - timeShakeStart > shakeDuration) {
                // trigger shake event
                Logger.getInstance().logDebug("shake DETECTED! - total time=" + ((now - timeShakeStart) / 1000.0f))
                timeShakeStart = now
                shakeListener?.onShakeEvent()
            }
            timeShakeLast = now
        }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                onResume()
            }
            Lifecycle.Event.ON_PAUSE -> {
                onPause()
            }
            else -> {
                // Do nothing for other events
            }
        }
    }

}
