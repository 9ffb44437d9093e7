package com.brivador.android.modules.devMode.tools

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.brivador.android.modules.capabilities.ftu.CapabilityFTUManager
import com.brivador.android.modules.overview.compose.postFtuNotification.notificationFtuCardSeen

/**
 * The pay notification dev tool sheet: a switch for each override or seen flag, and a button
 * that sends the Braze pay trigger for the current user.
 */
@Composable
fun NotificationOverrideDevToolContent() {
    val coScope = rememberCoroutineScope()
    val payNotifications = remember { mutableStateOf(false) }
    val payNotificationCard = remember { mutableStateOf(false) }
    LaunchedEffect(Unit) {
        payNotifications.value = payNotificationsIxpEnabled()
        payNotificationCard.value = payrollNotificationCardIxpEnabled()
    }
    Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
        NotificationOverrideRow("Pay notifications IXP", payNotifications.value) {
            payNotifications.value = it
            NotificationOverrideToggle(coScope)(it)
        }
        NotificationOverrideRow("Pay notification card IXP", payNotificationCard.value) {
            payNotificationCard.value = it
            PayNotificationCardIxpOverrideToggle()(it)
        }
        val hasSeenFtu = remember { mutableStateOf(CapabilityFTUManager.hasSeenNotificationFtu) }
        NotificationOverrideRow("Has seen notification FTU", hasSeenFtu.value) {
            hasSeenFtu.value = it
            HasSeenNotificationFtuToggle()(it)
        }
        val cardSeen = remember { mutableStateOf(notificationFtuCardSeen) }
        NotificationOverrideRow("Post notification FTU card seen", cardSeen.value) {
            cardSeen.value = it
            PostNotificationFtuCardSeenToggle()(it)
        }
        Button(onClick = BrazePayTriggerLauncher(coScope)) { Text("Send Braze pay trigger") }
    }
}

@Composable
private fun NotificationOverrideRow(label: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(label, modifier = Modifier.weight(1f))
        Switch(checked = checked, onCheckedChange = onCheckedChange)
    }
}
