/*
 * Writes sample values into a GenericListRowItemConfig.Builder in place, with a shorter subTitle2,
 * a subDetail2 of Rule and one NEW badge styled by GenericListConstraintPreviewRow3Badge.
 */
package com.intuit.qbdsandroid.compose

import com.intuit.qbdsandroid.R
import kotlin.Unit
import kotlin.collections.emptyList
import kotlin.collections.listOf

internal object GenericListConstraintPreviewRow3Config : (GenericListRowItemConfig.Builder) -> Unit {
    override fun invoke(builder: GenericListRowItemConfig.Builder) {
        builder.apply {
            superTitle = "02/03/24"
            subTitle = "Payroll expenses"
            subTitle2 = "extraaaaaaaaaaaaaaa long"
            detail = "$250.15"
            subDetail = "12015"
            subDetail2 = "Rule"
            badges = listOf(
                listBadge("NEW", GenericListConstraintPreviewRow3Badge)
            )
            leftIcon = R.drawable.ca_ic_list_24
            leftIconContentDescription = R.string.ca_ic_list_24
            // Text customizers are set to an empty list rather than left at the builder's value.
            textCustomizers = emptyList()
        }
    }
}
