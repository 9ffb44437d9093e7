/*
 * Uploads photos that have no server id yet and fetches user profile images as circular drawables.
 * postPhotos encodes each new photo, posts it, stores the id the server returns on the photo, and
 * stops at the first failure. fetchProfileImage resolves the user, skips users whose image was
 * missing within the last minute, builds the image URL and hands it to getImageData. getImageData
 * wraps the callback-based download and cache read in a coroutine. The shared miss map is written
 * only by getImageData and read only by fetchProfileImage.
 */
package com.brivador.android.rtb.modules.projects.activityfeed.api

import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import com.android.volley.VolleyError
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.network.ApiError
import com.brivador.android.modules.network.ApiServiceParser
import com.brivador.android.modules.network.ApiServiceResult
import com.brivador.android.modules.network.ApiSuccess
import com.brivador.android.modules.network.ErrorResponse
import com.brivador.android.modules.network.HttpMethod
import com.brivador.android.modules.network.apiCallToResult
import com.brivador.android.modules.network.retrofit.RetrofitApi
import com.brivador.android.modules.network.retrofit.BrivaDorRequestList
import com.brivador.android.rtb.modules.cacheEngine.CacheEngine
import com.brivador.android.rtb.modules.cacheEngine.CacheType
import com.brivador.android.rtb.modules.database.TimeDatabase
import com.brivador.android.rtb.modules.files.toFileCreateRequestItem
import com.brivador.android.rtb.modules.photoExperience.utils.BrivaDorPhoto
import com.brivador.android.rtb.modules.users.DbUser
import com.brivador.android.rtb.modules.users.ProfileImageService
import com.brivador.android.rtb.modules.users.UserProfileImageDownloadListener
import com.brivador.android.utils.TLog
import com.brivador.android.utils.helpers.UIHelper
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object PhotoService {
    /**
     * Maps a local user id to the epoch millis of its last failed image fetch. Fetches run on the
     * IO dispatcher and can overlap, so a concurrent map is used. Entries are only overwritten,
     * never removed.
     */
    private val missingProfilePicturesCache = ConcurrentHashMap<Int, Long>()

    /**
     * A 60000 ms window, so the same user is retried at most once per minute after a miss.
     */
    private const val RETRY_MISSING_PICTURE_TIME_MS: Int = 60000

    suspend fun postPhotos(photos: List<BrivaDorPhoto>): ApiServiceResult<*, *> {
        // Photos that already have an id count as uploaded. If none are left, the method returns
        // success without any network call.
        val photosToUpload = photos.filter { !it.hasBrivaDorId }
        if (photosToUpload.isEmpty()) return ApiSuccess<Any, BrivaDorPhoto>()

        val results = mutableListOf<ApiServiceResult<*, *>>()

        photosToUpload.forEach { photo ->
            val imageBase64EncodedString = photo.getImageBase64EncodedString() ?: return@forEach
            val fileCreateRequestItem = photo.toFileCreateRequestItem(imageBase64EncodedString)
            val body = BrivaDorRequestList.fromSingleItem(fileCreateRequestItem)
            // An exception from any upload ends the whole loop. Photos uploaded before it keep
            // their assigned ids.
            val apiRes = try {
                apiCallToResult("files", HttpMethod.POST) {
                    val files = RetrofitApi.files.post(body).results.files
                    // Store the id the server assigned to the uploaded photo
                    files.forEach { fileResult -> photo.brivadorId = fileResult.successData.apiId.toInt() }
                    files
                }
            } catch (e: Exception) {
                return ApiServiceParser<Any, BrivaDorPhoto>().parseThrowableResponse(e, photosToUpload)
            }

            // Only the first error response is kept, re-tagged with this photo. The early return
            // means later photos are never sent.
            if (apiRes.isNotSuccessful) {
                return ApiError<Any, BrivaDorPhoto>(apiRes.errorResponses.firstOrNull()?.let {
                    listOf(ErrorResponse(photo, it.code, it.message, it.index))
                } ?: emptyList())
            }

            results.add(apiRes)
        }
        // Example: 3 photos to upload, one of which cannot be encoded, gives 2 results, so the
        // method returns ApiError with an empty list.
        return if (results.size == photosToUpload.size) {
            ApiSuccess<Any, BrivaDorPhoto>()
        } else {
            ApiError<Any, BrivaDorPhoto>(emptyList())
        }
    }

    suspend fun fetchProfileImage(localUserId: Int) : BitmapDrawable? {
        val user = TimeDatabase.userDao.findById(localUserId) ?: run {
            TLog.error("No user found with id $localUserId when looking up profile image!")
            return null
        }
        return fetchProfileImage(user)
    }

    suspend fun fetchProfileImage(user: DbUser) : BitmapDrawable? {
        return withContext(Dispatchers.IO) {
            // Check if the profile image was recently attempted to be downloaded (and not found)
            val timeOfLastAttempt: Long? = missingProfilePicturesCache[user.id]
            // Example: a miss recorded at 1,000,000. A call at 1,030,000 gives a threshold of
            // 970,000, which is below the miss time, so it returns null. A call at 1,070,000 gives
            // a threshold of 1,010,000, so the fetch goes ahead.
            if (timeOfLastAttempt != null && timeOfLastAttempt > (System.currentTimeMillis() - RETRY_MISSING_PICTURE_TIME_MS)) {
                TLog.debug("The profile picture was requested for user ID: ${user.id}, but it was recently requested and not found. Ignoring this request")
                return@withContext null
            }

            val imageURLString = ProfileImageService.getProfileImageUrl(user)

            // if we didn't get a valid image url, don't do anything
            if (imageURLString.isEmpty()) {
                return@withContext null
            }

            // if it's a gravatar, add query parameter to get 404 back if it doesn't exist
            val finalURLString =  if (imageURLString.contains("gravatar")) {
                "$imageURLString?s=${100.toFloat() * BrivaDorMobile.getContext().resources.displayMetrics.density}&d=404"
            } else {
                imageURLString
            }

            return@withContext getImageData(finalURLString, user.id)
        }
    }

    /**
     * @hide
     */
    private suspend fun getImageData(url: String, localUserId: Int) : BitmapDrawable? {
        // The coroutine is resumed exactly once. After a successful download it gets the bytes
        // read from the USERIMAGE cache under the same URL key. On failure it gets null.
        val data = suspendCoroutine<ByteArray?> { cont ->
            ProfileImageService.downloadApiImageForUrl(url, object :
                UserProfileImageDownloadListener {
                override fun onDownloadCompletionHandler(
                    success: Boolean,
                    error: VolleyError?
                ) {
                    if (success) {
                        CacheEngine.shared.read(
                            CacheType.USERIMAGE,
                            url,
                            object : CacheEngine.ReadListener {
                                override fun onReadCompletionHandler(data: ByteArray?) {
                                    cont.resume(data)
                                }
                            })
                    } else {
                        cont.resume(null)
                    }
                }
            })
        }

        if (data == null) {
            TLog.warn("Could not get image data from url: '$url'")
            // Cache that this user does not have a profile picture for value RETRY_MISSING_PICTURE_TIME_MS time
            missingProfilePicturesCache[localUserId] = System.currentTimeMillis()
            return null
        }

        // Bytes that do not decode give a null bitmap. Null is then returned without recording a
        // miss.
        val bitmap = BitmapFactory.decodeByteArray(data, 0, data.size)
        return bitmap?.let {
            val roundBitmap = UIHelper.clipImageToCircle(it)
            // This return exits getImageData directly with the circle-clipped drawable.
            return BitmapDrawable(BrivaDorMobile.getContext().resources, roundBitmap)
        }
    }
}
