package com.intuit.payroll.ui.views.fragments

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Supplies the creation extras for an activity-scoped view model, falling back
 * to the hosting activity's default extras when no producer gives any.
 */
class PaycheckDetailsExtrasProducer(
    private val extrasProducer: (() -> CreationExtras)?,
    private val thisActivityViewModels: Fragment,
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // This is null only when no producer was passed; a supplied producer's result is always
        // used.
        val factoryPromise = extrasProducer?.invoke()
        if (factoryPromise != null) {
            return factoryPromise
        }
        // requireActivity throws IllegalStateException when the fragment is not attached, so this
        // must only run after attachment.
        return thisActivityViewModels.requireActivity().defaultViewModelCreationExtras
    }
}
