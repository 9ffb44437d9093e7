/*
 * Defines the "noConnection" stage, passing stopProcessing = true to WorkflowStage.
 */
package com.intuit.workforcecommons.logging

class NoConnection: WorkflowStage("noConnection", stopProcessing = true)
