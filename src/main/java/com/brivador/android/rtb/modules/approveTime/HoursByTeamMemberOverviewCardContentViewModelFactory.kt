package com.brivador.android.rtb.modules.approveTime

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.brivador.android.components.OverviewCardViewModel

class HoursByTeamMemberOverviewCardContentViewModelFactory(
    private val parentViewModel: OverviewCardViewModel
) : ViewModelProvider.NewInstanceFactory() {

    @Suppress("UNCHECKED_CAST")
    override fun <T: ViewModel> create(modelClass: Class<T>): T {
        return HoursByTeamMemberOverviewCardContentViewModel(parentViewModel) as T
    }
}
