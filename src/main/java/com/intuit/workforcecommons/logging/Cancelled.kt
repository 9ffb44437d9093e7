/*
 * Defines the "cancelled" workflow stage and marks it as terminal.
 */
package com.intuit.workforcecommons.logging

class Cancelled : WorkflowStage(name  = "cancelled", isTerminal = true)
