/*
 * Mutable ViewModel holding four required strings plus an optional second label, three optional
 * callbacks and a Drawable.
 */
package com.brivador.android.components

import android.graphics.drawable.Drawable
import androidx.lifecycle.ViewModel

class InformationalBottomSheetData @JvmOverloads constructor(
    var title: String,
    var header: String,
    var description: String,
    var primaryButton: String,
    var secondaryButton: String? = null,
    var primaryCompletion: (() -> Unit)? = null,
    var secondaryCompletion: (() -> Unit)? = null,
    var anyCompletion: (() -> Unit)? = null,
    var image: Drawable? = null
): ViewModel()
