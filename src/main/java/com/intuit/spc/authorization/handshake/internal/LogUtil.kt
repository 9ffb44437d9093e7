/*
 * Gates Android logging behind a switch: each method forwards to the matching android.util.Log
 * level only when the shared LOG flag is set or the caller passes true as the first extra Boolean.
 * Extra Booleans after the first are ignored, and with none passed the call depends on LOG alone.
 */
package com.intuit.spc.authorization.handshake.internal

import android.util.Log

internal object LogUtil {
    /**
     * Starts false, so nothing is logged until a caller sets it; being a field of an object, the
     * value is shared by every call in the process.
     */
    var LOG = false

    fun i(tag: String, message: String, vararg addiParams: Boolean) {
        // For example, i(tag, msg, true) logs even while LOG is false, and i(tag, msg, false,
        // true) logs only if LOG is set.
        val debugCheckBox = if (addiParams.isNotEmpty()) addiParams[0] else false
        if (LOG || debugCheckBox) {
            Log.i(tag, message)
        }
    }

    fun i(tag: String, string: String, error: Throwable?, vararg addiParams: Boolean) {
        val debugCheckBox = if (addiParams.isNotEmpty()) addiParams[0] else false
        if (LOG || debugCheckBox) {
            Log.i(tag, string, error)
        }
    }

    fun e(tag: String, message: String, vararg addiParams: Boolean) {
        val debugCheckBox = if (addiParams.isNotEmpty()) addiParams[0] else false
        if (LOG || debugCheckBox) {
            Log.e(tag, message)
        }
    }

    fun e(tag: String?, message: String, error: Throwable?, vararg addiParams: Boolean) {
        val debugCheckBox = if (addiParams.isNotEmpty()) addiParams[0] else false
        if (LOG || debugCheckBox) {
            Log.e(tag, message, error)
        }
    }

    fun d(tag: String, message: String, vararg addiParams: Boolean) {
        val debugCheckBox = if (addiParams.isNotEmpty()) addiParams[0] else false
        if (LOG || debugCheckBox) {
            Log.d(tag, message)
        }
    }

    fun v(tag: String, message: String, vararg addiParams: Boolean) {
        val debugCheckBox = if (addiParams.isNotEmpty()) addiParams[0] else false
        if (LOG || debugCheckBox) {
            Log.v(tag, message)
        }
    }

    fun w(tag: String, message: String, vararg addiParams: Boolean) {
        val debugCheckBox = if (addiParams.isNotEmpty()) addiParams[0] else false
        if (LOG || debugCheckBox) {
            Log.w(tag, message)
        }
    }
}
