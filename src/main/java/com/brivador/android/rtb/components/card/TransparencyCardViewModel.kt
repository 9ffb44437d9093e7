/*
 * Holds the texts and click callbacks that TransparencyCardFragment copies from a TransparencyCard
 * before binding it to the card layout as vm.
 */
package com.brivador.android.rtb.components.card

import androidx.lifecycle.ViewModel

class TransparencyCardViewModel : ViewModel() {
    var title: String? = null
    var description: String? = null
    var buttonText: String = ""

    var primaryActionText: String = ""
    var primaryActionClick: () -> Unit = {}

    var secondaryActionText: String = ""
    var secondaryActionClick: () -> Unit = {}
}
