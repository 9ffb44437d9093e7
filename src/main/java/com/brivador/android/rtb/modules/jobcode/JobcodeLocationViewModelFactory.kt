/*
 * Builds a JobLocationViewModel from the jobcode and parent jobcode ids.
 */
package com.brivador.android.rtb.modules.jobcode

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class JobcodeLocationViewModelFactory(
    var jobcodeId: Int? = null,
    var parentJobcodeId: Int? = null,
    var address: String = ""
) : ViewModelProvider.NewInstanceFactory() {

    @Suppress("UNCHECKED_CAST")
    override fun <T: ViewModel> create(modelClass: Class<T>): T {
        // The cast is unchecked, so callers must request JobLocationViewModel.
        return JobLocationViewModel(jobcodeId, parentJobcodeId) as T
    }
}
