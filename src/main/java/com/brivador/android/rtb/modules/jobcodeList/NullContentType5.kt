/*
 * Content-type function giving null for every jobcode.
 */
package com.brivador.android.rtb.modules.jobcodeList

import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcode

object NullContentType5 :  Function1<BrivaDorJobcode, Nothing?> {
    /**
     * The jobcode is ignored.
     */
    override fun invoke(it: BrivaDorJobcode): Nothing? = null
}
