/*
 * Each invocation creates a BreakRuleApi from the shared RetrofitApi.retrofit instance.
 */
package com.brivador.android.modules.network.retrofit

import com.brivador.android.rtb.modules.breaks.BreakRuleApi

object BreakRuleApiProvider : () -> BreakRuleApi {
    override fun invoke(): BreakRuleApi {
        return RetrofitApi.retrofit.create(BreakRuleApi::class.java)
    }
}
