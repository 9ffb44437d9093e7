/*
 * Defines the "ended" workflow stage and flags it as terminal.
 */
package com.intuit.workforcecommons.logging

class Ended : WorkflowStage(name = "ended", isTerminal = true)
