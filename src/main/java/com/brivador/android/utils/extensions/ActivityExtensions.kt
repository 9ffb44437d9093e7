/*
 * Hides the soft keyboard for the focused view, or for a new throwaway view when nothing has
 * focus.
 */
package com.brivador.android.utils.extensions

import android.app.Activity
import android.content.Context
import android.view.View

import com.brivador.android.utils.hideKeyboard

fun Activity.hideKeyboard() = (this as Context).hideKeyboard(currentFocus ?: View(this))
