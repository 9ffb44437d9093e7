/*
 * Defines the workflow stage named "background", keeping the base class's default terminal
 * setting.
 */
package com.intuit.workforcecommons.logging

class Background : WorkflowStage(name = "background")
