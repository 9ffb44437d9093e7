/*
 * Holds the id, label and active flag for one filter chip. It is created only through Builder,
 * whose build() checks that both id and label were set. Equality compares all three fields.
 */
package com.intuit.qbdsandroid.compose

import androidx.annotation.IdRes
import java.util.Objects

/**
 * Data representation for a filter chip.
 */
class FilterChipState private constructor(
  @IdRes val id: Int,
  val label: String,
  val isActive: Boolean
) {

  override fun toString() = "FilterChipState(id=$id, label=$label, isActive=$isActive)"

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is FilterChipState) return false
    return id == other.id && label == other.label && isActive == other.isActive
  }

  override fun hashCode() = Objects.hash(id, label, isActive)

  class Builder {
    // The id is nullable so that build can tell "never set" from any set value. An id of zero
    // still counts as set.
    @IdRes var id: Int? = null
    lateinit var label: String
    var isActive = false

    fun setId(@IdRes id: Int) = apply {
      this.id = id
    }

    fun setLabel(label: String) = apply {
      this.label = label
    }

    fun setIsActive(isActive: Boolean) = apply {
      this.isActive = isActive
    }

    // A missing id throws IllegalStateException. A missing label fails require with
    // IllegalArgumentException. isActive defaults to false.
    fun build(): FilterChipState {
      val id = id ?: error("FilterChipState.Builder must have an id and label set")
      require(this::label.isInitialized)
      return FilterChipState(
        id = id,
        label = label,
        isActive = isActive
      )
    }
  }
}
