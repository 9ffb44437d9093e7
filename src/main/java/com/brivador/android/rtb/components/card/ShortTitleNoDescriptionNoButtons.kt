/*
 * Sample card with a one-line title and a null description, overriding no button text or action.
 */
package com.brivador.android.rtb.components.card

import com.brivador.android.rtb.components.card.informational.InformationalTransparencyCard

class ShortTitleNoDescriptionNoButtons : InformationalTransparencyCard() {
    override val title: String
        get() = "One line title"
    override val description: Nothing?
        get() = null
}
