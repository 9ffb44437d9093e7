/*
 * Publishes account panel data as LiveData: loadUserInfo posts what getUserInfoInternal returns,
 * while fetchUserInfo runs fetchUserInfoAsyncInternal and then calls loadUserInfo from its
 * callback to post the refreshed value. Both methods cast the client's authorizationClient to
 * AuthorizationClientInternal, and that cast throws ClassCastException for any other type.
 */
package com.intuit.identity.accountinfo.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.intuit.identity.IdentityClient
import com.intuit.iip.common.util.extensions.fetchUserInfoAsyncInternal
import com.intuit.iip.common.util.extensions.getUserInfoInternal
import com.intuit.spc.authorization.handshake.internal.AuthorizationClientInternal

class AccountInfoPanelViewModel : ViewModel() {

    private val _accountInfoPanelLiveData = MutableLiveData<AccountInfoPanel>()
    val accountInfoPanelLiveData: LiveData<AccountInfoPanel> = _accountInfoPanelLiveData

    fun loadUserInfo(identityClient: IdentityClient) {
        // postValue accepts calls from any thread, so this also works when it is reached from the
        // fetch callback.
        _accountInfoPanelLiveData.postValue((identityClient.authorizationClient as AuthorizationClientInternal).getUserInfoInternal())
    }

    fun fetchUserInfo(identityClient: IdentityClient) {
        (identityClient.authorizationClient as AuthorizationClientInternal).fetchUserInfoAsyncInternal {
            loadUserInfo(identityClient)
        }
    }
}
