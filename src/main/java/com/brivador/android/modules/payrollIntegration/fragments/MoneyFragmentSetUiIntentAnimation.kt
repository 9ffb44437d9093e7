/*
 * Given to launchModal by MoneyFragmentEntryPointClick so the modal's intent carries its
 * transition animations.
 */
package com.brivador.android.modules.payrollIntegration.fragments

import android.content.Intent

import com.intuit.time.R

/** Sets slide up/down transition animations on the intent. */
internal object MoneyFragmentSetUiIntentAnimation : (Intent) -> Unit {

    override fun invoke(intent: Intent) {
        // The extras hold resource IDs, not animation objects, and the key strings must match
        // whatever reads them on the launched side.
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
