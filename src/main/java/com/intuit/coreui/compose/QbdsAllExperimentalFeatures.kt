package com.intuit.coreui.compose

/**
 * Marks previews that show the experimental ([QbdsExperimentalApi]) components.
 */
annotation class QbdsAllExperimentalFeatures
