package com.brivador.android.rtb.modules.jobcodeList

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import com.intuit.workforcecommons.compose.AppColors
import com.intuit.workforcecommons.compose.color
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcode

// Item content for nearby jobcodes: the row shows the jobcode's nearby location, followed by a divider.
fun NearbyItemWithDivider8(
    items: List<BrivaDorJobcode>,
    fragment: BetterJobcodeListFragment
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val jobcode = items[index]
    fragment.JobcodeRow(jobcode, fragment.viewModel.nearbyJobs[jobcode])
    Divider(color = color(AppColors.borderDividerDarker))
}
