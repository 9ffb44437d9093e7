/*
 * Pairs two PaycheckDetailsEmpConData values, held as paycheckEmpConData and ytdEmpConData.
 */
package com.intuit.payroll.ui.models

data class PaycheckDetailsEmpContributionUiData(
    val paycheckEmpConData: PaycheckDetailsEmpConData,
    val ytdEmpConData: PaycheckDetailsEmpConData
)
