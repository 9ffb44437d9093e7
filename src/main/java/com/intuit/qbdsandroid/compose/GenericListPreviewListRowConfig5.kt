package com.intuit.qbdsandroid.compose

import com.intuit.qbdsandroid.R

/**
 * Like config 1 but with no badges, no second subdetail and no subtitle status icon. It is the
 * only config that sets no status icon.
 */
internal object GenericListPreviewListRowConfig5: (GenericListRowItemConfig.Builder.() -> Unit) {
	override fun invoke(builder: GenericListRowItemConfig.Builder) {
		builder.apply {
			setSuperTitle("Supertitle")
			setSubTitle("Subtitle")
			setSubTitle2("2nd subtitle")
			setDetail("$50.23")
			setSubDetail("Subdetail")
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
		}
	}
}
