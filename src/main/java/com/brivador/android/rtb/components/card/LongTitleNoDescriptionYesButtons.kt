/*
 * Sample card with a multiline title, a null description and primary action text;
 * TransparencyCardFragment routes the primary click to primaryAction, which only writes a log
 * line.
 */
package com.brivador.android.rtb.components.card

import com.brivador.android.rtb.components.card.informational.InformationalTransparencyCard
import com.brivador.android.utils.TLog

class LongTitleNoDescriptionYesButtons : InformationalTransparencyCard() {
    override val title: String
        get() = "Multiline title with no description, but has a button!"
    override val description: Nothing?
        get() = null

    override val primaryActionText: String
        get() = "Do thing"

    override fun primaryAction() {
        TLog.info("Button was pressed!")
    }
}
