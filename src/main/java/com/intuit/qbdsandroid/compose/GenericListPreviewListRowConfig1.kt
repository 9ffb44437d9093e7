/*
 * Fills a row builder with the fullest preview: every text field, one badge, a left icon, four
 * numbered icons and a blocked subtitle status. Being a (Builder) -> Unit object, it can be passed
 * as a row configuration block, and invoke only assigns builder properties.
 */
package com.intuit.qbdsandroid.compose

import com.intuit.qbdsandroid.R

internal object GenericListPreviewListRowConfig1: (GenericListRowItemConfig.Builder) -> Unit {
	override fun invoke(builder: GenericListRowItemConfig.Builder) {
		builder.apply {
			superTitle = "Supertitle"
			subTitle = "Subtitle"
			subTitle2 = "2nd subtitle"
			detail = "$50.23"
			subDetail = "Subdetail"
			subDetail2 = "2nd subdetail"
			badges = listOf(
				listBadge(
					"1 MATCH FOUND",
					GenericListPreviewListRowConfig1Badge,
				),
			)
			// Each drawable is paired with the same-named string resource as its content
			// description.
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
			subtitleStatusIcon = StatusIcon.BLOCKED
		}
	}
}
