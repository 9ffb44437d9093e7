/*
 * Pairs a section title with the ordered list of dev tools shown under it.
 */
package com.brivador.android.modules.devMode

data class DevModeSection(
    val title: String,
    val tools: List<DevTool>
)
