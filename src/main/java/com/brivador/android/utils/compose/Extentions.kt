/*
 * Composable wrapper that looks up a string resource by its id in the current composition.
 */
package com.brivador.android.utils.compose

import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

@Composable
fun resourceString(@StringRes id: Int): String {
    return stringResource(id = id)
}
