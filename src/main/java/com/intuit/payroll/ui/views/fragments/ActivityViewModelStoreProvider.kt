/*
 * Supplies a fragment's host-activity ViewModelStore lazily: the returned lambda calls
 * requireActivity only when invoked.
 */
package com.intuit.payroll.ui.views.fragments

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

private fun Fragment.activityViewModelStoreProvider(): () -> ViewModelStore {
    return { requireActivity().viewModelStore }
}
