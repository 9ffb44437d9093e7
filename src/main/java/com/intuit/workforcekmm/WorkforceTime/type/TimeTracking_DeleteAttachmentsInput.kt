/*
 * Carries the list of attachment strings that a delete request targets.
 */
package com.intuit.workforcekmm.WorkforceTime.type

data class TimeTracking_DeleteAttachmentsInput(
  val attachments: List<String>,
)
