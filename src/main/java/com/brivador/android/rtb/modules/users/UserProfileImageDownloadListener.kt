package com.brivador.android.rtb.modules.users

import com.android.volley.VolleyError

/**
 * Reports whether the download succeeded; error may be null.
 */
interface UserProfileImageDownloadListener {
    /*
    Completion handler called when an asynchronous profile image download finishes.
     */
    fun onDownloadCompletionHandler(success: Boolean, error: VolleyError?)
}
