/*
 * Composable back-arrow icon whose content description is read from the back string resource; it
 * only draws and handles no clicks.
 */
package com.brivador.android.rtb.modules.customFields

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable

import com.brivador.android.hammerhead.R
import com.brivador.android.utils.resourceString

@Composable
fun BackIcon() {
    Icon(
        imageVector = Icons.Default.ArrowBack,
        contentDescription = R.string.back.resourceString())
}
