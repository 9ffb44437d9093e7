/*
 * Posts a request list of jobcode assignment items and returns the jobcodeAssignments list from
 * the response's results.
 */
package com.brivador.android.rtb.modules.jobcode

import com.brivador.android.modules.network.retrofit.RetrofitApi
import com.brivador.android.modules.network.retrofit.BrivaDorRequestList

suspend fun createJobcodeAssignmentResult(
    body: BrivaDorRequestList<JobcodeAssignmentItem>
) = RetrofitApi.jobcodeAssignments.post(body).results.jobcodeAssignments
