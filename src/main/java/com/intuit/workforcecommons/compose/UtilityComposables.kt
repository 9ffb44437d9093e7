package com.intuit.workforcecommons.compose

import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.FragmentManager

/**
 * Reusable composable function to display a Fragment within a Compose UI.
 *
 * @param fragmentGetter A lambda that returns an instance of the Fragment to be displayed.
 * This is normally a Fragment, but can be DialogFragment if that's what we want to show in Compose
 * (need to leverage asBottomSheet or similar helpers for that)
 *
 * Suggested Way to leverage this is as below:
 *
 * @Composable
 * fun YourComposable(fragment: YourFragment) {
 *     ReusableFragmentComposable(
 *         fragmentGetter = fragment::newInstance, fragmentManager = fragment.childFragmentManager
 *     )
 * }
 */
@Composable
fun <T : Fragment> ReusableFragmentComposable(
    fragmentGetter: () -> T,
    fragmentManager: FragmentManager,
    modifier: Modifier = Modifier
) {
    // The factory runs only when the view is created, so the fragment is built and committed once
    // per composition entry. generateViewId avoids clashes when several of these share one
    // FragmentManager. commitAllowingStateLoss keeps the commit from throwing if state was already
    // saved, at the risk of losing it on restore. The tag is the fragment's simple class name.
    // Generate a unique ID for the fragment container
    val containerId = remember { View.generateViewId() }

    DisposableEffect(fragmentManager) {
        onDispose {
            fragmentManager.findFragmentById(containerId)?.let {
                fragmentManager.beginTransaction().remove(it).commitAllowingStateLoss()
            }
        }
    }

    return AndroidView(factory = { context ->

        // Create a FragmentContainerView
        val fragmentContainerView = FragmentContainerView(context)
        fragmentContainerView.id = containerId

        // Get the Fragment
        val fragment = fragmentGetter()

        // Load the Fragment into the FragmentContainerView
        val transaction = fragmentManager.beginTransaction()
        transaction.replace(
            containerId, fragment, fragment.javaClass.simpleName
        )
        transaction.commitAllowingStateLoss()

        // Return the view
        fragmentContainerView
    }, modifier = modifier)
}

/**
 * loadingSpinnerSize is in dp (default 40 gives a 40dp spinner). A null loadingText shows only the
 * spinner.
 */
@Composable
fun FullScreenCircularProgressIndicator(
    backgroundColor: Color = color(AppColors.backgroundPrimary), loadingSpinnerSize: Int = 40, loadingText: String? = null
) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(backgroundColor),
        contentAlignment = Alignment.Center,
    ) {
        AppTheme {
            Column(
                horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Top
            ) {
                CircularProgressIndicator(
                    modifier = Modifier.size(loadingSpinnerSize.dp)
                )

                // Space the optional text below the spinner
                loadingText?.let {
                    Text(
                        text = it, modifier = Modifier.padding(top = 24.dp)
                    )
                }
            }
        }
    }
}


@Composable
fun Preview_LoadingSpinner() {
    AppSurface(content = {
        FullScreenCircularProgressIndicator()
    })
}



/**
 * Shows the spinner with text under it, to check the 24dp gap.
 */
@Composable
fun Preview_LoadingSpinnerWithText() {
    AppSurface(content = {
        FullScreenCircularProgressIndicator(loadingText = "Loading, please wait...")
    })
}


/**
 * The caller's modifier is applied before fillMaxWidth and height, so it can add padding but the
 * bar always fills the remaining width at 8dp.
 */
@Composable
fun ThickDivider(modifier: Modifier) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(8.dp) // Thickness of the divider
            .background(color(AppColors.backgroundContainerAccent))
    )
}

@Composable
fun CustomDragHandle() {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            // Use the elevated surface color for the background of the drag handle
            .background(color(AppColors.backgroundPrimaryElevated)),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        // A corner radius of 2dp is half the 4dp height, which makes the handle fully rounded at
        // both ends.
        Box(
            modifier = Modifier
                .padding(top = 8.dp)
                // 36dp wide, 4dp high
                .size(width = 36.dp, height = 4.dp)
                // Color is a tertiary border/divider color
                .background(color(AppColors.borderDividerTertiary), RoundedCornerShape(2.dp))
        )
    }
}
