package com.intuit.time.ui.timesheet.timeClock

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher

// The customer picker launch as the time clock screen's action classes call it.

internal fun ActivityResultLauncher<Intent>.launchToCustomerPicker(): Unit = launchToCustomerPicker(launcher = this)
