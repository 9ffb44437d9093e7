package com.intuit.payroll.ui.views.fragments

import android.content.Intent
import android.net.Uri
import android.provider.Settings

private fun PaycheckDetailsFragment.openAppSettingsAction(): () -> Unit {
    return {
        val intent = Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.parse("package:" + requireContext().applicationContext.packageName)
        ).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            // The settings screen starts in a new task.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        startActivity(intent)
    }
}
