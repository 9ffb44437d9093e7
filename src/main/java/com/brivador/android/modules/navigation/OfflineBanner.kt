/*
 * Fills a compose view with a banner that appears only while the device is offline, and keeps the
 * window's status bar colored to match. setContentToOfflineBanner paints the status bar with the
 * background color, then composes OfflineBanner. OfflineBanner seeds an online flag from
 * NetworkObserver and registers an observer whose callbacks recolor the status bar and flip the
 * flag. The flag decides both the first status bar coloring and whether the banner row is drawn.
 */
package com.brivador.android.modules.navigation

import android.app.Activity
import android.view.Window
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import com.intuit.workforcecommons.compose.AppColors
import com.intuit.workforcecommons.compose.AppComposeView
import com.intuit.workforcecommons.compose.AppTypography
import com.intuit.workforcecommons.compose.style
import com.intuit.workforcecommons.util.NetworkObserver
import com.brivador.android.hammerhead.R
import com.brivador.android.utils.helpers.UIHelper
import com.brivador.android.utils.helpers.UIHelperKt
import com.brivador.android.utils.resourceString
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Takes the window and activity separately: status bar color and icon appearance are window
 * settings, while colors are resolved against the activity.
 */
fun setContentToOfflineBanner(view: AppComposeView, window: Window, activity: Activity) {
    view.setContent {
        val lifecycleOwner = LocalLifecycleOwner.current

        //sets the status bar color to the background color
        LaunchedEffect(lifecycleOwner) {
            CoroutineScope(Dispatchers.Main).launch {
                window.statusBarColor = ContextCompat.getColor(activity, R.color.workforce_background_color)
                // With dark theme off the flag is true, which gives dark status bar icons over the
                // light background.
                WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = !UIHelper.getDarkThemeIsOn()
            }
        }
        OfflineBanner(window, activity)
    }
}

@Composable
fun OfflineBanner(window: Window, activity: Activity) {
    // remember keeps the flag across recompositions, reading NetworkObserver.isOnline only on
    // first composition; the setter is what the observer callbacks call.
    val (isOnline, setIsOnline) = remember { mutableStateOf(NetworkObserver.isOnline) }
    val offlineColorId = AppColors.statusNeutralActive.id
    // The online color is a theme attribute resolved through the activity, while the offline color
    // is a plain resource id.
    val onlineColorAttr = com.qualtrics.R.attr.backgroundColor

    //listen and set the status bar color when the network changes
    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on the lifecycle owner, so the observer is registered once per owner, and onDispose
    // unregisters it when the composition leaves.
    DisposableEffect(lifecycleOwner) {
        val networkObserver = NetworkObserver.Observer(
            onAvailable = {
                CoroutineScope(Dispatchers.Main).launch {
                    window.statusBarColor = UIHelperKt.resolveColorFor(onlineColorAttr, activity)
                    WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = !UIHelper.getDarkThemeIsOn()
                    setIsOnline(true)
                }
            },
            onLost = {
                CoroutineScope(Dispatchers.Main).launch {
                    window.statusBarColor = ContextCompat.getColor(activity, offlineColorId)
                    // Offline inverts the icon flag: with dark theme off it is false, giving light
                    // icons over the offline color.
                    WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = UIHelper.getDarkThemeIsOn()
                    setIsOnline(false)
                }
            },
        )
        NetworkObserver.addObserver(networkObserver)
        onDispose {
            NetworkObserver.removeObserver(networkObserver)
        }
    }

    //sets the status bar color to match the current network state
    LaunchedEffect(LocalLifecycleOwner.current) {
        CoroutineScope(Dispatchers.Main).launch {
            // Uses the value of isOnline when this effect starts; later network changes are
            // applied by the observer callbacks above.
            if (isOnline) {
                window.statusBarColor = UIHelperKt.resolveColorFor(onlineColorAttr, activity)
                WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = !UIHelper.getDarkThemeIsOn()
            } else {
                window.statusBarColor = ContextCompat.getColor(activity, offlineColorId)
                WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = UIHelper.getDarkThemeIsOn()
            }
        }
    }

    //display the offline banner if it is offline
    if (!isOnline) {
        // The background uses the same offline color as the status bar, so the banner and status
        // bar read as one strip.
        Row (modifier = Modifier.background(colorResource(id = offlineColorId)).fillMaxWidth().padding(8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {

            // The text fills the row's width so that center alignment centers it across the whole
            // banner.
            Text(text = resourceString(R.string.live_call_offline_banner_message),
                modifier = Modifier
                    .fillMaxWidth(),
                textAlign = TextAlign.Center,
                style = AppTypography.body03Demi.style(AppColors.backgroundPrimary),
            )
        }
    }
}
