/*
 * Error kinds from the break rule service: General for failed calls or GraphQL errors,
 * MalformedResult for a fetch response without an edge list.
 */
package com.brivador.android.rtb.modules.breaks

enum class BreakRuleSettingsServiceError {
    General,
    MalformedResult;
}
