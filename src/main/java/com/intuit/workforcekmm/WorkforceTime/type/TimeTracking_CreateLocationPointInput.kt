/*
 * Describes one location reading sent as mutation input, with coordinates, accuracy, altitude and
 * creation time always required.
 */
package com.intuit.workforcekmm.WorkforceTime.type

import com.apollographql.apollo3.api.Optional

data class TimeTracking_CreateLocationPointInput(
  val accuracy: Any,
  val altitude: Any,
  val latitude: Any,
  val longitude: Any,
  val speed: Optional<Any?> = Optional.Absent,
  val confidence: Optional<Any?> = Optional.Absent,
  val source: Optional<String?> = Optional.Absent,
  val createdAt: Any,
  /**
   * An identifier representing the physical device.
   */
  val deviceIdentifier: Optional<String?> = Optional.Absent
)
