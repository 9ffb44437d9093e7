/*
 * Collects helpers used across screens: hiding the soft keyboard, formatting durations, opening a
 * support chat link, drawing QR bitmaps, picking theme colors and map styles, and building Compose
 * progress views. Several helpers fall back to the application context held by BrivaDorMobile, so
 * that context must be set before they run. The three keyboard methods all end in
 * hideKeyboardForViewWithFlag. The theme, night mode and map style all read the same dark-theme
 * flag, so they stay in step.
 */
package com.brivador.android.utils.helpers

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.intuit.qbdsandroid.compose.QbdsIndeterminateProgress
import com.intuit.qbdsandroid.uicomponents.custom.CircularProgressView
import com.intuit.workforcecommons.compose.AppComposeView
import com.intuit.workforcecommons.compose.AppSurface
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.utils.DevModeService
import com.brivador.android.utils.TLog

@Suppress("unused")
object UIHelperKt {

    /**
     * @param activity To hide keyboard from activity pass activity param.
     */
    @JvmStatic
    fun hideKeyboard(activity: Activity?) {
        // A null activity is ignored; when nothing has focus the view is null and nothing is
        // hidden.
        activity?.let {
            val view = activity.currentFocus
            hideKeyboardForViewWithFlag(activity, view)
        }
    }

    @JvmStatic
    fun hideKeyboardForView(context: Context?, view: View?) {
        hideKeyboardForViewWithFlag(context, view)
    }

    @JvmStatic
    fun hideKeyboardForViewWithFlag(context: Context?, view: View?, flag: Int? = null) {
        // The keyboard is hidden through the view's window token, so a null view or context does
        // nothing; a null flag becomes 0.
        if (view != null) {
            val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.hideSoftInputFromWindow(view.windowToken, flag ?: 0)
        }
    }

    @JvmStatic
    fun getHoursMinutesSecondsLabelFromDuration(
        context: Context,
        duration: Int,
        includeSeconds: Boolean,
        abbreviateLabels: Boolean = true
    ): String {
        // Negative durations are clamped to zero, so no part of the label is ever negative.
        val safeDuration = duration.coerceAtLeast(0)
        // Duration is in seconds: 3725 gives hours 1, minutes (3725 - 3600) / 60 = 2 and seconds
        // 3725 % 60 = 5.
        val hours = safeDuration / 3_600
        val minutes = ((safeDuration - hours * 3_600) / 60).toInt()
        val seconds = safeDuration % 60

        // abbreviateLabels picks short or long string resources, and each number is joined to its
        // label with no space.
        val hrString: String = if (abbreviateLabels) context.getString(R.string.hrs_string_short) else context.getString(
            R.string.hours_long)
        val minString: String = if (abbreviateLabels) context.getString(R.string.mins_string_short) else context.getString(
            R.string.minutes_long)
        val secString: String = if (abbreviateLabels) context.getString(R.string.secs_string_short) else context.getString(
            com.intuit.time.R.string.seconds)

        var label = ""
        if (hours > 0) {
            label += "$hours$hrString"
        }
        // Minutes appear when non-zero or when no hours were written, so a zero duration still
        // yields 0 with the minute label, while 3600 without seconds gives only the hour part.
        if (minutes > 0 || label.isEmpty()) {
            if (label.isNotEmpty()) {
                label += " "
            }
            label += "$minutes$minString"
        }
        // Seconds are added whenever requested, even when zero.
        if (includeSeconds) {
            if (label.isNotEmpty()) {
                label += " "
            }
            label += "$seconds$secString"
        }
        return label
    }

    fun launchSupportChat() {
        val supportChatUrlIntent = Intent(Intent.ACTION_VIEW)
            .setData(Uri.parse("https://support-chat.example/app/consumer?experienceId=EXPERIENCE_ID"))

        // Because of the safe call, nothing opens when there is no current activity.
        BrivaDorMobile.activity?.startActivity(supportChatUrlIntent)
    }

    fun createQRCode(link: String): Bitmap? {
        return try {
            // Width and height come from one dimension resource, so the code is square; missing
            // resources give 0.
            val qrCodeWith = BrivaDorMobile.context.resources?.getDimension(R.dimen.qr_code_width_height)?.toInt() ?: 0

            val writer = QRCodeWriter()
            val bitMatrix = writer.encode(link, BarcodeFormat.QR_CODE, qrCodeWith, qrCodeWith)
            bitMatrix?.let { safeBitMatrix ->
                val qrCodeHeight = qrCodeWith
                val bitmap = Bitmap.createBitmap(qrCodeWith, qrCodeHeight, Bitmap.Config.RGB_565)
                // Each matrix cell maps to one pixel, black when set and white otherwise.
                for (x in 0 until qrCodeWith) {
                    for (y in 0 until qrCodeHeight) {
                        bitmap.setPixel(x, y, if (safeBitMatrix.get(x, y)) Color.BLACK else Color.WHITE)
                    }
                }
                bitmap
            }
        } catch (e: Exception) {
            // Any exception from encoding or bitmap creation is logged with the link and turns
            // into a null result.
            TLog.error("Unable to create QR code from link: $link with error: ${e.message}")
            null
        }
    }

    @JvmStatic
    fun getUserHeaderColor(): Int {
        val context = BrivaDorMobile.context
        val tSheetDataHelper = BrivaDorDataHelper(BrivaDorMobile.context)
        // Order matters: a support user gets orange even in dev mode, dev mode alone gives red,
        // and otherwise the theme background color is used.
        return when {
            tSheetDataHelper.isSupportUser() -> ContextCompat.getColor(context, R.color.orange)
            DevModeService.isDevModeEnabled() -> ContextCompat.getColor(context, R.color.red)
            else -> UIHelper.resolveColorFor(context, com.qualtrics.R.attr.backgroundColor)
        }
    }

    @Suppress("MemberVisibilityCanBePrivate")
    fun resolveColorFor(attribute: Int, context: Context? = BrivaDorMobile.context): Int {
        val typedValue = TypedValue()
        // A null context falls back to the application context's theme; references are followed,
        // and the raw data field is returned.
        val theme = context?.theme ?: BrivaDorMobile.context.theme
        theme.resolveAttribute(attribute, typedValue, true)
        return typedValue.data
    }

    fun setTheme(context: Context = BrivaDorMobile.context) {
        // The given context's theme and the app-wide night mode follow the same flag.
        when (UIHelper.getDarkThemeIsOn()) {
            true -> {
                context.setTheme(com.intuit.time.R.style.DarkTheme)
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            }

            false -> {
                context.setTheme(com.intuit.time.R.style.AppTheme)
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            }
        }
    }

    fun getHexColorForAttr(context: Context, attr: Int): String {
        val typedValue = TypedValue()
        context.theme.resolveAttribute(attr, typedValue, true)
        // When the attribute points at a color resource, it is looked up through the application
        // context; otherwise the inline data is the color.
        val color = if (typedValue.resourceId != 0) {
            ContextCompat.getColor(BrivaDorMobile.context, typedValue.resourceId)
        } else {
            typedValue.data
        }
        val hexColor = Integer.toHexString(color)
        // Drops the first two hex characters, which are the alpha byte for an eight-digit value,
        // so 0xFF112233 becomes 112233.
        return hexColor.substring(2)
    }

    fun createQbdsIndeterminateProgress(context: Context, size: Int, strokeWidth: Int): View {
        return AppComposeView(context).apply {
            setContent {
                QbdsIndeterminateProgress(
                    modifier = Modifier.size(size.dp),
                    strokeWidth = strokeWidth.dp,
                    gradientPreset = CircularProgressView.GradientPreset.CELEBRATION,
                )
            }
        }
    }

    fun createSmallQbdsIndeterminateProgress(context: Context): View {
        // The small variant is 40 dp with a 6 dp stroke, and the large one is 180 dp with a 10 dp
        // stroke.
        return createQbdsIndeterminateProgress(context, size = 40, strokeWidth = 6)
    }

    fun createLargeQbdsIndeterminateProgress(context: Context): View {
        return createQbdsIndeterminateProgress(context, size = 180, strokeWidth = 10)
    }

    fun getMapStyleOptions(): MapStyleOptions {
        val styleResourceId = when {
            UIHelper.getDarkThemeIsOn() -> R.raw.night_style_json
            else -> R.raw.standard_style_json
        }
        // The chosen raw JSON resource is loaded as a map style through the application context.
        return MapStyleOptions.loadRawResourceStyle(BrivaDorMobile.context, styleResourceId)
    }

    fun Fragment.AppComposeView(content: @Composable () -> Unit): AppComposeView {
        // requireContext throws if the fragment is not attached, so call this only after
        // attachment.
        return AppComposeView(requireContext()).apply {
            setContent {
                AppSurface {
                    content()
                }
            }
        }
    }
}
