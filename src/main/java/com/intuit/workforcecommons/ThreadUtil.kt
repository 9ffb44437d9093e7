/*
 * Checks whether the caller runs on the main looper's thread, and logs a critical WLog message
 * when a worker-only path runs there.
 */
package com.intuit.workforcecommons

import android.os.Looper
import com.intuit.workforcecommons.logging.WLog

object ThreadUtil {
    fun isMainThread(): Boolean {
        return Looper.myLooper() == Looper.getMainLooper()
    }

    fun assertWorkerThread() {
        if (isMainThread()) {
            WLog.crit("Calling thread is the main thread when it is not supposed to be!")
        }
    }
}
