/*
 * Calls onTimeout when a page starts loading but has not finished within timeoutSeconds.
 * onPageStarted clears the finished flag and restarts a countdown, and onPageFinished sets the
 * flag and cancels it. The countdown's onFinish calls onTimeout only while the flag is still
 * unset. Load errors go to the base class without stopping the countdown.
 */
package com.intuit.workforcecommons.webview.views

import android.graphics.Bitmap
import android.os.CountDownTimer
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

class TimeoutWebViewClient(private val timeoutSeconds: Int, private val onTimeout: () -> Unit) : WebViewClient() {
    private var hasPageFinished: Boolean = false
    private var timeoutCountDownTimer: CountDownTimer? = null

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        hasPageFinished = false
        startTimer()
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        hasPageFinished = true
        cancelTimer()
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        super.onReceivedError(view, request, error)
    }

    private fun startTimer() {
        // Cancelling any earlier countdown keeps one alive per load, so a restarted page cannot be
        // timed out by a stale timer.
        timeoutCountDownTimer?.cancel()
        // For example, timeoutSeconds 30 gives a 30000 ms countdown whose 1000 ms ticks are
        // ignored.
        timeoutCountDownTimer = object : CountDownTimer(timeoutSeconds * 1000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) { /* NO-OP */ }
            override fun onFinish() {
                // The flag check covers a finish already queued when onPageFinished ran.
                if (!hasPageFinished) onTimeout()
            }
        }.start()
    }

    private fun cancelTimer() {
        hasPageFinished = true
        timeoutCountDownTimer?.cancel()
    }
}
