/*
 * On resume, passes true to updateNavTransparency only when the content scroll view sits at
 * scrollY 0.
 */
package com.brivador.android.modules.payrollIntegration.fragments

internal class MoneyFragmentOnResumeWithResumed(
    private val fragment: MoneyFragment,
) : () -> Unit {

    override fun invoke() {
        fragment.updateNavTransparency(fragment.binding.moneyFragmentContentScrollView.scrollY == 0)
    }
}
