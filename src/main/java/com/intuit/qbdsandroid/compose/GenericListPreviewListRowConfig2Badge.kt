package com.intuit.qbdsandroid.compose

/**
 * Identical to the config 1 badge: positive type, filled.
 */
internal object GenericListPreviewListRowConfig2Badge: (ListBadge.Builder.() -> Unit) {
	override fun invoke(builder: ListBadge.Builder) {
		builder.apply {
			setBadgeType(QbdsBadgeType.Positive)
			setBadgeFillType(QbdsBadgeFillType.Filled)
		}
	}
}
