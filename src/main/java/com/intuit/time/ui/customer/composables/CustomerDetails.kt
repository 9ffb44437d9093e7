/*
 * Shows one customer's details inside a modal bottom sheet: the name, the address, a bordered map
 * box for the geocoded location and a second sheet of address actions. CustomersDetailsBottomSheet
 * logs a viewed event, opens the sheet and obtains a CustomersDetailsViewModel, which it hands to
 * CustomersDetailsContent. That composable asks the view model to geocode the address and collects
 * the resulting ResultState. The same state drives the map box through CustomerDetailsLocation and
 * also decides whether MapOptionsBottomSheet offers an open-in-maps row. Every tracking call goes
 * through a nullable CustomersListWithDetailsViewModel, so passing null silences all events
 * without changing what is shown.
 */
package com.intuit.time.ui.customer.composables

import android.content.Context
import android.content.Intent
import android.location.Geocoder
import android.net.Uri
import android.os.Build
import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.google.android.gms.maps.model.LatLng
import com.intuit.qbdsandroid.compose.QbdsIndeterminateProgress
import com.intuit.qbdsandroid.compose.PrimaryButton
import com.intuit.qbdsandroid.compose.QbdsColor
import com.intuit.qbdsandroid.compose.with
import com.intuit.time.R
import com.intuit.time.ui.common.composables.LocationMap
import com.intuit.time.ui.common.composables.MapLocation
import com.intuit.time.ui.customer.viewmodel.CustomersDetailsViewModel
import com.intuit.workforcecommons.compose.AppColors
import com.intuit.workforcecommons.compose.AppTypography
import com.intuit.workforcecommons.compose.GenericListItem
import com.intuit.workforcecommons.compose.PreviewOptions
import com.intuit.workforcecommons.compose.color
import com.intuit.workforcecommons.util.MapUtils
import com.intuit.workforcekmm.time.common.ResultState
import com.intuit.workforcekmm.time.customer.domain.models.CustomerUIModel
import com.intuit.workforcekmm.time.customer.domain.tracking.CustomersTabTracking
import com.intuit.workforcekmm.time.customer.domain.viewmodels.CustomersListWithDetailsViewModel
import com.intuit.workforcekmm.time.timeTracking.data.repository.errors.CustomerError

/**
 * Hosts the details in a ModalBottomSheet whose visibility and animation are owned by the caller's
 * sheetState. onDismissedListener fires when the user swipes the sheet away or taps outside it,
 * and also when the Done button inside the content is pressed.
 */
@Composable
fun CustomersDetailsBottomSheet(
    customerUIModel: CustomerUIModel,
    sheetState: SheetState,
    onDismissedListener: () -> Unit,
    customersListWithDetailsViewmodel: CustomersListWithDetailsViewModel? = null,
    parentCustomer: CustomerUIModel?
) {
    // Keyed on Unit, so the viewed event is sent once each time this composable enters
    // composition, not on every recomposition.
    LaunchedEffect(Unit) {
        val extraProperties = mutableMapOf<String, String>()
        // The parent and child flags are read from parentCustomer, not from customerUIModel. When
        // parentCustomer is null the event is still sent, but with an empty property map.
        parentCustomer?.run {
            extraProperties["is_customer_parent"] = isParent.toString()
            // The child flag is the negation of isRoot, since or(false) leaves the value
            // unchanged. For example, isRoot = true logs "false", and isRoot = false logs "true".
            extraProperties["is_customer_child"] = isRoot.or(false).not().toString()
        }
        customersListWithDetailsViewmodel?.trackEvent(
            CustomersTabTracking.SelectCustomerDetailsViewedEvent(
                extraProperties
            )
        )
    }
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        ModalBottomSheet(
            onDismissRequest = onDismissedListener,
            modifier = Modifier.fillMaxWidth(),
            sheetState = sheetState,
            containerColor = color(AppColors.backgroundPrimary)
        ) {
            // viewModel() resolves against the nearest ViewModelStoreOwner, so the same instance
            // survives recomposition and configuration changes within that owner. The geocoding
            // state it holds therefore persists across those events.
            val customersDetailsViewModel = viewModel<CustomersDetailsViewModel>()
            CustomersDetailsContent(
                customerUIModel,
                customersDetailsViewModel,
                onDismissedListener,
                customersListWithDetailsViewmodel
            )
        }
    }
}

/**
 * Renders the sheet body and owns two pieces of local UI state: whether the map-options sheet is
 * open, and the coordinates captured when it was opened. Geocoding starts on the first
 * composition, and the collected result is shared by the address icon and the map box.
 */
@Composable
fun CustomersDetailsContent(
    customerUIModel: CustomerUIModel,
    customersDetailsViewModel: CustomersDetailsViewModel,
    onDismissListener: () -> Unit,
    customersListWithDetailsViewmodel: CustomersListWithDetailsViewModel? = null
) {
    val context = LocalContext.current
    var showMapOptionsBottomSheet by remember {
        mutableStateOf(false)
    }
    // Stays null until the address icon is tapped. It then holds the coordinates available at that
    // moment, so later geocoding results do not change an options sheet that is already open.
    var customerLatLng: LatLng? by remember {
        mutableStateOf(null)
    }
    // Keyed on the view model instance, so geocoding runs again only if a different view model is
    // supplied. A fresh Geocoder is built from the current context and handed to the view model
    // along with the customer.
    LaunchedEffect(customersDetailsViewModel) {
        customersDetailsViewModel.fetchLatLongForCustomer(customerUIModel, Geocoder(context))
    }
    // Recomposes whenever the view model publishes a new ResultState. The value may be null, and
    // the map box treats null as having nothing to show.
    val customerLatLongState = customersDetailsViewModel.getAddressLatLng().collectAsState().value
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(color(AppColors.backgroundPrimary))
            .padding(start = 16.dp, top = 24.dp, end = 16.dp, bottom = 36.dp),
    ) {
        Text(
            text = stringResource(id = R.string.customer_details),
            modifier = Modifier.fillMaxWidth(),
            style = AppTypography.headline04Bold.with(AppColors.textPrimary)
        )
        Spacer(modifier = Modifier.height(24.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            // weight(1f) gives the text column all the width the icon does not use, so long names
            // and addresses wrap or ellipsize instead of pushing the icon off-screen.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(4.dp),
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = customerUIModel.name.orEmpty(),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                        style = AppTypography.body02Demi.with(AppColors.textPrimary)
                    )
                }
                Text(
                    text = customerUIModel.address.orEmpty(),
                    modifier = Modifier.fillMaxWidth(),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 3,
                    style = AppTypography.body03Medium.with(AppColors.textSecondary)
                )
            }
            // Only a Success state yields coordinates. Loading, Error and null all leave latLng
            // null.
            val successState = (customerLatLongState as? ResultState.Success)?.response
            // Copies latitude and longitude from the successful response into a new LatLng.
            val latLng =
                if (successState != null) LatLng(
                    successState.latitude,
                    successState.longitude
                ) else null
            // The icon appears only for a non-blank address. A null, empty or whitespace-only
            // address hides the whole options entry point.
            if (customerUIModel.address.isNullOrBlank().not()) {
                // If geocoding has not succeeded by the time of the tap, null is captured. The
                // options sheet then shows only the copy row, because the maps row needs
                // coordinates.
                IconButton(
                    onClick = {
                        customersListWithDetailsViewmodel?.trackEvent(
                            CustomersTabTracking.TapOnCustomersAddressEngagedEvent()
                        )
                        customerLatLng = latLng
                        showMapOptionsBottomSheet = true
                    }
                ) {
                    Icon(
                        tint = QbdsColor.textSecondary.asColor(),
                        painter = painterResource(id = R.drawable.ic_entry_specifications),
                        contentDescription = stringResource(id = R.string.navigation_icon)
                    )
                }
            }
        }
        Spacer(modifier = Modifier.height(24.dp))
        // Uses the same collected state as the icon, so the map and the captured coordinates
        // always come from one ResultState.
        CustomerDetailsLocation(customerLatLongState, customerUIModel)
        PrimaryButton(
            text = stringResource(id = R.string.done),
            modifier = Modifier.fillMaxWidth(),
            onClick = onDismissListener
        )
        Spacer(modifier = Modifier.height(16.dp))
        // The options sheet is composed only while the flag is true. Its dismiss callback clears
        // the flag, which removes the sheet from composition.
        if (showMapOptionsBottomSheet) {
            MapOptionsBottomSheet(
                latLng = customerLatLng,
                address = customerUIModel.address.orEmpty(),
                onDismissListener = {
                    showMapOptionsBottomSheet = false
                },
                customersListWithDetailsViewmodel = customersListWithDetailsViewmodel
            )
        }
    }
}

/**
 * Draws a fixed 288dp bordered, rounded box and fills it according to the state. Error shows an
 * icon and a message, Success shows a map, and Loading shows a spinner. A null state or any other
 * state leaves the box empty but still sized.
 */
@Composable
private fun CustomerDetailsLocation(latLngResultState: ResultState<LatLng>?, customerUIModel: CustomerUIModel) {
    Column(horizontalAlignment = Alignment.Start) {
        Text(
            text = stringResource(id = R.string.location),
            style = AppTypography.body03Medium.with(AppColors.textPrimary)
        )
        Spacer(modifier = Modifier.height(12.dp))
        // clip comes before border, so the map content is cut to the same 8dp corners that the
        // border outlines.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(288.dp)
                .clip(RoundedCornerShape(8.dp))
                .border(
                    1.dp,
                    QbdsColor.containerBorderTertiary.asColor(),
                    RoundedCornerShape(8.dp)
                ),
            contentAlignment = Alignment.Center,
        ) {
            latLngResultState?.let {
                when (it) {
                    is ResultState.Error -> {
                        Column(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalAlignment = Alignment.CenterHorizontally,
                            verticalArrangement = Arrangement.Center
                        ) {
                            Image(
                                painter = painterResource(id = R.drawable.error_red),
                                contentDescription = stringResource(id = R.string.error_loading_map),
                            )
                            Spacer(modifier = Modifier.height(8.dp))
                            Text(
                                text = stringResource(id = R.string.customer_details_map_load_error),
                                modifier = Modifier.padding(horizontal = 54.dp),
                                textAlign = TextAlign.Center,
                                style = AppTypography.body04Regular.with(colorResource(id = R.color.color_text_quaternary))
                            )
                        }
                    }
                    is ResultState.Success -> {
                        // The marker label is the customer name, or empty if the name is null. The
                        // zoom value is passed to LocationMap as-is.
                        LocationMap(
                            modifier = Modifier
                                .fillMaxWidth()
                                .fillMaxHeight(),
                            mapLocation = MapLocation(
                                position = it.response,
                                label = customerUIModel.name.orEmpty(),
                                zoom = 100.0
                            )
                        )

                    }
                    is ResultState.Loading -> {
                        QbdsIndeterminateProgress()
                    }
                    else -> {}
                }
            }
        }
    }
    // This Spacer sits outside the Column, so it is laid out in the caller's Column and separates
    // the map box from the Done button.
    Spacer(modifier = Modifier.height(24.dp))
}

/**
 * Opens the address actions in their own modal sheet. skipPartiallyExpanded makes the sheet open
 * fully expanded and not stop halfway.
 */
@Composable
fun MapOptionsBottomSheet(
    latLng: LatLng?,
    address: String,
    onDismissListener: () -> Unit,
    customersListWithDetailsViewmodel: CustomersListWithDetailsViewModel? = null
) {
    val state = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    ModalBottomSheet(
        onDismissRequest = onDismissListener,
        sheetState = state,
        containerColor = color(AppColors.backgroundPrimary),
        contentColor = color(AppColors.textPrimary)
    ) {
        MapOptionsBottomSheetContent(latLng, address, onDismissListener, customersListWithDetailsViewmodel)
    }
}

/**
 * Shows up to two rows: copy address when the address is non-blank, and open in maps when
 * coordinates exist. Both rows finish by calling onDismissListener. If the address is blank and
 * latLng is null, only the bottom spacer is drawn.
 */
@Composable
private fun MapOptionsBottomSheetContent(
    latLng: LatLng?,
    address: String,
    onDismissListener: () -> Unit,
    customersListWithDetailsViewModel: CustomersListWithDetailsViewModel? = null
) {
    val clipboardManager = LocalClipboardManager.current
    val context: Context = LocalContext.current
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 20.dp),
        horizontalAlignment = Alignment.CenterHorizontally
        ) {
        if (address.isNotBlank()) {
            GenericListItem(
                modifier = Modifier.clickable {
                        customersListWithDetailsViewModel?.trackEvent(
                            CustomersTabTracking.CopyAddressButtonEngagedEvent()
                        )
                        // The address is copied as plain text. The copy event is logged before
                        // this, so it is recorded even if the clipboard write has no visible
                        // effect.
                        clipboardManager.setText(AnnotatedString(address))
                        // The toast appears only up to API 32. From Android 13 the system shows
                        // its own clipboard confirmation, so a toast there would duplicate it.
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
                            Toast.makeText(
                                context,
                                context.getString(R.string.address_copied_to_clipboard),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                        onDismissListener.invoke()
                    },
                leftItem = {
                    Icon(
                        painter = painterResource(id = R.drawable.ic_icon_copy_outline_filled),
                        contentDescription = null,
                        tint = QbdsColor.textSecondary.asColor()
                    )
                },
                title = {
                    Text(
                        stringResource(id = R.string.copy_address),
                        style = AppTypography.body03Medium.with(AppColors.textPrimary)
                    )
                },
            )
        }
        if (latLng != null) {
            GenericListItem(
                modifier = Modifier.clickable {
                        // Builds a geo URI that centers on the coordinates and searches for the
                        // encoded address. For example, 37.422, -122.084 with "123 Sample Road"
                        // becomes "geo:37.422,-122.084?q=123%20Sample%20Road".
                        val gmmIntentUri = Uri.parse("geo:" + latLng.latitude + "," + latLng.longitude + "?q=" + Uri.encode(address))
                        // setPackage limits the intent to that one maps package, so no chooser
                        // appears. FLAG_ACTIVITY_NEW_TASK is set, which a plain context needs when
                        // starting an activity that is not in an activity task.
                        val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
                            .setPackage("com.google.android.apps.maps")
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        // The open-in-maps event is logged only after an activity was found and
                        // started.
                        if (mapIntent.resolveActivity(context.packageManager) != null) {
                            context.startActivity(mapIntent)
                            customersListWithDetailsViewModel?.trackEvent(
                                CustomersTabTracking.OpenAddressInMapsEngagedEvent()
                            )
                        } else {
                            // When no activity resolves, the error message depends on what
                            // MapUtils.isGoogleMapsInstalled reports. If it reports false, a
                            // missing-app message is shown. Otherwise a generic error toast
                            // appears.
                            if (MapUtils.isGoogleMapsInstalled(context).not()) {
                                Toast.makeText(
                                    context,
                                    context.getString(R.string.maps_app_missing_error),
                                    Toast.LENGTH_SHORT
                                ).show()
                            } else {
                                Toast.makeText(
                                    context,
                                    R.string.something_went_wrong,
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                        // The sheet is dismissed whether maps opened or an error toast was shown.
                        onDismissListener.invoke()
                    },
                leftItem = {
                    Icon(
                        painter = painterResource(id = R.drawable.ic_icon_map_outline_filled),
                        contentDescription = null,
                        tint = QbdsColor.textSecondary.asColor()
                    )
                },
                title = {
                    Text(
                        stringResource(id = R.string.open_in_maps),
                        style = AppTypography.body03Medium.with(AppColors.textPrimary)
                    )
                },
            )
        }
        Spacer(modifier = Modifier.height(16.dp))
    }
}

/**
 * Previews the options content with sample coordinates and address, so both rows appear. No view
 * model is passed, so tapping a row sends no tracking events.
 */
@PreviewOptions.WorkforcePreviews
@Composable
fun PreviewMapOptionsBottomSheetContent() {
    MapOptionsBottomSheetContent(
        LatLng(37.422, -122.084), "123 Sample Road Springfield, ST 00000",
        onDismissListener = {},
    )
}
