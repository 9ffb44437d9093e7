package com.intuit.payroll.domain

import com.intuit.payroll.api.GetWorkerResponse
import com.intuit.payroll.data.models.GetWorkerData

/**
 * @suppress
 */
interface IGetWorkerDataUseCases {

    /**
     * @suppress
     */
    fun getWorkerAllData(data: GetWorkerResponse): List<GetWorkerData>?

    /**
     * @suppress
     */
    fun getWorkerSignedInData(data: GetWorkerResponse): GetWorkerData?
}
