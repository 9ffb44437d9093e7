/*
 * Four error categories that pay rate service calls can report.
 */
package com.brivador.android.rtb.modules.settings.payRate

enum class PayRateServiceError {
    General,
    Unsupported,
    NoNetwork,
    Unavailable,
}
