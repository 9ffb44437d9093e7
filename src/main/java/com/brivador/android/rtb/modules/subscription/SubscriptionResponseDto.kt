/*
 * Maps the snake_case JSON subscription fields, via Moshi, onto the trial expiry instant and
 * billing flags.
 */
package com.brivador.android.rtb.modules.subscription

import com.squareup.moshi.Json
import kotlinx.datetime.Instant

data class SubscriptionResponseDto(
    @Json(name = "trial_expiration_datetime")
    val trialExpirationDateTime: Instant,
    @Json(name = "is_paying")
    val isPaying: Boolean,
    @Json(name = "is_exempt_from_billing")
    val isExemptFromBilling: Boolean,
)
