/*
 * ViewModel of card texts, tab labels, a click handler and a loading flag, with empty or no-op
 * defaults.
 */
package com.brivador.android.components

import android.view.View
import androidx.lifecycle.ViewModel
import com.brivador.android.utils.extensions.KtLiveData

class OverviewCardViewModel : ViewModel() {
    var overline: CharSequence = ""
    var title: CharSequence = ""
    var subtitle: CharSequence = ""
    var primaryButtonTitle: CharSequence = ""
    /**
     * Exposed as a read-only List, so reassign the property to change the tabs.
     */
    var tabs: List<String> = mutableListOf()
    var primaryButtonClickHandler: (View) -> Unit = {}
    var isLoading: KtLiveData<Boolean> = KtLiveData(true)
}
