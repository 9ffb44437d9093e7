/*
 * Holds an album's numeric id and its display name together.
 */
package com.brivador.android.rtb.modules.photoExperience.photoSelector

data class Album (var id: Long, var name: String)
