/*
 * Sends jobcode updates to the jobcodes PUT endpoint and returns only the jobcodes inside its
 * results.
 */
package com.brivador.android.rtb.modules.jobcode

import com.brivador.android.modules.network.retrofit.RetrofitApi
import com.brivador.android.modules.network.retrofit.BrivaDorRequestList

internal suspend fun updateJobcodeInternalResult(body: BrivaDorRequestList<JobcodeUpdateRequestItem>) =
    RetrofitApi.jobcodes.put(body).results.jobcodes
