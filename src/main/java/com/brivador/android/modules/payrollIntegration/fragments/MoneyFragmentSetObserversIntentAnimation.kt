/*
 * Puts the slide-in-up and slide-out-down animation resource IDs on an intent under the
 * fragmentTransitionAnimationIn and fragmentTransitionAnimationOut extras, the same extras
 * MoneyFragmentSetUiIntentAnimation sets.
 */
package com.brivador.android.modules.payrollIntegration.fragments

import android.content.Intent

import com.intuit.time.R

internal object MoneyFragmentSetObserversIntentAnimation : (Intent) -> Unit {

    override fun invoke(intent: Intent) {
        intent.putExtra(
            "fragmentTransitionAnimationIn",
            R.anim.anim_slide_in_up
        )
        intent.putExtra(
            "fragmentTransitionAnimationOut",
            R.anim.anim_slide_out_down
        )
    }
}
