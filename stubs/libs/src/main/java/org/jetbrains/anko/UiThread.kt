// Stand-in for anko-commons (org.jetbrains.anko): Context.runOnUiThread runs the block now on the main thread, else posts it to the main looper.
package org.jetbrains.anko

import android.content.Context
import android.os.Looper

fun Context.runOnUiThread(f: Context.() -> Unit) {
    if (Looper.getMainLooper() === Looper.myLooper()) {
        f()
    } else {
        MainThread.handler.post { f() }
    }
}
