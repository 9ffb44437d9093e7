/*
 * Sample card that supplies both a short title and a description string, and overrides no button
 * text or action.
 */
package com.brivador.android.rtb.components.card

import com.brivador.android.rtb.components.card.informational.InformationalTransparencyCard

class LongTitleYesDescriptionNoButtons : InformationalTransparencyCard() {
    override val title: String
        get() = "Title w/ desc., no button"
    override val description: String
        get() = "Some text talking about a description of what you're seeing"
}
