/*
 * Enumerates four named custom field UI variants, with no data attached.
 */
package com.brivador.android.rtb.modules.customFields

enum class CustomFieldUi {
    TrackTime, Bottomsheet, Old, TrackTimeReadonly
}
