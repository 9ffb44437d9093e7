package com.intuit.payroll.ui.views.fragments

import androidx.compose.runtime.MutableState
import com.intuit.workforcecommons.i4e.I4EService
import com.intuit.workforcecommons.i4e.I4ESource
import com.intuit.workforcecommons.i4e.LearningSource

/**
 * Suspends until the paycheck details learning sources arrive, then stores them; if the fetch
 * throws, the state keeps its old value.
 */
private suspend fun loadLearningResources(resources: MutableState<LearningSource>) {
    val learningSources = I4EService.getLearningResources(I4ESource.PaycheckDetails)
    resources.value = learningSources
}
