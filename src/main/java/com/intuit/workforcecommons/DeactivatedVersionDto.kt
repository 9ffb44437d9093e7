package com.intuit.workforcecommons

import com.squareup.moshi.JsonClass

/**
 * This class represents a deactivated app version
 */
@JsonClass(generateAdapter = true)
data class DeactivatedVersionDto(val appVersion: String? = null, val osVersion: Int? = null)
