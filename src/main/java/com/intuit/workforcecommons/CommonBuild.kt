package com.intuit.workforcecommons

import android.os.Build

/**
 * Holds values read from android.os.Build.
 */
object CommonBuild {

    object VERSION {
        /**
         * Read once when VERSION is first accessed, then kept.
         */
        val SDK_INT: Int = Build.VERSION.SDK_INT
    }
}
