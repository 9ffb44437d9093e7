/*
 * Builds the app settings screen from an XML preference resource. It hides the admin-as-manager
 * switch from users who are not admins, and the location-tracking switch when location tracking is
 * off. onCreate loads and prunes the preferences, onActivityCreated restyles the list, and
 * onResume and onPause bracket the change listener so toggles are handled only while the fragment
 * is in the foreground. Each handled toggle is saved as a "true" or "false" string through the
 * data helper and sets off a side effect: a notice with a forced sync, a crew data cleanup, an
 * analytics event or a confirmation dialog.
 */
package com.brivador.android.nestedFragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.brivador.android.api.BrivaDorSyncJob;
import com.brivador.android.data.TLog;
import com.brivador.android.data.BrivaDorDataHelper;
import com.brivador.android.hammerhead.R;
import com.brivador.android.location.BrivaDorLocationHelper;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsAction;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsEngine;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsLabel;
import com.brivador.android.objects.BrivaDorUser;
import com.brivador.android.utils.AlertDialogHelper;

public class SettingsPreferencesFragment extends PreferenceFragment
        implements SharedPreferences.OnSharedPreferenceChangeListener {
	public final String LOG_TAG = getClass().getName();
	private AlertDialogHelper alertDialogHelper;
	private BrivaDorDataHelper dataHelper;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dataHelper = new BrivaDorDataHelper(getActivity());
		alertDialogHelper = new AlertDialogHelper();
		// Must run before the removals below, because findPreference only finds these keys once
		// the resource has been inflated into the screen.
		addPreferencesFromResource(R.xml.preference_settings);
		// forces user to have admin before being able to see this setting
		if (!BrivaDorUser.isAdmin(BrivaDorUser.getLoggedInUserId())) {
			PreferenceScreen preferenceScreen = this.getPreferenceScreen();
			// find the preference by key and remove it
			preferenceScreen.removePreference(this.findPreference("treat_admin_as_manager"));
		}

		// Hides the location-tracking switch whenever the location helper reports tracking as off
		// for this activity.
		if (BrivaDorLocationHelper.isLocationTrackingOff(getActivity())) {
			PreferenceScreen preferenceScreen = this.getPreferenceScreen();
			preferenceScreen.removePreference(this.findPreference("track_location"));
		}
	}

	public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);

		View rootView = getView();

		if (rootView != null) {
			// android.R.id.list is the id PreferenceFragment's default layout gives its ListView.
			// Zero padding plus the footer below lets rows run edge to edge and ends the list with
			// the gradient elevation footer.
			ListView list = (ListView) rootView.findViewById(android.R.id.list);
			list.setPadding(0, 0, 0, 0);

			LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View footerView = inflater.inflate(R.layout.footer_gradient_card_elevation, null, false);

			list.addFooterView(footerView);
			list.setFooterDividersEnabled(false);
		}
	}

	public void onResume() {
		super.onResume(); // Set up a listener for key changes
		// Registered here and dropped in onPause, so a change made while the fragment is paused
		// never reaches the handler below.
		getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	public void onPause() {
		super.onPause(); // Stop listening for key changes
		getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}

	/**
	 * Handles only the two keys below, and any other key is ignored. Each handled value is read
	 * back from the SharedPreferences and then saved again as a string through the data helper.
	 */
	public void onSharedPreferenceChanged(final SharedPreferences preferences, String key) {

		switch (key) {
		case "treat_admin_as_manager":
			Boolean treatAdminAsManagerIsEnabled = preferences.getBoolean("treat_admin_as_manager", false);

			TLog.info(LOG_TAG, (treatAdminAsManagerIsEnabled ? "Enabling" : "Disabling") + " app setting: " +
				"treat_admin_as_manager");

			if (treatAdminAsManagerIsEnabled) {
				alertDialogHelper.createAlertDialog("NOTICE", "Please be aware that by selecting this, your data usage will increase. Please allow time for all information to sync down to the device.", this.getActivity());

				// The first-sync flag is set together with the main flag, and both are reset to
				// "false" together when the switch is turned off.
				dataHelper.savePreference("treat_admin_as_manager_first_sync", "true");
				dataHelper.savePreference("treat_admin_as_manager", "true");

				BrivaDorSyncJob sync = new BrivaDorSyncJob(this.getActivity());
				// Starts a sync at once, so the extra information the notice warns about begins
				// coming down to the device.
				sync.forceSync(false);
			} else {
				dataHelper.savePreference("treat_admin_as_manager", "false");
				dataHelper.savePreference("treat_admin_as_manager_first_sync", "false");

				// remove admin and crew data once the option is turned off
				dataHelper.cleanUpAdminCrewInformation();
				dataHelper.cleanUpCrewInformation();
			}
			break;
		case "remember_transfer_files":
			// Defaults to true, so Wi-Fi-only transfer counts as on when the key has never been
			// written.
			Boolean transferFilesWifiOnlyIsEnabled = preferences.getBoolean("remember_transfer_files", true);

			TLog.info(LOG_TAG, (transferFilesWifiOnlyIsEnabled ? "Enabling" : "Disabling") + " app setting: " +
				"remember_transfer_files");

			if (transferFilesWifiOnlyIsEnabled) {
				AnalyticsEngine.shared.trackEvent(AnalyticsAction.TAP, AnalyticsLabel.ATTACHFILES_SETTINGON, null);
				dataHelper.savePreference("remember_transfer_files", "true");
			} else {
				// Turning this off is not saved through the data helper here. The helper keeps
				// "true" until the user taps Turn Off, even though the switch already shows off.
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this.getActivity())
					.setTitle("Turn off transfer files only over Wi-Fi?").setMessage("This can significantly increase mobile data usage if you attach a lot of files while on a mobile network connection.");
				alertDialogBuilder.setPositiveButton("Turn Off", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int i) {
						AnalyticsEngine.shared.trackEvent(AnalyticsAction.TAP, AnalyticsLabel.ATTACHFILES_SETTINGOFF, null);
						dataHelper.savePreference("remember_transfer_files", "false");
					}
				});

				alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int i) {
						// Writes true back and re-checks the switch. Because the listener is still
						// registered, this write runs the handler again with true, which logs,
						// tracks the setting-on event and saves "true".
						preferences.edit().putBoolean("remember_transfer_files", true).apply();

						SwitchPreference switchPreference = (SwitchPreference) findPreference("remember_transfer_files");
						switchPreference.setChecked(true);
						dialog.dismiss();
					}
				});

				alertDialogHelper.showDialog(alertDialogBuilder, this.getActivity(), false);
			}

			break;
		default:
			break;
		}
	}

}
