/*
 * Sets the same texts and single badge as the first preview but no icons, with a critical subtitle
 * status; the badge style comes from GenericListPreviewListRowConfig2Badge.
 */
package com.intuit.qbdsandroid.compose

internal object GenericListPreviewListRowConfig2: (GenericListRowItemConfig.Builder) -> Unit {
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
					GenericListPreviewListRowConfig2Badge,
				),
			)
			textCustomizers = emptyList()
			subtitleStatusIcon = StatusIcon.CRITICAL
		}
	}
}
