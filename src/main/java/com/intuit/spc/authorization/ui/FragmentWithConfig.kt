package com.intuit.spc.authorization.ui

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

/**
 * A fragment configured by one Parcelable value, kept in its arguments so it survives the
 * fragment being recreated.
 */
abstract class FragmentWithConfig<T : Parcelable> : BaseAuthorizationClientActivityFragment() {

    /** The layout this fragment's view is inflated from. */
    @get:LayoutRes
    abstract val fragmentLayout: Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(fragmentLayout, container, false)

    var fragmentConfig: T
        @Suppress("DEPRECATION")
        get() = requireArguments().getParcelable<T>(ARG_FRAGMENT_CONFIG)
            ?: throw IllegalStateException("$javaClass has no fragment config")
        set(value) {
            (arguments ?: Bundle().also { arguments = it }).putParcelable(ARG_FRAGMENT_CONFIG, value)
        }

    companion object {
        const val ARG_FRAGMENT_CONFIG = "com.intuit.spc.authorization.ui.FRAGMENT_CONFIG"
    }
}
