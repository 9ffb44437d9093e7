/*
 * Sample card with a title, a description and primary action text; because
 * TransparencyCardFragment wires the primary click to primaryAction, pressing the button only
 * writes a log line.
 */
package com.brivador.android.rtb.components.card

import com.brivador.android.rtb.components.card.informational.InformationalTransparencyCard
import com.brivador.android.utils.TLog

class LongTitleYesDescriptionYesButtons : InformationalTransparencyCard() {
    override val title: String
        get() = "Title w/ desc. & button"
    override val description: String
        get() = "Some text talking about a description of what you're seeing"

    override val primaryActionText: String
        get() = "Do thing"

    override fun primaryAction() {
        TLog.info("Button was pressed!")
    }
}
