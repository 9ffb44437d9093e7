/*
 * Each time its row is bound, this preference sets its title to the sign-in display name from
 * AuthClient.identityClient.
 */
package com.brivador.android.rtb.modules.settings.preferences

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder

import com.brivador.android.modules.auth.AuthClient

import kotlinx.coroutines.runBlocking

class FIDOPreference(context: Context, attributeSet: AttributeSet) : Preference(context, attributeSet) {
    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        val title = holder.findViewById(android.R.id.title) as TextView
        // runBlocking holds the binding thread until the block returns, so the title is set within
        // this bind call.
        title.text = runBlocking {AuthClient.identityClient.signInSettingsDisplayName}
    }
}
