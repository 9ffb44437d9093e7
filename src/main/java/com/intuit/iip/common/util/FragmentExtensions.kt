package com.intuit.iip.common.util

import androidx.fragment.app.Fragment

/**
 * Pops the back stack of the fragment manager holding this fragment, unless the fragment is no
 * longer added or that manager has already saved its state.
 */
fun Fragment.safePopParentBackStack() {
    if (!isAdded) return
    val fragmentManager = parentFragmentManager
    if (!fragmentManager.isStateSaved) {
        fragmentManager.popBackStack()
    }
}

object FragmentExtensions {
    @JvmStatic
    fun safePopParentBackStack(fragment: Fragment) = fragment.safePopParentBackStack()
}
