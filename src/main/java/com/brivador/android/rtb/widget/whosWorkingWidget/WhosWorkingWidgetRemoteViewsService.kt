/*
 * Supplies the widget's list factory by unpacking row data and the hasMore flag from the intent's
 * "bundle" extra, which default to an empty list and false. It copies the rows into a new list
 * that the factory owns and clears.
 */
package com.brivador.android.rtb.widget.whosWorkingWidget

import android.content.Intent
import android.widget.RemoteViewsService

class WhosWorkingWidgetRemoteViewsService : RemoteViewsService() {

    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory {
        var whosWorkingData = intent.getBundleExtra("bundle")?.getParcelableArrayList<WhosWorkingWidgetItemData>("data") ?: arrayListOf()
        val hasMore = intent.getBundleExtra("bundle")?.getBoolean("hasMore") ?: false
        val forWidgetDataSet: MutableList<WhosWorkingWidgetItemData> = mutableListOf()
        forWidgetDataSet.addAll(whosWorkingData)

        return WhosWorkingWidgetRemoteViewsFactory(applicationContext, forWidgetDataSet, hasMore)
    }
}
