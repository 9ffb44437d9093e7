/*
 * Writes sample values into a GenericListRowItemConfig.Builder in place; it is the first row
 * config here to fill all four extra icon slots, each paired with a string content description of
 * the same resource name. The long text sits in subTitle instead of subTitle2, and subDetail holds
 * twenty-one digits.
 */
package com.intuit.qbdsandroid.compose

import com.intuit.qbdsandroid.R
import kotlin.Unit
import kotlin.collections.emptyList
import kotlin.collections.listOf

/**
 * Used for constraint preview for reuseable gen list item
 */
internal object GenericListConstraintPreviewRow5Config : (GenericListRowItemConfig.Builder) -> Unit {
    override fun invoke(builder: GenericListRowItemConfig.Builder) {
        builder.apply {
            superTitle = "02/03/24"
            subTitle = "extraaaaaaaaaaaaaaa longgggggg  category nameee"
            subTitle2 = "bank name 123"
            detail = "$250.15"
            subDetail = "123545678901518668486"
            badges = listOf(
                listBadge("NEW", GenericListConstraintPreviewRow5Badge)
            )
            leftIcon = R.drawable.ca_ic_list_24
            leftIconContentDescription = R.string.ca_ic_list_24
            // Icons one to four are set in order, each drawable followed by its description
            // resource.
            iconFirst = R.drawable.ca_ic_auto_24
            iconFirstContentDescription = R.string.ca_ic_auto_24
            iconSecond = R.drawable.ca_ic_attach_24
            iconSecondContentDescription = R.string.ca_ic_attach_24
            iconThird = R.drawable.ca_ic_receipt_24
            iconThirdContentDescription = R.string.ca_ic_receipt_24
            iconFourth = R.drawable.ca_ic_tag_24
            iconFourthContentDescription = R.string.ca_ic_tag_24
            textCustomizers = emptyList()
        }
    }
}
