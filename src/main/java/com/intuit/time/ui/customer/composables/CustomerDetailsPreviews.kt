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

@PreviewOptions.WorkforcePreviews
@Composable
fun PreviewCustomerDetailsLocation() {
    CustomerDetailsLocation(
        ResultState.Error(
            CustomerError.GeneralCustomerError("Bad Address")
        ),
        CustomerUIModel(
            customerID = "12",
            name = "John",
            address = "123 Sample Road Springfield, ST 00000",
            true
        )
    )
}

@PreviewOptions.WorkforcePreviews
@Composable
fun PreviewCustomerDetailsContent() {
    CustomersDetailsContent(
        CustomerUIModel(
            customerID = "12",
            name = "John",
            address = "Sample Tower 5,123 Sample Road Springfield, ST 00000",
            true
        ),
        CustomersDetailsViewModel(),
        onDismissListener = {},
    )
}

@PreviewOptions.WorkforcePreviews
@Composable
fun PreviewCustomersDetailsBottomSheet() {
    // The sheet state starts hidden. The effect below calls show() so the preview renders the
    // sheet open.
    val modalBottomSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    LaunchedEffect(Unit) {
        modalBottomSheetState.show()
    }
    CustomersDetailsBottomSheet(
        CustomerUIModel(
            customerID = "12",
            name = "John",
            address = "Sample Tower 5, 123 Sample Road Springfield, ST 00000",
            true
        ),
        modalBottomSheetState,
        onDismissedListener = {},
        parentCustomer = null
    )
}
