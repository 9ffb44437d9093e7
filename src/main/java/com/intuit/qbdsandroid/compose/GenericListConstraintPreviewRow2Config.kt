/*
 * Writes sample values into a GenericListRowItemConfig.Builder in place; unlike the other row
 * configs, it sets subTitle to an empty string, leaves subDetail2 unassigned and builds its badge
 * directly.
 */
package com.intuit.qbdsandroid.compose

import com.intuit.qbdsandroid.R
import kotlin.Unit
import kotlin.collections.emptyList
import kotlin.collections.listOf

internal object GenericListConstraintPreviewRow2Config : (GenericListRowItemConfig.Builder) -> Unit {
    override fun invoke(builder: GenericListRowItemConfig.Builder) {
        builder.apply {
            superTitle = "02/03/24"
            subTitle = ""
            subTitle2 = "extraaaaaaaaaaaaa longgggggg bank name 123"
            detail = "$250.15"
            subDetail = "1213"
            // The badge is built with no customizer, so its properties keep the builder's default
            // values.
            badges = listOf(
                ListBadge.Builder().build("NEW")
            )
            leftIcon = R.drawable.ca_ic_list_24
            leftIconContentDescription = R.string.ca_ic_list_24
            textCustomizers = emptyList()
        }
    }
}
