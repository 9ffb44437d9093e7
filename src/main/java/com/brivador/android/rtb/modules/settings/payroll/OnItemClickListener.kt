/*
 * Callback through which the adapter reports the tapped row's index.
 */
package com.brivador.android.rtb.modules.settings.payroll

interface OnItemClickListener {
    fun onClickItem(position: Int)
}
