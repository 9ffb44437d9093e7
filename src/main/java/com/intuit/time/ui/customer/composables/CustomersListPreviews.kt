package com.intuit.time.ui.customer.composables

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.ripple
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SheetState
import androidx.compose.material3.SheetValue
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.intuit.qbdsandroid.compose.QbdsSearchBar
import com.intuit.qbdsandroid.compose.with
import com.intuit.qbdsandroid.uicomponents.tooltip.ToolTip
import com.intuit.qbdsandroid.uicomponents.tooltip.composeToolTipContent
import com.intuit.qbdsandroid.uicomponents.tooltip.ToolTipLaunchMode
import com.intuit.time.R
import com.intuit.time.ui.common.composables.DividerThin
import com.intuit.time.ui.common.composables.ErrorView
import com.intuit.time.ui.common.composables.SectionDivider
import com.intuit.workforcecommons.compose.AppColors
import com.intuit.workforcecommons.compose.AppTypography
import com.intuit.workforcecommons.compose.PreviewOptions
import com.intuit.workforcecommons.compose.TopToolbar
import com.intuit.workforcecommons.compose.FullScreenCircularProgressIndicator
import com.intuit.workforcecommons.logging.WLog
import com.intuit.workforcecommons.util.NetworkUtil
import com.intuit.workforcekmm.time.common.ResultState
import com.intuit.workforcekmm.time.customer.domain.models.AlphabeticallyGroupedCustomers
import com.intuit.workforcekmm.time.customer.domain.models.CustomerListItem
import com.intuit.workforcekmm.time.customer.domain.models.CustomerMode
import com.intuit.workforcekmm.time.customer.domain.models.CustomerUIModel
import com.intuit.workforcekmm.time.customer.domain.models.CustomersListUIState
import com.intuit.workforcekmm.time.customer.domain.models.CustomersUIData
import com.intuit.workforcekmm.time.customer.domain.models.SectionType
import com.intuit.workforcekmm.time.customer.domain.tracking.CustomerListFromTimeClockTabTracking
import com.intuit.workforcekmm.time.customer.domain.viewmodels.BaseCustomersListViewModel
import com.intuit.workforcekmm.time.customer.domain.viewmodels.CustomersListPickerViewModel
import com.intuit.workforcekmm.time.customer.domain.viewmodels.CustomersListWithDetailsViewModel
import kotlinx.coroutines.CoroutineScope

@PreviewOptions.WorkforcePreviews
@Composable
private fun CustomersListSingleGroupSingleCustomerPreview() {
    val groupedCustomers = listOf(
        AlphabeticallyGroupedCustomers(
            letter = "A",
            customers = listOf(
                CustomerListItem(
                    customerUIModel = CustomerUIModel(
                        id = "1",
                        name = "Alex Johnson",
                        lastViewedAt = "123 Main St",
                        isLastViewed = false
                    ),
                    sectionType = SectionType.ALL
                )
            )
        )
    )

    CustomerListItems(
        listState = rememberLazyListState(),
        customers = CustomersUIData(groupedCustomers = groupedCustomers),
        onCustomerSelected = { _, _ -> },
        onParentCustomerSelected = { }
    )
}

@PreviewOptions.WorkforcePreviews
@Composable
private fun CustomersListSingleGroupMultipleCustomersPreview() {
    val groupedCustomers = listOf(
        AlphabeticallyGroupedCustomers(
            letter = "A",
            customers = listOf(
                CustomerListItem(
                    customerUIModel = CustomerUIModel(
                        id = "1",
                        name = "#$% Alex Johnson",
                        lastViewedAt = "123 Main St",
                        isLastViewed = false
                    ),
                    sectionType = SectionType.ALL
                ),
                CustomerListItem(
                    customerUIModel = CustomerUIModel(
                        id = "2",
                        name = "Alice Smith",
                        lastViewedAt = "456 Oak Ave",
                        isLastViewed = false, isParent = true
                    ),
                    sectionType = SectionType.ALL
                ),
                CustomerListItem(
                    customerUIModel = CustomerUIModel(
                        id = "3",
                        name = "Very Very Very Very Very Very Very Very Long Customer Name That Should Handle Ellipsis",
                        lastViewedAt = "789 Elm St",
                        isLastViewed = false, isParent = true
                    ),
                    sectionType = SectionType.ALL
                )
            )
        ),
        AlphabeticallyGroupedCustomers(
            letter = "B",
            customers = listOf(
                CustomerListItem(
                    customerUIModel = CustomerUIModel(
                        id = "4",
                        name = "Bob Smith",
                        lastViewedAt = "456 Oak Ave",
                        isLastViewed = false
                    ),
                    sectionType = SectionType.ALL
                )
            )
        )
    )

    CustomerListItems(
        listState = rememberLazyListState(),
        customers = CustomersUIData(groupedCustomers = groupedCustomers),
        onCustomerSelected = { _, _ -> },
        onParentCustomerSelected = { }
    )
}
