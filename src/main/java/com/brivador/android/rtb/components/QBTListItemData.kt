package com.brivador.android.rtb.components

import android.graphics.drawable.Drawable

/**
 * What [QBTListItem.set] applies to a list item; a null field leaves that part as it was.
 */
data class QBTListItemData(
    val primaryText: String? = null,
    val secondaryText: String? = null,
    val tertiaryText: String? = null,
    val beforeIcon: Drawable? = null,
    val afterIcon: Drawable? = null,
    val avatarIcon: Drawable? = null,
    val afterText: String? = null,
    val switchIsChecked: Boolean? = null,
    val switchOnChange: ((Boolean) -> Unit)? = null
)
