/*
 * Wraps the jobcode list content in a Material Scaffold and passes the scaffold's inner padding
 * down to it.
 */
package com.brivador.android.rtb.modules.jobcodeList

import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable

@Composable
fun BetterJobcodeListFragment.JobcodeScaffold() {
    Scaffold { paddingValues ->
        JobcodeListContent(paddingValues)
    }
}
