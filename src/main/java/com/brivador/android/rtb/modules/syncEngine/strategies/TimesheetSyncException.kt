/*
 * Declares an exception for timesheet sync failures that carries no message or extra fields.
 */
package com.brivador.android.rtb.modules.syncEngine.strategies

class TimesheetSyncException : Exception()
