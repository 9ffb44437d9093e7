package com.intuit.qbdsandroid.compose

/**
 * Same texts and badge as config 1 but no icons; the status icon is CRITICAL.
 */
internal object GenericListPreviewListRowConfig2: (GenericListRowItemConfig.Builder.() -> Unit) {
	override fun invoke(builder: GenericListRowItemConfig.Builder) {
		builder.apply {
			setSuperTitle("Supertitle")
			setSubTitle("Subtitle")
			setSubTitle2("2nd subtitle")
			setDetail("$50.23")
			setSubDetail("Subdetail")
			setSubDetail2("2nd subdetail")
			setBadges(
				listOf(
					listBadge(
						"1 MATCH FOUND",
						GenericListPreviewListRowConfig2Badge,
					),
				),
			)
			setTextCustomizers(emptyList())
			setSubtitleStatusIcon(StatusIcon.CRITICAL)
		}
	}
}
