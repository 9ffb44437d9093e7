/*
 * Sample card with a long, multiline title and a null description; it overrides no button text or
 * action.
 */
package com.brivador.android.rtb.components.card

import com.brivador.android.rtb.components.card.informational.InformationalTransparencyCard

class LongTitleNoDescriptionNoButtons : InformationalTransparencyCard() {
    override val title: String
        get() = "Here's an example of a multiline title with no description."
    override val description: Nothing?
        get() = null
}
