/*
 * Lists the kinds of success card: job, project, employee and schedule.
 */
package com.brivador.android.modules.overview

enum class SuccessCardType {
    JOB,
    PROJECT,
    EMPLOYEE,
    SCHEDULE
}
