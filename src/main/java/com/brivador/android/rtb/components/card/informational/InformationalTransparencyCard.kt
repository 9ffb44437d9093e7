/*
 * Blue-bordered card base that uses the informational status icon.
 */
package com.brivador.android.rtb.components.card.informational

import com.brivador.android.hammerhead.R

abstract class InformationalTransparencyCard : BlueBorderTransparencyCard(R.drawable.ic_status_informational)
