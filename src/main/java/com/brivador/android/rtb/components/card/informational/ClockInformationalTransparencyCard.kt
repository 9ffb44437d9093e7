/*
 * Blue-bordered informational card base that uses the filled clock icon.
 */
package com.brivador.android.rtb.components.card.informational

import com.brivador.android.hammerhead.R

abstract class ClockInformationalTransparencyCard : BlueBorderTransparencyCard(R.drawable.ic_clock_fill)
