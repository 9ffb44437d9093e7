package com.brivador.android.rtb.modules.landing

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.brivador.android.hammerhead.R
import kotlinx.coroutines.launch

/**
 * The "new here" sheet of the landing screen: scan the company's invite QR code, learn how to be
 * added as a team member, or close. Each choice is reported through [onAction] (scanning through
 * [onScanQRCode]); scanning and closing hide the sheet.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun InviteCodeBottomSheet(
    sheetState: ModalBottomSheetState,
    onScanQRCode: () -> Unit,
    onAction: (InviteBottomSheetActions) -> Unit
) {
    val scope = rememberCoroutineScope()
    var showAddMemberHelp by remember { mutableStateOf(false) }
    Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
        Text(stringResource(R.string.invite_code_bottom_sheet_title), style = MaterialTheme.typography.h6)
        Text(stringResource(R.string.invite_code_bottom_sheet_message), modifier = Modifier.padding(vertical = 8.dp))
        Button(modifier = Modifier.fillMaxWidth(), onClick = {
            scope.launch { sheetState.hide() }
            onScanQRCode()
        }) {
            Text(stringResource(R.string.invite_code_bottom_sheet_scan_qr_code))
        }
        TextButton(modifier = Modifier.fillMaxWidth(), onClick = {
            showAddMemberHelp = true
            onAction(InviteBottomSheetActions.ADD_TEAM_MEMBER_HERE)
        }) {
            Text(stringResource(R.string.invite_code_bottom_sheet_add_team_member_here))
        }
        if (showAddMemberHelp) {
            Text(stringResource(R.string.invite_code_bottom_sheet_add_team_member_help), modifier = Modifier.padding(vertical = 8.dp))
        }
        TextButton(modifier = Modifier.fillMaxWidth(), onClick = {
            onAction(InviteBottomSheetActions.CLOSE)
            scope.launch { sheetState.hide() }
        }) {
            Text(stringResource(R.string.close))
        }
    }
}
