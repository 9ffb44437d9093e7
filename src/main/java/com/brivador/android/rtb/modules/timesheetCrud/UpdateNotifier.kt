/*
 * Callback contract whose implementers receive the name of a changed field.
 */
package com.brivador.android.rtb.modules.timesheetCrud

interface UpdateNotifier {
    fun notifyChanged(field: String)
}
