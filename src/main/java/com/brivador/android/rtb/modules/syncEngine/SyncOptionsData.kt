/*
 * Config payload holding the page size read from the remote sync options.
 */
package com.brivador.android.rtb.modules.syncEngine

data class SyncOptionsData(var perPage: Int)
