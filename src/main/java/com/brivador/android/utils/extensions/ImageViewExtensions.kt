/*
 * Shows a present drawable; a null hides the view with GONE and leaves its previous image in
 * place.
 */
package com.brivador.android.utils.extensions

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView

fun ImageView.setDrawableOrHide(drawable: Drawable?) {
    if (drawable != null) {
        setImageDrawable(drawable)
        visibility = View.VISIBLE
    } else {
        visibility = View.GONE
    }

}
