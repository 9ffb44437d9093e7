/*
 * Holds two hour-count settings, defaulting to 720 and 48 when omitted.
 */
package com.brivador.android.modules.survey

data class PrsRemoteConfigData(
    val minHoursBetweenSurveys: Int = 720,
    val appReviewSurveyBufferHours: Int = 48
)
