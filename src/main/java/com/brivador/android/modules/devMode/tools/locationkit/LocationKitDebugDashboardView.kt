package com.brivador.android.modules.devMode.tools.locationkit

import android.location.Location
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.intuit.android.locationkit.ui.SessionInfo
import com.intuit.workforcecommons.compose.AppColors
import com.intuit.workforcecommons.compose.AppTypography
import com.brivador.android.hammerhead.R

/** The location kit dev tool with a top bar whose back button calls [onBackClick]. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LocationKitDebugScreen(viewModel: LocationKitDebugViewModel, onBackClick: () -> Unit) {
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(text = stringResource(id = R.string.location_kit_dev_tool_title)) },
                navigationIcon = {
                    IconButton(onClick = onBackClick) {
                        Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                    }
                }
            )
        }
    ) { paddingValues ->
        Column(modifier = Modifier.padding(paddingValues)) {
            LocationKitDebugDashboardView(viewModel)
        }
    }
}

/**
 * Buttons for a single point, the cached point and a live session; then the sessions and the
 * providers in two tabs. A session's map replaces the dashboard until it is closed.
 */
@Composable
fun LocationKitDebugDashboardView(viewModel: LocationKitDebugViewModel) {
    val uiState by viewModel.uiState.collectAsState()
    val selectedTab = remember { mutableStateOf(uiState.selectedTab) }
    val selectedSessionId = remember { mutableStateOf<String?>(null) }
    val showLiveLocationMap = remember { mutableStateOf<String?>(null) }
    val showSingleLocationMap = remember { mutableStateOf<Pair<Double, Double>?>(null) }
    val onShowLiveMap: (String) -> Unit = { showLiveLocationMap.value = it }
    val onShowSingleLocationMap: (Double, Double) -> Unit = { latitude, longitude ->
        showSingleLocationMap.value = latitude to longitude
    }

    val liveSessionId = showLiveLocationMap.value
    val singlePoint = showSingleLocationMap.value
    if (liveSessionId != null) {
        LiveLocationSessionStreamView(
            sessionId = liveSessionId,
            viewModel = viewModel,
            onDismiss = { showLiveLocationMap.value = null }
        )
        return
    }
    if (singlePoint != null) {
        Column(modifier = Modifier.fillMaxSize()) {
            TextButton(onClick = { showSingleLocationMap.value = null }) {
                Text(text = stringResource(id = android.R.string.ok))
            }
            SingleLocationPointView(latitude = singlePoint.first, longitude = singlePoint.second)
        }
        return
    }

    Column(modifier = Modifier.fillMaxSize().padding(16.dp)) {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            TextButton(onClick = { viewModel.startEphemeralTracking(SessionSingleLocationClickOne(onShowSingleLocationMap)) }) {
                Text(text = stringResource(id = R.string.location_kit_debug_single_point_location_title))
            }
            TextButton(onClick = { viewModel.getCachedLocation(SessionSingleLocationClickTwo(onShowSingleLocationMap)) }) {
                Text(text = stringResource(id = R.string.location_kit_debug_cached_source))
            }
            TextButton(onClick = { viewModel.startLiveTracking(onSessionStarted = SessionLiveMapClick(onShowLiveMap)) }) {
                Text(text = stringResource(id = R.string.location_kit_debug_live_location_title))
            }
        }

        uiState.error?.let { error ->
            if (!uiState.shouldShowErrorDialog) {
                Text(
                    text = error,
                    modifier = Modifier.padding(vertical = 8.dp).clickable(onClick = ClearSessionErrorAction(viewModel)),
                    style = AppTypography.body03Regular,
                    color = AppColors.statusNegative.asColor()
                )
            }
        }

        TabRow(selectedTabIndex = selectedTab.value) {
            Tab(selected = selectedTab.value == 0, onClick = { selectedTab.value = 0 }) {
                Text(text = stringResource(id = R.string.location_kit_debug_session_list), modifier = Modifier.padding(12.dp))
            }
            Tab(selected = selectedTab.value == 1, onClick = { selectedTab.value = 1 }) {
                Text(text = stringResource(id = R.string.location_kit_debug_provider), modifier = Modifier.padding(12.dp))
            }
        }

        LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp), modifier = Modifier.padding(top = 8.dp)) {
            if (selectedTab.value == 0) {
                items(uiState.sessions, key = { it.id }) { session ->
                    SessionListItemView(
                        session,
                        StopSessionAction(viewModel, session),
                        SessionClickAction({ selectedSessionId.value = it }, session),
                        SessionMapAction(session, onShowLiveMap, onShowSingleLocationMap)
                    )
                }
            } else {
                items(uiState.providers) { provider ->
                    LocationProviderItemView(provider)
                }
            }
        }
    }

    selectedSessionId.value?.let { sessionId ->
        viewModel.getSessionDetails(sessionId)?.let { session ->
            SessionDetailsView(session, onDismiss = { selectedSessionId.value = null })
        }
    }

    if (uiState.shouldShowErrorDialog && uiState.error != null) {
        AlertDialog(
            onDismissRequest = { viewModel.dismissErrorDialog() },
            confirmButton = {
                TextButton(onClick = { viewModel.dismissErrorDialog() }) {
                    Text(text = stringResource(id = android.R.string.ok))
                }
            },
            text = { Text(text = uiState.error.orEmpty()) }
        )
    }
}

/** One session: its id, type, times and state, with map and stop buttons. */
@Composable
fun SessionListItemView(session: SessionInfo, onStopClick: () -> Unit, onSessionClick: () -> Unit, onMapClick: () -> Unit) {
    Card(modifier = Modifier.fillMaxWidth().clickable(onClick = onSessionClick)) {
        Column(modifier = Modifier.padding(12.dp)) {
            Text(
                text = stringResource(id = R.string.location_kit_debug_session_id) + ": " + session.id.take(8),
                style = AppTypography.body02Regular
            )
            Text(
                text = "${session.sessionType.displayName} · ${session.createdAt} · ${session.duration}",
                style = AppTypography.body03Regular,
                color = AppColors.textSecondary.asColor()
            )
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                TextButton(onClick = onMapClick) {
                    Text(text = stringResource(id = R.string.location_kit_debug_show_map))
                }
                // Only an active session can be stopped.
                if (session.isActive) {
                    TextButton(onClick = onStopClick) {
                        Text(text = stringResource(id = R.string.location_kit_debug_stop_session))
                    }
                }
            }
        }
    }
}

/** One location provider and its status, in the status colour. */
@Composable
fun LocationProviderItemView(provider: DebugLocationProviderInfo) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(12.dp),
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Text(text = provider.name, style = AppTypography.body02Regular)
        Text(text = provider.status.displayName, style = AppTypography.body02Regular, color = provider.status.color)
    }
}

/** One recorded location point. */
@Composable
fun LocationPointItemView(location: Location) {
    Column(modifier = Modifier.fillMaxWidth().padding(8.dp)) {
        Text(text = "${location.latitude}, ${location.longitude}", style = AppTypography.body03Regular)
        Text(
            text = java.util.Date(location.time).toString() +
                    if (location.hasAccuracy()) " · ${location.accuracy} m" else "",
            style = AppTypography.body03Regular,
            color = AppColors.textSecondary.asColor()
        )
    }
}

/** The first ten points of a session, then how many more there are. */
@Composable
private fun SessionDetailsView(session: SessionInfo, onDismiss: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onDismiss) {
                Text(text = stringResource(id = android.R.string.ok))
            }
        },
        title = { Text(text = stringResource(id = R.string.location_kit_debug_session_id) + ": " + session.id.take(8)) },
        text = {
            LazyColumn {
                items(session.locationPoints.take(10)) { location ->
                    LocationPointItemView(location)
                }
                if (session.locationPoints.size > 10) {
                    item {
                        Text(
                            text = "+" + (session.locationPoints.size - 10),
                            modifier = Modifier.padding(8.dp),
                            color = AppColors.textSecondary.asColor(),
                            style = AppTypography.body02Regular
                        )
                    }
                }
            }
        }
    )
}
