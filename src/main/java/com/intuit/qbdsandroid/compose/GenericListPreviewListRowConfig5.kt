/*
 * Configures a preview row with a left icon, all four numbered icons and texts down to one sub
 * detail, and sets neither badges nor a subtitle status icon.
 */
package com.intuit.qbdsandroid.compose

import com.intuit.qbdsandroid.R

internal object GenericListPreviewListRowConfig5: (GenericListRowItemConfig.Builder) -> Unit {
	override fun invoke(builder: GenericListRowItemConfig.Builder) {
		builder.apply {
			superTitle = "Supertitle"
			subTitle = "Subtitle"
			subTitle2 = "2nd subtitle"
			detail = "$50.23"
			subDetail = "Subdetail"
			// A left icon together with all four numbered icons is the icon set the fourth preview
			// leaves out.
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
			textCustomizers = emptyList()
		}
	}
}
