/*
 * Extension reading a Date's epoch milliseconds as an Instant and expressing it in the current
 * system time zone.
 */
@file:JvmName("LastSignedInDateUtilKt")

package com.intuit.spc.authorization.ui.signin.identifierfirst

import java.util.Date
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

fun Date.toLocalDateTime(
): LocalDateTime = Instant.fromEpochMilliseconds(time).toLocalDateTime(TimeZone.currentSystemDefault())
