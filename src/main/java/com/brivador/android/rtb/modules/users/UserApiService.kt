/*
 * Pushes locally edited users to the server with PUT requests on the users endpoint, 50 records
 * per request, on the IO dispatcher. Each record the server accepts becomes a DbUser that keeps
 * the sent record's local id, is saved through TimeDatabase.userDao, and is reported as a success.
 * Rejected records, and records that fail to map or save, are reported as errors holding the
 * record that was sent. Together these lists decide between ApiSuccess and ApiError.
 */
package com.brivador.android.rtb.modules.users

import com.brivador.android.modules.network.ApiError
import com.brivador.android.modules.network.ApiServiceParser
import com.brivador.android.modules.network.ApiServiceResult
import com.brivador.android.modules.network.ApiSuccess
import com.brivador.android.modules.network.ErrorResponse
import com.brivador.android.modules.network.HttpMethod
import com.brivador.android.modules.network.SuccessResponse
import com.brivador.android.modules.network.apiCallToResult
import com.brivador.android.modules.network.retrofit.MoshiMoshiConverterFactory
import com.brivador.android.modules.network.retrofit.RetrofitApi
import com.brivador.android.modules.network.retrofit.BrivaDorRequestList
import com.brivador.android.rtb.modules.database.TimeDatabase
import com.brivador.android.utils.TLog
import com.brivador.android.utils.toKtInstant
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.datetime.Clock
import kotlinx.datetime.LocalDate

object UserApiService {
    /**
     * Shared by every call, and used only to build the result when a chunk's request throws.
     */
    val parser = ApiServiceParser<DbUser, DbUser>()

    /**
     * Syncs edited users to server.
     */
    suspend fun updateUser(user: DbUser): ApiServiceResult<DbUser, DbUser> {
        // A single user forms one chunk, so any response index is 0.
        return updateUsers(listOf(user))
    }

    /**
     * Syncs edited users to the server.
     *
     * @return ApiSuccess<DbUser> if every record was accepted and saved locally.
     *  Data returned will correspond to every record that was successfully updated.
     * @return ApiError<DbUser> if any record failed.
     *  Data returned will contain the records that failed and the records that were successfully updated.
     */
    suspend fun updateUsers(users: List<DbUser>): ApiServiceResult<DbUser, DbUser> {
        return withContext(Dispatchers.IO) {
            val successes = mutableListOf<SuccessResponse<DbUser>>()
            val errors = mutableListOf<ErrorResponse<DbUser>>()
            // The records are sent to the users endpoint in chunks of 50.
            val recordChunks = users.chunked(50)
            // For 120 users the loop sends three requests of 50, 50 and 20 records, one after
            // another.
            for (recordSet in recordChunks) {
                val requestItems = arrayListOf<UserUpdateRequestItem>()
                for (record in recordSet) {
                    requestItems.add(
                        UserUpdateRequestItem.fromUser(
                            user = record
                        )
                    )
                }
                val result = try {
                    apiCallToResult(
                        endpoint = "users",
                        method = HttpMethod.PUT,
                        apiCall = {
                            val response = RetrofitApi.users.put(
                                BrivaDorRequestList(requestItems)
                            ).results as UserUpdateResponse
                            response.users
                        }
                    )
                } catch (e: Throwable) {
                    // A throw in any chunk returns the parser's result for that chunk alone. Later
                    // chunks are not sent, and records from earlier chunks, which are already
                    // saved, are not part of that result.
                    return@withContext parser.parseThrowableResponse(
                        e = e,
                        objs = recordSet
                    )
                }

                for (success in result.successResponses) {
                    // Response indexes are positions within this chunk, and the index kept in the
                    // result is relative to the chunk too: the third user of the second chunk gets
                    // index 2.
                    val record = recordSet[success.index]
                    try {
                        // Passing the sent record keeps its local id and skips the database lookup
                        // in asDbRecord.
                        val resultRecord = success.obj.asDbRecord(
                            existingKnownRecord = record
                        )
                        // userDao.save also refreshes the cached logged-in user when this id is
                        // above 0 and matches that user.
                        TimeDatabase.userDao.save(resultRecord)
                        successes.add(
                            SuccessResponse(
                                obj = resultRecord,
                                code = success.code,
                                index = success.index
                            )
                        )
                    } catch (e: Throwable) {
                        // A record the server accepted but that fails to map or save is reported
                        // with code -45, an empty message and no index.
                        TLog.crit("Failed to save user response from API!", e)
                        errors.add(
                            ErrorResponse(
                                obj = record,
                                code = -45,
                                message = ""
                            )
                        )
                    }
                }
                for (error in result.unsuccessfulResponses) {
                    val record = recordSet[error.index]
                    errors.add(
                        ErrorResponse(
                            obj = record,
                            code = error.code,
                            message = error.message,
                            index = error.index
                        )
                    )
                }
            }

            // An error from any chunk makes the whole call an ApiError that still carries the
            // successes. An empty list sends nothing and yields ApiSuccess with no responses.
            return@withContext if (errors.isEmpty()) {
                ApiSuccess(
                    responses = successes
                )
            } else {
                ApiError(
                    errorResponses = errors,
                    successResponses = successes
                )
            }
        }
    }

    /**
     * Maps the API response to a local database record, keeping the local id of an existing record.
     */
    private fun UserResponseDto.asDbRecord(
        existingKnownRecord: DbUser? = null
    ): DbUser {
        // A record passed in by the caller wins. Otherwise the local row is found through its
        // BrivaDor id.
        val existingUser: DbUser? = existingKnownRecord ?: run {
            // A null local id means no local row, so existingUser stays null.
            val existingUserId = TimeDatabase.userDao.getLocalIdForApiId(this.brivadorId)
            if (existingUserId != null) {
                TimeDatabase.userDao.findById(existingUserId)
            } else {
                null
            }
        }

        // This is only logged: unsynchronized local edits are still overwritten by the server
        // values built below.
        if (existingUser != null && !existingUser.isSynchronized) {
            TLog.error("Existing database record for User with BrivaDor ID: ${this.brivadorId} is unsynchronized and may experience data loss!")
        }

        // With no local row, id becomes 0, which UserDao.save treats as a new user. groupId is 0
        // when the group has no local row, and cTime falls back to the current time. The date
        // fields are parsed from the values' string form.
        return DbUser(
            // Properties set by the API
            id = existingUser?.id ?: 0,
            apiId = this.brivadorId,
            firstName = this.firstName,
            lastName = this.lastName,
            displayName = this.displayName,
            groupId = TimeDatabase.groupsDao.getLocalIdForApiId(this.groupId.toLong()) ?: 0,
            active = this.active,
            username = this.username,
            email = this.email,
            phoneNumber = this.phoneNumber.orEmpty(),
            clientUrl = this.clientUrl,
            companyName = this.companyName,
            profileImageUrl = this.profileImageUrl,
            cTime = this.created?.toKtInstant() ?: Clock.System.now(),
            mTime = this.lastModified.toKtInstant(),
            approvedTo = this.approvedTo?.let { LocalDate.parse(it.toString()) },
            submittedTo = this.submittedTo?.let { LocalDate.parse(it.toString()) },
            // Properties managed by the local database
            isSynchronized = true,
            jsonObject = MoshiMoshiConverterFactory.moshi.adapter(UserResponseDto::class.java).toJson(this)
        )
    }
}
