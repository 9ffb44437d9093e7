package com.brivador.android.rtb.modules.photoExperience.photoScanner

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import com.google.zxing.Result
import com.intuit.workforcecommons.logging.WLog
import me.dm7.barcodescanner.zxing.ZXingScannerView

/**
 * A camera QR scanner shown inside a container of its host's layout (landing and enter-code
 * screens, for access-code links). The first code read is passed to the callback and the
 * scanner removes itself.
 */
class QRScanFragment : Fragment(), ZXingScannerView.ResultHandler {

    private var callback: ((String) -> Unit)? = null
    private var onAfterRemoved: () -> Unit = {}
    private var scannerView: ZXingScannerView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ZXingScannerView(requireContext()).also { scannerView = it }
    }

    override fun onResume() {
        super.onResume()
        // A scanner recreated by the system has lost its callback and has nobody to report to.
        if (callback == null) {
            remove()
            return
        }
        scannerView?.setResultHandler(this)
        scannerView?.startCamera()
    }

    override fun onPause() {
        super.onPause()
        scannerView?.stopCamera()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        scannerView = null
    }

    override fun handleResult(rawResult: Result) {
        val text = rawResult.text
        WLog.info("QR code scanned")
        val resultCallback = callback
        remove()
        resultCallback?.invoke(text)
    }

    /** Stops the camera and takes the scanner out of its host. */
    fun remove() {
        scannerView?.stopCamera()
        if (isAdded) {
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        }
        onAfterRemoved()
    }

    companion object {
        private const val TAG = "QRScanFragment"

        /**
         * Shows a scanner in [containerViewId] of [fragment]'s view. [callback] gets the text of
         * the scanned code; [onAfterRemoved] runs whenever the scanner is taken away.
         */
        fun startScan(
            fragment: Fragment,
            @IdRes containerViewId: Int,
            callback: (String) -> Unit,
            onAfterRemoved: () -> Unit = {}
        ) {
            val scanFragment = QRScanFragment().apply {
                this.callback = callback
                this.onAfterRemoved = onAfterRemoved
            }
            fragment.childFragmentManager.beginTransaction()
                .replace(containerViewId, scanFragment, TAG)
                .commit()
        }
    }
}
