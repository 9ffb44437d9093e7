/*
 * Keeps two Compose lambdas as fields of a single object so they are built once and reused. The
 * second wraps the first, which draws SyncFinishState, inside AppSurface.
 */
package com.brivador.android.modules.capabilities

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import com.intuit.workforcecommons.compose.AppSurface
import com.brivador.android.rtb.components.composables.SyncFinishState

object ComposableSingletonsSyncInProgressFragmentKt {
    internal var `lambda-1`: @Composable () -> Unit = composableLambdaInstance(-732528288, false) @Composable {
        SyncFinishState()
    } as @Composable () -> Unit

    internal var `lambda-2`: @Composable () -> Unit = composableLambdaInstance(1320186585, false) @Composable {
        AppSurface(`lambda-1`)
    } as @Composable () -> Unit
}
