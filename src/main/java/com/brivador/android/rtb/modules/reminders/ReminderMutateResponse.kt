package com.brivador.android.rtb.modules.reminders

import com.brivador.android.modules.network.retrofit.ApiResult
import com.brivador.android.modules.network.retrofit.MapToList
import com.brivador.android.modules.network.retrofit.NullResponseDto

/**
 * POST & PUT response for API endpoint: reminders.
 */
data class ReminderMutateResponse(
    @MapToList val reminders: List<ApiResult<ReminderResponseDto, NullResponseDto>>
)
