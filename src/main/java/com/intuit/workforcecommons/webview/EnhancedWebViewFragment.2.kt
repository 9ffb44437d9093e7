package com.intuit.workforcecommons.webview

import android.Manifest
import android.content.pm.PackageManager
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import com.intuit.workforcecommons.R
import com.intuit.workforcecommons.compose.AppColors
import com.intuit.workforcecommons.compose.AppTypography
import com.intuit.workforcecommons.compose.GenericListItem
import com.intuit.workforcecommons.compose.color
import com.intuit.workforcecommons.compose.icon
import com.intuit.workforcecommons.compose.text
import com.intuit.workforcecommons.logging.WLog

/**
 * Toolbar with a centred title, an optional close button at the start and action buttons at the
 * end. All callbacks default to no-ops.
 */
@Composable
fun EnhancedWebViewToolbar(
    shouldShowDevToolOptions: Boolean,
    title: String? = null,
    showCloseButton: Boolean = true,
    onCloseClick: () -> Unit = {},
    onHelpClick: () -> Unit = {},
    onDevToolClick: () -> Unit = {},
    onDevToolBackClick: () -> Unit = {}
) {
    Box(
        contentAlignment = Alignment.TopStart
    ) {
        // The title row spans the full width, so the title stays centred no matter which buttons
        // are shown on either side.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(44.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A null title falls back to the default string resource.
            Text(
                text = title ?: stringResource(R.string.wv_default_title),
                color = AppColors.textPrimary.asColor(),
                style = AppTypography.body01Medium
            )
        }
        if (showCloseButton) {
            // zIndex draws the button above the full-width title row, which is placed in the same
            // Box.
            IconButton(
                modifier = Modifier
                    .zIndex(1f)
                    .align(Alignment.CenterStart), onClick = onCloseClick) {
                Icon(
                    painter = painterResource(R.drawable.ic_x),
                    contentDescription = stringResource(R.string.wv_close_btn)
                )
            }
        }
        // Trailing buttons are end-aligned. The dev tool pair appears only when
        // shouldShowDevToolOptions is true, but the help button is always shown.
        Row(modifier = Modifier
            .zIndex(1f)
            .align(Alignment.CenterEnd), horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.CenterVertically) {

            if (shouldShowDevToolOptions) {
                IconButton(modifier = Modifier.zIndex(1f),
                    onClick = onDevToolBackClick
                ) {
                    Icon(
                        painter = painterResource(R.drawable.ic_back_arrow_tail),
                        contentDescription = stringResource(R.string.wv_back_btn)
                    )
                }

                IconButton(modifier = Modifier.zIndex(1f),
                    onClick = onDevToolClick
                ) {
                    Icon(
                        painter = painterResource(R.drawable.ic_settings),
                        contentDescription = stringResource(R.string.wv_open_devtool)
                    )
                }
            }
            //Help Button
            IconButton(modifier = Modifier.zIndex(1f),
                onClick = onHelpClick
            ) {
                Icon(
                    painter = painterResource(R.drawable.ic_explore),
                    contentDescription = stringResource(R.string.wv_help_btn)
                )
            }
        }
    }
}

@Preview(showBackground = true, backgroundColor = 0x000000)
@Composable
fun PreviewToolbar() {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        EnhancedWebViewToolbar(showCloseButton = false, shouldShowDevToolOptions = false)
        EnhancedWebViewToolbar(shouldShowDevToolOptions = true)
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PhotoUploadBottomSheet(
    showBottomSheet: (Boolean) -> Unit,
    onDismiss: (Uri?) -> Unit,
    onPermissionDeniedClick: () -> Unit,
    getUriFromCameraImage: () -> Uri?
) {
    // With skipPartiallyExpanded false, the sheet may rest half-expanded.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = false)


    val context = LocalContext.current
    var capturedImageUri = remember { mutableStateOf(Uri.EMPTY) }

    var hasImage = remember { mutableStateOf(false) }

    // TakePicture writes the photo into the Uri it was launched with and returns only a Boolean,
    // so that Uri is kept in capturedImageUri for later delivery.
    val cameraFileLauncher =
        rememberLauncherForActivityResult(contract = ActivityResultContracts.TakePicture()) { success ->
            hasImage.value = success
        }

    // Runs after the system permission prompt. When granted, it repeats the same steps as the
    // already-granted branch below. When denied, onPermissionDeniedClick runs before
    // onDismiss(Uri.EMPTY).
    val requestCameraPermissionLauncher =
        rememberLauncherForActivityResult(contract = ActivityResultContracts.RequestPermission()) { isGranted ->
            if (isGranted) {
                val uri = getUriFromCameraImage()
                if(uri != null){
                    capturedImageUri.value = uri
                    cameraFileLauncher.launch(capturedImageUri.value)
                }
                else{
                    showBottomSheet(false)
                    onDismiss(Uri.EMPTY)

                }

            } else {
                onPermissionDeniedClick()
                onDismiss(Uri.EMPTY)
            }
        }

    // The picker yields null when the user backs out. That null goes to onDismiss unchanged, while
    // every other dismissal path reports Uri.EMPTY.
    val photoPickerLauncher =
        rememberLauncherForActivityResult(contract = ActivityResultContracts.PickVisualMedia()) { uri ->
            onDismiss(uri)
            showBottomSheet(false)
        }

    // Swiping or tapping outside the sheet counts as cancelling, so Uri.EMPTY is reported.
    ModalBottomSheet(
        onDismissRequest = {
            showBottomSheet(false)
            onDismiss(Uri.EMPTY)
        },
        sheetState = sheetState,
        containerColor = AppColors.backgroundPrimary.color(),
        contentColor = AppColors.textPrimary.color()
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp)
        ) {
            GenericListItem(
                modifier = Modifier.clickable(onClick = {
                    WLog.info("Selecting image using camera")
                    if (ContextCompat.checkSelfPermission(
                            context, Manifest.permission.CAMERA
                        ) == PackageManager.PERMISSION_GRANTED
                    ) {

                        // A null Uri means there is no file for the camera to write into, so the
                        // sheet is closed and an empty Uri is reported instead of launching the
                        // camera.
                        val uri = getUriFromCameraImage()
                        if(uri != null){
                            capturedImageUri.value = uri
                            cameraFileLauncher.launch(capturedImageUri.value)
                        }
                        else{
                            showBottomSheet(false)
                            onDismiss(Uri.EMPTY)

                        }
                    } else {
                        requestCameraPermissionLauncher.launch(Manifest.permission.CAMERA)
                    }
                }),
                leadingIcon = { modifier -> modifier.icon(painter = painterResource(R.drawable.ic_camera)) },
                title = {
                    stringResource(R.string.camera).text(
                        style = AppTypography.body01Medium.copy(
                            color = AppColors.textPrimary.color()
                        )
                    )
                })

            GenericListItem(
                modifier = Modifier.clickable(onClick = {
                    WLog.info("Selecting images from gallery")
                    photoPickerLauncher.launch(
                        PickVisualMediaRequest(
                            ActivityResultContracts.PickVisualMedia.ImageOnly
                        )
                    )
                }),
                leadingIcon = { modifier -> modifier.icon(painter = painterResource(R.drawable.ic_image)) },
                title = {
                    stringResource(R.string.photo_library).text(
                        style = AppTypography.body01Medium.copy(
                            color = AppColors.textPrimary.color()
                        )
                    )
                })
        }

        // TakePicture only reports success, so its callback just raises this flag. The captured
        // Uri is handed to onDismiss on the next recomposition. Clearing the flag right after
        // keeps the same image from being delivered twice.
        if (hasImage.value) {
            onDismiss(capturedImageUri.value)
            hasImage.value = false
            showBottomSheet(false)

        }
    }
}
