/*
 * Serves a paged list of users from WhosWorkingService in two sections, on-the-clock users first
 * and then off-the-clock users, with a header item before each section. When search text is given,
 * it instead filters the supplied full list in memory and returns it as one page. Two flags record
 * whether each section has more pages, and loadAfter uses them to decide which section the page
 * key belongs to. The same key counts pages in both sections and restarts at 2 when the list moves
 * to off-the-clock.
 */
package com.brivador.android.rtb.modules.whosworking

import androidx.paging.PageKeyedDataSource

import com.google.android.gms.maps.model.LatLng
import com.intuit.workforcecommons.ThreadUtil
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.utils.TLog

import kotlinx.coroutines.runBlocking

class WhosWorkingDataSource(private val searchText: String?, private val fullList: ArrayList<UserCurrentTotalsModel>?) : PageKeyedDataSource<Int, UserCurrentTotalsModel>() {
    /**
     * While true, loadAfter treats its key as an on-the-clock page number. Once it turns false,
     * the key counts off-the-clock pages.
     */
    private var onTheClockHasMore: Boolean = false
    private var offTheClockHasMore: Boolean = false

    override fun loadInitial(
        params: LoadInitialParams<Int>,
        callback: LoadInitialCallback<Int, UserCurrentTotalsModel>) {
        // Both keys are null here, so the search results form a single page and paging stops after
        // it.
        if (searchText != null) {
            callback.onResult(filterSearchResults(), null, null)

        } else {
            val (users, hasMore) = loadCurrentTotals(1, true)
            onTheClockHasMore = hasMore
            val mutableUsers = users.toMutableList()

            //Add list label
            if (mutableUsers.size > 0)
                mutableUsers.add(0, UserCurrentTotalsModel(R.layout.dividing_line_header_item,
                    "On the clock"))

            // When the on-the-clock list ends on its first page, the first off-the-clock page follows it
            if (!onTheClockHasMore){
                val (offTheClockUsers, morePages) = loadCurrentTotals(1, false)
                offTheClockHasMore = morePages

                //Add list label
                if (offTheClockUsers.size > 0)
                    mutableUsers.add(UserCurrentTotalsModel(R.layout.dividing_line_header_item,
                        "Off the clock"))

                mutableUsers.addAll(offTheClockUsers)
            }

            // The next key 2 refers to whichever section still has pages. If on-the-clock has
            // more, it is page 2 of that list; otherwise it is page 2 of off-the-clock, because
            // page 1 was already appended above.
            if (!onTheClockHasMore && !offTheClockHasMore) {
                callback.onResult(mutableUsers, null, null)

            } else {
                callback.onResult(mutableUsers, null, 2)
            }
        }
    }

    override fun loadAfter(
        params: LoadParams<Int>,
        callback: LoadCallback<Int, UserCurrentTotalsModel>) {
        // Example: page 3 of on-the-clock reports no more pages. The off-the-clock header and its
        // page 1 are appended to that result, and the next key is 2 for off-the-clock.
        if (onTheClockHasMore) { //Load on the clock pages
            val (users, hasMore) = loadCurrentTotals(params.key, true)
            onTheClockHasMore = hasMore
            if (onTheClockHasMore) {
                callback.onResult(users, params.key + 1)
            } else {
                val mutableUsers = users.toMutableList()
                val (offTheClockUsers, morePages) = loadCurrentTotals(1, false)
                offTheClockHasMore = morePages
                if (offTheClockUsers.size > 0)
                    mutableUsers.add(UserCurrentTotalsModel(R.layout.dividing_line_header_item,
                        BrivaDorMobile.getContext().resources.getString(R.string.fragment_time_in_off_the_clock)))
                mutableUsers.addAll(offTheClockUsers)
                // The first off-the-clock page is loaded here, so the next call continues the
                // off-the-clock list at its second page.
                callback.onResult(mutableUsers, if (offTheClockHasMore) 2 else null)
            }
        } else {  //Load off the clock pages
            // This branch is reached only after the on-the-clock section is exhausted.
            val (users, hasMore) = loadCurrentTotals(params.key, false)
            offTheClockHasMore = hasMore
            if (offTheClockHasMore) {
                callback.onResult(users, params.key + 1)
            } else {
                callback.onResult(users, null)
            }
        }
    }

    /**
     * Every loadInitial result passes a null previous key, so no earlier pages are requested.
     */
    override fun loadBefore(
        params: LoadParams<Int>,
        callback: LoadCallback<Int, UserCurrentTotalsModel>) {
    }

    /**
     * Header items are skipped. Each user's full name and job code name are joined, spaces are
     * removed and the text is lowercased; the search text is normalized the same way. Example:
     * "Ann Lee" + "Site A" becomes "annleesitea", which matches the search "lee s". A null
     * fullList gives an empty result.
     */
    private fun filterSearchResults() : List<UserCurrentTotalsModel>{
        return fullList?.let{
            val users = ArrayList<UserCurrentTotalsModel>()
            fullList.forEach { user ->
                if (user.layoutType != R.layout.dividing_line_header_item) {
                    var name = ""
                    user.user?.let {
                        name += it.fullName
                    }
                    user.jobcode?.let {
                        name += it.name
                    }
                    name = name.trim().replace(" ", "").lowercase()
                    if (name.contains(searchText?.replace(" ", "")?.lowercase() ?: "")) {
                        users.add(user)
                    }

                }
            }
            users
        } ?: emptyList()
    }

    companion object {
        /**
         * The call logs the request, requires a worker thread and blocks on the suspending service
         * call. It returns that page's users and whether more pages follow.
         */
        @JvmStatic
        fun loadCurrentTotals(
            page: Int,
            clockedIn: Boolean,
            nearbyLocation: LatLng? = null)
                : Pair<List<UserCurrentTotalsModel>, Boolean> {
            TLog.info("Loading current totals page: $page clocked in: $clockedIn")
            ThreadUtil.assertWorkerThread()
            return runBlocking {
                WhosWorkingService.getCurrentTotals(clockedIn, page, nearbyLocation)
            }
        }
    }
}
