/*
 * Declares a single callback, onDrawerClosed, for implementers to receive drawer-close
 * notifications.
 */
package com.brivador.android.rtb.modules.location.map

interface LocationMapDrawerListener {
    fun onDrawerClosed()
}
