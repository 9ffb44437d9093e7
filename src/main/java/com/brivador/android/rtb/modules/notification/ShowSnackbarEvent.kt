package com.brivador.android.rtb.modules.notification

/**
 * Event carrying a snackbar message and extra bottom padding in dp, zero by default.
 */
class ShowSnackbarEvent(val message: String, val extraBottomPaddingInDp: Int = 0) : EventBusEvent()
