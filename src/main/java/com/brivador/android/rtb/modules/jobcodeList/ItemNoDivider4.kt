package com.brivador.android.rtb.modules.jobcodeList

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcode

// Item content for the jobcode list: the jobcode row only, without a divider.
fun ItemNoDivider4(
    items: List<BrivaDorJobcode>,
    fragment: BetterJobcodeListFragment
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val jobcode = items[index]
    fragment.JobcodeRow(jobcode)
}
