/*
 * Holds the eight colors a filter chip uses in its inactive and active states. It is made only
 * through Builder, whose fields start from fixed QbdsColor defaults and whose setters can be
 * chained. build() copies the builder's current values into an immutable config through the
 * private constructor, so later changes to the builder leave configs already built unchanged.
 * Equality and hashing cover all eight colors.
 */
package com.intuit.qbdsandroid.compose

import java.util.Objects

/**
 * A configuration class used to customize the visual style of a filter chip component.
 */
class FilterChipConfig private constructor(
  val inactiveBorderColor: QbdsColor,
  val inactiveBackgroundColor: QbdsColor?,
  val inactiveContentColor: QbdsColor,
  val inactiveIconColor: QbdsColor,
  val activeBorderColor: QbdsColor,
  val activeBackgroundColor: QbdsColor,
  val activeContentColor: QbdsColor,
  val activeIconColor: QbdsColor
) {

  /**
   * A null inactive background prints as nothing after its "=" rather than as "null".
   */
  override fun toString() =
    "FilterChipColors(inactiveBorderColor=$inactiveBorderColor, " +
      "inactiveBackgroundColor=${inactiveBackgroundColor ?: ""}, " +
      "inactiveContentColor=$inactiveContentColor, inactiveIconColor=$inactiveIconColor, " +
      "activeBorderColor=$activeBorderColor, activeBackgroundColor=$activeBackgroundColor, " +
      "activeContentColor=$activeContentColor, activeIconColor=$activeIconColor)"

  /**
   * Compares all eight colors by value. A null inactive background matches only another null.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is FilterChipConfig) return false
    return inactiveBorderColor == other.inactiveBorderColor &&
      inactiveBackgroundColor == other.inactiveBackgroundColor &&
      inactiveContentColor == other.inactiveContentColor &&
      inactiveIconColor == other.inactiveIconColor &&
      activeBorderColor == other.activeBorderColor &&
      activeBackgroundColor == other.activeBackgroundColor &&
      activeContentColor == other.activeContentColor &&
      activeIconColor == other.activeIconColor
  }

  /**
   * Hashes the same eight fields that equals compares, so equal configs hash alike. A new color
   * field must be added to both methods and to toString.
   */
  override fun hashCode() = Objects.hash(
    inactiveBorderColor,
    inactiveBackgroundColor,
    inactiveContentColor,
    inactiveIconColor,
    activeBorderColor,
    activeBackgroundColor,
    activeContentColor,
    activeIconColor
  )

  class Builder {
    var inactiveBorderColor = QbdsColor.containerBorderPrimary
    // This is the only nullable color, and it starts unset. Its setter is the only one that
    // accepts null.
    var inactiveBackgroundColor: QbdsColor? = null
    var inactiveContentColor = QbdsColor.textPrimary
    var inactiveIconColor = QbdsColor.iconPrimary
    // Border and background both default to actionPassive, so an active chip's border matches its
    // fill unless one of them is set.
    var activeBorderColor = QbdsColor.actionPassive
    var activeBackgroundColor = QbdsColor.actionPassive
    var activeContentColor = QbdsColor.textPrimary
    var activeIconColor = QbdsColor.iconPrimary

    // Each setter uses apply to return this builder, so calls chain, for example
    // Builder().setActiveIconColor(c).build().
    fun setInactiveBorderColor(inactiveBorderColor: QbdsColor) = apply {
      this.inactiveBorderColor = inactiveBorderColor
    }

    fun setInactiveBackgroundColor(inactiveBackgroundColor: QbdsColor?) = apply {
      this.inactiveBackgroundColor = inactiveBackgroundColor
    }

    fun setInactiveContentColor(inactiveContentColor: QbdsColor) = apply {
      this.inactiveContentColor = inactiveContentColor
    }

    fun setInactiveIconColor(inactiveIconColor: QbdsColor) = apply {
      this.inactiveIconColor = inactiveIconColor
    }

    fun setActiveBorderColor(activeBorderColor: QbdsColor) = apply {
      this.activeBorderColor = activeBorderColor
    }

    fun setActiveBackgroundColor(activeBackgroundColor: QbdsColor) = apply {
      this.activeBackgroundColor = activeBackgroundColor
    }

    fun setActiveContentColor(activeContentColor: QbdsColor) = apply {
      this.activeContentColor = activeContentColor
    }

    fun setActiveIconColor(activeIconColor: QbdsColor) = apply {
      this.activeIconColor = activeIconColor
    }

    // build can be called many times. Each call returns a new config holding the field values at
    // that moment.
    fun build() = FilterChipConfig(
      inactiveBorderColor,
      inactiveBackgroundColor,
      inactiveContentColor,
      inactiveIconColor,
      activeBorderColor,
      activeBackgroundColor,
      activeContentColor,
      activeIconColor
    )
  }
}
