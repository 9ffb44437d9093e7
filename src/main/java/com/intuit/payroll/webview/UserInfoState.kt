/*
 * States the user-info load can be in: loading, failed, or loaded with a name.
 */
package com.intuit.payroll.webview

internal sealed interface UserInfoState {
    data class Success(val preferredName: String?) : UserInfoState
    object Error : UserInfoState
    object Loading : UserInfoState
}
