/*
 * Declares static composition locals for the hosting Fragment and its FragmentManager; reading
 * either one without a provider throws an IllegalStateException.
 */
package com.intuit.workforcecommons.compose

import androidx.compose.runtime.staticCompositionLocalOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

val LocalFragmentManagerComposition =
    staticCompositionLocalOf<FragmentManager> { error("No fm provided") }

val LocalFragmentComposition =
    staticCompositionLocalOf<Fragment> { error("No fragment provided") }
