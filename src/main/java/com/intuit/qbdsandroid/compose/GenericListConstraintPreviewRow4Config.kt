/*
 * Writes sample values into a GenericListRowItemConfig.Builder in place, pairing a thirteen-digit
 * subDetail with no subDetail2 and one INFO badge styled by GenericListConstraintPreviewRow4Badge.
 */
package com.intuit.qbdsandroid.compose

import com.intuit.qbdsandroid.R
import kotlin.Unit
import kotlin.collections.emptyList
import kotlin.collections.listOf

internal object GenericListConstraintPreviewRow4Config : (GenericListRowItemConfig.Builder) -> Unit {
    override fun invoke(builder: GenericListRowItemConfig.Builder) {
        builder.apply {
            superTitle = "02/03/24"
            subTitle = "Payroll expenses"
            subTitle2 = "extraaaaaaaaaaaaaaa longgggggg bank name 123"
            detail = "$250.15"
            subDetail = "1235456789015"
            badges = listOf(
                listBadge("INFO", GenericListConstraintPreviewRow4Badge)
            )
            // The left icon drawable and its content description share the resource name
            // ca_ic_list_24.
            leftIcon = R.drawable.ca_ic_list_24
            leftIconContentDescription = R.string.ca_ic_list_24
            textCustomizers = emptyList()
        }
    }
}
