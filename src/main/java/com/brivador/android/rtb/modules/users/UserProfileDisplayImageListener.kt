package com.brivador.android.rtb.modules.users

/**
 * Callback for a finished asynchronous image download, given the raw image bytes.
 */
interface UserProfileDisplayImageListener {
    /**
     * The method to be used as a callback upon completion of an asynchronous image download request
     * @param data A ByteArray of the image data
     */
    fun completionHandler(data: ByteArray?)
}
