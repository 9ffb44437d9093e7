/*
 * Configures a preview row with a super title, two subtitles, a detail amount and the four
 * numbered icons, but no left icon, sub details or badge, marked with a completed subtitle status.
 */
package com.intuit.qbdsandroid.compose

import com.intuit.qbdsandroid.R

internal object GenericListPreviewListRowConfig4: (GenericListRowItemConfig.Builder) -> Unit {
	override fun invoke(builder: GenericListRowItemConfig.Builder) {
		builder.apply {
			superTitle = "Supertitle"
			subTitle = "Subtitle"
			subTitle2 = "2nd subtitle"
			detail = "$50.23"
			// Icons fill the first to fourth slots in order, each with a matching
			// content-description string.
			iconFirst = R.drawable.ca_ic_auto_24
			iconFirstContentDescription = R.string.ca_ic_auto_24
			iconSecond = R.drawable.ca_ic_attach_24
			iconSecondContentDescription = R.string.ca_ic_attach_24
			iconThird = R.drawable.ca_ic_receipt_24
			iconThirdContentDescription = R.string.ca_ic_receipt_24
			iconFourth = R.drawable.ca_ic_tag_24
			iconFourthContentDescription = R.string.ca_ic_tag_24
			textCustomizers = emptyList()
			subtitleStatusIcon = StatusIcon.COMPLETED
		}
	}
}
