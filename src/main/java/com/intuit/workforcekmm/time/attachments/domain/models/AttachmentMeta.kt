/*
 * Audit timestamps and author identifiers for an attachment, all required strings.
 */
package com.intuit.workforcekmm.time.attachments.domain.models

data class AttachmentMeta(
    val createdAt: String,
    val updatedAt: String,
    val createdBy: String,
    val updatedBy: String
)
