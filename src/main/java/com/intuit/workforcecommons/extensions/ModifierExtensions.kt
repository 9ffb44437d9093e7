package com.intuit.workforcecommons.extensions

import androidx.compose.ui.Modifier

/**
 * Chains the given [modifier] only when [condition] is true, otherwise returns this modifier unchanged
 * */
fun Modifier.conditional(condition: Boolean, modifier: Modifier.() -> Modifier): Modifier {
    return if (condition) {
        // The lambda builds on a fresh Modifier, which is then appended after this chain.
        then(modifier(Modifier))
    } else {
        this
    }
}
