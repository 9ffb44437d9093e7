/*
 * Defines the "failed" workflow stage and flags it as terminal through isTerminal.
 */
package com.intuit.workforcecommons.logging

class Failed : WorkflowStage(name = "failed", isTerminal = true)
