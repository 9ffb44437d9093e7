/*
 * Builds the profile screen in Compose and hosts it in a Hilt fragment. The fragment renders
 * inside CapabilityLoadScreen, calls viewModel.initialize() from a LaunchedEffect, and draws
 * Profile only once profileData holds a value. Profile stacks the header, account info, workforce
 * entry and company section in a scrolling column, with the switch-result dialogs and the progress
 * and no-internet dialogs drawn alongside it. Those dialogs read and clear mutable state kept in
 * ProfileData. Switching company and signing out are passed back to the fragment, which launches
 * the view model's flush-then-act calls in its lifecycleScope; a Success switch result then opens
 * RealmListFragment with the realms in a bundle.
 */
package com.brivador.android.modules.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.intuit.identity.accountinfo.AccountInfoPanelSignOutListener
import com.intuit.identity.accountinfo.AccountInfoPanelView
import com.intuit.qbdsandroid.compose.DestructiveButton
import com.intuit.qbdsandroid.compose.ProgressDialogState
import com.intuit.qbdsandroid.compose.QbdsAlertDialog
import com.intuit.qbdsandroid.compose.QbdsProgressDialog
import com.intuit.workforcecommons.compose.AppComposeView
import com.intuit.workforcecommons.compose.AppSurface
import com.intuit.workforcecommons.compose.GenericListDivider
import com.intuit.workforcecommons.compose.GenericListHeader
import com.intuit.workforcecommons.compose.GenericListItem
import com.intuit.workforcecommons.compose.ListItemSubtitle
import com.intuit.workforcecommons.compose.ListItemTitle
import com.intuit.workforcecommons.compose.ReusableFragmentComposable
import com.intuit.workforcecommons.compose.LocalFragmentManagerComposition
import com.brivador.android.hammerhead.BuildConfig
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.auth.AuthClient
import com.brivador.android.modules.capabilities.SyncInProgressManager
import com.brivador.android.modules.javaLogin.RealmListFragment
import com.brivador.android.modules.navigation.TSMNavigationController
import com.brivador.android.modules.payrollIntegration.fragments.WebWidgetProfileFragment
import com.brivador.android.rtb.components.composables.CapabilityLoadScreen
import com.brivador.android.modules.profile.ProfileViewModel.SwitchRealmsResult
import com.brivador.android.rtb.modules.onboarding.TrialDaysFragment
import com.brivador.android.utils.DevModeService
import com.brivador.android.utils.compose.resourceString
import com.brivador.android.utils.takeIfNotBlank
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
private fun ProfileSwitchContent(
    data: ProfileData
) {
    // A null switchState means no pending result, so nothing is drawn. Each branch handles one
    // result; setting the state back to null removes the dialog on the next recomposition.
    data.switchState.value?.run {
        when (this) {
            is SwitchRealmsResult.Error -> {
                // Stays on screen until Close is tapped, because only onPrimaryClick clears
                // switchState.
                QbdsAlertDialog(
                    title = resourceString(R.string.error),
                    message = resourceString(R.string.error_server_error),
                    primaryButton = resourceString(com.intuit.time.R.string.close),
                    onPrimaryClick = { data.switchState.value = null }
                )
            }
            is SwitchRealmsResult.NoOtherRealms -> {
                // Shown when the switch request found no realm other than the current one; it is
                // cleared the same way as the error dialog.
                QbdsAlertDialog(
                    title = resourceString(R.string.no_companies),
                    message = resourceString(R.string.no_companies_description),
                    primaryButton = resourceString(com.intuit.time.R.string.close),
                    onPrimaryClick = { data.switchState.value = null }
                )
            }
            is SwitchRealmsResult.Success -> {
                //We've received realms, we can take control of fragment transition here
                data.switchState.value = null
                // switchState is cleared before the navigation is started, so a later
                // recomposition sees null and does not push RealmListFragment a second time.
                val bundle = Bundle()
                // The keys "realm_model_array_list", "mode" and "currentRealmId" are the names
                // RealmListFragment reads. realms is copied into an ArrayList because
                // putParcelableArrayList only accepts that type.
                bundle.putParcelableArrayList(
                    "realm_model_array_list",
                    ArrayList(realms)
                )
                bundle.putSerializable(
                    "mode",
                    RealmListFragment.RealmListMode.Switch
                )
                // Navigation happens only when the current activity is a TSMNavigationController.
                // Otherwise the safe cast yields null and, since switchState is already cleared,
                // the result is dropped.
                bundle.putParcelable(
                    "currentRealmId",
                    currentRealm
                )
                (BrivaDorMobile.activity as? TSMNavigationController)?.startFragment(
                    RealmListFragment::class.java,
                    bundle
                )
            }
        }
    }
}

@Composable
private fun ProfileDialogs(data: ProfileData, retrySwitchCompany: () -> Unit) {
    // This scope is tied to the composition, so a retry still running is cancelled if these
    // dialogs leave it.
    val scope = rememberCoroutineScope()
    // The location dialog takes no callbacks, so it shows whatever state ProfileData puts in
    // locationDialogState.
    QbdsProgressDialog(dialogState = data.dialogStates.locationDialogState)
    QbdsProgressDialog(
        dialogState = data.dialogStates.syncDialogState,
        onRetry = { scope.launch { data.dialogStates.onRetry() } },
        onDismissDialog = {
            if (data.dialogStates.syncDialogState.value is ProgressDialogState.Failure) {
                // Dismissal only hides the sync dialog once it has reached Failure. While the
                // dialog is in any other state, the dismiss is ignored.
                data.dialogStates.syncDialogState.value = ProgressDialogState.Hidden
            }
        }
    )
    // Each of the three exits sets the flag to false. Only the primary button also calls
    // retrySwitchCompany, which Profile wires to onSwitchCompany.
    if (data.dialogStates.noInternetDialogState.value) {
        QbdsAlertDialog(
            title = stringResource(R.string.no_internet_error_title),
            message = stringResource(R.string.no_internet_error_message),
            primaryButton = stringResource(com.intuit.time.R.string.retry),
            secondaryButton = stringResource(com.intuit.payroll.R.string.cancel),
            onDismissDialog = { data.dialogStates.noInternetDialogState.value = false },
            onPrimaryClick = {
                data.dialogStates.noInternetDialogState.value = false
                retrySwitchCompany.invoke()
            },
            onSecondaryClick = { data.dialogStates.noInternetDialogState.value = false },
        )
    }
}

@Composable
private fun ProfileHeader(scope: ColumnScope, data: ProfileData, onSignOut: () -> Unit) {
    // The fragment manager comes from the CompositionLocalProvider in ProfileComposeFragment, so
    // the embedded fragments become child fragments of it.
    val fragmentManager = LocalFragmentManagerComposition.current
    val coroutineScope = rememberCoroutineScope()

    // A null timeData or an isTrial of false both skip the trial banner, because the check
    // compares with true.
    if (data.timeData?.isTrial == true) {
        ReusableFragmentComposable(
            fragmentGetter = { TrialDaysFragment().apply { shouldHideCloseButton = true } },
            fragmentManager = fragmentManager,
            modifier = Modifier.fillMaxWidth()
        )
    }

    if (data.timeData != null) {
        ReusableFragmentComposable(
            fragmentGetter = {
                ProfileImageFragment().apply {
                    // Passes a drawable resource id under "cameraIcon" for ProfileImageFragment to
                    // read.
                    arguments = bundleOf("cameraIcon" to R.drawable.ic_photo_svg)
                }
            },
            fragmentManager = fragmentManager,
            modifier = scope.run {
                Modifier
                    .padding(16.dp)
                    .align(Alignment.CenterHorizontally)
            }
        )
    }
    // The factory lambda runs when the view is created. The current user is fetched on
    // Dispatchers.IO, and configure is then called on Main because the view must be touched on the
    // UI thread.
    AndroidView(
        { context ->
            AccountInfoPanelView(context).apply {
                coroutineScope.launch(Dispatchers.IO) {
                    val user = AuthClient.getIdentityClient().getCurrentUser()
                    withContext(Dispatchers.Main) {
                        configure(user, object : AccountInfoPanelSignOutListener {
                            override fun performSignOut() {
                                // Sign-out from the panel is forwarded unchanged to the fragment's
                                // onSignOut.
                                onSignOut.invoke()
                            }
                        })
                    }
                }
            }
        },
        Modifier
            .fillMaxWidth()
            .padding(16.dp)
    )
}

@Composable
private fun ProfileAccountInfo(modifier: Modifier = Modifier, data: ProfileData) {
    // Without timeData the whole account section is omitted. A blank email, or a null group or
    // managed-groups value, each falls back to the "none" string.
    val timeProfileData = data.timeData ?: return
    Column(modifier) {
        GenericListHeader(
            header = stringResource(id = R.string.account_info)
        )
        GenericListItem(
            modifier = Modifier.padding(top = 12.dp),
            title = {
                ListItemTitle(title = stringResource(id = R.string.email))
            },
            subtitle = {
                ListItemSubtitle(
                    timeProfileData.user.email.takeIfNotBlank() ?: stringResource(
                        id = R.string.none
                    )
                )
            }
        )
        GenericListItem(
            title = {
                ListItemTitle(title = stringResource(id = R.string.group))
            },
            subtitle = {
                ListItemSubtitle(
                    subtitle = timeProfileData.groupName ?: stringResource(id = R.string.none)
                )
            }
        )
        GenericListItem(
            title = {
                ListItemTitle(title = stringResource(id = R.string.managed_groups))
            },
            subtitle = {
                ListItemSubtitle(
                    subtitle = timeProfileData.managedGroups ?: stringResource(id = R.string.none)
                )
            }
        )
    }
}

@Composable
private fun ProfileWorkforceInfo(data: ProfileData) {
    // payData only decides whether the entry appears; its contents are not read. The row opens
    // WebWidgetProfileFragment without arguments, and its title and icon come from AuthClient.
    data.payData ?: return
    GenericListItem(
        modifier = Modifier.clickable {
            (BrivaDorMobile.activity as? TSMNavigationController)?.startFragment(
                WebWidgetProfileFragment::class.java
            )
        },
        title = {
            ListItemTitle(
                title = stringResource(
                    id = R.string.fragment_profile_workforce_info_title,
                    AuthClient.getWorkforceAppDisplayName()
                )
            )
        },
        leftItem = {
            Icon(
                painterResource(AuthClient.getWorkforceAppIconId()),
                contentDescription = null,
            )
        },
        rightItem = {
            Icon(
                painterResource(R.drawable.ic_chevron_right),
                contentDescription = null,
            )
        }
    )
}

@Composable
private fun CompanyInfo(data: ProfileData, onSwitchCompany: () -> Unit) {
    val coroutineScope = rememberCoroutineScope()
    Column {
        GenericListHeader(
            modifier = Modifier.padding(top = 28.dp),
            header = stringResource(
                id = R.string.fragment_profile_company_name
            )
        )
        // The company-name row has no click modifier, so it is display only.
        GenericListItem(
            modifier = Modifier.padding(top = 12.dp),
            title = {
                ListItemTitle(title = data.companyName)
            },
            leftItem = {
                Icon(
                    painterResource(R.drawable.ic_company),
                    contentDescription = null,
                )
            }
        )
        // Tapping the row calls onSwitchCompany, which in the fragment launches
        // flushDataAndSwitchCompany. The same callback is reused for the no-internet retry.
        GenericListItem(
            modifier = Modifier.clickable {
                coroutineScope.launch {
                    onSwitchCompany()
                }
            },
            title = {
                ListItemTitle(title = stringResource(id = R.string.switch_company))
            },
            leftItem = {
                Icon(
                    painterResource(R.drawable.ic_switch),
                    contentDescription = null,
                )
            },
            rightItem = {
                Icon(
                    painterResource(R.drawable.ic_chevron_right),
                    contentDescription = null,
                )
            }
        )
    }
}

@Composable
internal fun BoxScope.DevMode() {
    // The button is compiled into the screen only when BuildConfig.DEV_TOOLS_ENABLED is true.
    if (BuildConfig.DEV_TOOLS_ENABLED) {
        Box(modifier = Modifier
            .fillMaxWidth()
            .align(Alignment.BottomCenter)) {
            DestructiveButton(
                text = "Dev Tools",
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(bottom = 8.dp),
            ) {
                // If no activity is set, the tap does nothing.
                BrivaDorMobile.activity?.let { activity ->
                    DevModeService.showDevTools(activity)
                }
            }
        }
    }
}

@Composable
fun Profile(
    profileData: ProfileData,
    onSwitchCompany: () -> Unit,
    onSignOut: () -> Unit,
) {
    // Drawn outside the Column, so the switch-result dialogs and navigation do not depend on the
    // scroll content.
    ProfileSwitchContent(profileData)

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
    ) {
        // `this` is the Column's ColumnScope, which ProfileHeader needs in order to centre the
        // profile image.
        ProfileHeader(this, profileData, onSignOut)

        GenericListDivider(modifier = Modifier.padding(horizontal = 16.dp))

        ProfileAccountInfo(Modifier.padding(top = 28.dp), profileData)

        ProfileWorkforceInfo(profileData)

        CompanyInfo(profileData, onSwitchCompany)
    }

    // onSwitchCompany doubles as the retry action of the no-internet dialog.
    ProfileDialogs(profileData, onSwitchCompany)
}

/**
 * The profile screen (opened in TSMModalActivity from the toolbar and from notifications): the
 * [Profile] composables fed by [ProfileViewModel], shown once the first time sync is done.
 */
@AndroidEntryPoint
class ProfileComposeFragment : Hilt_ProfileComposeFragment() {

    /**
     * Set by Hilt before the view is created; CapabilityLoadScreen uses it to decide when the
     * content is shown.
     */
    @Inject
    lateinit var syncInProgressManager: SyncInProgressManager

    /**
     * Scoped to this fragment, so the same view model instance survives view recreation.
     */
    private val viewModel: ProfileViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        setTitle(R.string.fragment_profile_title)

        return AppComposeView(requireContext()).apply {
            setContent {
                // Gives ReusableFragmentComposable this fragment's childFragmentManager, so the
                // nested fragments share this fragment's lifecycle.
                CompositionLocalProvider(LocalFragmentManagerComposition provides childFragmentManager) {
                    AppSurface {
                        CapabilityLoadScreen(syncInProgressManager) {
                            // Runs once each time this content enters composition. If
                            // CapabilityLoadScreen removes the content and adds it back,
                            // initialize runs again.
                            LaunchedEffect(Unit) {
                                viewModel.initialize()
                            }
                            // While profileData is null nothing is drawn. Both callbacks use
                            // lifecycleScope, so the flush calls continue past recomposition and
                            // are cancelled only when the fragment is destroyed.
                            viewModel.profileData.value?.let { profileData ->
                                Profile(
                                    profileData = profileData,
                                    onSwitchCompany = {
                                        lifecycleScope.launch { viewModel.flushDataAndSwitchCompany() }
                                    },
                                    onSignOut = {
                                        lifecycleScope.launch { viewModel.flushDataAndSignOut() }
                                    }
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
