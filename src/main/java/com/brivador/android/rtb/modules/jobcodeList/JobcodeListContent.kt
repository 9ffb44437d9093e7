/*
 * Shows the jobcode list once the view model's jobcodes LiveData has a value, and a full-screen
 * progress indicator while that value is still null.
 */
package com.brivador.android.rtb.modules.jobcodeList

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import com.intuit.workforcecommons.compose.FullScreenCircularProgressIndicator

@Composable
fun BetterJobcodeListFragment.JobcodeListContent(paddingValues: PaddingValues) {
    viewModel.jobcodes.observeAsState(null).value?.let {
        JobcodeList(
            jobcodes = it,
            paddingValues = paddingValues
        )
    } ?: FullScreenCircularProgressIndicator()
}
