/*
 * Defines the "started" stage without passing stopProcessing, so WorkflowStage's default applies.
 */
package com.intuit.workforcecommons.logging

class Started : WorkflowStage("started")
