/*
 * Maps an index to the key of the jobcode there.
 */
package com.brivador.android.rtb.modules.jobcodeList

import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcode

class ItemKey6 (
    private val key: Function1<BrivaDorJobcode, Any>,
    private val items: List<BrivaDorJobcode>
) : Function1<Int, Any> {
    /**
     * Index must lie within items.
     */
    override fun invoke(index: Int): Any = key.invoke(items[index])
}
