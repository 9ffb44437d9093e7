/*
 * Exposes a paged who's-working list built from WhosWorkingDataSourceFactory, along with a loading
 * flag and search state. The full list is built once in init, and a boundary callback clears
 * `isLoading` when paging reaches the end or finds nothing. The display list re-runs whenever
 * `isSearching` or `searchText` changes, pushing the search text and a copy of `fullList` into the
 * factory and invalidating the current source.
 */
package com.brivador.android.rtb.modules.whosworking

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList

import com.brivador.android.utils.TLog

class WhosWorkingViewModel : ViewModel() {

    val whosWorkingDataSourceFactory = WhosWorkingDataSourceFactory()
    var isSearching: MutableLiveData<Boolean> = MutableLiveData()
    var isLoading: MutableLiveData<Boolean> = MutableLiveData()
    var searchText: MutableLiveData<String?> = MutableLiveData()
    var whosWorkingFullList: LiveData<PagedList<UserCurrentTotalsModel>>? = null
    var whosWorkingDisplayList: LiveData<PagedList<UserCurrentTotalsModel>>? = null
    /**
     * Its snapshot seeds the factory on each search. When it is null, the factory gets an empty
     * list.
     */
    var fullList: PagedList<UserCurrentTotalsModel>? = null

    init {
        // A page size of 1000000 means one load request asks for up to that many items.
        val pagedConfig = PagedList.Config.Builder()
                .setEnablePlaceholders(false)
                .setPageSize(1000000)
                .build()

        // Reaching the last loaded item, or loading no items at all, clears isLoading.
        class WhosWorkingBoundaryCallback(val viewModel: WhosWorkingViewModel) : PagedList.BoundaryCallback<UserCurrentTotalsModel>() {
            override fun onItemAtEndLoaded(itemAtEnd: UserCurrentTotalsModel) {
                viewModel.doneLoading()
            }

            override fun onZeroItemsLoaded() {
                viewModel.doneLoading()
            }
        }

        whosWorkingFullList = LivePagedListBuilder<Int, UserCurrentTotalsModel>(whosWorkingDataSourceFactory, pagedConfig)
                .setBoundaryCallback(WhosWorkingBoundaryCallback(this)).build()

        addObservableForSearch()
        // Stays true until the boundary callback calls doneLoading.
        isLoading.postValue(true)
    }

    private fun doneLoading() {
        TLog.info("Done loading who's working")
        isLoading.postValue(false)
    }

    private fun addObservableForSearch() {
        // A change to either LiveData re-runs the inner block while the display list is observed.
        // The same `whosWorkingFullList` instance is returned, so observers see the reloaded pages
        // rather than a new LiveData.
        whosWorkingDisplayList = isSearching.switchMap {
            searchText.switchMap {
                whosWorkingDataSourceFactory.searchText = it
                val newFullList = arrayListOf<UserCurrentTotalsModel>()
                fullList?.let { newFullList.addAll(it.snapshot()) }
                whosWorkingDataSourceFactory.fullList = newFullList
                refreshList()
                whosWorkingFullList
            }
        }
        // These initial values make the switchMaps emit on first observation.
        isSearching.value = false
        searchText.value = null
    }

    fun refreshList() {
        // Invalidating makes the paged LiveData request a fresh source from the factory. It does
        // nothing if no source exists yet.
        whosWorkingDataSourceFactory.whosWorkingLiveDataSource.value?.invalidate()
    }
}
