/*
 * Receives the chosen index and arguments, or nulls on cancellation.
 */
package com.brivador.android.rtb.modules.settings.payroll

import android.os.Bundle

interface PayPeriodDelegate {
    fun updateView(position: Int?, args: Bundle?)
}
