/*
 * Holds an empty no-argument lambda that does nothing when called.
 */
package com.intuit.coreui.compose

internal val BaseQbdsFormFieldNoop = { }
