/*
 * Writes a reduced set of sample values into a GenericListRowItemConfig.Builder in place:
 * superTitle, the long subTitle, one NEW badge, the left icon and all four extra icons, with
 * subDetail and subDetail2 also never assigned.
 */
package com.intuit.qbdsandroid.compose

import com.intuit.qbdsandroid.R
import kotlin.Unit
import kotlin.collections.emptyList
import kotlin.collections.listOf

/**
 * Used for constraint preview for reuseable gen list item without subtitle2 and detail texts
 */
internal object GenericListConstraintPreviewRow6Config : (GenericListRowItemConfig.Builder) -> Unit {
    override fun invoke(builder: GenericListRowItemConfig.Builder) {
        builder.apply {
            superTitle = "02/03/24"
            subTitle = "extraaaaaaaaaaaaaaa longgggggg  category nameee"
            // GenericListConstraintPreviewRow6Badge supplies the badge style, setting Positive
            // type and Filled fill.
            badges = listOf(
                listBadge("NEW", GenericListConstraintPreviewRow6Badge)
            )
            leftIcon = R.drawable.ca_ic_list_24
            leftIconContentDescription = R.string.ca_ic_list_24
            iconFirst = R.drawable.ca_ic_auto_24
            iconFirstContentDescription = R.string.ca_ic_auto_24
            iconSecond = R.drawable.ca_ic_attach_24
            iconSecondContentDescription = R.string.ca_ic_attach_24
            iconThird = R.drawable.ca_ic_receipt_24
            iconThirdContentDescription = R.string.ca_ic_receipt_24
            iconFourth = R.drawable.ca_ic_tag_24
            iconFourthContentDescription = R.string.ca_ic_tag_24
            // Text customizers are assigned an empty list, as in every row config here.
            textCustomizers = emptyList()
        }
    }
}
