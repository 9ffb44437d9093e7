/*
 * Base for the cards TransparencyCardFragment shows: the fragment copies these values into a view
 * model, routes clicks to the actions, calls applyCardLayout before adding the view, and calls
 * onAdd after.
 */
package com.brivador.android.rtb.components.card

import com.brivador.android.hammerhead.databinding.TransparencyCardBinding

abstract class TransparencyCard {
    abstract val title: String
    abstract val description: String?

    open val primaryActionText: String = ""
    open val secondaryActionText = ""

    abstract fun applyCardLayout(binding: TransparencyCardBinding)
    open fun primaryAction() {}
    open fun secondaryAction() {}
    open fun onAdd() {}
}
