/*
 * Defines the "missing" stage, passing stopProcessing = true to WorkflowStage.
 */
package com.intuit.workforcecommons.logging

internal class Missing : WorkflowStage("missing", stopProcessing = true)
