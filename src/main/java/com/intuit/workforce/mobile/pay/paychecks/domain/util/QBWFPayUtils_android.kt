package com.intuit.workforce.mobile.pay.paychecks.domain.util

/**
 * Creates a number format pattern for Android
 */
fun createNumberFormatPattern(): IWNumberFormatPattern {
    // This is the Android actual. The factory and LocaleFormatter's default both get their pattern
    // here.
    return WNumberFormatPattern()
}
