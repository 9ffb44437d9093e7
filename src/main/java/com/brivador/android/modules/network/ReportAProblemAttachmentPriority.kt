package com.brivador.android.modules.network

/**
 * Defines the priority for including attachments in a problem report
 */
enum class ReportAProblemAttachmentPriority {
    /**
     * Ordinals follow declaration order: UNSPECIFIED 0, LOGS 1, DATABASE 2.
     */
    UNSPECIFIED,
    LOGS,
    DATABASE
}
