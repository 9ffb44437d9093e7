/*
 * Renders the customer list in two modes, a picker and a list-with-details view, both driven by a
 * view model's customerListUIState flow. Each screen collects that state and shows a spinner, the
 * list or an error view according to customerResponseState. On first composition it asks the view
 * model to fetch customers for the given parent, unless a successful result is already held.
 * CustomerListContent, shared by both modes, stacks a search bar, an optional parent-customer row
 * and a lazy list split into recent and letter-grouped sections, and it requests the next page
 * when the last visible row nears the end. Taps go back to the view model's onCustomerSelected, or
 * to the caller's loadCustomersForParent for parent customers. The details screen also opens a
 * bottom sheet whenever a customer is selected.
 */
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

/**
 * Composable function displaying the Customer Picker screen.
 * @param customersListPickerViewModel The ViewModel managing customer picker logic
 * @param parentCustomer The parent customer whose sub-customers are listed, or null for the top level
 * @param onBackButtonClick Callback triggered when back button is clicked
 * @param loadCustomersForParent Callback triggered when a parent customer is tapped to show its sub-customers
 */
@Composable
fun CustomersPickerScreen(
    customersListPickerViewModel: CustomersListPickerViewModel,
    parentCustomer: CustomerUIModel?,
    onBackButtonClick: () -> Unit,
    loadCustomersForParent: (CustomerUIModel) -> Unit
) {
    // Collecting here recomposes the screen on every state emission, so the when below always
    // switches on the latest customerResponseState.
    val customerListUIState by customersListPickerViewModel.customerListUIState.collectAsState()
    // Scope bound to this composition and cancelled when the screen leaves it; it is handed to the
    // retry handler.
    val coroutineScope = rememberCoroutineScope()

    Scaffold(topBar = {
        TopToolbar(
            title = stringResource(R.string.choose_a_customer),
            navigationIcon = {
                CustomersPickerNavigationIcon(
                    onBackButtonClick,
                    customersListPickerViewModel
                )
            }
        )
    }, content = { paddingValues ->
        when (customerListUIState.customerResponseState) {
            is ResultState.Loading -> {
                FullScreenCircularProgressIndicator()
            }

            is ResultState.Success -> {
                // CustomerListContent collects the same state flow itself and reads the Success
                // payload from it, so only padding, view model and the drill-down callback are
                // passed.
                CustomerListContent(
                    paddingValues,
                    customersListPickerViewModel,
                    loadCustomersForParent
                )
            }

            is ResultState.Error -> {
                val screenParams = mutableMapOf("screen_name" to "customers_list_from_time_clock")
                // Keyed on Unit, so the error effect runs once each time the Error branch enters
                // composition; leaving the branch and returning to Error launches it again.
                LaunchedEffect(Unit) {
                    customersPickerErrorEffect(customersListPickerViewModel, screenParams)
                }
                // Offline status is read when this branch composes, not observed, so it only
                // changes on a later recomposition.
                ErrorView(
                    NetworkUtil.isNetworkOffline(),
                    onRetry = {
                        customersPickerRetry(
                            coroutineScope,
                            customersListPickerViewModel,
                            screenParams
                        )
                    }
                )
            }

            else -> {}
        }
    })

    // Runs once when the screen enters composition. If a Success is already held, no fetch happens
    // and the existing list is kept. Loading, Error or any other state calls fetchCustomers with
    // parentCustomer, which is null for the top-level list.
    LaunchedEffect(Unit) {
        if (customersListPickerViewModel.customerListUIState.value.customerResponseState !is ResultState.Success) {
            customersListPickerViewModel.fetchCustomers(parentCustomer)
        }
    }
}

/**
 * Composable function displaying the Customer List with Details screen.
 * @param customersListWithDetailsViewModel The ViewModel managing customer list logic
 * @param loadCustomersForParent Callback triggered when a parent customer is tapped to show its sub-customers
 * @param parentCustomer The parent customer whose sub-customers are listed, or null for the top level
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CustomersListWithDetailsScreen(
    customersListWithDetailsViewModel: CustomersListWithDetailsViewModel,
    loadCustomersForParent: (CustomerUIModel) -> Unit,
    parentCustomer: CustomerUIModel?
) {
    // Same state-driven flow as the picker screen, plus the details bottom sheet tied to
    // selectedCustomer.
    val customerListUIState by customersListWithDetailsViewModel.customerListUIState.collectAsState()
    val coroutineScope = rememberCoroutineScope()

    Scaffold(content = { paddingValues ->
        when (customerListUIState.customerResponseState) {
            is ResultState.Loading -> {
                FullScreenCircularProgressIndicator()
            }

            is ResultState.Success -> {
                // Shares the list body with the picker; on this screen a tap that selects a
                // customer sets selectedCustomer, which drives the sheet below.
                CustomerListContent(
                    paddingValues,
                    customersListWithDetailsViewModel,
                    loadCustomersForParent
                )
                // SheetState takes the current density as a constructor argument, so it is read
                // from the composition first.
                val density = LocalDensity.current
                // Remembered so the same sheet state survives recompositions. It starts Hidden and
                // skips the half-expanded stop, so show() opens it fully.
                val bottomSheetState = remember {
                    SheetState(
                        skipPartiallyExpanded = true,
                        density = density,
                        initialValue = SheetValue.Hidden
                    )
                }
                // The sheet is composed only while a customer is selected; its dismiss listener
                // routes through customersWithDetailsDismiss.
                customerListUIState.selectedCustomer?.let {
                    CustomersDetailsBottomSheet(
                        customerUIModel = it,
                        sheetState = bottomSheetState,
                        onDismissedListener = {
                            customersWithDetailsDismiss(customersListWithDetailsViewModel)
                        },
                        customersListWithDetailsViewModel,
                        parentCustomer,
                    )
                }
                // Control bottom sheet visibility based on selectedCustomer
                LaunchedEffect(customerListUIState.selectedCustomer) {
                    // The captured state comes from the composition that launched this effect, so
                    // its selectedCustomer always matches the key that restarted it.
                    customersDetailsSheetEffect(bottomSheetState, customerListUIState)
                }
            }

            is ResultState.Error -> {
                val screenParams = mutableMapOf("screen_name" to "customers_list_from_time_clock")
                // Same once-per-entry error effect as the picker screen, with the same screen name
                // parameter.
                LaunchedEffect(Unit) {
                    customersWithDetailsErrorEffect(customersListWithDetailsViewModel, screenParams)
                }
                ErrorView(
                    NetworkUtil.isNetworkOffline(),
                    onRetry = {
                        customersWithDetailsRetry(
                            coroutineScope,
                            customersListWithDetailsViewModel,
                            screenParams
                        )
                    }
                )
            }

            else -> {}
        }
    })

    // Same first-composition fetch rule as the picker: an existing Success is reused, and any
    // other state fetches for parentCustomer.
    LaunchedEffect(Unit) {
        if (customersListWithDetailsViewModel.customerListUIState.value.customerResponseState !is ResultState.Success) {
            customersListWithDetailsViewModel.fetchCustomers(parentCustomer)
        }
    }
}

/**
 * Fills the space given by modifier and centres an illustration above a message. Both resources
 * depend on whether a parent is set, and the message string doubles as the image's content
 * description.
 */
@Composable
private fun EmptyStateView(modifier: Modifier = Modifier, parentCustomer: CustomerUIModel?) {
    Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.SpaceAround,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painter = painterResource(id = getEmptyStateDrawableRes(parentCustomer = parentCustomer)),
                contentDescription = stringResource(getEmptyStateTextRes(parentCustomer))
            )
            Spacer(modifier = Modifier.height(16.dp))
            Text(
                text = stringResource(getEmptyStateTextRes(parentCustomer)),
                style = AppTypography.body03Medium.with(AppColors.textPrimary),
            )
        }
    }
}

/**
 * A null parent means the top-level list, so the message reports no customers; otherwise it
 * reports no sub-customers for that parent.
 */
private fun getEmptyStateTextRes(parentCustomer: CustomerUIModel?) =
    if (parentCustomer == null) R.string.no_customers_text else R.string.no_sub_customers_text

/**
 * Illustration follows the same null-parent rule as the message above.
 */
private fun getEmptyStateDrawableRes(parentCustomer: CustomerUIModel?) =
    if (parentCustomer == null) R.drawable.illo_master_utility_business_owner else R.drawable.ic_customer_search

/**
 * Accepts any BaseCustomersListViewModel; getMode() then decides which action the parent row
 * offers.
 */
@Composable
private fun CustomerListContent(
    paddingValues: PaddingValues = PaddingValues(0.dp),
    baseCustomersListViewModel: BaseCustomersListViewModel,
    loadCustomersForParent: (CustomerUIModel) -> Unit,
) {
    val uiState by baseCustomersListViewModel.customerListUIState.collectAsState()
    val customersResponseState = uiState.customerResponseState
    // Nothing is drawn unless the response is Success; the check also smart-casts the state so
    // response can be read below.
    if (customersResponseState !is ResultState.Success) return
    val customers = customersResponseState.response
    // Remembered so the scroll position survives recompositions. The same state feeds the
    // LazyColumn and the load-more check, which reads its layout info.
    val listState = rememberLazyListState()

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(AppColors.backgroundPrimary.asColor())
            .padding(paddingValues),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // Search bar
        CustomersSearchBar(baseCustomersListViewModel, uiState)

        // While a search runs, the spinner takes the place of both the parent row and the list.
        if (uiState.isSearching) {
            FullScreenCircularProgressIndicator()
        } else {
            // Draws nothing when uiState.parentCustomer is null, so the top-level list starts
            // straight after the search bar.
            ParentCustomerView(
                model = baseCustomersListViewModel,
                parentCustomer = uiState.parentCustomer,
                mode = baseCustomersListViewModel.getMode(),
                onCustomerSelected = { baseCustomersListViewModel.onCustomerSelected(it) },
            )
            // List of customers
            CustomerListItems(
                listState,
                customers,
                baseCustomersListViewModel::onCustomerSelected,
                loadCustomersForParent,
                Modifier
                    .fillMaxSize()
                    .weight(1f),
                uiState.parentCustomer
            )
        }

        // Placed after the list inside the Column, outside the LazyColumn, so it stays at the
        // bottom of the screen instead of scrolling with the rows.
        if (uiState.loadingMoreCustomers) {
            // Show a loading indicator at the bottom when loading more customers
            LinearProgressIndicator(
                modifier = Modifier.fillMaxWidth(),
                color = AppColors.uiPrimary.asColor()
            )
        }
        // Number of trailing items that trigger paging. totalItemsCount counts every lazy item,
        // headers included. With 20 items, the next page is requested once the last visible index
        // reaches 17.
        val loadMoreThreshold = 3
        // Detect when the user is scrolled near the end of the list
        val shouldLoadMore = remember {
            // derivedStateOf re-evaluates when the layout info or the loading flag it reads
            // change, but publishes only when the Boolean flips, so scrolling does not relaunch
            // the effect on each frame. An empty list or a load in progress gives false. With
            // nothing visible, the last index defaults to 0.
            derivedStateOf {
                val totalItems = listState.layoutInfo.totalItemsCount
                val lastVisibleItemIndex =
                    listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
                totalItems > 0 &&  // Ensure there are items
                        !uiState.loadingMoreCustomers &&  // Prevent duplicate calls
                        (lastVisibleItemIndex >= (totalItems - loadMoreThreshold))  // Trigger when near the end
            }
        }
        // Runs whenever shouldLoadMore changes; loads more customers only when it is true
        LaunchedEffect(shouldLoadMore.value) {
            // Only a change of value restarts the effect. Once a load starts, loadingMoreCustomers
            // turns the value false. When the load ends, it turns true again if the last visible
            // row is still within the threshold, which requests one more page.
            if (shouldLoadMore.value) {
                WLog.debug("CustomerPaging LaunchedEffect shouldLoadMore: ${shouldLoadMore.value}, fetching more customers")
                baseCustomersListViewModel.loadMoreCustomers()
            } else {
                WLog.debug("CustomerPaging LaunchedEffect shouldLoadMore: ${shouldLoadMore.value}, not fetching more customers")
            }
        }

    }
}

/**
 * No view model is passed, so tapping the tooltip box tracks nothing; the long name exercises the
 * two-line ellipsis.
 */
@PreviewOptions.WorkforcePreviews
@Composable
fun PreviewParentCustomerView() {
    ParentCustomerView(
        null,
        CustomerUIModel(
            id = "1",
            name = "Very Long Parent name Very Long Parent name Very Long Parent name Very Long Parent name Very Long Parent name"
        ),
        mode = CustomerMode.PICKER,
        onCustomerSelected = { })
}

/**
 * Shows the current parent's name between dividers, with a trailing action chosen by mode. model
 * is only used for tracking, through a safe call, which lets previews pass null.
 */
@Composable
private fun ParentCustomerView(
    model: BaseCustomersListViewModel? = null,
    parentCustomer: CustomerUIModel?, mode: CustomerMode,
    onCustomerSelected: (CustomerUIModel) -> Unit
) {
    parentCustomer?.let {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            DividerThin()
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, top = 20.dp, end = 12.dp, bottom = 20.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                // Takes the remaining width and wraps to at most two lines before ellipsizing; a
                // null name shows as empty text.
                Text(
                    text = it.name ?: "",
                    modifier = Modifier.weight(1f),
                    style = AppTypography.body02DemiWeb.copy(fontWeight = FontWeight.W600)
                        .with(AppColors.textPrimary),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2
                )
                // PICKER and LIST_WITH_DETAILS each add an action; any other mode shows the name
                // alone.
                when (mode) {
                    CustomerMode.PICKER -> {
                        // When isFalsePositiveParent is false, the row gets a tappable restriction
                        // tooltip; when it is true, the row gets a button that selects this
                        // parent.
                        val isDisabled: () -> Boolean = { it.isFalsePositiveParent }
                        if (!isDisabled.invoke()) {
                            // Remembered so the ripple keeps one interaction source across
                            // recompositions.
                            val interactionSource = remember { MutableInteractionSource() }
                            val indication = ripple(bounded = true)
                            // A tap on this box only records the tooltip engagement event; the
                            // tooltip itself opens from its own anchor.
                            Box(
                                modifier = Modifier
                                    .padding(8.dp)
                                    .clickable(
                                        interactionSource = interactionSource,
                                        indication = indication,
                                        onClick = {
                                            model?.trackEvent(
                                                CustomerListFromTimeClockTabTracking.CustomerTooltipEngagedEvent()
                                            )
                                        }
                                    ),
                                contentAlignment = Alignment.TopStart
                            ) {
                                // The tooltip body and the anchor label use the same restriction
                                // string.
                                val content = composeToolTipContent(
                                    stringResource(R.string.clock_in_to_main_customer_restriction),
                                    true
                                )
                                // Never shown on launch; CLICKED mode opens it when the anchor is
                                // tapped.
                                ToolTip(
                                    toolTipLaunchMode = ToolTipLaunchMode.CLICKED,
                                    anchoredView = {
                                        Box(
                                            contentAlignment = Alignment.Center
                                        ) {
                                            Text(
                                                text = stringResource(R.string.clock_in_to_main_customer_restriction),
                                                modifier = Modifier.wrapContentSize()
                                                    .background(AppColors.backgroundPrimary.asColor())
                                                    .clip(RoundedCornerShape(4.dp))
                                                    .padding(8.dp),
                                                style = AppTypography.body04Demi.with(
                                                    AppColors.textPrimary
                                                ),
                                            )
                                        }
                                    },
                                    toolTipContent = content,
                                    isShowToolTipOnLaunch = {
                                        false
                                    }
                                )
                            }
                        } else {
                            // Passes the parent itself to the one-argument onCustomerSelected
                            // supplied by CustomerListContent.
                            TextButton(
                                onClick = {
                                    onCustomerSelected(it)
                                },
                                modifier = Modifier.padding(8.dp),
                            ) {
                                Text(
                                    stringResource(R.string.search_this_customer),
                                    style = AppTypography.body03Medium.with(AppColors.uiPrimary)
                                )
                            }
                        }
                    }

                    CustomerMode.LIST_WITH_DETAILS -> {
                        // Selecting the parent here sets selectedCustomer on the details screen,
                        // which composes and shows the bottom sheet for it.
                        TextButton(
                            onClick = {
                                onCustomerSelected(it)
                            },
                            modifier = Modifier.padding(8.dp),
                        ) {
                            Text(
                                stringResource(R.string.customer_details_title),
                                style = AppTypography.body03Medium.with(AppColors.uiPrimary)
                            )
                        }
                    }

                    else -> {

                    }
                }
            }
            SectionDivider()
        }
    }
}

/**
 * Opt-in is required for stickyHeader.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun CustomerListItems(
    listState: LazyListState,
    customers: CustomersUIData,
    onCustomerSelected: (CustomerUIModel, Boolean) -> Unit,
    onParentCustomerSelected: (CustomerUIModel) -> Unit,
    modifier: Modifier = Modifier,
    parentCustomer: CustomerUIModel? = null
) {
    val recentCustomers = customers.recent
    val groupedCustomers = customers.groupedCustomers
    val hasRecentCustomers = recentCustomers.isNotEmpty()
    val hasGroupedCustomers = groupedCustomers.isNotEmpty()
    // The empty state appears only when both sections are empty; one non-empty section is enough
    // to show the list.
    if (!hasRecentCustomers && !hasGroupedCustomers) {
        EmptyStateView(
            modifier = modifier,
            parentCustomer = parentCustomer
        )
    } else {
        LazyColumn(
            state = listState,
            modifier = modifier,
        ) {
            // Recently viewed customers section
            if (hasRecentCustomers) {
                // Header rows are lazy items too, so they count toward the totalItemsCount used
                // for paging.
                item {
                    SectionHeader(
                        sectionName = stringResource(R.string.recently_viewed)
                    )
                }
                // Recent rows get no explicit key and are keyed by position, so a customer can
                // also appear in the grouped section without a key clash. Each row is rewrapped
                // with SectionType.RECENT so taps report the recent flag and the clock icon shows.
                items(recentCustomers.size) { index ->
                    val customer = recentCustomers[index]
                    CustomerItemView(
                        CustomerListItem(
                            customerUIModel = customer.customerUIModel,
                            sectionType = SectionType.RECENT
                        ), onCustomerSelected, onParentCustomerSelected
                    )
                }
            }

            // All customers section
            if (hasGroupedCustomers) {
                item {
                    SectionHeader(
                        sectionName = stringResource(R.string.all_customers)
                    )
                }
                // Each letter group gets one sticky header, which stays pinned while that group's
                // rows scroll beneath it.
                groupedCustomers.forEach { groupedCustomer ->
                    stickyHeader {
                        AlphabetHeaderView(groupedCustomer.letter)
                    }
                    // Rows are keyed by customer id, so Compose keeps each row's state as pages
                    // are appended. Compose requires keys to be unique across the whole
                    // LazyColumn, so an id must not repeat across letter groups.
                    items(
                        groupedCustomer.customers.size,
                        key = { customerIndex -> groupedCustomer.customers[customerIndex].customerUIModel.id }
                    ) { customerIndex ->
                        val customerListItem = groupedCustomer.customers[customerIndex]
                        CustomerItemView(
                            customerListItem,
                            onCustomerSelected,
                            onParentCustomerSelected
                        )
                    }
                }
            }
        }
    }
}

/**
 * Letter label with a thin inset divider under it; used as the sticky header for each group.
 */
@Composable
internal fun AlphabetHeaderView(letter: String) {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = letter,
            modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp),
            style = AppTypography.body03Demi.with(AppColors.textTertiary)
        )
        Spacer(modifier = Modifier.height(8.dp))
        DividerThin(modifier = Modifier.padding(horizontal = 16.dp))
    }
}

/**
 * The view-all button appears only for a positive count; null, zero or a negative count leave the
 * title alone. Every call in this list omits count.
 */
@Composable
internal fun SectionHeader(
    sectionName: String,
    count: Int? = null,
    onCountTap: () -> Unit = {}
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Text(
            text = sectionName,
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 16.dp),
            style = AppTypography.body03Demi.with(AppColors.textTertiary)
        )
        if (count != null && count > 0) {
            TextButton(
                onClick = onCountTap,
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 16.dp),
            ) {
                Text(
                    stringResource(
                        R.string.view_all_count,
                        count
                    ),
                    style = AppTypography.body03Demi.with(AppColors.uiPrimary)
                )
            }
        }
    }
}

/**
 * Row for one customer. A parent always drills down through loadChildCustomers, even from the
 * recent section. Any other customer goes to onCustomerSelected, with true for a recent row and
 * false for a grouped row.
 */
@Composable
internal fun CustomerItemView(
    customerListItem: CustomerListItem,
    onCustomerSelected: (CustomerUIModel, Boolean) -> Unit,
    loadChildCustomers: (CustomerUIModel) -> Unit
) {
    val interactionSource = remember { MutableInteractionSource() }
    val indication = ripple(bounded = true)
    // Clickable comes before padding, so the ripple and the tap area cover the full row width,
    // 16dp side insets included.
    Column(
        modifier = Modifier
            .clickable(
                interactionSource = interactionSource,
                indication = indication,
                onClick = {
                    if (customerListItem.customerUIModel.isParent) {
                        // A parent customer opens its list of sub-customers
                        loadChildCustomers(customerListItem.customerUIModel)
                    } else if (customerListItem.sectionType == SectionType.RECENT) {
                        // true marks a selection made from the recently viewed section.
                        onCustomerSelected(customerListItem.customerUIModel, true)
                    } else {
                        onCustomerSelected(customerListItem.customerUIModel, false)
                    }
                }
            )
            .padding(horizontal = 16.dp)
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .padding(vertical = 16.dp)
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // A leading clock icon marks recent rows, and a trailing chevron marks parents that
            // open sub-customers.
            if (customerListItem.sectionType == SectionType.RECENT) {
                Image(
                    painter = painterResource(id = R.drawable.ic_clock_counterclockwise),
                    contentDescription = null,
                    modifier = Modifier.padding(end = 8.dp)
                )
            }
            // Same two-line ellipsis and null-to-empty rule as the parent row.
            Text(
                text = customerListItem.customerUIModel.name ?: "",
                modifier = Modifier.weight(1f),
                style = AppTypography.body03Demi.with(AppColors.textPrimary),
                overflow = TextOverflow.Ellipsis,
                maxLines = 2
            )
            if (customerListItem.customerUIModel.isParent) {
                Image(
                    painter = painterResource(id = R.drawable.ic_chevron_right),
                    contentDescription = null,
                    modifier = Modifier.padding(start = 8.dp)
                )
            }
        }
    }
}

/**
 * Empty CustomersUIData renders the top-level empty state, because parentCustomer defaults to
 * null.
 */
@PreviewOptions.WorkforcePreviews
@Composable
private fun CustomersListEmptyStatePreview() {
    // Show empty state
    CustomerListItems(
        listState = rememberLazyListState(),
        customers = CustomersUIData(),
        onCustomerSelected = { _, _ -> },
        onParentCustomerSelected = { }
    )
}

/**
 * Same input as the preceding preview, so it renders the same top-level empty state.
 */
@PreviewOptions.WorkforcePreviews
@Composable
private fun CustomersListSearchNoResultsPreview() {
    // Show empty state
    CustomerListItems(
        listState = rememberLazyListState(),
        customers = CustomersUIData(),
        onCustomerSelected = { _, _ -> },
        onParentCustomerSelected = { }
    )
}

@Composable
private fun CustomersPickerNavigationIcon(
    onBackButtonClick: () -> Unit,
    customersListPickerViewModel: CustomersListPickerViewModel
) {
    // The back arrow forwards to onBackButtonClick and has no content description.
    IconButton(onClick = onBackButtonClick) {
        Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = null)
    }
}

private suspend fun customersPickerErrorEffect(
    customersListPickerViewModel: CustomersListPickerViewModel,
    screenParams: Map<String, String>
) {

}

private fun customersPickerRetry(
    coroutineScope: CoroutineScope,
    customersListPickerViewModel: CustomersListPickerViewModel,
    screenParams: Map<String, String>
) {

}

private suspend fun customersWithDetailsErrorEffect(
    customersListWithDetailsViewModel: CustomersListWithDetailsViewModel,
    screenParams: Map<String, String>
) {

}

private fun customersWithDetailsRetry(
    coroutineScope: CoroutineScope,
    customersListWithDetailsViewModel: CustomersListWithDetailsViewModel,
    screenParams: Map<String, String>
) {

}

/**
 * Runs from the bottom sheet's dismiss listener; it builds
 * CustomersListWithDetailsDismissReference around the view model and invokes it.
 */
private fun customersWithDetailsDismiss(customersListWithDetailsViewModel: CustomersListWithDetailsViewModel) {
    CustomersListWithDetailsDismissReference(customersListWithDetailsViewModel).invoke()
}

/**
 * Suspends until the show or hide animation ends. When a new selection restarts the calling
 * effect, the running animation is cancelled with it.
 */
@OptIn(ExperimentalMaterial3Api::class)
private suspend fun customersDetailsSheetEffect(
    bottomSheetState: SheetState,
    customerListUIState: CustomersListUIState
) {
    if (customerListUIState.selectedCustomer != null) {
        bottomSheetState.show()
    } else {
        bottomSheetState.hide()
    }
}

/**
 * Each keystroke goes straight to onSearchQueryChanged. Clear sends an empty query, so the view
 * model sees clearing the same way as deleting all the text. Focus changes are reported
 * separately.
 */
@Composable
private fun CustomersSearchBar(
    baseCustomersListViewModel: BaseCustomersListViewModel,
    uiState: CustomersListUIState
) {
    QbdsSearchBar(
        query = uiState.searchQuery,
        onQueryChanged = { query -> baseCustomersListViewModel.onSearchQueryChanged(query) },
        hint = stringResource(R.string.search_customers),
        onClear = { baseCustomersListViewModel.onSearchQueryChanged("") },
        onFocusChanged = { isFocused ->
            baseCustomersListViewModel.onSearchBarFocusChanged(isFocused)
        }, // Handle search focus changes
    )
}
