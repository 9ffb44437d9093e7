/*
 * One row's data; endText defaults to null for rows that carry only a label.
 */
package com.intuit.workforcecommons.compose

data class CollapsableListRowState(val startText:String, val endText:String? = null)
