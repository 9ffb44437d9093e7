/*
 * Holds the title, body and nullable link flag that UnsupportedSettingsLayout.bind renders.
 */
package com.brivador.android.rtb.modules.settings.payroll

data class UnsupportedSettingsModel(
        var title: CharSequence,
        var body: CharSequence,
        var hasLink: Boolean?
)
