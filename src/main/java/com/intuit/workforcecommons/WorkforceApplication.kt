/*
 * Holds the process-wide application context; reading it before assignment throws.
 */
package com.intuit.workforcecommons

import android.content.Context

object WorkforceApplication {
    lateinit var appContext: Context
}
