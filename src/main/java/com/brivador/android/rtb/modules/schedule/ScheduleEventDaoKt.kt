/*
 * Holds the schedule events table name as a constant private to this file.
 */
package com.brivador.android.rtb.modules.schedule

private const val TABLE_NAME = "schedule_events"
