/*
 * A summary card action's label, optional drawable icon and click callback, which defaults to
 * doing nothing.
 */
package com.intuit.workforcecommons.compose

import androidx.annotation.DrawableRes

class SummaryCardAction(val text: String,
                        @DrawableRes val icon: Int? = null,
                        val onClicked: () -> Unit = {}
    )
