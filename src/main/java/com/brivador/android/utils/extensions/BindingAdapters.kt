/*
 * Data binding adapters for custom XML attributes. Two of them resolve a theme color attribute to
 * a concrete color for a TextView's background or text. One sets a button background from a
 * drawable resource. The last one toggles parent-hierarchy animation on a layout's transition.
 */
package com.brivador.android.utils.extensions

import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.databinding.BindingAdapter

import com.brivador.android.utils.helpers.UIHelper

/**
 * The attribute value must be a theme attribute id; UIHelper maps it to a color resource id before
 * ContextCompat loads the color.
 */
@BindingAdapter(value = ["app:adjustingBackgroundColor"], requireAll = false)
fun TextView.setAdjustingBackgroundColor(@AttrRes colorAttr: Int) =
    setBackgroundColor(ContextCompat.getColor(context, UIHelper.resolveColorId(context, colorAttr)))

@BindingAdapter(value = ["app:adjustingTextColor"], requireAll = false)
fun TextView.setAdjustingTextColor(@AttrRes colorAttr: Int) =
    setTextColor(ContextCompat.getColor(context, UIHelper.resolveColorId(context, colorAttr)))

@BindingAdapter(value = ["app:adjustingBackground"], requireAll = false)
fun AppCompatButton.setAdjustingBackground(@DrawableRes drawable: Int) =
    setBackground(ContextCompat.getDrawable(context, drawable))

@BindingAdapter("app:animateParent")
fun ViewGroup.setAnimateParent(animateParent: Boolean) {
    // Requires the ViewGroup to already have a LayoutTransition, for example from
    // animateLayoutChanges.
    this.layoutTransition.setAnimateParentHierarchy(animateParent)
}
