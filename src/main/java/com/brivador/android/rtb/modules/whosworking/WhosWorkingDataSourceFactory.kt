/*
 * Creates a fresh WhosWorkingDataSource each time paging requests one, using the current
 * searchText and fullList. New values only take effect in the next source created. The newest
 * source is kept in a field and posted to LiveData so observers can reach it; postValue may be
 * called from any thread.
 */
package com.brivador.android.rtb.modules.whosworking

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource
import androidx.paging.PageKeyedDataSource

import java.util.ArrayList

class WhosWorkingDataSourceFactory : DataSource.Factory<Int, UserCurrentTotalsModel>() {
    val whosWorkingLiveDataSource = MutableLiveData<PageKeyedDataSource<Int, UserCurrentTotalsModel>>()
    var whosWorkingDataSource: WhosWorkingDataSource? = null
    var searchText: String? = null
    var fullList: ArrayList<UserCurrentTotalsModel>? = null

    override fun create(): DataSource<Int, UserCurrentTotalsModel> {
        val usersCurrentTotalsDataSource = WhosWorkingDataSource(searchText, fullList)
        whosWorkingDataSource = usersCurrentTotalsDataSource
        whosWorkingLiveDataSource.postValue(usersCurrentTotalsDataSource)
        return usersCurrentTotalsDataSource
    }
}
