/*
 * Maps an index to the content type of the jobcode there.
 */
package com.brivador.android.rtb.modules.jobcodeList

import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcode

/**
 * Index must lie within items.
 */
class ItemContentType19 (
    private val contentType: Function1<BrivaDorJobcode, Any?>,
    private val items: List<BrivaDorJobcode>
) : Function1<Int, Any?> { override fun invoke(index: Int): Any? = contentType.invoke(items[index]) }
