/*
 * Lets an error screen's call-to-action act as a plain click callback. Each invoke launches
 * loadAndTrackErrorCta on the IO dispatcher with the stored view model and tracking properties.
 */
package com.intuit.time.ui.timesheet.timeClock

import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class ErrorCtaClickHandler(
    private val scope: CoroutineScope,
    private val viewModel: TimesheetViewModel,
    private val additionalProperties: Map<String, String>
): () -> Unit {
    override fun invoke() {
        scope.launch(Dispatchers.IO) {
            loadAndTrackErrorCta(viewModel, additionalProperties)
        }
    }
}
