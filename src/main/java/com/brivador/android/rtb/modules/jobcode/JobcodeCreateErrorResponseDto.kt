/*
 * Carries the name field from a jobcode creation error body.
 */
package com.brivador.android.rtb.modules.jobcode

data class JobcodeCreateErrorResponseDto(
    val name: String
)
