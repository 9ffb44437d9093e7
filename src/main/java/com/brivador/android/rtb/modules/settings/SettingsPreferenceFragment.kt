/*
 * Inflates the settings preference list, removes the sync row unless the time capability loaded,
 * and forwards each click on a top-level row, as its key, to a callback that the host sets. While
 * resumed it is registered as the shared preferences change listener. Reset-app preferences get
 * their own dialog fragment; other dialog preferences fall back to the default handling. A
 * PreferenceGroup extension removes a row by key only if that row exists.
 */
package com.brivador.android.rtb.modules.settings

import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceGroup
import com.intuit.workforcecommons.capabilities.CapabilityType
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.capabilities.CapabilityService
import com.brivador.android.rtb.modules.settings.preferences.ResetAppPreference
import com.brivador.android.rtb.modules.settings.preferences.ResetAppPreferenceDialogFragmentCompat

class SettingsPreferenceFragment : PreferenceFragmentCompat(), SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Null until the host calls setSettingsCallback; clicks made before then are still reported as
     * handled but do nothing.
     */
    private var settingsCallback: ((String) -> Unit)? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        listView?.setPadding(0, 0, 0, 0)
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.preference_settings)

        // Pruning runs before the listener loop, so the loop's indices cover only the rows that
        // remain.
        removeUnauthorizedPreferences()

        // Covers only direct children of the screen; rows nested inside a group get no click
        // listener here.
        for (index in 0 until preferenceScreen.preferenceCount) {
            preferenceScreen.getPreference(index).apply {
                val preference = this

                // The row's key is captured so the host can tell rows apart; returning true
                // reports the click as handled.
                onPreferenceClickListener = Preference.OnPreferenceClickListener {
                    settingsCallback?.invoke(preference.key)
                    true
                }
            }
        }
    }

    private fun removeUnauthorizedPreferences() {
        if (!CapabilityService.isLoadedSuccessfully(CapabilityType.TIME)) {
            preferenceScreen.removeIfExists("sync_data")
        }
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        setDividerHeight(0)
        return view
    }

    override fun onResume() {
        super.onResume()
        // Registered here and unregistered in onPause, so the listener is attached only while the
        // fragment is resumed.
        preferenceManager.sharedPreferences?.registerOnSharedPreferenceChangeListener(this)
    }

    override fun onPause() {
        super.onPause()
        preferenceManager.sharedPreferences?.unregisterOnSharedPreferenceChangeListener(this)
    }

    override fun onDisplayPreferenceDialog(preference: Preference) {
        // Only ResetAppPreference gets a custom dialog; null for every other type sends it through
        // the elvis branch to the default dialog.
        val dialogFragment: DialogFragment? = when (preference) {
            is ResetAppPreference -> ResetAppPreferenceDialogFragmentCompat.newInstance(preference.key)
            else -> null
        }

        dialogFragment?.apply {
            // The target fragment lets the dialog reach this preference fragment after it is
            // shown.
            this.setTargetFragment(this@SettingsPreferenceFragment, 0)
            // The dialog is shown only while this fragment is added, because parentFragmentManager
            // is unavailable otherwise; when not added, the dialog is dropped and the default is
            // not used either.
            if (this@SettingsPreferenceFragment.isAdded) {
                this.show(this@SettingsPreferenceFragment.parentFragmentManager, ResetAppPreferenceDialogFragmentCompat::class.java.toString())
            }
        } ?: super.onDisplayPreferenceDialog(preference)
    }

    fun setSettingsCallback(settingsCallback: (String) -> Unit) {
        this.settingsCallback = settingsCallback
    }
}

fun PreferenceGroup.removeIfExists(prefName: String) {
    // Returns silently when no preference has that key, so repeated calls are harmless.
    val preference = findPreference<Preference>(prefName) ?: return
    removePreference(preference)
}
