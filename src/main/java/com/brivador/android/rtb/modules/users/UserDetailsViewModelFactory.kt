package com.brivador.android.rtb.modules.users

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Factory for instantiating [UserDetailsViewModel]s with [localUserId] and [brivadorUserId] as constructor params
 *
 */
class UserDetailsViewModelFactory(
    var localUserId: Int? = null,
    var brivadorUserId: Int? = null
) : ViewModelProvider.NewInstanceFactory() {

    /**
     * modelClass is ignored and a UserDetailsViewModel is always built, so the cast only holds for
     * that class.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return UserDetailsViewModel(localUserId, brivadorUserId) as T
    }
}
