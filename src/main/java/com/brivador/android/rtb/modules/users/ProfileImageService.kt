/*
 * Keeps user profile images in step between the server, the local user table and the USERIMAGE
 * cache, keyed by the URL that getProfileImageUrl derives. Downloads go through the Volley queue,
 * and the decoded bitmap is written to the cache on a new thread. A successful write sends both a
 * local broadcast and an event-bus event. Uploads and removals are suspend functions that PUT the
 * user, save the returned users, and then write or delete the cached bytes, turning the cache
 * callback into a Boolean result.
 */
package com.brivador.android.rtb.modules.users

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.util.Base64
import android.widget.ImageView

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.ImageRequest
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.network.HttpMethod
import com.brivador.android.modules.network.BrivaDorRequestQueue
import com.brivador.android.modules.network.apiCallToResult
import com.brivador.android.modules.network.retrofit.RetrofitApi
import com.brivador.android.modules.network.retrofit.BrivaDorRequestList
import com.brivador.android.modules.profile.UserProfileImageChangedEvent
import com.brivador.android.rtb.modules.cacheEngine.CacheEngine
import com.brivador.android.rtb.modules.cacheEngine.CacheType
import com.brivador.android.rtb.modules.database.TimeDatabase
import com.brivador.android.rtb.modules.files.BrivaDorFile
import com.brivador.android.rtb.modules.notification.EventBusUtils
import com.brivador.android.rtb.modules.syncEngine.strategies.UserSyncStrategy
import com.brivador.android.utils.TLog

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object ProfileImageService {
    /**
     * Derives the cache key and URL for a user's image, so every read, write and delete must use
     * it to hit the same entry. Gravatar URLs get a float size, so density 2.0 gives
     * "?s=200.0&d=404". An empty URL maps to a per-user placeholder key instead, so the result is
     * never empty.
     */
    fun getProfileImageUrl(user: DbUser): String {
        return if (user.profileImageUrl.contains("gravatar")) {
            val screenDensity = BrivaDorMobile.getContext().resources.displayMetrics.density
            val imagePixelSize = 100f * screenDensity
            user.profileImageUrl + "?s=" + imagePixelSize + "&d=404"
        } else {
            if (user.profileImageUrl.isEmpty()) {
                "temporary_unsynchronized_photo_${user.id}"
            } else {
                user.profileImageUrl
            }
        }
    }

    /**
     * Does nothing when the incoming user is not already stored locally or when both derived URLs
     * match. Otherwise it deletes the old cache entry first and downloads the new image only if
     * that delete succeeds.
     */
    fun invalidateProfileImageIfChangedForUser(incomingUser: DbUser, sendBroadcastOnChange: Boolean) {
        TimeDatabase.userDao.findById(incomingUser.id)?.let { user ->
            val oldProfileImgUrl = getProfileImageUrl(user)
            val newProfileImgUrl = getProfileImageUrl(incomingUser)
            if (oldProfileImgUrl != newProfileImgUrl) {
                TLog.info("Profile image url has changed. Deleting image for $oldProfileImgUrl and will attempt to download image for $newProfileImgUrl")
                CacheEngine.shared.delete(CacheType.USERIMAGE, oldProfileImgUrl) { success ->
                    if(success)  {
                        TLog.info("Success deleting profile image in cache for $oldProfileImgUrl")
                        downloadApiImageForUser(incomingUser, object : UserProfileImageDownloadListener {
                            override fun onDownloadCompletionHandler(success: Boolean, e: VolleyError?) {
                                if(success) {
                                    TLog.info("Success! Downloading new profile image to $newProfileImgUrl")
                                    // The download path already broadcasts after a successful
                                    // cache write, so with the flag set a fresh download can
                                    // broadcast twice. An image already in the cache broadcasts
                                    // only here.
                                    if (sendBroadcastOnChange) broadcastProfileImageChangeEvent()
                                } else {
                                    TLog.error("Error! Downloading new profile image to $newProfileImgUrl")
                                }
                            }
                        })
                    }
                    else
                        TLog.error("Error deleting profile image in cache for $oldProfileImgUrl")
                }
            }
        }
    }

    /**
     * Sends the same notice two ways: a local broadcast for intent receivers and an event-bus post
     * for subscribers.
     */
    private fun broadcastProfileImageChangeEvent() {
        val intent = Intent()
        intent.action = "user_profile_image_changed"
        LocalBroadcastManager.getInstance(BrivaDorMobile.getContext()).sendBroadcast(intent)
        EventBusUtils.post(UserProfileImageChangedEvent())
    }

    fun downloadApiImageForUser(dbUser: DbUser, listener: UserProfileImageDownloadListener): Boolean {
        return downloadApiImageForUrl(getProfileImageUrl(dbUser), listener)
    }

    /**
     * The return value only tells whether a network request was queued. False still follows a
     * success callback when the URL is empty or already cached. True means the listener fires
     * later from Volley or the write thread.
     */
    fun downloadApiImageForUrl(profileImageUrl: String, listener: UserProfileImageDownloadListener): Boolean {
        if (profileImageUrl.isEmpty()) {
            TLog.info("Empty profile image. Discontinuing download!")
            listener.onDownloadCompletionHandler(true, null)
            return false
        }
        if(CacheEngine.shared.exists(CacheType.USERIMAGE, profileImageUrl)) {
            listener.onDownloadCompletionHandler(true, null)
            return false
        }

        val screenDensity = BrivaDorMobile.getContext().resources.displayMetrics.density
        // Truncates density before scaling, unlike getProfileImageUrl, so density 2.75 gives 2 and
        // a 200 px limit.
        val imagePixelSize = 100 * screenDensity.toInt()

        val imageRequest = ImageRequest(profileImageUrl, { bitmap ->
            val t = Thread(Runnable {
                CacheEngine.shared.write(BrivaDorFile.getBitmapByteArray(bitmap, 64000),
                        CacheType.USERIMAGE,
                        profileImageUrl) { success, path ->
                    if (success) broadcastProfileImageChangeEvent()
                    listener.onDownloadCompletionHandler(success, null)
                }
            })
            t.start()
        }, imagePixelSize, imagePixelSize, ImageView.ScaleType.CENTER_INSIDE, null,
                Response.ErrorListener { error -> listener.onDownloadCompletionHandler(false, error) })
        BrivaDorRequestQueue.getInstance(BrivaDorMobile.getContext()).addToRequestQueue(imageRequest)
        return true
    }

    /**
     * Reads the cached bytes once the download has reported success, including when the image was
     * already cached. The context must be an Activity because it is cast to one to post the result
     * to the UI thread. The failure callback (null) is not posted to the UI thread.
     */
    fun displayApiImageForUrl(context: Context, profileImageUrl: String, listener: UserProfileDisplayImageListener): Boolean {
        return downloadApiImageForUrl(profileImageUrl, object : UserProfileImageDownloadListener {
            override fun onDownloadCompletionHandler(success: Boolean, e: VolleyError?) {
                if(success) {
                    CacheEngine.shared.read(CacheType.USERIMAGE, profileImageUrl) { byteArray ->
                        (context as Activity).runOnUiThread {
                            listener.completionHandler(byteArray)
                        }
                    }
                } else {
                    listener.completionHandler(null)
                }
            }
        })
    }

    /**
     * Returns false when nobody is logged in. Otherwise returns true for an empty URL or a
     * gravatar URL.
     */
    fun currentUserHasDefaultPhotoImage(): Boolean {
        val profileImageUrl = UserService.getLoggedInUser()?.profileImageUrl
        return (profileImageUrl != null && profileImageUrl.isEmpty()) || (profileImageUrl != null && profileImageUrl.contains("gravatar"))
    }

    /**
     * Returns false when nobody is logged in, when the PUT throws or reports failure, or when the
     * cache write fails. The JPEG bytes are compressed once, then reused for both the upload and
     * the cache.
     */
    suspend fun putCurrentUserProfileImage(bitmap: Bitmap): Boolean {
        val finalBitmap = UserService.getLoggedInUser()?.let { user ->
            val jpegData = BrivaDorFile.getBitmapByteArray(bitmap, 64000)
            // Base64.DEFAULT inserts line breaks into the encoded data URI.
            val base64Image = "data:image/jpeg;base64," + Base64.encodeToString(jpegData, Base64.DEFAULT)
            val result = try {
                apiCallToResult("users", HttpMethod.PUT) {
                    RetrofitApi.users.put(BrivaDorRequestList.fromSingleItem(UserUpdateRequestItem.fromUser(user,
                            base64Image))).results.users
                }
            } catch (e: Exception) {
                // This non-local return leaves the whole function with false, skipping the null
                // fallback below.
                return false
            }
        
            if (result.isNotSuccessful) {
                TLog.error("Failed to PUT new user profile image")
                return false
            }

            // Local users are saved before the cache write, so a failed write still leaves the new
            // URL in the database.
            UserSyncStrategy.saveUsers(result.successObjects)

            // suspendCoroutine suspends until the cache callback resumes it, so the Boolean from
            // the write becomes the result.
            val success = suspendCoroutine<Boolean> { next ->
                CacheEngine.shared.write(jpegData, CacheType.USERIMAGE, result.successObjects[0].profileImageUrl) { success, path ->
                    if (success) {
                        TLog.info("Saved profile image to cache for local user ID=" + user.id)
                    } else {
                        TLog.error("Failed to save profile image to cache for local user ID=" + user.id)
                    }
                    next.resume(success)
                }
            }
        
            success
        }
        return finalBitmap ?: run {
            TLog.error("Not logged in, not updating profile image")
            false
        }
    }

    /**
     * Runs on the IO dispatcher. Sends an empty image string to clear the server photo, then
     * deletes the local copy.
     */
    suspend fun deleteCurrentUserProfileImage(): Boolean = withContext(Dispatchers.IO) {
        val currentProfileImageUrl = UserService.getLoggedInUser()?.let { user ->
            val profileImageUrl = getProfileImageUrl(user)
        
            val result = try {
                apiCallToResult("users", HttpMethod.PUT) {
                    RetrofitApi.users.put(BrivaDorRequestList.fromSingleItem(UserUpdateRequestItem.fromUser(user, ""))).results.users
                }
            } catch (e: Exception) {
                return@withContext false
            }
        
            if (result.isNotSuccessful) {
                TLog.error("Failed to PUT deleted user profile image")
                return@withContext false
            }
        
            UserSyncStrategy.saveUsers(result.successObjects)

            // The result is the cache delete outcome, after the server update and local save have
            // already succeeded.
            suspendCoroutine<Boolean> { next ->
                CacheEngine.shared.delete(CacheType.USERIMAGE, profileImageUrl) { success ->
                    if (success) {
                        TLog.info("Deleted profile image from cache for local user ID=" + user.id)
                    } else {
                        TLog.error("Failed to delete profile image from cache for local user ID=" + user.id)
                    }
                    next.resume(success)
                }
            }
        }
        currentProfileImageUrl ?: run {
            TLog.error("Not logged in, not deleting profile image")
            false
        }
    }
}
