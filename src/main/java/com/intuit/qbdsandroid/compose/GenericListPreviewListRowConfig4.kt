package com.intuit.qbdsandroid.compose

import com.intuit.qbdsandroid.R

/**
 * Four icons but no left icon, no badges and no subdetail lines; the status icon is COMPLETED.
 */
internal object GenericListPreviewListRowConfig4: (GenericListRowItemConfig.Builder.() -> Unit) {
	override fun invoke(builder: GenericListRowItemConfig.Builder) {
		builder.apply {
			setSuperTitle("Supertitle")
			setSubTitle("Subtitle")
			setSubTitle2("2nd subtitle")
			setDetail("$50.23")
			setIconFirst(R.drawable.ca_ic_auto_24)
			setIconFirstContentDescription(R.string.ca_ic_auto_24)
			setIconSecond(R.drawable.ca_ic_attach_24)
			setIconSecondContentDescription(R.string.ca_ic_attach_24)
			setIconThird(R.drawable.ca_ic_receipt_24)
			setIconThirdContentDescription(R.string.ca_ic_receipt_24)
			setIconFourth(R.drawable.ca_ic_tag_24)
			setIconFourthContentDescription(R.string.ca_ic_tag_24)
			// Every preview config passes an empty list here.
			setTextCustomizers(emptyList())
			setSubtitleStatusIcon(StatusIcon.COMPLETED)
		}
	}
}
