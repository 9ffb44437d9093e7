/*
 * Builds the intent that a notification tap delivers to the main tab controller, tagging it with a
 * flag, a category and a type under the extra keys declared here.
 */
package com.brivador.android.rtb.modules.notification

import android.content.Context
import android.content.Intent

import com.brivador.android.modules.navigation.TSMTabBarController

/**
 * The extra keys are shared between this builder and whatever code reads the intent back, so
 * renaming one breaks that lookup.
 */
const val NOTIFICATION_ACTION = "notification_action"
const val NOTIFICATION_CATEGORY = "category"
const val NOTIFICATION_TYPE = "type"

fun createNotificationIntent(context: Context, category: String, type: String): Intent =
    Intent(context, TSMTabBarController::class.java).apply {
        putExtra(NOTIFICATION_ACTION, true)
        putExtra(NOTIFICATION_CATEGORY, category)
        putExtra(NOTIFICATION_TYPE, type)
    }
