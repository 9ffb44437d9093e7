/*
 * Activity that shows a full-screen ZXing camera view and checks each scanned text against the
 * action type passed in its launch extras. The camera starts in onResume and stops in onPause, so
 * scanning runs only while the screen is in the foreground. A clock-in code is parsed as a URI,
 * turned into JSON and returned to the caller, and the screen closes; any other result shows an
 * invalid-barcode alert and resumes the preview.
 */
package com.brivador.android.utils

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.zxing.Result
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking
import com.brivador.android.utils.extensions.toJsonObject
import com.brivador.android.utils.helpers.AlertDialogHelper
import me.dm7.barcodescanner.zxing.ZXingScannerView

class BarcodeScannerFragment: AppCompatActivity(), ZXingScannerView.ResultHandler, AnalyticsTracking {

    companion object {
        /**
         * Launch extra key; its value decides which scanned texts are accepted.
         */
        const val BARCODE_ACTION_TYPE = "barcodeActionType"
        const val BARCODE_ACTION_TYPE_CLOCK_IN = "qrCodeClockIn"

        /**
         * Result extra key that carries the scanned URI converted to a JSON string.
         */
        const val BARCODE_JSON_STRING = "barcodeJsonString"
    }

    private lateinit var scannerView: ZXingScannerView
    /**
     * Stays "none" when the extra is missing; a scan containing "none" then passes the substring
     * check but still ends in the alert branch.
     */
    private var barcodeActionType: String = "none"

    override val analyticsScopeArea = "qr"
    override val analyticsScreenName = "QR_Scanner"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsEngine.shared.trackScreen(this, AnalyticsLabel.QR_SCANNER)

        val extras = intent.extras
        if (extras != null) {
            barcodeActionType = extras.getString(BARCODE_ACTION_TYPE,"none")
        }
        scannerView = ZXingScannerView(this)
        setContentView(scannerView)
    }

    override fun onResume() {
        super.onResume()
        startScanner()
    }

    override fun onPause() {
        scannerView.stopCamera()
        super.onPause()
    }

    override fun handleResult(rawResult: Result) {
        val barcodeData = rawResult.text
        TLog.info("Received barcode result. Result: ${rawResult.text}")

        // This is a plain substring match: with qrCodeClockIn as the type, any text that contains
        // that word anywhere passes.
        if (barcodeData.contains(barcodeActionType)) {
            TLog.info("Received barcode. Result: $barcodeData")

            when (barcodeActionType) {
                BARCODE_ACTION_TYPE_CLOCK_IN -> {
                    val barcodeUri = Uri.parse(barcodeData)
                    val barcodeJson = barcodeUri.toJsonObject()
                    val intent = Intent()
                    intent.putExtra(BARCODE_JSON_STRING, barcodeJson.toString())
                    // The launching screen receives RESULT_OK plus the JSON extra, and then finish
                    // closes the scanner.
                    setResult(RESULT_OK, intent)
                    finish()
                }
                else -> {
                    AlertDialogHelper.createInvalidBarcodeAlertDialog(this)
                    // The preview is resumed so scanning continues after the alert.
                    scannerView.resumeCameraPreview(this)
                }
            }
        } else {
            AlertDialogHelper.createInvalidBarcodeAlertDialog(this)
            scannerView.resumeCameraPreview(this)
        }
    }

    private fun startScanner() {
        scannerView.setResultHandler(this)
        scannerView.startCamera()
    }
}
