/*
 * Holds the observable texts, the icon and the click action of a simple overview card. All of them
 * start empty.
 */
package com.brivador.android.modules.overview

import android.view.View
import androidx.lifecycle.ViewModel
import com.brivador.android.utils.extensions.KtLiveData

class SimpleOverviewViewModel :ViewModel() {
    val title = KtLiveData<CharSequence>("")
    val description = KtLiveData<CharSequence>("")
    val buttonText = KtLiveData<CharSequence>("")
    val icon = KtLiveData<Int?>(null)
    var onButtonClick:(View)->Unit = {}

}
