/*
 * Defines the "crash" workflow stage, keeping the base default for terminality.
 */
package com.intuit.workforcecommons.logging

class Crash : WorkflowStage(name = "crash")
