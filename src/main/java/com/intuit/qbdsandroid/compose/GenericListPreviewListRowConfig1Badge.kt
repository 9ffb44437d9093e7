/*
 * Styles a list badge as positive and filled; the first preview row passes it to listBadge.
 */
package com.intuit.qbdsandroid.compose

internal object GenericListPreviewListRowConfig1Badge: (ListBadge.Builder) -> Unit {
	override fun invoke(builder: ListBadge.Builder) {
		builder.apply{
			badgeType = QbdsBadgeType.Positive
			badgeFillType = QbdsBadgeFillType.Filled
		}
	}
}
