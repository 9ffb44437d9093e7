/*
 * Writes fixed sample text, one badge and a left icon into a GenericListRowItemConfig.Builder each
 * time it is invoked, changing the builder in place, so the object can be passed wherever a
 * function that configures that builder is expected.
 */
package com.intuit.qbdsandroid.compose

import com.intuit.qbdsandroid.R
import kotlin.collections.emptyList
import kotlin.collections.listOf

/**
 * Used for constraint preview for reuseable gen list item
 */
internal object GenericListConstraintPreviewRow1Config : (GenericListRowItemConfig.Builder) -> Unit {
    override fun invoke(builder: GenericListRowItemConfig.Builder) {
        with(builder) {
            superTitle = "02/03/24"
            subTitle = "Payroll expenses"
            subTitle2 = "extraaaaaaaaaaaaaaa longgg bank name"
            detail = "$250.15"
            subDetail = "1213"
            subDetail2 = "Auto-categorized"
            // The badge label is NEW, and GenericListConstraintPreviewRow1Badge supplies its
            // style.
            badges = listOf(listBadge("NEW", GenericListConstraintPreviewRow1Badge))
            leftIcon = R.drawable.ca_ic_list_24
            leftIconContentDescription = R.string.ca_ic_list_24
            textCustomizers = emptyList()
        }
    }
}
