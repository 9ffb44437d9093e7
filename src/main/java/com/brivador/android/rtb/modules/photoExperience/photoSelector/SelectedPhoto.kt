/*
 * Pairs a picked photo with its adapter position and pick-order number.
 */
package com.brivador.android.rtb.modules.photoExperience.photoSelector

import com.brivador.android.rtb.modules.photoExperience.utils.BrivaDorPhoto

data class SelectedPhoto(var position: Int, var displayNumber: Int, var photo: BrivaDorPhoto)
