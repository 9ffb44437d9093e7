/*
 * Builds a sparse preview row: only a subtitle, a detail amount, one "INFO" badge and a warning
 * subtitle status are set.
 */
package com.intuit.qbdsandroid.compose

internal object GenericListPreviewListRowConfig3: (GenericListRowItemConfig.Builder) -> Unit {
	override fun invoke(builder: GenericListRowItemConfig.Builder) {
		builder.apply {
			subTitle = "Subtitle"
			detail = "$50.23"
			badges = listOf(
				listBadge(
					"INFO",
					GenericListPreviewListRowConfig3Badge,
				),
			)
			textCustomizers = emptyList()
			subtitleStatusIcon = StatusIcon.WARNING
		}
	}
}
