/*
 * Turns the data-layer result of creating location points into a UI result. A present success code
 * gives a success carrying the converted points and the worker's id and name. Otherwise it gives a
 * failure whose error code and message fall back to defaults.
 */
package com.intuit.workforcekmm.time.location.domain.models

import com.intuit.workforcekmm.time.location.data.models.CreateLocationPointsResult

data class CreateLocationPointsUIResult(
    val success: Boolean,
    val createdPoints: List<LocationUIModel> = emptyList(),
    val errorCode: String? = null,
    val errorMessage: String? = null,
    val timeForId: String? = null,
    val timeForName: String? = null
) {
    companion object {

        fun fromCreateLocationPointsResult(result: CreateLocationPointsResult): CreateLocationPointsUIResult {
            // Success depends only on successCode being non-null, and any errorCode sent alongside
            // it is dropped.
            return if (result.successCode != null) {
                val createdPoints = result.createdLocationPoints?.locationPoints?.map { point ->
                    LocationUIModel.fromLocationPoint(point)
                } ?: emptyList()

                // The name joins the non-null first and last names with a space: Ana plus null
                // gives Ana, and two nulls give an empty string, which takeIf turns into null.
                val timeFor = result.createdLocationPoints?.timeFor
                CreateLocationPointsUIResult(
                    success = true,
                    createdPoints = createdPoints,
                    timeForId = timeFor?.id,
                    timeForName = timeFor?.let { timeFor ->
                        listOfNotNull(timeFor.firstName, timeFor.lastName)
                            .joinToString(" ")
                            .takeIf { name -> name.isNotBlank() }
                    }
                )
            } else {
                CreateLocationPointsUIResult(
                    success = false,
                    errorCode = result.errorCode ?: LocationConstants.ERROR_UNKNOWN,
                    errorMessage = result.message ?: "Failed to create location points"
                )
            }
        }
    }
}
