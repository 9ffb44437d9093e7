/*
 * Wraps the single subscription object returned inside the API results response.
 */
package com.brivador.android.rtb.modules.subscription

data class SubscriptionGetResponse(
    val subscription: SubscriptionResponseDto,
)
