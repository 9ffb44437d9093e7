/*
 * Names the time features the release check can grant or block.
 */
package com.brivador.android.modules.timeOrchestrator

enum class TimeFeatures {
    BasicTimeTracking,
    LocationTracking,
    CustomFields,
    Attachments,
    Projects,
    Approvals,
    TimeOff,
    Geofences,
    Translations
}
