package com.intuit.qbdsandroid.compose

import com.intuit.qbdsandroid.R

/**
 * Fullest preview row: every text field, a badge, the left icon and all four numbered icons.
 */
internal object GenericListPreviewListRowConfig1: (GenericListRowItemConfig.Builder.() -> Unit) {
	override fun invoke(builder: GenericListRowItemConfig.Builder) {
		builder.apply {
			setSuperTitle("Supertitle")
			setSubTitle("Subtitle")
			setSubTitle2("2nd subtitle")
			// A dollar sign followed by a digit starts no string template, so this stays literal
			// text.
			setDetail("$50.23")
			setSubDetail("Subdetail")
			setSubDetail2("2nd subdetail")
			setBadges(
				listOf(
					listBadge(
						"1 MATCH FOUND",
						GenericListPreviewListRowConfig1Badge,
					),
				),
			)
			setLeftIcon(R.drawable.ca_ic_list_24)
			setLeftIconContentDescription(R.string.ca_ic_list_24)
			setIconFirst(R.drawable.ca_ic_auto_24)
			setIconFirstContentDescription(R.string.ca_ic_auto_24)
			setIconSecond(R.drawable.ca_ic_attach_24)
			setIconSecondContentDescription(R.string.ca_ic_attach_24)
			setIconThird(R.drawable.ca_ic_receipt_24)
			setIconThirdContentDescription(R.string.ca_ic_receipt_24)
			setIconFourth(R.drawable.ca_ic_tag_24)
			setIconFourthContentDescription(R.string.ca_ic_tag_24)
			setTextCustomizers(emptyList())
			setSubtitleStatusIcon(StatusIcon.BLOCKED)
		}
	}
}
