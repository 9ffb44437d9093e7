/*
 * Holds the jobcode display cap used by the week summary builder.
 */
@file:JvmName("WeekSummaryViewModelKt")

package com.brivador.android.rtb.modules.weekSummary

const val WEEK_SUMMARY_MAX_JOBCODES = 5
