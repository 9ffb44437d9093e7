/*
 * Gathers device vitals: memory, screen size, core count, battery level and charging state,
 * thermal status and a CPU busy percentage. Memory and display metrics are read once in the
 * constructor, so memoryInUse and the screen dimensions keep the values from construction time.
 * The battery, thermal and CPU getters query the system again on every call. Battery values come
 * from the sticky battery-changed broadcast.
 */
package com.intuit.o11yrumandroid.performance.vital

import android.app.ActivityManager
import android.app.ActivityManager.MemoryInfo
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.Build
import android.os.PowerManager
import android.util.DisplayMetrics
import android.view.WindowManager
import com.intuit.o11yrumandroid.performance.util.Logger
import java.io.IOException
import java.io.RandomAccessFile

class VitalDeviceInfo(val context: Context) {
    private val TAG = "VitalDeviceInfo"
    /**
     * A single MemoryInfo is filled in place by getMemoryInfo, and totalMemory reads it, so it
     * must be populated before totalMemory is first evaluated.
     */
    private val memoryInfo: MemoryInfo = MemoryInfo()
    private val activityManager: ActivityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    internal var powerManager: PowerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
    private val windowManager: WindowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    internal var metrics: DisplayMetrics = DisplayMetrics()
    val coreCountInDevice = Runtime.getRuntime().availableProcessors()
    /**
     * First evaluated in init after getMemoryInfo has run; the value is then cached and never
     * refreshed.
     */
    val totalMemory: Lazy<Long> = lazy { totalMemory() }
    private val freeMemory: Long
    val memoryInUse : Long

    init {
        activityManager.getMemoryInfo(memoryInfo)
        windowManager.defaultDisplay.getRealMetrics(metrics)

        freeMemory = freeMemory()
        // availMem and totalMem are bytes, so a total of 4,000,000,000 with 1,500,000,000
        // available gives 2,500,000,000 bytes in use.
        memoryInUse = totalMemory.value - freeMemory
    }

    fun getBatteryPercentage() : Int{
        val batteryStatus: Intent? = getBatteryStatus()
        var batteryPct = -1
        batteryStatus?.let {
            val level: Int  = it.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
            val scale: Int = it.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
            // Integer arithmetic: level 45 with scale 100 gives 45, and level 3 with scale 5 gives
            // 60. When there is no battery intent the result stays -1.
            batteryPct = (level * 100 / scale)
        }
        return batteryPct
    }

    private fun getStatus() : Int{
        val batteryStatus: Intent? = getBatteryStatus()
        var status = -1
        batteryStatus?.let {
            status = it.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
        }
        return status
    }

    private fun isPhoneCharging() : Boolean{
        // A full battery counts as charging, and each getStatus call reads the battery broadcast
        // again.
        return (getStatus() == BatteryManager.BATTERY_STATUS_CHARGING || getStatus() == BatteryManager.BATTERY_STATUS_FULL)
    }

    fun getBatteryState() : BatteryState{
        return when(isPhoneCharging()){
            true -> {
                BatteryState.CHARGING
            }
            false -> {
                BatteryState.ONBATTERY
            }
        }
    }

    private fun freeMemory() : Long{
        activityManager.getMemoryInfo(memoryInfo)
        return memoryInfo.availMem
    }

    private fun totalMemory(): Long  {
        return memoryInfo.totalMem
    }

    private fun getBatteryStatus() : Intent?{
        // Get the battery status.
        return IntentFilter(Intent.ACTION_BATTERY_CHANGED).let { ifilter ->
            context.registerReceiver(null, ifilter)
        }
    }

    fun getThermalState() : ThermalState? {
        // currentThermalStatus exists only from API 29, so older devices get null, and unknown
        // status codes map to the error state.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            when (powerManager.currentThermalStatus) {
                PowerManager.THERMAL_STATUS_NONE -> ThermalState.THERMAL_STATUS_NONE
                PowerManager.THERMAL_STATUS_LIGHT -> ThermalState.THERMAL_STATUS_LIGHT
                PowerManager.THERMAL_STATUS_MODERATE -> ThermalState.THERMAL_STATUS_MODERATE
                PowerManager.THERMAL_STATUS_SEVERE -> ThermalState.THERMAL_STATUS_SEVERE
                PowerManager.THERMAL_STATUS_CRITICAL -> ThermalState.THERMAL_STATUS_CRITICAL
                PowerManager.THERMAL_STATUS_EMERGENCY -> ThermalState.THERMAL_STATUS_EMERGENCY
                PowerManager.THERMAL_STATUS_SHUTDOWN -> ThermalState.THERMAL_STATUS_SHUTDOWN
                else -> ThermalState.THERMAL_STATUS_ERROR_GET_STATE
            }
        } else {
            null
        }
    }

    fun getCPUUsageData(): Float {
        val reader: RandomAccessFile
        return try {
            // The first line of /proc/stat holds the aggregate cpu counters.
            reader = RandomAccessFile("/proc/stat", "r")
            val load = reader.readLine()
            when(load.contains("cpu")){
                true ->{
                    val toks: Array<String> =
                        load.split(" ".toRegex()).toTypedArray()
                    // Busy counters over busy plus idle-type counters, as a percentage: with 100,
                    // 0, 50 busy and a total of 1000 across all eight counters, the result is
                    // 15.0.
                    val usage = ((toks[2].toLong() + toks[3].toLong() + toks[4].toLong()).toFloat() / (toks[2].toLong() + toks[3].toLong()
                            + toks[4].toLong() + toks[5].toLong() + toks[6].toLong() + toks[7].toLong() + toks[8].toLong() + toks[9].toLong())) * 100
                    reader.close()
                    usage
                }
                else ->{
                    reader.close()
                    0.0f
                }
            }
        } catch (ex: IOException) {
            // A read failure is logged and reported as 0.0.
            Logger.logToLocal(TAG,"Unable to read /proc/stat file to get cpu usage",hashMapOf())
            0.0f
        }
    }

    fun getScreenHeight(): Int {
        // Read from the real metrics captured at construction, so later rotations are not
        // reflected.
        return metrics.heightPixels
    }

    fun getScreenWidth(): Int {
        return metrics.widthPixels
    }
}
